/*
 * Wraps one StringBuilder for chained appends. It also carries a static helper that adds a
 * LocalizedName to a given list.
 */
package lib.common.text.builder;

import java.util.List;

import app.locale.options.LocalizedName;

/**
 * Chains string parts, e.g. TextBuilder.start("a").append("b").toString() gives "ab".
 */
public class TextBuilder {
    public final StringBuilder builder = new StringBuilder();

    public static TextBuilder start(String text) {
        return new TextBuilder().append(text);
    }

    public static TextBuilder startWith(String first, String second) {
        return start(first).append(second);
    }

    /**
     * StringBuilder appends a null as the four letters null, so start(null) gives "null".
     */
    public TextBuilder append(String text) {
        builder.append(text);
        return this;
    }

    /**
     * Adds a new LocalizedName to the given list.
     */
    public static void addLocalizedName(String id, String englishName, String arabicName, List<LocalizedName> list) {
        list.add(new LocalizedName(id, englishName, arabicName));
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
