/*
 * Records a campaign id, a channel id and a time value, filled by the three-argument constructor
 * or by setters after the empty one.
 */
package net.welsalin.model;

public class LogUnSub {

    private String campId;
    private String channelId;
    /**
     * Typed as Object, so any time value can be stored.
     */
    private Object time;

    public LogUnSub() {

    }

    public LogUnSub(String campId, String channelId, Object time) {
        this.campId = campId;
        this.channelId = channelId;
        this.time = time;
    }

    public String getCampId() {
        return campId;
    }

    public String getChannelId() {
        return channelId;
    }

    public Object getTime() {
        return time;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setTime(Object time) {
        this.time = time;
    }
}
