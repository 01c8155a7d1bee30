/*
 * The user's profile: targeting codes, the video and channel fields of IChannel, and an account
 * string. The database mapper uses the empty constructor and the setters; the three-argument
 * constructor sets only the codes and leaves the channel, video and account fields null. Campaign
 * constructors copy these codes into a new campaign. In SubscribeTest a user with country "fr" is
 * offered a campaign targeting "fr" but not one targeting "jp", and the tests reset the static
 * profile to the wildcard new Profile("00", "00", "0").
 */
package net.welsalin.model;

/**
 * The user's targeting codes, own video and channel, and PayPal account, stored at
 * account/<uid>/profile. "00" / "00" / "0" are the wildcards.
 */
public class Profile extends AbstractProfile implements IChannel {

    private String countryCode;
    private String languageCode;
    private String categoryCode;
    private String videoId;
    private String channelId;
    private String channelName;
    private String channelImageUrl;
    /**
     * Only stored and returned; its format is not checked here.
     */
    private String payPalAccount;

    public Profile() {
    }

    public Profile(String countryCode, String languageCode, String categoryCode) {
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.categoryCode = categoryCode;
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

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String getChannelImageUrl() {
        return channelImageUrl;
    }

    @Override
    public void setChannelImageUrl(String channelImageUrl) {
        this.channelImageUrl = channelImageUrl;
    }

    public String getPayPalAccount() {
        return payPalAccount;
    }

    public void setPayPalAccount(String payPalAccount) {
        this.payPalAccount = payPalAccount;
    }
}
