/*
 * Holds the list of CommentThreadItem objects in one response; the list is null until setItems is
 * called.
 */
package net.welsalin.model.youtube;

import java.util.List;

public class CommentThreadListResponse {

    private List<CommentThreadItem> items;

    public CommentThreadListResponse() {

    }

    public List<CommentThreadItem> getItems() {
        return items;
    }

    public void setItems(List<CommentThreadItem> items) {
        this.items = items;
    }
}
