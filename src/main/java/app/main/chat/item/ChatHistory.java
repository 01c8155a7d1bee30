/*
 * Holds a room's messages in a mutable list that starts empty rather than null.
 */
package app.main.chat.item;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat room, oldest first.
 */
public class ChatHistory {
    public List<ChatItemDetails> list = new ArrayList<>();
}
