/*
 * Database record for one subscriber campaign, read back through the no-argument constructor and
 * the setters. The full constructor builds a new campaign: ip is set true, curSub is left at 0,
 * and the targeting codes are copied from the given Profile, so later edits to that profile do not
 * change the campaign. key is passed in and is not derived from the other fields. The three time
 * fields are typed Object, so they take whatever value the database layer holds, not only numbers.
 */
package net.welsalin.model;

/**
 * A subscriber campaign at subCampaigns/<key>: curSub of order subscribers to the channel, each
 * watching timeR seconds. ip is true while it runs; finTime is -1 until it finishes.
 */
public class BribeVia extends AbstractProfile {

    private String key;
    private String ownId;
    private String channelId;
    private String channelName;
    private String channelImg;
    private String videoId;
    /**
     * Subscribers ordered. In SubscribeTest a campaign with order 2 and curSub 1 stops running (ip
     * false) after one more confirmed subscription, while one with order 5 and curSub 1 keeps
     * running.
     */
    private int order;
    private int curSub;
    private long coinCost;
    /**
     * Seconds a subscriber must watch. SubscribeTest seeds 45: coming back after 10 seconds gives
     * "Not enough watching time", and coming back after 45 goes on to the subscription check.
     */
    private int timeR;
    private Object creTime;
    /**
     * In SubscribeTest the campaign with the smaller lasTime (1000 against 2000) is offered first,
     * one whose lasTime is ten minutes ago is held back while two hours ago is offered, and a
     * finished campaign is left with Long.MAX_VALUE.
     */
    private Object lasTime;
    private Object finTime;
    private boolean ip;
    /**
     * Targeting codes. A user whose profile country is "fr" is not offered a campaign targeting
     * "jp" in SubscribeTest.
     */
    private String countryCode;
    private String languageCode;
    private String categoryCode;

    public BribeVia() {
    }

    /**
     * profile must not be null, since its codes are read here.
     */
    public BribeVia(String ownId, String channelId, String channelName, String channelImg, String videoId,
                    String key, int order, long coinCost, int timeR, Object creTime, Object lasTime,
                    Object finTime, Profile profile) {
        this.ownId = ownId;
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelImg = channelImg;
        this.videoId = videoId;
        this.key = key;
        this.order = order;
        this.coinCost = coinCost;
        this.timeR = timeR;
        this.creTime = creTime;
        this.lasTime = lasTime;
        this.finTime = finTime;
        this.ip = true;
        this.countryCode = profile.getCountryCode();
        this.languageCode = profile.getLanguageCode();
        this.categoryCode = profile.getCategoryCode();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOwnId() {
        return ownId;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCurSub() {
        return curSub;
    }

    public void setCurSub(int curSub) {
        this.curSub = curSub;
    }

    public long getCoinCost() {
        return coinCost;
    }

    public void setCoinCost(long coinCost) {
        this.coinCost = coinCost;
    }

    public int getTimeR() {
        return timeR;
    }

    public void setTimeR(int timeR) {
        this.timeR = timeR;
    }

    public Object getCreTime() {
        return creTime;
    }

    public void setCreTime(Object creTime) {
        this.creTime = creTime;
    }

    public Object getLasTime() {
        return lasTime;
    }

    public void setLasTime(Object lasTime) {
        this.lasTime = lasTime;
    }

    public Object getFinTime() {
        return finTime;
    }

    public void setFinTime(Object finTime) {
        this.finTime = finTime;
    }

    public boolean isIp() {
        return ip;
    }

    public void setIp(boolean ip) {
        this.ip = ip;
    }

    /**
     * These override AbstractProfile's accessors, so a campaign can be passed wherever that type's
     * codes are read.
     */
    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public String getCategoryCode() {
        return categoryCode;
    }

    @Override
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
