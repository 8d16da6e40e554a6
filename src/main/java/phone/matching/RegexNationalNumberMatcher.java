package phone.matching;

import io.michaelrocks.libphonenumber.android.Phonemetadata.PhoneNumberDesc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matcher backed by java.util.regex that compiles each metadata pattern once and reuses it through
 * a shared cache.
 */
public final class RegexNationalNumberMatcher implements NationalNumberMatcher {

    /**
     * Holds at most 100 compiled patterns; older entries are evicted and recompiled on next use.
     */
    public final RegexCache regexCache = new RegexCache(100);

    public static NationalNumberMatcher create() {
        return new RegexNationalNumberMatcher();
    }

    @Override
    public boolean matchNationalNumber(CharSequence phoneNumber, PhoneNumberDesc metadata, boolean allowsPrefixMatch) {
        // An empty pattern would match every input as a prefix, so it is rejected here before
        // compiling.
        String nationalNumberPattern = metadata.getNationalNumberPattern();
        // We don't want to consider it a prefix match when matching non-empty
        // input against an empty pattern
        if (nationalNumberPattern.length() == 0) {
            return false;
        }
        return matchNationalNumber(phoneNumber, regexCache.getPatternForRegex(nationalNumberPattern), allowsPrefixMatch);
    }

    /**
     * Returns true when {@code number} matches {@code pattern}, and false otherwise.
     *
     * @param number                 the CharSequence that is being matched
     * @param pattern                the {@link Pattern} that {@code number} is being matched against
     * @param allowsPrefixMatch whether to allow a prefix to match
     * @return true when {@code number} matches {@code pattern}, and false otherwise
     */
    public static boolean matchNationalNumber(CharSequence number, Pattern pattern, boolean allowsPrefixMatch) {
        // lookingAt accepts a match anchored at the start that need not reach the end, while
        // matches needs the whole input consumed.
        Matcher m = pattern.matcher(number);
        if (allowsPrefixMatch) {
            return m.lookingAt();
        }
        return m.matches() ? true : false;
    }
}
