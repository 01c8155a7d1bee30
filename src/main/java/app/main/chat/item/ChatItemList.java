/*
 * Wraps a row list that starts empty, so callers can add to it at once.
 */
package app.main.chat.item;

import java.util.ArrayList;
import java.util.List;

public class ChatItemList {
    public List<ChatItem> items = new ArrayList<>();
}
