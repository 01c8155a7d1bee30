package app.campaign;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Logs the success of a subscribeToTopic call (if it succeeds).
 */
public final class TopicSubscribeSuccessListener implements OnSuccessListener<Void> {
    public static final TopicSubscribeSuccessListener INSTANCE = new TopicSubscribeSuccessListener();

    @Override
    public void onSuccess(final Void unusedResult) {
        // Debug log only; a successful subscription changes no state here.
        Log.d("WelsaLin", "subscribeToTopic Done");
    }
}
