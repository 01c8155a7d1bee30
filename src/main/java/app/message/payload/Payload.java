/*
 * Each message type supplies both; MessageAdapterFactory stores them under a type key.
 */
package app.message.payload;

/**
 * The typed content of a push message: its row icon and the text the lists show.
 */
public interface Payload {

    int iconResource();

    CharSequence display();
}
