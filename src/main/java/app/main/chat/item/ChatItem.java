/*
 * Plain holder with public fields; status and details stay null until a caller fills them.
 */
package app.main.chat.item;

/**
 * A row of the chat list (a room) or of the canned replies.
 */
public class ChatItem {
    public String id;
    public String roomId;
    public String avatar;
    public String name;
    public String email;
    public ChatItemStatus status;
    public ChatItemDetails details;
}
