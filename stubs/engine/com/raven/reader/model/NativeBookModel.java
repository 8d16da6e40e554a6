// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import com.raven.reader.exception.BookReadingException;
import com.raven.reader.zlibrary.core.image.ZLImage;
import com.raven.reader.zlibrary.text.model.ZLTextModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An EPUB read plainly: META-INF/container.xml names the OPF, whose spine documents become
 * paragraphs of text (one per block element); the TOC comes from the nav document or the NCX;
 * image items are kept by their entry path.
 */
public final class NativeBookModel extends BookModel {
    private static final Pattern TOKEN = Pattern.compile(
            "<!--.*?-->|<![^>]*>|<\\?.*?\\?>|<(/?)([\\w:.-]+)([^>]*?)(/?)>|([^<]+)", Pattern.DOTALL);
    private static final Pattern ATTR = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
    private static final Pattern ENTITY = Pattern.compile("&(#[xX]?[0-9a-fA-F]+|\\w+);");
    private static final List<String> ENTITY_NAMES = Arrays.asList("amp", "lt", "gt", "quot", "apos", "nbsp");
    private static final Set<String> BLOCKS = new HashSet<>(Arrays.asList("p", "div", "h1", "h2", "h3", "h4",
            "h5", "h6", "li", "br", "tr", "td", "blockquote", "section", "pre", "dt", "dd", "hr", "body"));

    private final List<String> myParagraphs = new ArrayList<>();
    private final Map<String, Integer> myAnchors = new HashMap<>();
    private final HashMap<String, ZLImage> myImages = new HashMap<>();
    private final List<Integer> mySectionStarts = new ArrayList<>();
    private final ZLTextModel myTextModel = new ZLTextModel(null, myParagraphs, mySectionStarts);

    NativeBookModel(Book book) throws BookReadingException {
        super(book);
        final Map<String, String> entries = readEntries(book.File);
        final String opfPath = opfPath(entries);
        final String opf = entries.get(opfPath);
        final Map<String, String> items = new HashMap<>();
        final List<String> spine = new ArrayList<>();
        String navPath = null, ncxPath = null;
        for (Matcher m = TOKEN.matcher(opf); m.find(); ) {
            final String tag = name(m);
            if ("item".equals(tag)) {
                final String path = resolve(opfPath, attr(m, "href"));
                final String type = String.valueOf(attr(m, "media-type"));
                items.put(attr(m, "id"), path);
                if (type.startsWith("image/")) {
                    myImages.put(path, new ZLImage(path));
                } else if (type.equals("application/x-dtbncx+xml")) {
                    ncxPath = path;
                }
                if (String.valueOf(attr(m, "properties")).contains("nav")) {
                    navPath = path;
                }
            } else if ("itemref".equals(tag) && items.get(attr(m, "idref")) != null) {
                spine.add(items.get(attr(m, "idref")));
            }
        }
        for (String doc : spine) {
            if (entries.get(doc) != null) {
                myAnchors.put(doc, myParagraphs.size());
                mySectionStarts.add(myParagraphs.size());
                readParagraphs(doc, entries.get(doc));
            }
        }
        final String tocPath = navPath != null ? navPath : ncxPath;
        if (tocPath != null && entries.get(tocPath) != null) {
            readToc(tocPath, entries.get(tocPath), tocPath.equals(navPath));
        }
    }

    /** Title and language of the EPUB (either may be null). */
    static String[] readMetainfo(ZLFile file) throws BookReadingException {
        final Map<String, String> entries = readEntries(file);
        final String opf = entries.get(opfPath(entries));
        return new String[]{element(opf, "title"), element(opf, "language")};
    }

    @Override
    public ZLTextModel getTextModel() {
        return myTextModel;
    }

    public HashMap<String, ZLImage> getMyImageMap() {
        return myImages;
    }

    private void readParagraphs(String doc, String xhtml) {
        final StringBuilder text = new StringBuilder();
        int skip = 0;
        for (Matcher m = TOKEN.matcher(xhtml); m.find(); ) {
            if (m.group(5) != null) {
                if (skip == 0) {
                    text.append(decode(m.group(5)));
                }
                continue;
            }
            final String tag = name(m);
            if (tag == null) {
                continue;
            }
            final boolean closing = "/".equals(m.group(1)), empty = "/".equals(m.group(4));
            if (tag.equals("head") || tag.equals("style") || tag.equals("script")) {
                skip += empty ? 0 : closing ? -1 : 1;
            } else if (BLOCKS.contains(tag)) {
                flush(text);
            }
            if (!closing && attr(m, "id") != null) {
                myAnchors.put(doc + "#" + attr(m, "id"), myParagraphs.size());
            }
        }
        flush(text);
    }

    private void flush(StringBuilder text) {
        final String paragraph = text.toString().replaceAll("\\s+", " ").trim();
        if (!paragraph.isEmpty()) {
            myParagraphs.add(paragraph);
        }
        text.setLength(0);
    }

    /** Nav: nested ol/li/a inside the nav of epub:type toc. NCX: nested navPoint, text, content. */
    private void readToc(String path, String xml, boolean nav) {
        final Deque<TOCTree> parents = new ArrayDeque<>();
        parents.push(TOCTree);
        TOCTree current = null;
        StringBuilder label = null;
        String href = null;
        boolean inToc = !nav;
        for (Matcher m = TOKEN.matcher(xml); m.find(); ) {
            final String tag = name(m);
            final boolean open = !"/".equals(m.group(1));
            if (tag == null) {
                if (label != null && m.group(5) != null) {
                    label.append(decode(m.group(5)));
                }
            } else if (nav && tag.equals("nav")) {
                inToc = open && m.group(3).contains("toc");
            } else if (!inToc) {
                continue;
            } else if (tag.equals(nav ? "ol" : "navpoint")) {
                if (!open) {
                    parents.pop();
                } else if (nav) {
                    parents.push(current != null ? current : parents.peek());
                } else {
                    parents.push(current = new TOCTree(parents.peek()));
                }
            } else if (tag.equals(nav ? "a" : "text") && (nav || current != null)) {
                if (open) {
                    href = attr(m, "href");
                    label = new StringBuilder();
                } else if (label != null) {
                    if (nav) {
                        current = new TOCTree(parents.peek());
                        current.setReference(reference(path, href));
                    }
                    if (current.getText() == null) {
                        current.setText(label.toString().replaceAll("\\s+", " ").trim());
                    }
                    label = null;
                }
            } else if (!nav && tag.equals("content") && current != null) {
                current.setReference(reference(path, attr(m, "src")));
            }
        }
    }

    private Integer reference(String base, String href) {
        if (href == null) {
            return null;
        }
        final String target = resolve(base, href);
        final Integer index = myAnchors.get(target);
        return index != null ? index : myAnchors.get(target.replaceFirst("#.*", ""));
    }

    /** The EPUB's entries as text, images left out. */
    private static Map<String, String> readEntries(ZLFile file) throws BookReadingException {
        final Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(file.getInputStream())) {
            final byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory() || com.raven.reader.utility.Util.isImage(entry.getName())) {
                    continue;
                }
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                entries.put(entry.getName(), out.toString("UTF-8"));
            }
        } catch (IOException e) {
            throw new BookReadingException(e);
        }
        if (entries.isEmpty()) {
            throw new BookReadingException(new IOException("not an EPUB: " + file.getPath()));
        }
        return entries;
    }

    private static String opfPath(Map<String, String> entries) throws BookReadingException {
        final String container = entries.get("META-INF/container.xml");
        if (container != null) {
            for (Matcher m = TOKEN.matcher(container); m.find(); ) {
                if ("rootfile".equals(name(m)) && entries.get(attr(m, "full-path")) != null) {
                    return attr(m, "full-path");
                }
            }
        }
        throw new BookReadingException(new IOException("no OPF in META-INF/container.xml"));
    }

    /** Lower-case local name of a tag token, null for text, comments and declarations. */
    private static String name(Matcher m) {
        final String name = m.group(2);
        return name == null ? null : name.substring(name.indexOf(':') + 1).toLowerCase();
    }

    private static String attr(Matcher m, String name) {
        for (Matcher a = ATTR.matcher(m.group(3)); a.find(); ) {
            if (a.group(1).equals(name) || a.group(1).endsWith(":" + name)) {
                return decode(a.group(2) != null ? a.group(2) : a.group(3));
            }
        }
        return null;
    }

    private static String element(String xml, String localName) {
        final Matcher m = Pattern.compile("<(?:\\w+:)?" + localName + "\\b[^>]*>(.*?)</", Pattern.DOTALL).matcher(xml);
        return m.find() ? decode(m.group(1)).trim() : null;
    }

    /** A path relative to the document at base, e.g. ("OEBPS/toc.ncx", "text/c1.xhtml#s") -> "OEBPS/text/c1.xhtml#s". */
    private static String resolve(String base, String href) {
        if (href == null) {
            return null;
        }
        try {
            href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            // keep it as written
        }
        final Deque<String> parts = new ArrayDeque<>();
        final String joined = base.substring(0, base.lastIndexOf('/') + 1) + href;
        for (String part : joined.split("/")) {
            if (part.equals("..")) {
                parts.pollLast();
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.addLast(part);
            }
        }
        return String.join("/", parts);
    }

    private static String decode(String text) {
        final StringBuffer out = new StringBuffer();
        final Matcher m = ENTITY.matcher(text);
        while (m.find()) {
            final String e = m.group(1);
            final int hex = e.startsWith("#x") || e.startsWith("#X") ? 2 : 1;
            final int i = ENTITY_NAMES.indexOf(e);
            final String value = e.startsWith("#") ? new String(Character.toChars(Integer.parseInt(e.substring(hex), hex == 2 ? 16 : 10)))
                    : i >= 0 ? String.valueOf("&<>\"'\u00a0".charAt(i)) : m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }
}
