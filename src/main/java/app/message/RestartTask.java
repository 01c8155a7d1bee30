/*
 * Removes this device's database record, cycles the database connection offline and back online
 * while marking the tracker disconnected, then finishes the activity and starts it again with the
 * same intent.
 */
package app.message;

import com.google.firebase.database.DatabaseReference;

import net.welsalin.message.MessageActivity;

public final class RestartTask implements Runnable {

    public final MessageActivity activity;

    @Override
    public final void run() {
        PresenceTracker tracker = activity.presence;
        // Removed before going offline, while the record's reference is still in hand.
        tracker.deviceRef.removeValue();
        DatabaseReference.goOffline();
        tracker.connected = false;
        DatabaseReference.goOnline();
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    public RestartTask(final MessageActivity activity) {
        this.activity = activity;
    }
}
