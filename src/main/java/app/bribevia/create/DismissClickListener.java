/*
 * Button handler that only dismisses its dialog; the activity given to the constructor is not
 * kept.
 */
package app.bribevia.create;

import android.content.DialogInterface;

import net.welsalin.sub4sub.CreateBribeViaActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(CreateBribeViaActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
