/*
 * Button handler that acts as a retry. It reruns the fragment's subscribe-limit check through the
 * task's outerFragment field, then dismisses the dialog.
 */
package app.bribevia.create;

import android.content.DialogInterface;

import app.bribevia.create.SubFragment.CheckLikedVideoTask;

public class ReloadClickListener implements DialogInterface.OnClickListener {
    private final CheckLikedVideoTask owner;

    public ReloadClickListener(CheckLikedVideoTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.outerFragment.checkSubscribeLimit();
        dialog.dismiss();
    }
}
