package app.bribevia.create;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.data.Prefs;

public class SubscribedChannelsListener implements ValueEventListener {
    private final SubFragment activity;

    public SubscribedChannelsListener(SubFragment activity) {

        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        activity.resetSearch = true;
        for (DataSnapshot childSnapshot : snapshot.getChildren()) {
            activity.checkedChannels.add(childSnapshot.getValue().toString());
        }
        if (activity.channelId.equals("")) {
            activity.channelId = Prefs.getString("channel_id", "");
        }
        activity.checkedChannels.add(activity.channelId);
        Log.d("WelsaLin", "subscribed: " + activity.checkedChannels.size());
        activity.checkSubscribeLimit();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        try {
            Toast.makeText(activity.getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
