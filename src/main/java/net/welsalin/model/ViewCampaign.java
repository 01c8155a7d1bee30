/*
 * Database record for one view campaign, built by the full constructor when a campaign is created
 * and otherwise filled through the empty constructor and the setters. The full constructor sets ip
 * true, leaves curView at 0 and copies the three targeting codes from the given Profile, which
 * must not be null. key is not a constructor argument, so it stays null until setKey is called.
 * The time fields are typed Object, so they hold whatever value the database layer gives, not only
 * numbers.
 */
package net.welsalin.model;

/**
 * A view campaign at viewCampaigns/<key>: curView of order views, each watched timeR seconds. ip is true
 * while it runs; finTime is -1 until it finishes. The codes target viewers.
 */
public class ViewCampaign extends AbstractProfile {

    private String key;
    private String ownId;
    private String videoId;
    private String title;
    /**
     * Views ordered; curView counts up toward it.
     */
    private int order;
    private int curView;
    /**
     * Seconds each view has to last; an int, like order and curView.
     */
    private int timeR;
    private Object creTime;
    private Object lasTime;
    private Object finTime;
    private boolean ip;
    /**
     * Copied from the creator's Profile by the full constructor, so editing that profile later
     * does not change an existing campaign's targeting.
     */
    private String countryCode;
    private String languageCode;
    private String categoryCode;

    public ViewCampaign() {
    }

    /**
     * curView is not a parameter, so a new campaign always starts at 0 views.
     */
    public ViewCampaign(String ownId, String videoId, String title, int order, int timeR, Object creTime,
                        Object lasTime, Object finTime, Profile profile) {
        this.ownId = ownId;
        this.videoId = videoId;
        this.title = title;
        this.order = order;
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

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCurView() {
        return curView;
    }

    public void setCurView(int curView) {
        this.curView = curView;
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
