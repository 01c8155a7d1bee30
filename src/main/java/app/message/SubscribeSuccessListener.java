/*
 * After a successful topic subscription, shows a long toast with the topic name filled into the
 * topics_subscribed string.
 */
package app.message;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;

import net.welsalin.R;
import net.welsalin.message.MessageActivity;

public final class SubscribeSuccessListener implements OnSuccessListener {

    public final MessageActivity activity;
    public final String topic;

    @Override
    public final void onSuccess(Object result) {
        // topics_subscribed takes the topic as its format argument.
        Toast.makeText(activity, activity.getString(R.string.topics_subscribed, topic), Toast.LENGTH_LONG).show();
    }

    public SubscribeSuccessListener(final MessageActivity activity, final String topic) {
        this.activity = activity;
        this.topic = topic;
    }
}
