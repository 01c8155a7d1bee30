/*
 * Read-only part of a channel item: its title and thumbnails, with no setters, so only the mapper
 * fills them.
 */
package net.welsalin.model.youtube;

public class ChannelItemSnippet {

    private String title;
    private ChannelItemSnippetThumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public ChannelItemSnippetThumbnails getThumbnails() {
        return thumbnails;
    }
}
