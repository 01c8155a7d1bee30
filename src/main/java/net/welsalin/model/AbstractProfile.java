package net.welsalin.model;

abstract public class AbstractProfile implements IProfile {

    /**
     * Treats a null or empty code as a wildcard: "00" for two-character codes, "0" for the
     * category. For example, a null country becomes "00".
     */
    private String getString(String val, int range) {
        if (val == null || val.isEmpty()) {
            return range > 1 ? "00" : "0";
        } else {
            return val;
        }
    }

    /**
     * Returns 0 when each code matches or either side is a wildcard. Otherwise it orders by
     * compare key. This equality is not transitive: "US" equals "00" and "00" equals "GB", yet
     * "US" and "GB" differ.
     */
    @Override
    public int compareTo(IProfile o) {
        boolean matchCountry = getString(o.getCountryCode(), 2).equalsIgnoreCase("00")
                || getString(getCountryCode(), 2).equalsIgnoreCase("00")
                || getString(o.getCountryCode(), 2).equalsIgnoreCase(getString(getCountryCode(), 2));
        boolean matchLanguage = getString(o.getLanguageCode(), 2).equalsIgnoreCase("00")
                || getString(getLanguageCode(), 2).equalsIgnoreCase("00")
                || getString(o.getLanguageCode(), 2).equalsIgnoreCase(getString(getLanguageCode(), 2));
        boolean matchCategory = getString(o.getCategoryCode(), 1).equalsIgnoreCase("0")
                || getString(getCategoryCode(), 1).equalsIgnoreCase("0")
                || getString(o.getCategoryCode(), 1).equalsIgnoreCase(getString(getCategoryCode(), 1));
        boolean match = matchCountry && matchLanguage && matchCategory;
        int diff = 0;
        if (!match) {
            diff = this.getCompareKey().compareTo(o.getCompareKey());
        }
        return diff;
    }

    @Override
    public String getCompareKey() {
        // Country "US", no language and category "3" give "US_00_3".
        return getString(getCountryCode(), 2) + "_" + getString(getLanguageCode(), 2) + "_" + getString(getCategoryCode(), 1);
    }

}
