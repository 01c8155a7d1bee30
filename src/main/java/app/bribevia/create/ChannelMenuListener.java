/*
 * Reacts to a choice in a channel row's popup menu: one item opens the channel, another asks for
 * confirmation and then writes a report record to the Realtime Database. Both items read the row's
 * log entry from the owning holder's adapter list, and the handler reports every click as handled.
 */
package app.bribevia.create;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

import app.data.FirebaseRefs;
import net.welsalin.R;
import net.welsalin.model.LogSub;

/**
 * Handles the channel row popup menu. Menu positions are one above the matching index in subLogs.
 */
public class ChannelMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Menu position fixed at construction; position 1 maps to subLogs index 0, so a position of 0
     * would throw an index-out-of-bounds error when either item is chosen.
     */
    public final int position;
    public final ChannelRowHolder owner;
    public ChannelMenuListener(ChannelRowHolder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem selectedMenu) {
        if (selectedMenu.getItemId() == R.id.popup_menu_visit_channel) {
            owner.adapter.openChannel(owner.adapter.subLogs.get(position - 1).getChannelId());
        }

        if (selectedMenu.getItemId() == R.id.popup_menu_report_user) {
            // The entry is read once before the dialog opens and captured as final, so the
            // positive button reports the same object that was shown.
            final LogSub subLog = owner.adapter.subLogs.get(position - 1);
            new AlertDialog.Builder(new ContextThemeWrapper(owner.adapter.activity, R.style.myDialog))
                    .setTitle(owner.adapter.context.getResources().getString(R.string.report_user))
                    .setMessage(owner.adapter.context.getResources().getString(R.string.report_user_message))
                    .setNegativeButton(owner.adapter.context.getResources().getString(R.string.cancel),
                            (dialog, which) -> dialog.dismiss()).setPositiveButton(owner.adapter.context.getResources().getString(R.string.report),
                            (dialog, which) -> {
                                // Without a signed-in user or without bribeVia the write is
                                // skipped, yet the thank-you toast below still shows and the
                                // dialog still closes.
                                if (FirebaseRefs.currentUserId() != null && owner.adapter.bribeVia != null) {
                                    Map<String, Object> postValues = new HashMap<>();
                                    postValues.put("channelId", owner.adapter.bribeVia.getChannelId());
                                    postValues.put("timestamp", ServerValue.TIMESTAMP);
                                    // The path report/subId/userId keeps one record per user per
                                    // sub, so reporting again overwrites the earlier record; the
                                    // timestamp placeholder is filled in with server time.
                                    FirebaseDatabase.getInstance().getReference().child("report/" + subLog.getSubId() + "/" + FirebaseRefs.currentUserId()).setValue(postValues);
                                }
                                Toast.makeText(owner.adapter.context, owner.adapter.context.getString(R.string.thank_for_report), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }).show();
        }
        // Returns true for any item, including ones matching neither id.
        return true;
    }
}
