package app.campaign;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Logs the success of a subscribeToTopic call (if it succeeds).
 */
public final class TopicSubscribeSuccessLogger implements OnSuccessListener<Void> {

    public static final TopicSubscribeSuccessLogger INSTANCE = new TopicSubscribeSuccessLogger();

    @Override
    public void onSuccess(final Void unusedResult) {
        // Same as TopicSubscribeSuccessListener: one debug log line and nothing else.
        Log.d("WelsaLin", "subscribeToTopic Done");
    }
}
