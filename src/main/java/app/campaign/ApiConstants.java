/*
 * Static fields read elsewhere: key holds the cipher key bytes, and encryptedValues holds the
 * enciphered API key strings.
 */
package app.campaign;

/**
 * The YouTube API keys were stored here enciphered. They are withheld: one empty slot stands in
 * for them, so Utils makes one lookup attempt, without a key.
 */
public final class ApiConstants {

    public static byte[] key = new byte[0];

    public static String[] encryptedValues = {""};
}
