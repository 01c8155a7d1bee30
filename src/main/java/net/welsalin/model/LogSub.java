/*
 * Record of one subscription, filled in full by the constructor when it is logged and through the
 * setters when read back. In SubscribeTest a confirmed subscription to campaign c1 adds one entry
 * under subLogs/c1 whose subId is the subscriber's uid and whose coin is 55, while a subscription
 * the check refuses adds no entry at all.
 */
package net.welsalin.model;

/**
 * One subscription record at subLogs/<campaign key>: the subscriber, the campaign, the
 * subscriber's own channel, the coins and the time.
 */
public class LogSub {

    private String subId;
    private String subName;
    private String subPhoto;
    private String campId;
    private String channelId;
    /**
     * Coins the subscriber earned; the toast "You received 55 coins" matches a stored coin of 55.
     */
    private long coin;
    /**
     * Object, so it takes whatever value the caller or the database supplies, not only a number.
     */
    private Object time;

    public LogSub() {
    }

    public LogSub(String subId, String subName, String subPhoto, String campId, String channelId, long coin,
                  Object time) {
        this.subId = subId;
        this.subName = subName;
        this.subPhoto = subPhoto;
        this.campId = campId;
        this.channelId = channelId;
        this.coin = coin;
        this.time = time;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubPhoto() {
        return subPhoto;
    }

    public void setSubPhoto(String subPhoto) {
        this.subPhoto = subPhoto;
    }

    public String getCampId() {
        return campId;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public Object getTime() {
        return time;
    }

    public void setTime(Object time) {
        this.time = time;
    }
}
