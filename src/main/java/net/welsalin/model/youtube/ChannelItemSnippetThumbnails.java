/*
 * Holds only the medium thumbnail; a response without that size leaves it null.
 */
package net.welsalin.model.youtube;

/**
 * The snippet's thumbnails by size; only the medium one is read.
 */
public class ChannelItemSnippetThumbnails {

    private YouTubeThumbnail medium;

    public YouTubeThumbnail getMedium() {
        return medium;
    }
}
