/*
 * Sets the chat badge to the number of direct children under the listened node and recounts it on
 * every change. A missing node or a cancelled listen gives 0.
 */
package app.campaign;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import net.welsalin.MainActivity;

public class UserCountListener implements ValueEventListener {
    public final MainActivity activity;

    public UserCountListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        long count = 0L;
        if (dataSnapshot.exists()) {
            // Children are only counted, never read; for example, three child entries give a badge
            // of 3.
            for (DataSnapshot ignored : dataSnapshot.getChildren()) {
                count++;
            }
        }

        MainActivity.updateChatBadge(activity, count);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        MainActivity.updateChatBadge(activity, 0L);
    }
}
