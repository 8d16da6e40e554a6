/*
 * Static wrapper returning Arrays.asList, a fixed-size list backed by the array.
 */
package j7;

import java.util.Arrays;
import java.util.List;

public class d_2 {
    
    public d_2() {
        super();
    }
    
    public static <T> List<T> a(T[] array) {
        return Arrays.asList(array);
    }
}
