/*
 * Wraps text in Unicode directional controls so it keeps its own direction when placed in
 * surrounding text of the context direction. unicodeWrap asks a heuristic for the text's overall
 * direction and adds an embedding (LRE or RLE ... PDF) when that direction differs from the
 * context. Through markBefore and markAfter it also adds a left-to-right or right-to-left mark
 * where the text's first or last strong character would otherwise run into its neighbours.
 * DirectionalityEstimator finds those first and last directions by scanning characters while
 * tracking embedding depth. Instances never change after construction, and getInstance returns one
 * of two shared instances chosen by the default locale.
 */
package text;

import android.text.SpannableStringBuilder;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public final class BidiFormatter {

    /**
     * Bit flag tested by getStereoReset. The default flags hold only this bit, so both shared
     * instances report true.
     */
    private static final int FLAG_STEREO_RESET = 2;
    private static final int DEFAULT_FLAGS = FLAG_STEREO_RESET;
    /**
     * Direction codes returned by the estimator: -1 for left-to-right, 0 for unknown, 1 for
     * right-to-left.
     */
    private static final int DIR_LTR = -1;
    private static final int DIR_UNKNOWN = 0;
    private static final int DIR_RTL = 1;
    /**
     * LRE and RLE open an embedding and PDF closes it. unicodeWrap always appends exactly one PDF
     * after the text it opened.
     */
    private static final char LRE = '\u202A';
    private static final char RLE = '\u202B';
    private static final char PDF = '\u202C';
    private static final TextDirectionHeuristicCompat DEFAULT_TEXT_DIRECTION_HEURISTIC =
            TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
    /**
     * Left-to-right and right-to-left marks, used by markBefore and markAfter as invisible strong
     * characters.
     */
    private static final String LRM_STRING = Character.toString((char) 0x200E);
    private static final String RLM_STRING = Character.toString((char) 0x200F);
    /**
     * Shared instances for the two context directions. build hands these out whenever flags and
     * heuristic equal the defaults.
     */
    private static final BidiFormatter DEFAULT_LTR_INSTANCE =
            new BidiFormatter(false, DEFAULT_FLAGS, DEFAULT_TEXT_DIRECTION_HEURISTIC);
    private static final BidiFormatter DEFAULT_RTL_INSTANCE =
            new BidiFormatter(true, DEFAULT_FLAGS, DEFAULT_TEXT_DIRECTION_HEURISTIC);

    private final boolean isRtlContext;
    private final int flags;
    private final TextDirectionHeuristicCompat defaultTextDirectionHeuristic;

    BidiFormatter(boolean isRtlContext, int flags,
            TextDirectionHeuristicCompat heuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.defaultTextDirectionHeuristic = heuristic;
    }

    public static final class Builder {
        private boolean isRtlContext;
        private int flags;
        private TextDirectionHeuristicCompat textDirectionHeuristic;

        public Builder() {
            // The context direction comes from the default locale, and flags and heuristic start
            // at the defaults.
            initialize(isRtlLocale(Locale.getDefault()));
        }

        private static BidiFormatter getDefaultInstance(boolean isRtlContext) {
            return isRtlContext ? DEFAULT_RTL_INSTANCE : DEFAULT_LTR_INSTANCE;
        }

        private void initialize(boolean isRtlContext) {
            this.isRtlContext = isRtlContext;
            textDirectionHeuristic = DEFAULT_TEXT_DIRECTION_HEURISTIC;
            flags = DEFAULT_FLAGS;
        }

        /**
         * In the shown Builder only initialize sets fields, and it sets the defaults, so
         * getInstance gets the shared instance for the locale's direction.
         */
        public BidiFormatter build() {
            if ((flags == DEFAULT_FLAGS)
                    && (textDirectionHeuristic == DEFAULT_TEXT_DIRECTION_HEURISTIC)) {
                return getDefaultInstance(isRtlContext);
            }
            return new BidiFormatter(isRtlContext, flags, textDirectionHeuristic);
        }
    }

    private static class DirectionalityEstimator {

        /**
         * Directionality of every char below 0x700 (1792 entries), filled once when the class
         * loads. Larger chars are looked up on each call.
         */
        private static final byte[] DIR_TYPE_CACHE;
        private static final int DIR_TYPE_CACHE_SIZE = 0x700;

        static {
            byte[] dirTypeCache = new byte[DIR_TYPE_CACHE_SIZE];
            for (int i = 0; i < DIR_TYPE_CACHE_SIZE; i++) {
                dirTypeCache[i] = Character.getDirectionality(i);
            }
            DIR_TYPE_CACHE = dirTypeCache;
        }
        private final CharSequence text;
        private final boolean isHtml;
        private final int length;
        /**
         * Cursor for scanning: nextDirectionality reads the char at pos and previousDirectionality
         * reads the char at pos - 1. Callers must keep pos inside 0..length.
         */
        private int pos;
        private char lastChar;

        DirectionalityEstimator(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            length = text.length();
        }

        private static byte getCachedDirectionality(char c) {
            return c < DIR_TYPE_CACHE_SIZE ? DIR_TYPE_CACHE[c] : Character.getDirectionality(c);
        }

        byte previousDirectionality() {
            // A low surrogate is read together with its pair, so pos moves back by the code
            // point's char count: 2 for a valid pair, 1 for a lone surrogate.
            if (Character.isLowSurrogate(lastChar = text.charAt(pos - 1))) {
                int codePoint = Character.codePointBefore(text, pos);
                pos -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            pos--;
            byte dir = getCachedDirectionality(lastChar);
            if (isHtml) {
                // When scanning HTML, a closing '>' or ';' hands off to the tag or entity
                // skippers, which may move pos past the whole markup.
                if (lastChar == '>') {
                    dir = skipTagBackward();
                } else if (lastChar == ';') {
                    dir = skipEntityBackward();
                }
            }
            return dir;
        }

        byte nextDirectionality() {
            // Mirrors previousDirectionality: a high surrogate starts a code point that is
            // measured in full, and pos advances past it.
            if (Character.isHighSurrogate(lastChar = text.charAt(pos))) {
                int codePoint = Character.codePointAt(text, pos);
                pos += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            pos++;
            byte dir = getCachedDirectionality(lastChar);
            if (isHtml) {
                if (lastChar == '<') {
                    dir = skipTagForward();
                } else if (lastChar == '&') {
                    dir = skipEntityForward();
                }
            }
            return dir;
        }

        /**
         * Finds the direction the text starts with. The first strong character at depth 0 decides
         * at once. Otherwise the direction comes from the embedding that encloses the first real
         * character.
         */
        int getEntryDirectionality() {
            pos = 0;
            int embeddingLevel = 0;
            int embeddingLevelDir = 0;
            int firstNonEmptyEmbeddingLevel = 0;
            // A neutral at depth 0 reaches the default case with embeddingLevel 0, so
            // firstNonEmptyEmbeddingLevel stays 0 and the scan goes on past leading spaces.
            while (pos < length && (firstNonEmptyEmbeddingLevel == 0)) {
                switch(nextDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return DIR_LTR;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return DIR_RTL;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = DIR_RTL;
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = DIR_LTR;
                        break;
                    // PDF closes the current embedding, so the opener's direction is no longer
                    // known from this variable and must be recovered by walking back.
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel--;
                        embeddingLevelDir = DIR_UNKNOWN;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    default:
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                }
            }
            // Reached for an empty string or for text with no character inside any embedding, such
            // as only neutrals at depth 0.
            if (firstNonEmptyEmbeddingLevel == 0) {
                return DIR_UNKNOWN;
            }
            // For example, "RLE a": RLE raises the depth to 1 with RTL, then 'a' sets the first
            // non-empty level to 1 and stops the scan, so RTL is returned.
            if (embeddingLevelDir != DIR_UNKNOWN) {
                return embeddingLevelDir;
            }
            // Walk back to the embedding that opened the first non-empty level.
            while (pos > 0) {
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIR_LTR;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIR_RTL;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                }
            }
            return DIR_UNKNOWN;
        }

        /**
         * Finds the direction the text ends with by scanning backward. A PDF met from the end
         * opens a level and its embedding closes it. For example, "abc RLE xyz PDF": the PDF gives
         * depth 1, 'z' records level 1, and the RLE at that level returns RTL.
         */
        int getExitDirectionality() {
            pos = length;
            int embeddingLevel = 0;
            int lastNonEmbeddingLevel = 0;
            while (pos > 0) {
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return DIR_LTR;
                        }
                        if (lastNonEmbeddingLevel == 0) {
                            lastNonEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return DIR_RTL;
                        }
                        if (lastNonEmbeddingLevel == 0) {
                            lastNonEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (lastNonEmbeddingLevel == embeddingLevel) {
                            return DIR_LTR;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmbeddingLevel == embeddingLevel) {
                            return DIR_RTL;
                        }
                        embeddingLevel--;
                        break;
                    // Going backward, a PDF is where an embedding ends, so depth rises here and
                    // falls at its opener.
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    default:
                        if (lastNonEmbeddingLevel == 0) {
                            lastNonEmbeddingLevel = embeddingLevel;
                        }
                        break;
                }
            }
            return DIR_UNKNOWN;
        }

        /**
         * Called after reading ';'. It looks back for '&'; finding one treats the whole entity as
         * whitespace. Meeting another ';' or the start restores pos and treats the lone ';' as a
         * neutral.
         */
        private byte skipEntityBackward() {
            int initialPos = pos;
            while (pos > 0) {
                lastChar = text.charAt(--pos);
                if (lastChar == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == ';') {
                    break;
                }
            }
            pos = initialPos;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Consumes up to and including ';', or to the end of the text, and counts the entity as
         * whitespace.
         */
        private byte skipEntityForward() {
            while (pos < length && (lastChar = text.charAt(pos++)) != ';') {}
            return Character.DIRECTIONALITY_WHITESPACE;
        }

        /**
         * Called after reading '>'. It looks back for the opening '<', stepping over quoted
         * attribute values so a '<' inside quotes does not end the tag. If none is found, pos is
         * restored and '>' counts as a neutral.
         */
        private byte skipTagBackward() {
            int initialPos = pos;
            while (pos > 0) {
                lastChar = text.charAt(--pos);
                if (lastChar == '<') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '>') {
                    break;
                }
                if (lastChar == '"' || lastChar == '\'') {
                    char quote = lastChar;
                    while (pos > 0) {
                        lastChar = text.charAt(--pos);
                        if (lastChar == quote) {
                            break;
                        }
                    }
                }
            }
            pos = initialPos;
            lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Consumes through the closing '>', skipping quoted values. An unclosed tag restores pos,
         * so only the '<' is read, as a neutral.
         */
        private byte skipTagForward() {
            int initialPos = pos;
            while (pos < length) {
                lastChar = text.charAt(pos++);
                if (lastChar == '>') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '"' || lastChar == '\'') {
                    char quote = lastChar;
                    while (pos < length) {
                        lastChar = text.charAt(pos++);
                        if (lastChar == quote) {
                            break;
                        }
                    }
                }
            }
            pos = initialPos;
            lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }
    }

    public boolean getStereoReset() {
        return (flags & FLAG_STEREO_RESET) != 0;
    }

    public static BidiFormatter getInstance() {
        return new BidiFormatter.Builder().build();
    }

    private static boolean isRtlLocale(Locale locale) {
        // A layout direction of 1 is right-to-left in TextUtilsCompat's layout direction values.
        return (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1);
    }

    /**
     * Uses the instance's default heuristic and isolates the text, which is needed for the marks
     * to be added.
     */
    public CharSequence unicodeWrap(CharSequence str) {
        return unicodeWrap(str, defaultTextDirectionHeuristic, true);
    }

    public String unicodeWrap(String str) {
        return unicodeWrap(str, defaultTextDirectionHeuristic, true);
    }

    public CharSequence unicodeWrap(CharSequence str, TextDirectionHeuristicCompat heuristic,
            boolean isolate) {
        if (str == null) {
            return null;
        }
        // The direction is judged over the whole string, and the result drives the embedding
        // choice and both marks.
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The leading mark needs both stereo reset and isolation. The trailing mark needs
        // isolation only.
        if (getStereoReset() && isolate) {
            result.append(markBefore(str,
                    isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        // For example, in a left-to-right context an all-Arabic string gives LRM, RLE, the text,
        // PDF, LRM. Text whose direction matches the context gets no embedding.
        if (isRtl != isRtlContext) {
            result.append(isRtl ? RLE : LRE);
            result.append(str);
            result.append(PDF);
        } else {
            result.append(str);
        }
        if (isolate) {
            result.append(markAfter(str,
                    isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        return result;
    }

    public String unicodeWrap(String str, TextDirectionHeuristicCompat heuristic,
            boolean isolate) {
        if (str == null) {
            return null;
        }
        // Converting the builder to a String drops any spans the text carried.
        return unicodeWrap((CharSequence) str, heuristic, isolate).toString();
    }

    /**
     * Both helpers build the estimator with isHtml false, so tags and entities are scanned as
     * ordinary characters.
     */
    private static int getEntryDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false).getEntryDirectionality();
    }

    private static int getExitDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false).getExitDirectionality();
    }

    private String markBefore(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        // Callers pass the fixed RTL or LTR heuristic, so isRtl repeats unicodeWrap's result. In a
        // left-to-right context, LRM is added when the text is right-to-left overall or starts
        // right-to-left; the right-to-left context is the mirror case with RLM. Otherwise the
        // result is empty.
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        if (!isRtlContext &&
                (isRtl || (getEntryDirection(str) == DIR_RTL))) {
            return LRM_STRING;
        } else if (isRtlContext && (!isRtl || (getEntryDirection(str) == DIR_LTR))) {
            return RLM_STRING;
        } else {
            return "";
        }
    }

    private String markAfter(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        // Same rule as markBefore, but judged by how the text ends, so a string that starts
        // left-to-right and ends right-to-left still gets a trailing LRM in a left-to-right
        // context.
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        if (!isRtlContext &&
                (isRtl || (getExitDirection(str) == DIR_RTL))) {
            return LRM_STRING;
        } else if (isRtlContext && (!isRtl || (getExitDirection(str) == DIR_LTR))) {
            return RLM_STRING;
        } else {
            return "";
        }
    }
}
