/*
 * Shows the full stack trace text of a failed topic unsubscription as a long toast on the
 * activity.
 */
package app.message;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

import net.welsalin.message.MessageActivity;

public final class UnsubscribeFailureListener implements OnFailureListener {

    public final MessageActivity activity;

    @Override
    public final void onFailure(Exception exception) {
        Toast.makeText(activity, Utils.stackTraceToString(exception), Toast.LENGTH_LONG).show();
    }

    public UnsubscribeFailureListener(final MessageActivity activity) {
        this.activity = activity;
    }
}
