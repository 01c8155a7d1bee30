/*
 * Lets a task read subscription state and report per-channel check results.
 */
package app.bribevia.create;

public interface ChannelStateCallback {
    boolean isSubscribed();

    void setSignInShown(boolean shown);

    void onCheckResult(int result, String channelId);
}
