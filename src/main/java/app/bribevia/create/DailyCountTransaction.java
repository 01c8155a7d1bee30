/*
 * Transaction that increments the daily subscribe counter and writes the fragment's subCountToday
 * object back with the new count.
 */
package app.bribevia.create;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import net.welsalin.model.SubCountToday;

public class DailyCountTransaction implements Transaction.Handler {
    private final SubFragment fragment;

    public DailyCountTransaction(SubFragment fragment) {

        this.fragment = fragment;
    }

    @NonNull
    @Override
    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
        SubCountToday countToday = mutableData.getValue(SubCountToday.class);
        // With no stored value, the fragment's local count goes up by one.
        if (countToday == null) {
            fragment.subCountToday.setCount(fragment.subCountToday.getCount() + 1L);
        } else {
            // On the same day the stored count continues, so a stored 4 becomes 5; a different day
            // starts over at 1.
            if (countToday.getToday().equals(fragment.subCountToday.getToday())) {
                fragment.subCountToday.setCount(countToday.getCount() + 1L);
            } else {
                fragment.subCountToday.setCount(1L);
            }
        }
        // The fragment's subCountToday is both the source of the day and the value written, so
        // afterwards it holds the count that was written.
        mutableData.setValue(fragment.subCountToday);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {

    }
}
