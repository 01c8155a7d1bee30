/*
 * Declares the country, language and category codes of a profile and a comparison key, and makes
 * profiles comparable with each other.
 */
package net.welsalin.model;

public interface IProfile extends Comparable<IProfile> {

    String getCategoryCode();

    void setCategoryCode(String categoryCode);

    String getCompareKey();

    String getCountryCode();

    void setCountryCode(String countryCode);

    String getLanguageCode();

    void setLanguageCode(String languageCode);

}
