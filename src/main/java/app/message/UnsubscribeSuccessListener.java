/*
 * After a successful topic unsubscription, shows a long toast with the topic name filled into the
 * topics_unsubscribed string.
 */
package app.message;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;

import net.welsalin.R;
import net.welsalin.message.MessageActivity;

public final class UnsubscribeSuccessListener implements OnSuccessListener {

    public final MessageActivity activity;
    public final String topic;

    @Override
    public final void onSuccess(Object result) {
        // topics_unsubscribed takes the topic as its format argument.
        Toast.makeText(activity, activity.getString(R.string.topics_unsubscribed, topic), Toast.LENGTH_LONG).show();
    }

    public UnsubscribeSuccessListener(final MessageActivity activity, final String topic) {
        this.activity = activity;
        this.topic = topic;
    }
}
