/*
 * Transaction handler that counts one more completed subscription on a BribeVia record at the
 * reference it runs on. It stamps the last-activity time with the server timestamp and closes the
 * record once the count reaches its order.
 */
package app.bribevia.create;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;

import net.welsalin.model.BribeVia;

public class BribeViaTransaction implements Transaction.Handler {
    public BribeViaTransaction(SubFragment subFragment) {

    }

    @NonNull
    @Override
    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
        BribeVia bribeVia = mutableData.getValue(BribeVia.class);
        // Firebase may first call this with null local data. Returning success unchanged lets it
        // rerun with the server's value.
        if (bribeVia == null) {
            return Transaction.success(mutableData);
        }

        bribeVia.setCurSub(bribeVia.getCurSub() + 1);
        bribeVia.setLasTime(ServerValue.TIMESTAMP);
        // Example: order 10 and curSub 9 becomes 10, and 10 >= 10 closes the record. The finish
        // time is set, ip is cleared, and lasTime becomes Long.MAX_VALUE, replacing the timestamp
        // set just above.
        if (bribeVia.getCurSub() >= bribeVia.getOrder()) {
            bribeVia.setFinTime(ServerValue.TIMESTAMP);
            bribeVia.setIp(false);
            bribeVia.setLasTime(Long.MAX_VALUE);
        }
        mutableData.setValue(bribeVia);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {

    }
}
