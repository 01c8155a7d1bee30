/*
 * Holds two static int arrays whose values are given only as literals.
 */
package app.campaign;

public final class ThemeAttributes {
    public static final int[] styleAttrs = {2130903492, 2130903495};
    public static final int[] layoutAttrs = {16842752, 16842970, 2130903760, 2130903763, 2130903979};
}
