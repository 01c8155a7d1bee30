package app.bribevia.create;

public interface ChannelStateCallback {
    boolean isSubscribed();

    void setSubscribed(boolean subscribed);

    void showError(int result, String channelId);
}
