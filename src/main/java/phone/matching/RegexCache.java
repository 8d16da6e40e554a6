/*
 * Caches compiled java.util.regex Patterns by their source string, so each regex is compiled once
 * and reused until evicted. getPatternForRegex looks the string up and compiles and stores it only
 * on a miss. LruCache bounds the store at the size given to the constructor and synchronizes each
 * single get or put.
 */
package phone.matching;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegexCache {
    public LruCache<String, Pattern> cache;
    public RegexCache(int size) {
        cache = new LruCache<>(size);
    }

    public Pattern getPatternForRegex(String regex) {
        Pattern pattern = cache.get(regex);
        // A miss compiles the pattern and stores it, which can evict the least recently used
        // entry.
        if ( pattern == null ) {
            pattern = Pattern.compile(regex);
            cache.put(regex, pattern);
        }
        return pattern;
    }

    public static class LruCache<K, V> {
        // access-ordered map that drops its least recently used entry once it grows past maxSize
        public LinkedHashMap<K, V> map;
        public int maxSize = 0;
        public LruCache(int size) {
            maxSize = size;
            // An initial capacity of maxSize*4/3+1 (134 for a size of 100) with load factor 0.75
            // leaves room for maxSize entries. The true flag orders entries by access, so get also
            // marks an entry as recent.
            map = new LinkedHashMap<K,V>(maxSize*4/3+1,0.75f,true) {
                @Override
                public boolean removeEldestEntry(Map.Entry<K,V> eldest) {
                    return size() > maxSize;
                }
            };
        }
        public synchronized V get(K key) {
            return map.get(key);
        }

        public synchronized void put(K key, V value) {
            map.put(key, value);
        }
    }
}
