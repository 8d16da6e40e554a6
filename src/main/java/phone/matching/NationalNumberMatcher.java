package phone.matching;

import io.michaelrocks.libphonenumber.android.Phonemetadata.PhoneNumberDesc;

/**
 * Tests a national number against the national number pattern held in phone metadata, either as a
 * whole-string match or as a match of a leading prefix only.
 */
public interface NationalNumberMatcher {

    /**
     * The phoneNumber's national number is tested against the national number
     * pattern of the given metadata.
     *
     * @param phoneNumber       the number that we want to validate
     * @param metadata          the metadata with the information we want to match against
     * @param allowsPrefixMatch whether a match of only a prefix of the number is accepted
     * @return true if the phoneNumber matches the pattern specified by
     * the metadata, false otherwise.
     */
    boolean matchNationalNumber(CharSequence phoneNumber,
                                PhoneNumberDesc metadata, boolean allowsPrefixMatch);
}
