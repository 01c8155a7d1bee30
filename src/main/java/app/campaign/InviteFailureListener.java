/*
 * Failure callback for the invite-link task that only prints the exception's stack trace; the
 * activity argument is accepted but not kept.
 */
package app.campaign;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import net.welsalin.InviteFriendActivity;

public class InviteFailureListener implements OnFailureListener {

    public InviteFailureListener(InviteFriendActivity activity) {
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        e.printStackTrace();
    }
}
