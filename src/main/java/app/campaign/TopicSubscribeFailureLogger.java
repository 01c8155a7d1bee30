/*
 * Logs a fixed "subscribeToTopic Failed" debug line on each failure. It holds no fields, so the
 * single INSTANCE can be shared.
 */
package app.campaign;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs the error if a subscribeToTopic call fails.
 */
public final class TopicSubscribeFailureLogger implements OnFailureListener {

    public static final TopicSubscribeFailureLogger INSTANCE = new TopicSubscribeFailureLogger();

    @Override
    public void onFailure(final Exception e) {
        Log.d("WelsaLin", "subscribeToTopic Failed");
    }
}
