/*
 * Collects the channel ids the user has already subscribed to into the fragment's checkedChannels.
 * It adds the user's own channel so that channel is skipped as well, then starts the
 * subscribe-limit check.
 */
package app.bribevia.create;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.data.Prefs;

public class SubscribedChannelsListener implements ValueEventListener {
    private final SubFragment fragment;

    public SubscribedChannelsListener(SubFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        fragment.resetSearch = true;
        for (DataSnapshot childSnapshot : snapshot.getChildren()) {
            // Each child must hold a value, since it is added as its toString form.
            fragment.checkedChannels.add(childSnapshot.getValue().toString());
        }
        // An empty channelId falls back to the value saved under channel_id in Prefs, which may
        // itself be empty.
        if (fragment.channelId.equals("")) {
            fragment.channelId = Prefs.getString("channel_id", "");
        }
        fragment.checkedChannels.add(fragment.channelId);
        Log.d("WelsaLin", "subscribed: " + fragment.checkedChannels.size());
        fragment.checkSubscribeLimit();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // The toast is guarded because the fragment may no longer have a context when the read is
        // cancelled.
        try {
            Toast.makeText(fragment.getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
