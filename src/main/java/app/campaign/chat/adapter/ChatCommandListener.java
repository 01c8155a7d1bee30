/*
 * Attached as a ChildEventListener, so it hears each existing child of the action node and then
 * each new one. Children named like the command's own fields are skipped; any other child closes
 * the activity's progress dialog and shows a long toast of message followed by the child's value.
 * A cancelled read only closes the dialog.
 */
package app.campaign.chat.adapter;

import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import net.welsalin.chat.ui.ChatActivity;

/**
 * Listens on a pushed chatAction/<push> for the server's answer to an admin '#' command: the
 * action's own fields come back first, any other child is the answer.
 */
public class ChatCommandListener implements ChildEventListener {
    public final ChatActivity activity;
    public final String message;

    public ChatCommandListener(ChatActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        // Any key outside this list counts as an answer, so a new field name added to the command
        // would be shown as one.
        switch (dataSnapshot.getKey()) {
            case "command":
            case "ownId":
            case "requestedById":
            case "type":
                return;
        }
        activity.progressDialog.dismiss();
        Toast.makeText(activity, message + ": " + dataSnapshot.getValue(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        activity.progressDialog.dismiss();
    }
}
