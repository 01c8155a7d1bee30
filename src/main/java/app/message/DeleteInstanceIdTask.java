/*
 * Deletes this app instance's Firebase ID, which is a blocking call that must run off the main
 * thread, and on success posts RestartTask to the UI thread. After an IOException only the stack
 * trace is printed and no restart happens.
 */
package app.message;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import net.welsalin.message.MessageActivity;

public final class DeleteInstanceIdTask implements Runnable {

    public final MessageActivity activity;

    @Override
    public final void run() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            activity.runOnUiThread(new RestartTask(activity));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public DeleteInstanceIdTask(final MessageActivity activity) {
        this.activity = activity;
    }
}
