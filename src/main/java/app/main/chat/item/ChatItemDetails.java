/*
 * Public fields only; timestamp is 0 and the strings are null until filled.
 */
package app.main.chat.item;

/**
 * One chat message as stored at chat/<roomId>/<push>; also the last message of a chat list row.
 */
public class ChatItemDetails {
    public String senderId;
    public String text;
    public long timestamp;
}
