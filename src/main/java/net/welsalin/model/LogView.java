/*
 * Records one view event: viewer id, name and photo, campaign and channel ids, a coin amount and a
 * time value, set by the full constructor or by setters after the empty one.
 */
package net.welsalin.model;

public class LogView {

    private String viewerId;
    private String viewerName;
    private String viewerPhoto;
    private String campId;
    private String channelId;
    /**
     * Typed as Object, so it takes whatever time value the caller passes.
     */
    private Object time;
    /**
     * A primitive that reads 0 until set.
     */
    private long coin;

    public LogView() {

    }

    /**
     * Takes coin before time, the reverse of the field order, so arguments must follow this order
     * rather than the fields'.
     */
    public LogView(String viewerId, String viewerName, String viewerPhoto,
                   String campId, String channelId, long coin, Object time) {
        this.viewerId = viewerId;
        this.viewerName = viewerName;
        this.viewerPhoto = viewerPhoto;
        this.campId = campId;
        this.channelId = channelId;
        this.time = time;
        this.coin = coin;
    }

    public String getCampId() {
        return campId;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getCoin() {
        return coin;
    }

    public Object getTime() {
        return time;
    }

    public String getViewerId() {
        return viewerId;
    }

    public String getViewerName() {
        return viewerName;
    }

    public String getViewerPhoto() {
        return viewerPhoto;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setTime(Object time) {
        this.time = time;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setViewerName(String viewerName) {
        this.viewerName = viewerName;
    }

    public void setViewerPhoto(String viewerPhoto) {
        this.viewerPhoto = viewerPhoto;
    }
}
