/*
 * Wraps a list of YouTubeThumbnail entries, null until setThumbnails is called.
 */
package net.welsalin.model.youtube;

import java.util.List;

public class YouTubeThumbnails {

    private List<YouTubeThumbnail> thumbnails;

    public YouTubeThumbnails() {

    }

    public List<YouTubeThumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<YouTubeThumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }
}
