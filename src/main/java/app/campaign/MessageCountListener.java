/*
 * Reads the user's remaining message count once and publishes the prepared message only if some
 * are left. With none left it offers a purchase. Otherwise it pushes the message under messagesRef
 * and records the new key under userRef. It then stores that key inside the message by a
 * transaction and shows a success dialog that finishes the activity. Every outcome hides the
 * progress shown by the caller.
 */
package app.campaign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import net.welsalin.BuyCreditActivity;
import net.welsalin.R;
import net.welsalin.SendMessageActivity;
import net.welsalin.model.CampaignInCurrentUser;
import net.welsalin.model.MessageModel;

public class MessageCountListener implements ValueEventListener {

    public final SendMessageActivity activity;
    public final DatabaseReference messagesRef;
    public final MessageModel message;
    public final DatabaseReference userRef;

    public MessageCountListener(SendMessageActivity sendMessageActivity,
                         DatabaseReference messageRef, MessageModel model,
                         DatabaseReference messageUserRef) {
        this.activity = sendMessageActivity;
        this.messagesRef = messageRef;
        this.message = model;
        this.userRef = messageUserRef;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        activity.hideProgress();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A null value fails on unboxing and a non-Long value fails the cast. The empty catch
        // keeps cnt at 0, which is treated as having no messages left.
        long cnt = 0;
        try {
            cnt = (Long) dataSnapshot.getValue();
        } catch (Exception e) {
        }
        if (cnt <= 0) {
            activity.hideProgress();
            String msg = activity.getString(R.string.not_enough_messages);
            String more = activity.getString(R.string.not_enough_messages_pur);
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.warning))
                    .setMessage(msg + "\n" + more).setPositiveButton(activity.getString(R.string.accept),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(activity, BuyCreditActivity.class);
                            // Opens the purchase screen with the message offer flag, the same
                            // extra EarnCoinFragment uses for buyMessages.
                            intent.putExtra("message_account_boolean_extra", true);
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(activity.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            // push creates a new unique child key. The completion listener runs once the write is
            // accepted or refused.
            messagesRef.push().setValue(message, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // A failed write ends here, with no user record and no id transaction.
                    if (databaseError != null) {
                        Toast.makeText(activity.getApplicationContext(),
                                "Error send new message: ",
                                Toast.LENGTH_SHORT).show();
                        activity.hideProgress();
                        return;
                    } else {
                        // Links the message to the current user by its push key under the user's
                        // messages node. This write has no completion handler.
                        userRef.push()
                                .setValue(new CampaignInCurrentUser(databaseReference.getKey(), "messages"));
                        // Copies the push key into the stored message's own id field, so anyone
                        // reading the message gets its key without knowing the path.
                        databaseReference.runTransaction(new Transaction.Handler() {
                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                MessageModel storedMessage = currentData.getValue(MessageModel.class);
                                // When no message is read at this path, the data is committed
                                // unchanged and no id is set.
                                if (storedMessage == null) {
                                    return Transaction.success(currentData);
                                }
                                storedMessage.setMessageId(databaseReference.getKey());
                                currentData.setValue(storedMessage);
                                return Transaction.success(currentData);
                            }

                            // The transaction's outcome is not checked, and the success dialog
                            // below is shown without waiting for it.
                            @Override
                            public void onComplete(@Nullable DatabaseError databaseError,
                                                   boolean committed,
                                                   @Nullable DataSnapshot currentData) {

                            }
                        });
                        activity.hideProgress();
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.waitingApprovals))
                                .setMessage(activity.getString(R.string.send_message_success))
                                .setPositiveButton(activity.getString(R.string.accept),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // RESULT_OK tells the calling screen the message
                                                // went out. The activity closes half a second later,
                                                // while the dialog is dismissed at once.
                                                activity.setResult(Activity.RESULT_OK);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.finish();
                                                    }
                                                }, 500);
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                    }
                }
            });
        }
    }
}
