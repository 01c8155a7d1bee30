/*
 * Dismisses the fragment's shared account-choice dialog on click; BribeViaFragment uses it for the
 * Cancel button.
 */
package app.campaign;

import android.view.View;

public class CloseDialogClickListener implements View.OnClickListener {
    public final BribeViaFragment fragment;

    public CloseDialogClickListener(BribeViaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
    }
}
