package app.message;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;

import net.welsalin.message.MessageActivity;

/**
 * A dialog button that subscribes the app instance to the topic typed into topicInput, reading the
 * text at click time. The result listeners are scoped to the activity, so they are removed when it
 * stops.
 */
public final class SubscribeClickListener implements DialogInterface.OnClickListener {

    public final MessageActivity activity;
    public final EditText topicInput;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String topic = topicInput.getText().toString();
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnSuccessListener(activity, new SubscribeSuccessListener(activity, topic))
                .addOnFailureListener(activity, new SubscribeFailureListener(activity));
    }

    public SubscribeClickListener(final MessageActivity activity, final EditText topicInput) {
        this.activity = activity;
        this.topicInput = topicInput;
    }
}
