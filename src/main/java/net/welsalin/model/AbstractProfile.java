/*
 * Compares profiles so that a blank code, or an explicit "00" or "0", acts as a wildcard; profiles
 * that match on country, language and category compare as equal, and all others are ordered by a
 * joined key.
 */
package net.welsalin.model;

abstract public class AbstractProfile implements IProfile {

    /**
     * Null or empty becomes "00" for the two-letter fields and "0" for category.
     */
    private String orWildcard(String code, int length) {
        if (code == null || code.isEmpty()) {
            return length > 1 ? "00" : "0";
        } else {
            return code;
        }
    }

    @Override
    public int compareTo(IProfile o) {
        boolean matchCountry = orWildcard(o.getCountryCode(), 2).equalsIgnoreCase("00")
                || orWildcard(getCountryCode(), 2).equalsIgnoreCase("00")
                || orWildcard(o.getCountryCode(), 2).equalsIgnoreCase(orWildcard(getCountryCode(), 2));
        boolean matchLanguage = orWildcard(o.getLanguageCode(), 2).equalsIgnoreCase("00")
                || orWildcard(getLanguageCode(), 2).equalsIgnoreCase("00")
                || orWildcard(o.getLanguageCode(), 2).equalsIgnoreCase(orWildcard(getLanguageCode(), 2));
        boolean matchCategory = orWildcard(o.getCategoryCode(), 1).equalsIgnoreCase("0")
                || orWildcard(getCategoryCode(), 1).equalsIgnoreCase("0")
                || orWildcard(o.getCategoryCode(), 1).equalsIgnoreCase(orWildcard(getCategoryCode(), 1));
        boolean match = matchCountry && matchLanguage && matchCategory;
        int diff = 0;
        if (!match) {
            // Reached only on a mismatch: US, EN, 1 against FR, EN, 1 compares "US_EN_1" with
            // "FR_EN_1" and returns a positive number.
            diff = this.getCompareKey().compareTo(o.getCompareKey());
        }
        return diff;
    }

    @Override
    public String getCompareKey() {
        // Country null, language "EN" and category "5" give "00_EN_5".
        return orWildcard(getCountryCode(), 2) + "_" + orWildcard(getLanguageCode(), 2) + "_" + orWildcard(getCategoryCode(), 1);
    }

}
