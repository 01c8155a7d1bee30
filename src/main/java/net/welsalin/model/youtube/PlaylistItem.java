/*
 * Describes one playlist entry by id with nested content details and snippet objects, each null
 * until set.
 */
package net.welsalin.model.youtube;

public class PlaylistItem {

    private PlaylistItemContentDetails contentDetails;

    private String id;

    private PlaylistItemSnippet snippet;

    public PlaylistItem() {

    }

    /**
     * Returns the stored reference itself, so changes made through it show in this item.
     */
    public PlaylistItemContentDetails getContentDetails() {
        return contentDetails;
    }

    public String getId() {
        return id;
    }

    public PlaylistItemSnippet getSnippet() {
        return snippet;
    }

    public void setContentDetails(PlaylistItemContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSnippet(PlaylistItemSnippet snippet) {
        this.snippet = snippet;
    }
}
