/*
 * Button handler that dismisses its dialog and then finishes the given activity, as when a
 * duplicate campaign is rejected.
 */
package app.bribevia.create;

import android.content.DialogInterface;

import net.welsalin.sub4sub.CreateBribeViaActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final CreateBribeViaActivity activity;

    public FinishOnClickListener(CreateBribeViaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
