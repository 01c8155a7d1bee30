/*
 * When the instance token arrives, stores it on the activity, shows it as the action bar subtitle
 * if there is an action bar, and invalidates the options menu so it is built again with the token.
 */
package app.message;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import net.welsalin.message.MessageActivity;

public final class TokenFetchListener implements OnSuccessListener {

    public final MessageActivity activity;

    @Override
    public final void onSuccess(Object result) {
        InstanceIdResult instanceIdResult = (InstanceIdResult) result;
        String token = activity.token = instanceIdResult.getToken();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(token);
        }

        activity.supportInvalidateOptionsMenu();
    }

    public TokenFetchListener(final MessageActivity activity) {
        this.activity = activity;
    }
}
