/*
 * Loads the stored daily subscribe counter into the fragment. It resets the counter when the
 * stored day differs from today's date, which comes from ServerClock formatted as MM/dd/yyyy.
 */
package app.bribevia.create;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;

import app.data.ServerClock;
import net.welsalin.model.SubCountToday;

public class DailyCountListener implements ValueEventListener {
    private final SubFragment fragment;

    public DailyCountListener(SubFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        String curDay = new SimpleDateFormat("MM/dd/yyyy").format(ServerClock.instance.getCurrentTime());
        if (snapshot.exists()) {
            fragment.subCountToday = snapshot.getValue(SubCountToday.class);
            // A stored record must have a non-null day string for this comparison.
            if (fragment.subCountToday.getToday().equals(curDay)) {
                return;
            }
        }
        // Reached when no record exists or its day is not today. The fragment must already hold a
        // non-null subCountToday, since none is created here; the count resets to 0 under today's
        // date.
        fragment.subCountToday.setToday(curDay);
        fragment.subCountToday.setCount(0L);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
