/*
 * Writes one fixed debug line under the WelsaLin tag for each failure. A single shared INSTANCE
 * serves every caller because it keeps no state.
 */
package app.campaign;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs the error if a subscribeToTopic call fails.
 */
public final class TopicSubscribeFailureListener implements OnFailureListener {
    public static final TopicSubscribeFailureListener INSTANCE = new TopicSubscribeFailureListener();

    @Override
    public void onFailure(final Exception e) {
        Log.d("WelsaLin", "subscribeToTopic Failed");
    }
}
