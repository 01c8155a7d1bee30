/*
 * Dismisses the dialog that delivered the click, whichever button was pressed on it.
 */
package app.campaign;

import android.content.DialogInterface;

import net.welsalin.MainActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public DialogDismissListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
