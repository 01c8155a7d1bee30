/*
 * Handles a send-message dialog button. It shows the activity's progress dialog and checks that a
 * user is signed in and that both link and text are filled. It then builds a MessageModel from
 * them and from the activity's profile. The model goes to MessageCountListener through a single
 * read of the user's msgCount, and publishing happens only in that listener.
 */
package app.campaign;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

import app.data.FirebaseRefs;
import net.welsalin.R;
import net.welsalin.SendMessageActivity;
import net.welsalin.model.MessageModel;

public class SendMessageClickListener implements DialogInterface.OnClickListener {

    public final SendMessageActivity activity;

    public SendMessageClickListener(SendMessageActivity sendMessageActivity) {
        this.activity = sendMessageActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            ProgressDialog progressDialog = activity.progressDialog;
            // Shown only if it is not already showing. A failure here is printed, and sending goes
            // on.
            if (progressDialog != null && !progressDialog.isShowing()) {
                activity.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String url = activity.urlField.getText().toString();
        String title = activity.messageField.getText().toString();
        // Each early exit shows a toast and hides the progress again.
        if (user == null) {
            Toast.makeText(activity.getApplicationContext(), R.string.user_logged_out_error, Toast.LENGTH_SHORT).show();
            activity.hideProgress();
            return;
        } else if ((url == null || url.isEmpty() || title == null || title.isEmpty())) {
            Toast.makeText(activity.getApplicationContext(), R.string.msgTextOrLink, Toast.LENGTH_SHORT).show();
            activity.hideProgress();
            return;
        }
        DatabaseReference messageRef = FirebaseRefs.messagesRef();
        DatabaseReference messageUserRef = FirebaseRefs.currentUserRef().child("messages");
        final MessageModel model = new MessageModel();
        model.setCountryCode(activity.profile.getCountryCode());
        model.setLanguageCode(activity.profile.getLanguageCode());
        model.setCategoryCode(activity.profile.getCategoryCode());
        model.setTitle(title);
        model.setUrl(url);
        model.setOwnId(user.getUid());
        model.setOwnName(user.getDisplayName());
        // A new message starts with a count of zero. Its time is the server timestamp placeholder,
        // which the database fills in on write.
        model.setCnt(0L);
        model.setTime(ServerValue.TIMESTAMP);
        FirebaseRefs.currentUserRef().child("userdata").
                child("msgCount").addListenerForSingleValueEvent(new MessageCountListener(activity, messageRef, model, messageUserRef));
        // The dialog closes at once, and the count read finishes later in MessageCountListener.
        dialog.dismiss();
    }
}
