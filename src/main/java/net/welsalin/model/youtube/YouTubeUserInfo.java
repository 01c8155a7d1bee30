/*
 * Holds a user's title and subtitle as YouTubeSimpleText and a thumbnail set as YouTubeThumbnails,
 * all null until set.
 */
package net.welsalin.model.youtube;

public class YouTubeUserInfo {

    private YouTubeSimpleText subtitle;
    private YouTubeThumbnails thumbnail;
    private YouTubeSimpleText title;

    public YouTubeUserInfo() {

    }

    public YouTubeSimpleText getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the whole thumbnail set; the individual images sit in its list.
     */
    public YouTubeThumbnails getThumbnail() {
        return thumbnail;
    }

    public YouTubeSimpleText getTitle() {
        return title;
    }

    public void setSubtitle(YouTubeSimpleText subtitle) {
        this.subtitle = subtitle;
    }

    public void setThumbnail(YouTubeThumbnails thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(YouTubeSimpleText title) {
        this.title = title;
    }
}
