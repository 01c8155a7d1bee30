/*
 * A dialog button handler that only closes the dialog it belongs to, whichever button was pressed.
 */
package app.campaign;

import android.content.DialogInterface;

import net.welsalin.SendMessageActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(SendMessageActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
