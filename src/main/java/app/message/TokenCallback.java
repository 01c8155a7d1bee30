package app.message;

import androidx.appcompat.app.ActionBar;

import net.welsalin.message.MessageActivity;
import net.welsalin.message.Token;

/**
 * Shows a refreshed token on a MessageActivity, as TokenFetchListener does for the first one.
 */
public final class TokenCallback implements Token.Callback {

    public final MessageActivity activity;

    public TokenCallback(final MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToken(String token) {
        activity.token = token;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(token);
        }
        activity.supportInvalidateOptionsMenu();
    }
}
