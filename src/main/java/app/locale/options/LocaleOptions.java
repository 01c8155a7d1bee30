/*
 * Builds three shared tables (categories, countries and languages) when the class is initialized,
 * and finds an entry's position in one of them by its id. Each entry is made from an id, an
 * English name and a second name written as Unicode escapes, and goes to the list given as the
 * last argument of each call. The JVM runs the static block once, before the first access to a
 * static field or method, so the lookups run only after the block has finished. The three indexOf
 * wrappers all delegate to one case-insensitive linear search, which returns a position in the
 * list it searched, or -1. The lists are public, non-final and mutable, so their contents at the
 * moment of a call decide what a lookup returns.
 */
package app.locale.options;

import lib.common.text.builder.TextBuilder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the full lists of the supported localized categories, countries and
 * languages.
 */

public class LocaleOptions {
    /**
     * List of all the supported languages ISO 639-1
     */
    public static List<LocalizedName> languages = new ArrayList<>();

    /**
     * List of all the supported countries ISO 3166-1
     */
    public static List<LocalizedName> countries = new ArrayList<>();


    /**
     * List of all the supported categories.
     */
    public static List<LocalizedName> categories;

    static {
        // categories
        categories = new ArrayList<>();
        // The static block runs after the field initializers above it, so languages and countries
        // already hold empty ArrayLists. Categories gets its list on the line just before this
        // one. This first entry is built with the LocalizedName constructor and added with
        // ArrayList.add, which appends, so it lands at index 0 of the new list. Its id is "0",
        // while the other two lists use "00" for their matching first entry.
        categories.add(new LocalizedName("0", "Not Specified", "\u063a\u064a\u0631 \u0645\u062d\u062f\u062f\u0629"));
        // All the other entries go through TextBuilder.addLocalizedName with the same argument
        // order: id, English name, second name, then the target list. Category ids are decimal
        // strings and are compared as text, not as numbers. A lookup of "01" does not match the id
        // "1", and "10" matches only the id "10".
        TextBuilder.addLocalizedName("1", "Art", "\u0641\u0646", categories);
        TextBuilder.addLocalizedName("2", "Beauty and Esthetics", "\u062c\u0645\u0627\u0644 \u0648\u062a\u062c\u0645\u064a\u0644", categories);
        TextBuilder.addLocalizedName("3", "Books", "\u0643\u062a\u0628", categories);
        TextBuilder.addLocalizedName("4", "Cartoon", "\u0643\u0627\u0631\u062a\u0648\u0646", categories);
        TextBuilder.addLocalizedName("5", "Cooking", "\u0637\u0628\u062e", categories);
        TextBuilder.addLocalizedName("6", "Courses", "\u062f\u0648\u0631\u0627\u062a \u062a\u062f\u0631\u064a\u0628\u064a\u0629", categories);
        TextBuilder.addLocalizedName("7", "Crafts", "\u062d\u0631\u0641", categories);
        TextBuilder.addLocalizedName("8", "Education", "\u062a\u0639\u0644\u064a\u0645", categories);
        // When a call wraps onto a second line, the target list is still the last argument. After
        // editing a wrapped call, check that argument so the entry does not land in the wrong
        // table.
        TextBuilder.addLocalizedName("9", "Entertainment", "\u0648\u0633\u0627\u0626\u0644 \u0627\u0644\u062a\u0631\u0641\u064a\u0647",
                categories);
        TextBuilder.addLocalizedName("10", "Fashion", "\u0645\u0648\u0636\u0647", categories);
        // Only the id and the list take part in a lookup. The English and second names never
        // affect which position indexOfCategory returns.
        TextBuilder.addLocalizedName("11", "Fitness", "\u0644\u064a\u0627\u0642\u0647 \u0627\u0644\u0628\u062f\u0646\u064a\u0647", categories);
        TextBuilder.addLocalizedName("12", "Games", "\u0623\u0644\u0639\u0627\u0628", categories);
        TextBuilder.addLocalizedName("13", "Health and Lifestyle",
                "\u0627\u0644\u0635\u062d\u0629 \u0648\u0623\u0633\u0644\u0648\u0628 \u0627\u0644\u062d\u064a\u0627\u0629",
                categories);
        TextBuilder.addLocalizedName("14", "Home and Decoration",
                "\u0627\u0644\u0645\u0646\u0632\u0644 \u0648\u0627\u0644\u062f\u064a\u0643\u0648\u0631", categories);
        TextBuilder.addLocalizedName("15", "Humor", "\u062f\u0639\u0627\u0628\u0629", categories);
        TextBuilder.addLocalizedName("16", "Kids", "\u0623\u0637\u0641\u0627\u0644", categories);
        TextBuilder.addLocalizedName("17", "Love and Relationships",
                "\u0627\u0644\u062d\u0628 \u0648\u0627\u0644\u0639\u0644\u0627\u0642\u0627\u062a", categories);
        // Category ids rise by one per call in source order, "0" through "32". Nothing in the
        // lookup depends on that, because the search compares strings and never treats an id as a
        // count or an offset.
        TextBuilder.addLocalizedName("18", "Motivation", "\u0627\u0644\u062a\u062d\u0641\u064a\u0632", categories);
        TextBuilder.addLocalizedName("19", "Movies and TV Series",
                "\u0627\u0644\u0623\u0641\u0644\u0627\u0645 \u0648\u0627\u0644\u0645\u0633\u0644\u0633\u0644\u0627\u062a \u0627\u0644\u062a\u0644\u0641\u0632\u064a\u0648\u0646\u064a\u0629",
                categories);
        TextBuilder.addLocalizedName("20", "Music", "\u0645\u0648\u0633\u064a\u0642\u0649", categories);
        TextBuilder.addLocalizedName("21", "News", "\u0623\u062e\u0628\u0627\u0631", categories);
        TextBuilder.addLocalizedName("22", "Parties and Events",
                "\u0627\u0644\u062d\u0641\u0644\u0627\u062a \u0648\u0627\u0644\u0645\u0646\u0627\u0633\u0628\u0627\u062a",
                categories);
        TextBuilder.addLocalizedName("23", "Pets", "\u062d\u064a\u0648\u0627\u0646\u0627\u062a \u0623\u0644\u064a\u0641\u0629", categories);
        TextBuilder.addLocalizedName("24", "Politics", "\u0633\u064a\u0627\u0633\u0629", categories);
        TextBuilder.addLocalizedName("25", "Products", "\u0645\u0646\u062a\u062c\u0627\u062a", categories);
        TextBuilder.addLocalizedName("26", "Religious", "\u062f\u064a\u0646\u064a\u0629", categories);
        TextBuilder.addLocalizedName("27", "Science", "\u0639\u0644\u0648\u0645", categories);
        TextBuilder.addLocalizedName("28", "Sports", "\u0631\u064a\u0627\u0636\u0629", categories);
        TextBuilder.addLocalizedName("29", "Technology", "\u062a\u0643\u0646\u0648\u0644\u0648\u062c\u064a\u0627", categories);
        TextBuilder.addLocalizedName("30", "Tips and Tutorials", "\u0646\u0635\u0627\u0626\u062d \u0648\u062f\u0631\u0648\u0633", categories);
        TextBuilder.addLocalizedName("31", "Travels", "\u0627\u0644\u0633\u0641\u0631", categories);
        // The highest category id is "32". A new category needs an id no other category uses,
        // because the search returns the first match and would never reach a later duplicate.
        TextBuilder.addLocalizedName("32", "Vehicles", "\u0645\u0631\u0643\u0628\u0627\u062a", categories);
        // countries
        TextBuilder.addLocalizedName("00", "Not Specified", "\u063a\u064a\u0631 \u0645\u062d\u062f\u062f", countries);
        // Country ids after the "00" entry are lowercase two-letter ISO 3166-1 codes. The search
        // ignores case, so indexOfCountry("AF") and indexOfCountry("af") find this same entry.
        TextBuilder.addLocalizedName("af", "Afghanistan", "\u0623\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", countries);
        TextBuilder.addLocalizedName("ax", "\u00c5land Islands", "\u062c\u0632\u0631 \u0623\u0648\u0644\u0627\u0646\u062f", countries);
        TextBuilder.addLocalizedName("al", "Albania", "\u0623\u0644\u0628\u0627\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("dz", "Algeria", "\u0627\u0644\u062c\u0632\u0627\u0626\u0631", countries);
        TextBuilder.addLocalizedName("as", "American Samoa",
                "\u0633\u0627\u0645\u0648\u0627 \u0627\u0644\u0623\u0645\u0631\u064a\u0643\u064a\u0629", countries);
        TextBuilder.addLocalizedName("ad", "Andorra", "\u0623\u0646\u062f\u0648\u0631\u0627", countries);
        TextBuilder.addLocalizedName("ao", "Angola", "\u0623\u0646\u063a\u0648\u0644\u0627", countries);
        TextBuilder.addLocalizedName("ai", "Anguilla", "\u0623\u0646\u063a\u0648\u064a\u0644\u0627", countries);
        TextBuilder.addLocalizedName("aq", "Antarctica",
                "\u0627\u0644\u0642\u0627\u0631\u0629 \u0627\u0644\u0642\u0637\u0628\u064a\u0629 \u0627\u0644\u062c\u0646\u0648\u0628\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("ag", "Antigua and Barbuda",
                "\u0623\u0646\u062a\u064a\u063a\u0648\u0627 \u0648\u0628\u0627\u0631\u0628\u0648\u062f\u0627", countries);
        // The same code can appear in more than one list with a different meaning. "ar" here is a
        // country code, while languages has its own "ar" entry. A caller must use the wrapper for
        // the list it means, since each search looks only at its own list.
        TextBuilder.addLocalizedName("ar", "Argentina", "\u0627\u0644\u0623\u0631\u062c\u0646\u062a\u064a\u0646", countries);
        TextBuilder.addLocalizedName("am", "Armenia", "\u0623\u0631\u0645\u064a\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("aw", "Aruba", "\u0623\u0631\u0648\u0628\u0627", countries);
        TextBuilder.addLocalizedName("au", "Australia", "\u0623\u0633\u062a\u0631\u0627\u0644\u064a\u0627", countries);
        TextBuilder.addLocalizedName("at", "Austria", "\u0627\u0644\u0646\u0645\u0633\u0627", countries);
        TextBuilder.addLocalizedName("az", "Azerbaijan", "\u0623\u0630\u0631\u0628\u064a\u062c\u0627\u0646", countries);
        TextBuilder.addLocalizedName("bs", "Bahamas", "\u0628\u0627\u0647\u0627\u0645\u0627\u0633", countries);
        TextBuilder.addLocalizedName("bh", "Bahrain", "\u0627\u0644\u0628\u062d\u0631\u064a\u0646", countries);
        TextBuilder.addLocalizedName("bd", "Bangladesh", "\u0628\u0646\u063a\u0644\u0627\u062f\u064a\u0634", countries);
        TextBuilder.addLocalizedName("bb", "Barbados", "\u0628\u0627\u0631\u0628\u0627\u062f\u0648\u0633", countries);
        TextBuilder.addLocalizedName("by", "Belarus", "\u0631\u0648\u0633\u064a\u0627 \u0627\u0644\u0628\u064a\u0636\u0627\u0621", countries);
        TextBuilder.addLocalizedName("be", "Belgium", "\u0628\u0644\u062c\u064a\u0643\u0627", countries);
        TextBuilder.addLocalizedName("bz", "Belize", "\u0628\u0644\u064a\u0632", countries);
        TextBuilder.addLocalizedName("bj", "Benin", "\u0628\u0646\u064a\u0646", countries);
        TextBuilder.addLocalizedName("bm", "Bermuda", "\u0628\u0631\u0645\u0648\u062f\u0627", countries);
        TextBuilder.addLocalizedName("bt", "Bhutan", "\u0628\u0648\u062a\u0627\u0646", countries);
        // English names follow long formal forms, for example with a parenthesized qualifier. That
        // matters only for display, because the lookup uses ids alone.
        TextBuilder.addLocalizedName("bo", "Bolivia (Plurinational State of)", "\u0628\u0648\u0644\u064a\u0641\u064a\u0627", countries);
        TextBuilder.addLocalizedName("bq", "Bonaire, Sint Eustatius and Saba",
                "\u0627\u0644\u062c\u0632\u0631 \u0627\u0644\u0643\u0627\u0631\u064a\u0628\u064a\u0629 \u0627\u0644\u0647\u0648\u0644\u0646\u062f\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("ba", "Bosnia and Herzegovina",
                "\u0627\u0644\u0628\u0648\u0633\u0646\u0629 \u0648\u0627\u0644\u0647\u0631\u0633\u0643", countries);
        TextBuilder.addLocalizedName("bw", "Botswana", "\u0628\u0648\u062a\u0633\u0648\u0627\u0646\u0627", countries);
        TextBuilder.addLocalizedName("bv", "Bouvet Island", "\u062c\u0632\u064a\u0631\u0629 \u0628\u0648\u0641\u064a\u0647", countries);
        TextBuilder.addLocalizedName("br", "Brazil", "\u0627\u0644\u0628\u0631\u0627\u0632\u064a\u0644", countries);
        TextBuilder.addLocalizedName("io", "British Indian Ocean Territory",
                "\u0625\u0642\u0644\u064a\u0645 \u0627\u0644\u0645\u062d\u064a\u0637 \u0627\u0644\u0647\u0646\u062f\u064a \u0627\u0644\u0628\u0631\u064a\u0637\u0627\u0646\u064a",
                countries);
        // "bn" is also an id in the languages list for a different entry. As with "ar", only the
        // list searched decides which entry a code refers to.
        TextBuilder.addLocalizedName("bn", "Brunei Darussalam", "\u0628\u0631\u0648\u0646\u0627\u064a", countries);
        TextBuilder.addLocalizedName("bg", "Bulgaria", "\u0628\u0644\u063a\u0627\u0631\u064a\u0627", countries);
        TextBuilder.addLocalizedName("bf", "Burkina Faso", "\u0628\u0648\u0631\u0643\u064a\u0646\u0627 \u0641\u0627\u0633\u0648", countries);
        TextBuilder.addLocalizedName("bi", "Burundi", "\u0628\u0648\u0631\u0648\u0646\u062f\u064a", countries);
        TextBuilder.addLocalizedName("kh", "Cambodia", "\u0643\u0645\u0628\u0648\u062f\u064a\u0627", countries);
        TextBuilder.addLocalizedName("cm", "Cameroon", "\u0627\u0644\u0643\u0627\u0645\u064a\u0631\u0648\u0646", countries);
        TextBuilder.addLocalizedName("ca", "Canada", "\u0643\u0646\u062f\u0627", countries);
        // The country list is not strictly sorted by English name or by code: "Cabo Verde" comes
        // after "Canada", and "cv" comes after "ca". Code that reads these lists must not assume
        // sorted order, for example to run a binary search. The linear scan in indexOfIgnoreCase
        // does not rely on any order.
        TextBuilder.addLocalizedName("cv", "Cabo Verde", "\u0627\u0644\u0631\u0623\u0633 \u0627\u0644\u0623\u062e\u0636\u0631", countries);
        TextBuilder.addLocalizedName("ky", "Cayman Islands", "\u062c\u0632\u0631 \u0643\u0627\u064a\u0645\u0627\u0646", countries);
        TextBuilder.addLocalizedName("cf", "Central African Republic",
                "\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0623\u0641\u0631\u064a\u0642\u064a\u0627 \u0627\u0644\u0648\u0633\u0637\u0649",
                countries);
        TextBuilder.addLocalizedName("td", "Chad", "\u062a\u0634\u0627\u062f", countries);
        TextBuilder.addLocalizedName("cl", "Chile", "\u062a\u0634\u064a\u0644\u064a", countries);
        TextBuilder.addLocalizedName("cn", "China", "\u0627\u0644\u0635\u064a\u0646", countries);
        TextBuilder.addLocalizedName("cx", "Christmas Island",
                "\u062c\u0632\u064a\u0631\u0629 \u0639\u064a\u062f \u0627\u0644\u0645\u064a\u0644\u0627\u062f", countries);
        TextBuilder.addLocalizedName("cc", "Cocos (Keeling) Islands", "\u062c\u0632\u0631 \u0643\u0648\u0643\u0648\u0633", countries);
        TextBuilder.addLocalizedName("co", "Colombia", "\u0643\u0648\u0644\u0648\u0645\u0628\u064a\u0627", countries);
        TextBuilder.addLocalizedName("km", "Comoros", "\u062c\u0632\u0631 \u0627\u0644\u0642\u0645\u0631", countries);
        // The two Congo entries differ only by id: "cg" here and "cd" on the next call. A lookup
        // has to go by code, since no method here searches by name.
        TextBuilder.addLocalizedName("cg", "Congo",
                "\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0627\u0644\u0643\u0648\u0646\u063a\u0648", countries);
        TextBuilder.addLocalizedName("cd", "Congo, Democratic Republic of the",
                "\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0627\u0644\u0643\u0648\u0646\u063a\u0648 \u0627\u0644\u062f\u064a\u0645\u0642\u0631\u0627\u0637\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("ck", "Cook Islands", "\u062c\u0632\u0631 \u0643\u0648\u0643", countries);
        TextBuilder.addLocalizedName("cr", "Costa Rica", "\u0643\u0648\u0633\u062a\u0627\u0631\u064a\u0643\u0627", countries);
        TextBuilder.addLocalizedName("ci", "C\u00f4te d'Ivoire", "\u0633\u0627\u062d\u0644 \u0627\u0644\u0639\u0627\u062c", countries);
        // "hr" also appears in the languages list, and the two entries sit at different positions.
        // For example, a position found with indexOfCountry must not be used to index languages.
        TextBuilder.addLocalizedName("hr", "Croatia", "\u0643\u0631\u0648\u0627\u062a\u064a\u0627", countries);
        TextBuilder.addLocalizedName("cu", "Cuba", "\u0643\u0648\u0628\u0627", countries);
        TextBuilder.addLocalizedName("cw", "Cura\u00e7ao", "\u0643\u0648\u0631\u0627\u0633\u0627\u0648", countries);
        TextBuilder.addLocalizedName("cy", "Cyprus", "\u0642\u0628\u0631\u0635", countries);
        TextBuilder.addLocalizedName("cz", "Czechia",
                "\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0627\u0644\u062a\u0634\u064a\u0643", countries);
        TextBuilder.addLocalizedName("dk", "Denmark", "\u0627\u0644\u062f\u0646\u0645\u0627\u0631\u0643", countries);
        TextBuilder.addLocalizedName("dj", "Djibouti", "\u062c\u064a\u0628\u0648\u062a\u064a", countries);
        TextBuilder.addLocalizedName("dm", "Dominica", "\u062f\u0648\u0645\u064a\u0646\u064a\u0643\u0627", countries);
        TextBuilder.addLocalizedName("do", "Dominican Republic",
                "\u062c\u0645\u0647\u0648\u0631\u064a\u0629 \u0627\u0644\u062f\u0648\u0645\u064a\u0646\u064a\u0643\u0627\u0646",
                countries);
        TextBuilder.addLocalizedName("ec", "Ecuador", "\u0627\u0644\u0625\u0643\u0648\u0627\u062f\u0648\u0631", countries);
        TextBuilder.addLocalizedName("eg", "Egypt", "\u0645\u0635\u0631", countries);
        TextBuilder.addLocalizedName("sv", "El Salvador", "\u0627\u0644\u0633\u0644\u0641\u0627\u062f\u0648\u0631", countries);
        TextBuilder.addLocalizedName("gq", "Equatorial Guinea",
                "\u063a\u064a\u0646\u064a\u0627 \u0627\u0644\u0627\u0633\u062a\u0648\u0627\u0626\u064a\u0629", countries);
        TextBuilder.addLocalizedName("er", "Eritrea", "\u0625\u0631\u064a\u062a\u0631\u064a\u0627", countries);
        TextBuilder.addLocalizedName("ee", "Estonia", "\u0625\u0633\u062a\u0648\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("et", "Ethiopia", "\u0625\u062b\u064a\u0648\u0628\u064a\u0627", countries);
        TextBuilder.addLocalizedName("fk", "Falkland Islands (Malvinas)", "\u062c\u0632\u0631 \u0641\u0648\u0643\u0644\u0627\u0646\u062f", countries);
        TextBuilder.addLocalizedName("fo", "Faroe Islands", "\u062c\u0632\u0631 \u0641\u0627\u0631\u0648", countries);
        TextBuilder.addLocalizedName("fj", "Fiji", "\u0641\u064a\u062c\u064a", countries);
        TextBuilder.addLocalizedName("fi", "Finland", "\u0641\u0646\u0644\u0646\u062f\u0627", countries);
        TextBuilder.addLocalizedName("fr", "France", "\u0641\u0631\u0646\u0633\u0627", countries);
        TextBuilder.addLocalizedName("gf", "French Guiana",
                "\u063a\u0648\u064a\u0627\u0646\u0627 \u0627\u0644\u0641\u0631\u0646\u0633\u064a\u0629", countries);
        TextBuilder.addLocalizedName("pf", "French Polynesia",
                "\u0628\u0648\u0644\u064a\u0646\u0632\u064a\u0627 \u0627\u0644\u0641\u0631\u0646\u0633\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("tf", "French Southern Territories",
                "\u0623\u0631\u0627\u0636 \u0641\u0631\u0646\u0633\u064a\u0629 \u062c\u0646\u0648\u0628\u064a\u0629 \u0648\u0623\u0646\u062a\u0627\u0631\u062a\u064a\u0643\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("ga", "Gabon", "\u0627\u0644\u063a\u0627\u0628\u0648\u0646", countries);
        TextBuilder.addLocalizedName("gm", "Gambia", "\u063a\u0627\u0645\u0628\u064a\u0627", countries);
        TextBuilder.addLocalizedName("ge", "Georgia", "\u062c\u0648\u0631\u062c\u064a\u0627", countries);
        TextBuilder.addLocalizedName("de", "Germany", "\u0623\u0644\u0645\u0627\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("gh", "Ghana", "\u063a\u0627\u0646\u0627", countries);
        TextBuilder.addLocalizedName("gi", "Gibraltar", "\u062c\u0628\u0644 \u0637\u0627\u0631\u0642", countries);
        TextBuilder.addLocalizedName("gr", "Greece", "\u0627\u0644\u064a\u0648\u0646\u0627\u0646", countries);
        TextBuilder.addLocalizedName("gl", "Greenland", "\u062c\u0631\u064a\u0646\u0644\u0627\u0646\u062f", countries);
        TextBuilder.addLocalizedName("gd", "Grenada", "\u063a\u0631\u064a\u0646\u0627\u062f\u0627", countries);
        TextBuilder.addLocalizedName("gp", "Guadeloupe", "\u063a\u0648\u0627\u062f\u0644\u0648\u0628", countries);
        TextBuilder.addLocalizedName("gu", "Guam", "\u063a\u0648\u0627\u0645", countries);
        TextBuilder.addLocalizedName("gt", "Guatemala", "\u063a\u0648\u0627\u062a\u064a\u0645\u0627\u0644\u0627", countries);
        TextBuilder.addLocalizedName("gg", "Guernsey", "\u063a\u064a\u0631\u0646\u0632\u064a", countries);
        TextBuilder.addLocalizedName("gn", "Guinea", "\u063a\u064a\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("gw", "Guinea-Bissau", "\u063a\u064a\u0646\u064a\u0627 \u0628\u064a\u0633\u0627\u0648", countries);
        TextBuilder.addLocalizedName("gy", "Guyana", "\u063a\u064a\u0627\u0646\u0627", countries);
        TextBuilder.addLocalizedName("ht", "Haiti", "\u0647\u0627\u064a\u062a\u064a", countries);
        TextBuilder.addLocalizedName("hm", "Heard Island and McDonald Islands",
                "\u062c\u0632\u064a\u0631\u0629 \u0647\u064a\u0631\u062f \u0648\u062c\u0632\u0631 \u0645\u0627\u0643\u062f\u0648\u0646\u0627\u0644\u062f",
                countries);
        // The second argument keeps its own spelling. The lookup never reads it, so the id "va" is
        // the only key for this entry.
        TextBuilder.addLocalizedName("va", "Holy See",
                "\u00a0\u0627\u0644\u0641\u0627\u062a\u064a\u0643\u0627\u0646", countries);
        TextBuilder.addLocalizedName("hn", "Honduras", "\u0647\u0646\u062f\u0648\u0631\u0627\u0633", countries);
        TextBuilder.addLocalizedName("hk", "Hong Kong", "\u0647\u0648\u0646\u063a \u0643\u0648\u0646\u063a", countries);
        TextBuilder.addLocalizedName("hu", "Hungary", "\u0627\u0644\u0645\u062c\u0631", countries);
        TextBuilder.addLocalizedName("is", "Iceland", "\u0622\u064a\u0633\u0644\u0646\u062f\u0627", countries);
        // Two-letter country codes can look like ordinary short words; "in", "is", "it", "no",
        // "do" and "to" are all ids here. They are compared only as strings, so no special
        // handling applies.
        TextBuilder.addLocalizedName("in", "India", "\u0627\u0644\u0647\u0646\u062f", countries);
        TextBuilder.addLocalizedName("id", "Indonesia", "\u0625\u0646\u062f\u0648\u0646\u064a\u0633\u064a\u0627", countries);
        TextBuilder.addLocalizedName("ir", "Iran (Islamic Republic of)", "\u0625\u064a\u0631\u0627\u0646", countries);
        TextBuilder.addLocalizedName("iq", "Iraq", "\u0627\u0644\u0639\u0631\u0627\u0642", countries);
        TextBuilder.addLocalizedName("ie", "Ireland", "\u0623\u064a\u0631\u0644\u0646\u062f\u0627", countries);
        TextBuilder.addLocalizedName("im", "Isle of Man", "\u062c\u0632\u064a\u0631\u0629 \u0645\u0627\u0646", countries);
        TextBuilder.addLocalizedName("il", "Israel", "\u0625\u0633\u0631\u0627\u0626\u064a\u0644", countries);
        TextBuilder.addLocalizedName("it", "Italy", "\u0625\u064a\u0637\u0627\u0644\u064a\u0627", countries);
        TextBuilder.addLocalizedName("jm", "Jamaica", "\u062c\u0627\u0645\u0627\u064a\u0643\u0627", countries);
        TextBuilder.addLocalizedName("jp", "Japan", "\u0627\u0644\u064a\u0627\u0628\u0627\u0646", countries);
        TextBuilder.addLocalizedName("je", "Jersey", "\u062c\u064a\u0631\u0632\u064a", countries);
        TextBuilder.addLocalizedName("jo", "Jordan", "\u0627\u0644\u0623\u0631\u062f\u0646", countries);
        TextBuilder.addLocalizedName("kz", "Kazakhstan", "\u0643\u0627\u0632\u0627\u062e\u0633\u062a\u0627\u0646", countries);
        TextBuilder.addLocalizedName("ke", "Kenya", "\u0643\u064a\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("ki", "Kiribati", "\u0643\u064a\u0631\u064a\u0628\u0627\u062a\u064a", countries);
        // "kp" and the "kr" entry on the next call have close English names. Only their codes tell
        // them apart in a lookup.
        TextBuilder.addLocalizedName("kp", "Korea (Democratic People's Republic of)",
                "\u0643\u0648\u0631\u064a\u0627 \u0627\u0644\u0634\u0645\u0627\u0644\u064a\u0629", countries);
        TextBuilder.addLocalizedName("kr", "Korea, Republic of",
                "\u0643\u0648\u0631\u064a\u0627 \u0627\u0644\u062c\u0646\u0648\u0628\u064a\u0629", countries);
        TextBuilder.addLocalizedName("kw", "Kuwait", "\u0627\u0644\u0643\u0648\u064a\u062a", countries);
        TextBuilder.addLocalizedName("kg", "Kyrgyzstan", "\u0642\u064a\u0631\u063a\u064a\u0632\u0633\u062a\u0627\u0646", countries);
        TextBuilder.addLocalizedName("la", "Lao People's Democratic Republic", "\u0644\u0627\u0648\u0633", countries);
        TextBuilder.addLocalizedName("lv", "Latvia", "\u0644\u0627\u062a\u0641\u064a\u0627", countries);
        TextBuilder.addLocalizedName("lb", "Lebanon", "\u0644\u0628\u0646\u0627\u0646", countries);
        TextBuilder.addLocalizedName("ls", "Lesotho", "\u0644\u064a\u0633\u0648\u062a\u0648", countries);
        TextBuilder.addLocalizedName("lr", "Liberia", "\u0644\u064a\u0628\u064a\u0631\u064a\u0627", countries);
        TextBuilder.addLocalizedName("ly", "Libya", "\u0644\u064a\u0628\u064a\u0627", countries);
        TextBuilder.addLocalizedName("li", "Liechtenstein", "\u0644\u064a\u062e\u062a\u0646\u0634\u062a\u0627\u064a\u0646", countries);
        TextBuilder.addLocalizedName("lt", "Lithuania", "\u0644\u064a\u062a\u0648\u0627\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("lu", "Luxembourg", "\u0644\u0648\u0643\u0633\u0645\u0628\u0648\u0631\u063a", countries);
        TextBuilder.addLocalizedName("mo", "Macao", "\u0645\u0627\u0643\u0627\u0648", countries);
        // "North Macedonia" sits between Macao and Madagascar, another place where the order does
        // not follow the English names. Positions depend only on the order of the calls, so moving
        // a call changes the index every later country gets.
        TextBuilder.addLocalizedName("mk", "North Macedonia", "\u0645\u0642\u062f\u0648\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("mg", "Madagascar", "\u0645\u062f\u063a\u0634\u0642\u0631", countries);
        TextBuilder.addLocalizedName("mw", "Malawi", "\u0645\u0627\u0644\u0627\u0648\u064a", countries);
        TextBuilder.addLocalizedName("my", "Malaysia", "\u0645\u0627\u0644\u064a\u0632\u064a\u0627", countries);
        TextBuilder.addLocalizedName("mv", "Maldives", "\u062c\u0632\u0631 \u0627\u0644\u0645\u0627\u0644\u062f\u064a\u0641", countries);
        TextBuilder.addLocalizedName("ml", "Mali", "\u0645\u0627\u0644\u064a", countries);
        TextBuilder.addLocalizedName("mt", "Malta", "\u0645\u0627\u0644\u0637\u0627", countries);
        TextBuilder.addLocalizedName("mh", "Marshall Islands", "\u062c\u0632\u0631 \u0645\u0627\u0631\u0634\u0627\u0644", countries);
        TextBuilder.addLocalizedName("mq", "Martinique", "\u0645\u0627\u0631\u062a\u064a\u0646\u064a\u0643", countries);
        TextBuilder.addLocalizedName("mr", "Mauritania", "\u0645\u0648\u0631\u064a\u062a\u0627\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("mu", "Mauritius", "\u0645\u0648\u0631\u064a\u0634\u064a\u0648\u0633", countries);
        TextBuilder.addLocalizedName("yt", "Mayotte", "\u0645\u0627\u064a\u0648\u062a", countries);
        TextBuilder.addLocalizedName("mx", "Mexico", "\u0627\u0644\u0645\u0643\u0633\u064a\u0643", countries);
        TextBuilder.addLocalizedName("fm", "Micronesia (Federated States of)",
                "\u0648\u0644\u0627\u064a\u0627\u062a \u0645\u064a\u0643\u0631\u0648\u0646\u064a\u0633\u064a\u0627 \u0627\u0644\u0645\u062a\u062d\u062f\u0629",
                countries);
        TextBuilder.addLocalizedName("ma", "Morocco", "\u0627\u0644\u0645\u063a\u0631\u0628", countries);
        // "Moldova" comes after "Morocco", so alphabetical order by name is not kept here either.
        // The indexes of existing countries stay as they are as long as no earlier call is
        // inserted or removed.
        TextBuilder.addLocalizedName("md", "Moldova, Republic of", "\u0645\u0648\u0644\u062f\u0648\u0641\u0627", countries);
        TextBuilder.addLocalizedName("mc", "Monaco", "\u0645\u0648\u0646\u0627\u0643\u0648", countries);
        TextBuilder.addLocalizedName("mn", "Mongolia", "\u0645\u0646\u063a\u0648\u0644\u064a\u0627", countries);
        TextBuilder.addLocalizedName("me", "Montenegro", "\u0627\u0644\u062c\u0628\u0644 \u0627\u0644\u0623\u0633\u0648\u062f", countries);
        TextBuilder.addLocalizedName("ms", "Montserrat", "\u0645\u0648\u0646\u062a\u0633\u0631\u0627\u062a", countries);
        TextBuilder.addLocalizedName("mz", "Mozambique", "\u0645\u0648\u0632\u0645\u0628\u064a\u0642", countries);
        TextBuilder.addLocalizedName("mm", "Myanmar", "\u0645\u064a\u0627\u0646\u0645\u0627\u0631", countries);
        TextBuilder.addLocalizedName("na", "Namibia", "\u0646\u0627\u0645\u064a\u0628\u064a\u0627", countries);
        TextBuilder.addLocalizedName("nr", "Nauru", "\u0646\u0627\u0648\u0631\u0648", countries);
        TextBuilder.addLocalizedName("np", "Nepal", "\u0646\u064a\u0628\u0627\u0644", countries);
        TextBuilder.addLocalizedName("nl", "Netherlands", "\u0647\u0648\u0644\u0646\u062f\u0627", countries);
        TextBuilder.addLocalizedName("nc", "New Caledonia",
                "\u0643\u0627\u0644\u064a\u062f\u0648\u0646\u064a\u0627 \u0627\u0644\u062c\u062f\u064a\u062f\u0629",
                countries);
        TextBuilder.addLocalizedName("nz", "New Zealand", "\u0646\u064a\u0648\u0632\u064a\u0644\u0646\u062f\u0627", countries);
        TextBuilder.addLocalizedName("ni", "Nicaragua", "\u0646\u064a\u0643\u0627\u0631\u0627\u063a\u0648\u0627", countries);
        TextBuilder.addLocalizedName("ne", "Niger", "\u0627\u0644\u0646\u064a\u062c\u0631", countries);
        TextBuilder.addLocalizedName("ng", "Nigeria", "\u0646\u064a\u062c\u064a\u0631\u064a\u0627", countries);
        TextBuilder.addLocalizedName("nu", "Niue", "\u0646\u064a\u064a\u0648\u064a", countries);
        TextBuilder.addLocalizedName("nf", "Norfolk Island",
                "\u062c\u0632\u064a\u0631\u0629 \u0646\u0648\u0631\u0641\u0648\u0644\u0643", countries);
        TextBuilder.addLocalizedName("mp", "Northern Mariana Islands",
                "\u062c\u0632\u0631 \u0645\u0627\u0631\u064a\u0627\u0646\u0627 \u0627\u0644\u0634\u0645\u0627\u0644\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("no", "Norway", "\u0627\u0644\u0646\u0631\u0648\u064a\u062c", countries);
        TextBuilder.addLocalizedName("om", "Oman", "\u0639\u0645\u0627\u0646", countries);
        TextBuilder.addLocalizedName("pk", "Pakistan", "\u0628\u0627\u0643\u0633\u062a\u0627\u0646", countries);
        TextBuilder.addLocalizedName("pw", "Palau", "\u0628\u0627\u0644\u0627\u0648", countries);
        TextBuilder.addLocalizedName("ps", "Palestine, State of", "\u0641\u0644\u0633\u0637\u064a\u0646", countries);
        TextBuilder.addLocalizedName("pa", "Panama", "\u0628\u0646\u0645\u0627", countries);
        TextBuilder.addLocalizedName("pg", "Papua New Guinea",
                "\u0628\u0627\u0628\u0648\u0627 \u063a\u064a\u0646\u064a\u0627 \u0627\u0644\u062c\u062f\u064a\u062f\u0629",
                countries);
        TextBuilder.addLocalizedName("py", "Paraguay", "\u0628\u0627\u0631\u0627\u063a\u0648\u0627\u064a", countries);
        TextBuilder.addLocalizedName("pe", "Peru", "\u0628\u064a\u0631\u0648", countries);
        TextBuilder.addLocalizedName("ph", "Philippines", "\u0627\u0644\u0641\u0644\u0628\u064a\u0646", countries);
        TextBuilder.addLocalizedName("pn", "Pitcairn", "\u062c\u0632\u0631 \u0628\u064a\u062a\u0643\u064a\u0631\u0646", countries);
        TextBuilder.addLocalizedName("pl", "Poland", "\u0628\u0648\u0644\u0646\u062f\u0627", countries);
        TextBuilder.addLocalizedName("pt", "Portugal", "\u0627\u0644\u0628\u0631\u062a\u063a\u0627\u0644", countries);
        TextBuilder.addLocalizedName("pr", "Puerto Rico", "\u0628\u0648\u0631\u062a\u0648\u0631\u064a\u0643\u0648", countries);
        TextBuilder.addLocalizedName("qa", "Qatar", "\u0642\u0637\u0631", countries);
        TextBuilder.addLocalizedName("re", "R\u00e9union", "\u0644\u0627 \u0631\u064a\u0648\u0646\u064a\u0648\u0646", countries);
        TextBuilder.addLocalizedName("ro", "Romania", "\u0631\u0648\u0645\u0627\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("ru", "Russian Federation", "\u0631\u0648\u0633\u064a\u0627", countries);
        TextBuilder.addLocalizedName("rw", "Rwanda", "\u0631\u0648\u0627\u0646\u062f\u0627", countries);
        TextBuilder.addLocalizedName("bl", "Saint Barth\u00e9lemy", "\u0633\u0627\u0646 \u0628\u0627\u0631\u062a\u064a\u0644\u0645\u064a", countries);
        TextBuilder.addLocalizedName("sh", "Saint Helena, Ascension and Tristan da Cunha",
                "\u0633\u0627\u0646\u062a \u0647\u064a\u0644\u0627\u0646\u0629 \u0648\u0623\u0633\u064a\u0646\u0634\u064a\u0646 \u0648\u062a\u0631\u064a\u0633\u062a\u0627\u0646 \u062f\u0627 \u0643\u0648\u0646\u0627",
                countries);
        TextBuilder.addLocalizedName("kn", "Saint Kitts and Nevis",
                "\u0633\u0627\u0646\u062a \u0643\u064a\u062a\u0633 \u0648\u0646\u064a\u0641\u064a\u0633", countries);
        TextBuilder.addLocalizedName("lc", "Saint Lucia", "\u0633\u0627\u0646\u062a \u0644\u0648\u0633\u064a\u0627", countries);
        TextBuilder.addLocalizedName("mf", "Saint Martin (French part)",
                "\u062a\u062c\u0645\u0639 \u0633\u0627\u0646 \u0645\u0627\u0631\u062a\u064a\u0646", countries);
        TextBuilder.addLocalizedName("pm", "Saint Pierre and Miquelon",
                "\u0633\u0627\u0646 \u0628\u064a\u064a\u0631 \u0648\u0645\u064a\u0643\u0644\u0648\u0646", countries);
        TextBuilder.addLocalizedName("vc", "Saint Vincent and the Grenadines",
                "\u0633\u0627\u0646\u062a \u0641\u064a\u0646\u0633\u0646\u062a \u0648\u0627\u0644\u063a\u0631\u064a\u0646\u0627\u062f\u064a\u0646",
                countries);
        TextBuilder.addLocalizedName("ws", "Samoa", "\u0633\u0627\u0645\u0648\u0627", countries);
        TextBuilder.addLocalizedName("sm", "San Marino", "\u0633\u0627\u0646 \u0645\u0627\u0631\u064a\u0646\u0648", countries);
        TextBuilder.addLocalizedName("st", "Sao Tome and Principe",
                "\u0633\u0627\u0648 \u062a\u0648\u0645\u064a \u0648\u0628\u0631\u064a\u0646\u0633\u064a\u0628", countries);
        TextBuilder.addLocalizedName("sa", "Saudi Arabia", "\u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629", countries);
        TextBuilder.addLocalizedName("sn", "Senegal", "\u0627\u0644\u0633\u0646\u063a\u0627\u0644", countries);
        TextBuilder.addLocalizedName("rs", "Serbia", "\u0635\u0631\u0628\u064a\u0627", countries);
        TextBuilder.addLocalizedName("sc", "Seychelles", "\u0633\u064a\u0634\u0644", countries);
        TextBuilder.addLocalizedName("sl", "Sierra Leone", "\u0633\u064a\u0631\u0627\u0644\u064a\u0648\u0646", countries);
        TextBuilder.addLocalizedName("sg", "Singapore", "\u0633\u0646\u063a\u0627\u0641\u0648\u0631\u0629", countries);
        TextBuilder.addLocalizedName("sx", "Sint Maarten (Dutch part)", "\u0633\u064a\u0646\u062a \u0645\u0627\u0631\u062a\u0646", countries);
        TextBuilder.addLocalizedName("sk", "Slovakia", "\u0633\u0644\u0648\u0641\u0627\u0643\u064a\u0627", countries);
        TextBuilder.addLocalizedName("si", "Slovenia", "\u0633\u0644\u0648\u0641\u064a\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("sb", "Solomon Islands", "\u062c\u0632\u0631 \u0633\u0644\u064a\u0645\u0627\u0646", countries);
        TextBuilder.addLocalizedName("so", "Somalia", "\u0627\u0644\u0635\u0648\u0645\u0627\u0644", countries);
        TextBuilder.addLocalizedName("za", "South Africa", "\u062c\u0646\u0648\u0628 \u0623\u0641\u0631\u064a\u0642\u064a\u0627", countries);
        TextBuilder.addLocalizedName("gs", "South Georgia and the South Sandwich Islands",
                "\u062c\u0648\u0631\u062c\u064a\u0627 \u0627\u0644\u062c\u0646\u0648\u0628\u064a\u0629 \u0648\u062c\u0632\u0631 \u0633\u0627\u0646\u062f\u0648\u064a\u062a\u0634 \u0627\u0644\u062c\u0646\u0648\u0628\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("ss", "South Sudan",
                "\u062c\u0646\u0648\u0628 \u0627\u0644\u0633\u0648\u062f\u0627\u0646", countries);
        TextBuilder.addLocalizedName("es", "Spain", "\u0625\u0633\u0628\u0627\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("lk", "Sri Lanka", "\u0633\u0631\u064a\u0644\u0627\u0646\u0643\u0627", countries);
        TextBuilder.addLocalizedName("sd", "Sudan", "\u0627\u0644\u0633\u0648\u062f\u0627\u0646", countries);
        TextBuilder.addLocalizedName("sr", "Suriname", "\u0633\u0648\u0631\u064a\u0646\u0627\u0645", countries);
        TextBuilder.addLocalizedName("sj", "Svalbard and Jan Mayen",
                "\u0633\u0641\u0627\u0644\u0628\u0627\u0631\u062f \u0648\u064a\u0627\u0646 \u0645\u0627\u064a\u0646",
                countries);
        // "Eswatini" sits among the S entries. Like the other out-of-order entries, it can still
        // be found by its code "sz".
        TextBuilder.addLocalizedName("sz", "Eswatini", "\u0633\u0648\u0627\u0632\u064a\u0644\u0627\u0646\u062f", countries);
        TextBuilder.addLocalizedName("se", "Sweden", "\u0627\u0644\u0633\u0648\u064a\u062f", countries);
        TextBuilder.addLocalizedName("ch", "Switzerland", "\u0633\u0648\u064a\u0633\u0631\u0627", countries);
        TextBuilder.addLocalizedName("sy", "Syrian Arab Republic", "\u0633\u0648\u0631\u064a\u0627", countries);
        TextBuilder.addLocalizedName("tw", "Taiwan, Province of China", "\u062a\u0627\u064a\u0648\u0627\u0646", countries);
        TextBuilder.addLocalizedName("tj", "Tajikistan", "\u0637\u0627\u062c\u064a\u0643\u0633\u062a\u0627\u0646", countries);
        TextBuilder.addLocalizedName("tz", "Tanzania, United Republic of", "\u062a\u0646\u0632\u0627\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("th", "Thailand", "\u062a\u0627\u064a\u0644\u0627\u0646\u062f", countries);
        TextBuilder.addLocalizedName("tl", "Timor-Leste", "\u062a\u064a\u0645\u0648\u0631 \u0627\u0644\u0634\u0631\u0642\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("tg", "Togo", "\u062a\u0648\u063a\u0648", countries);
        TextBuilder.addLocalizedName("tk", "Tokelau", "\u062a\u0648\u0643\u064a\u0644\u0627\u0648", countries);
        TextBuilder.addLocalizedName("to", "Tonga", "\u062a\u0648\u0646\u063a\u0627", countries);
        TextBuilder.addLocalizedName("tt", "Trinidad and Tobago",
                "\u062a\u0631\u064a\u0646\u064a\u062f\u0627\u062f \u0648\u062a\u0648\u0628\u0627\u063a\u0648", countries);
        TextBuilder.addLocalizedName("tn", "Tunisia", "\u062a\u0648\u0646\u0633", countries);
        TextBuilder.addLocalizedName("tr", "Turkey", "\u062a\u0631\u0643\u064a\u0627", countries);
        TextBuilder.addLocalizedName("tm", "Turkmenistan", "\u062a\u0631\u0643\u0645\u0627\u0646\u0633\u062a\u0627\u0646", countries);
        TextBuilder.addLocalizedName("tc", "Turks and Caicos Islands",
                "\u062c\u0632\u0631 \u062a\u0648\u0631\u0643\u0633 \u0648\u0643\u0627\u064a\u0643\u0648\u0633", countries);
        TextBuilder.addLocalizedName("tv", "Tuvalu", "\u062a\u0648\u0641\u0627\u0644\u0648", countries);
        TextBuilder.addLocalizedName("ug", "Uganda", "\u0623\u0648\u063a\u0646\u062f\u0627", countries);
        TextBuilder.addLocalizedName("ua", "Ukraine", "\u0623\u0648\u0643\u0631\u0627\u0646\u064a\u0627", countries);
        TextBuilder.addLocalizedName("ae", "United Arab Emirates",
                "\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629",
                countries);
        // The English names here are long formal forms, but the ids "gb" and "us" are what callers
        // pass to indexOfCountry.
        TextBuilder.addLocalizedName("gb", "United Kingdom of Great Britain and Northern Ireland",
                "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629", countries);
        TextBuilder.addLocalizedName("us", "United States of America",
                "\u0627\u0644\u0648\u0644\u0627\u064a\u0627\u062a \u0627\u0644\u0645\u062a\u062d\u062f\u0629", countries);
        TextBuilder.addLocalizedName("um", "United States Minor Outlying Islands",
                "\u062c\u0632\u0631 \u0627\u0644\u0648\u0644\u0627\u064a\u0627\u062a \u0627\u0644\u0645\u062a\u062d\u062f\u0629 \u0627\u0644\u0635\u063a\u064a\u0631\u0629 \u0627\u0644\u0646\u0627\u0626\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("uy", "Uruguay", "\u0627\u0644\u0623\u0648\u0631\u0648\u063a\u0648\u0627\u064a", countries);
        TextBuilder.addLocalizedName("uz", "Uzbekistan", "\u0623\u0648\u0632\u0628\u0643\u0633\u062a\u0627\u0646", countries);
        TextBuilder.addLocalizedName("vu", "Vanuatu", "\u0641\u0627\u0646\u0648\u0627\u062a\u0648", countries);
        TextBuilder.addLocalizedName("ve", "Venezuela (Bolivarian Republic of)", "\u0641\u0646\u0632\u0648\u064a\u0644\u0627", countries);
        TextBuilder.addLocalizedName("vn", "Viet Nam", "\u0641\u064a\u062a\u0646\u0627\u0645", countries);
        TextBuilder.addLocalizedName("vg", "Virgin Islands (British)",
                "\u062c\u0632\u0631 \u0627\u0644\u0639\u0630\u0631\u0627\u0621 \u0627\u0644\u0628\u0631\u064a\u0637\u0627\u0646\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("vi", "Virgin Islands (U.S.)",
                "\u062c\u0632\u0631 \u0627\u0644\u0639\u0630\u0631\u0627\u0621 \u0627\u0644\u0623\u0645\u0631\u064a\u0643\u064a\u0629",
                countries);
        TextBuilder.addLocalizedName("wf", "Wallis and Futuna", "\u0648\u0627\u0644\u0633 \u0648\u0641\u0648\u062a\u0648\u0646\u0627",
                countries);
        TextBuilder.addLocalizedName("eh", "Western Sahara",
                "\u0627\u0644\u0635\u062d\u0631\u0627\u0621 \u0627\u0644\u063a\u0631\u0628\u064a\u0629", countries);
        TextBuilder.addLocalizedName("ye", "Yemen", "\u0627\u0644\u064a\u0645\u0646", countries);
        TextBuilder.addLocalizedName("zm", "Zambia", "\u0632\u0627\u0645\u0628\u064a\u0627", countries);
        // This is the last country call. A country added below it gets the next position, and the
        // positions of earlier countries do not change.
        TextBuilder.addLocalizedName("zw", "Zimbabwe", "\u0632\u064a\u0645\u0628\u0627\u0628\u0648\u064a", countries);
        // common languages
        TextBuilder.addLocalizedName("00", "Not Specified", "\u063a\u064a\u0631 \u0645\u062d\u062f\u062f\u0629", languages);
        // Language ids after "00" are ISO 639-1 codes. Several also appear as country codes for
        // other entries, for example "bn", "et", "id" and "ar". Each code is searched only in the
        // list of the wrapper that is called.
        TextBuilder.addLocalizedName("sq", "Albanian", "\u0623\u0644\u0628\u0627\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("ar", "Arabic", "\u0639\u0631\u0628\u064a\u0629", languages);
        TextBuilder.addLocalizedName("bn", "Bengali", "\u0628\u0646\u063a\u0627\u0644\u064a\u0629", languages);
        TextBuilder.addLocalizedName("bg", "Bulgarian", "\u0628\u0644\u063a\u0627\u0631\u064a\u0629", languages);
        TextBuilder.addLocalizedName("ce", "Chechen", "\u0634\u064a\u0634\u0627\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("zh", "Chinese", "\u0635\u064a\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("hr", "Croatian", "\u0643\u0631\u0648\u0627\u062a\u064a\u0629", languages);
        TextBuilder.addLocalizedName("cs", "Czech", "\u062a\u0634\u064a\u0643\u064a\u0629", languages);
        TextBuilder.addLocalizedName("da", "Danish", "\u062f\u0646\u0645\u0627\u0631\u0643\u064a\u0629", languages);
        // One entry can cover more than one English name, given as a single comma-separated
        // string. There is still only the one id "nl" to look it up by.
        TextBuilder.addLocalizedName("nl", "Dutch, Flemish", "\u0647\u0648\u0644\u0646\u062f\u064a\u0629", languages);
        TextBuilder.addLocalizedName("en", "English", "\u0625\u0646\u062c\u0644\u064a\u0632\u064a\u0629", languages);
        TextBuilder.addLocalizedName("et", "Estonian", "\u0625\u0633\u062a\u0648\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("fi", "Finnish", "\u0641\u0646\u0644\u0646\u062f\u064a\u0629", languages);
        TextBuilder.addLocalizedName("fr", "French", "\u0641\u0631\u0646\u0633\u064a\u0629", languages);
        TextBuilder.addLocalizedName("ka", "Georgian", "\u062c\u0648\u0631\u062c\u064a\u0629", languages);
        TextBuilder.addLocalizedName("de", "German", "\u0623\u0644\u0645\u0627\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("he", "Hebrew", "\u0639\u0628\u0631\u064a\u0629", languages);
        TextBuilder.addLocalizedName("hi", "Hindi", "\u0647\u0646\u062f\u064a\u0629", languages);
        TextBuilder.addLocalizedName("hu", "Hungarian", "\u0645\u062c\u0631\u064a\u0629", languages);
        TextBuilder.addLocalizedName("id", "Indonesian", "\u0625\u0646\u062f\u0648\u0646\u064a\u0633\u064a\u0629", languages);
        TextBuilder.addLocalizedName("ga", "Irish", "\u0623\u064a\u0631\u0644\u0646\u062f\u064a\u0629", languages);
        TextBuilder.addLocalizedName("it", "Italian", "\u0625\u064a\u0637\u0627\u0644\u064a\u0629", languages);
        TextBuilder.addLocalizedName("ja", "Japanese", "\u064a\u0627\u0628\u0627\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("ko", "Korean", "\u0643\u0648\u0631\u064a\u0629", languages);
        TextBuilder.addLocalizedName("ku", "Kurdish", "\u0643\u0631\u062f\u064a\u0629", languages);
        // The language list is not strictly alphabetical by English name: "Lithuanian" comes
        // before "Latvian". As with countries, the order of the calls alone fixes each position.
        TextBuilder.addLocalizedName("lt", "Lithuanian", "\u0644\u064a\u062a\u0648\u0627\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("lv", "Latvian", "\u0644\u0627\u062a\u0641\u064a\u0629", languages);
        TextBuilder.addLocalizedName("mk", "Macedonian", "\u0645\u0642\u062f\u0648\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("no", "Norwegian", "\u0646\u0631\u0648\u064a\u062c\u064a\u0629", languages);
        TextBuilder.addLocalizedName("fa", "Persian", "\u0641\u0627\u0631\u0633\u064a\u0629", languages);
        TextBuilder.addLocalizedName("pl", "Polish", "\u0628\u0648\u0644\u0646\u062f\u064a\u0629", languages);
        TextBuilder.addLocalizedName("pt", "Portuguese", "\u0628\u0631\u062a\u063a\u0627\u0644\u064a\u0629", languages);
        // The single code "ro" stands for all three names listed in the English string.
        TextBuilder.addLocalizedName("ro", "Romanian, Moldavian, Moldovan", "\u0631\u0648\u0645\u0627\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("ru", "Russian", "\u0631\u0648\u0633\u064a\u0629", languages);
        TextBuilder.addLocalizedName("sr", "Serbian", "\u0635\u0631\u0628\u064a\u0629", languages);
        TextBuilder.addLocalizedName("es", "Spanish, Castilian", "\u0625\u0633\u0628\u0627\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("sv", "Swedish", "\u0633\u0648\u064a\u062f\u064a\u0629", languages);
        TextBuilder.addLocalizedName("th", "Thai", "\u062a\u0627\u064a\u0644\u0646\u062f\u064a\u0629", languages);
        TextBuilder.addLocalizedName("tr", "Turkish", "\u062a\u0631\u0643\u064a\u0629", languages);
        TextBuilder.addLocalizedName("uk", "Ukrainian", "\u0623\u0648\u0643\u0631\u0627\u0646\u064a\u0629", languages);
        TextBuilder.addLocalizedName("ur", "Urdu", "\u0627\u0631\u062f\u0648", languages);
        // This is the last language call. Appending below it leaves every earlier language's
        // position unchanged.
        TextBuilder.addLocalizedName("vi", "Vietnamese", "\u0641\u064a\u062a\u0646\u0627\u0645\u064a\u0629", languages);
    }

    /**
     * A generic lookup method for a LocalizedName List; ids are compared
     * ignoring case.
     * 
     * @param  list
     *         The list of all the LocalizedNames to be searched ( categories, languages, countries).
     * @param  id
     *         The id of the LocalizedName to fetch (e.g 02).
     * 
     * @return The position of the LocalizedName in the given List, or -1.
     */
    public static int indexOfIgnoreCase(List<LocalizedName> list, String id) {
        // A null or zero-length id returns -1 before the list is touched, so a null list does not
        // throw when it is given such an id. It also means an entry whose id is empty can never be
        // found.
        if (id == null || id.length() == 0) {
            return -1;
        } else {
            // The counter starts at 0 and tracks the position of the current element. A List's
            // iterator returns elements in index order, so the value returned here works with get
            // on the same list.
            int index = 0;
            // This is a linear scan from the start, so a miss compares against every entry (a few
            // hundred for countries). The list must not be null. An empty list falls through
            // and returns -1.
            for(LocalizedName entry : list) {
                // equalsIgnoreCase compares whole strings, ignoring only letter case. For a list
                // whose entries have the ids "00" then "af", the search id "AF" misses "00" at
                // position 0 and matches "af" at position 1, so the method returns 1. The search
                // id "0" does not match "00".
                if(entry.id.equalsIgnoreCase(id.toLowerCase())) {
                    // The method returns on the first match, so if two entries share an id, the
                    // later one is never reached.
                    return index;
                }
                // The counter moves forward only after a miss, so it always equals the position of
                // the entry being compared.
                index++;
            }
        }
        // -1 means no entry matched, or the id was null or empty. A caller must check for it
        // before calling get, which throws IndexOutOfBoundsException for -1.
        return -1;
    }

    /**
     * Looks up a category by its id.
     * 
     * @param  id
     *         The id of the LocalizedName to fetch (e.g 02).
     * 
     * @return The position of the LocalizedName in the categories List.
     */
    public static int indexOfCategory(String id) {
        // The search covers categories as it is at the time of the call. For example,
        // indexOfCategory("0") finds the entry placed at index 0 by the direct add in the static
        // block, while indexOfCategory("00") compares against "0" and does not match it.
        return indexOfIgnoreCase(categories, id);
    }

    /**
     * Looks up a country by its id.
     * 
     * @param  id
     *         The id of the LocalizedName to fetch (e.g 02).
     * 
     * @return The position of the LocalizedName in the countries List.
     */
    public static int indexOfCountry(String id) {
        // Country codes match in any letter case, so "US" and "us" find the same entry. "00" finds
        // the first entry added to countries.
        return indexOfIgnoreCase(countries, id);
    }
    
    /**
     * Looks up a language by its id.
     * 
     * @param  id
     *         The id of the LocalizedName to fetch (e.g 02).
     * 
     * @return The position of the LocalizedName in the languages List.
     */
    public static int indexOfLanguage(String id) {
        // The search covers only the languages list, so "ar" here finds the language entry, never
        // the country entry that has the same code.
        return indexOfIgnoreCase(languages, id);
    }
}
