/*
 * Handles the result of an e-mail lookup: the progress dialog of the owning AddMemberListener is
 * closed first on any outcome. The first matching account is opened through the activity's
 * openChat with its display name and key; when nothing matches, a short toast says so.
 */
package app.chat.adapter;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

import net.welsalin.chat.ui.ChatUserActivity;

/**
 * The account found by e-mail: opens the chat room with that user, or says that none was found.
 */
public class MemberSearchListener implements ValueEventListener {
    public final ChatUserActivity.AddMemberListener listener;

    public MemberSearchListener(ChatUserActivity.AddMemberListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        listener.progressDialog.dismiss();
        // The listener's context must be a ChatUserActivity, or this cast throws.
        ChatUserActivity activity = (ChatUserActivity) listener.context;
        for (DataSnapshot user : dataSnapshot.getChildren()) {
            Map info = (Map) ((Map) user.getValue()).get("info");
            // DEFAULT_POSITION is passed in place of a list position, and the return ends the loop
            // after the first result.
            activity.openChat((String) info.get("name"), user.getKey(), ChatUserActivity.DEFAULT_POSITION);
            return;
        }
        Toast.makeText(activity, "Email not found", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        listener.progressDialog.dismiss();
    }
}
