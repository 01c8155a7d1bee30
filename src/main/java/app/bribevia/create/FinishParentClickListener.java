/*
 * Button handler that finishes the activity reached through the task's outerActivity field and
 * then dismisses the dialog. It finishes before dismissing, the reverse of FinishOnClickListener.
 */
package app.bribevia.create;

import android.content.DialogInterface;

import net.welsalin.sub4sub.CreateBribeViaActivity;

public class FinishParentClickListener implements DialogInterface.OnClickListener {
    private final CreateBribeViaActivity.ChannelInfoTask parent;

    public FinishParentClickListener(CreateBribeViaActivity.ChannelInfoTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.outerActivity.finish();
        dialog.dismiss();
    }
}
