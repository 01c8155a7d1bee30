/*
 * Dialog button handler that marks the enclosing fragment as returning from a video. It then opens
 * the campaign's video, or its channel when no video id is set.
 */
package app.bribevia.create;

import android.content.DialogInterface;

import app.bribevia.create.SubFragment.CheckLikedVideoTask;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final CheckLikedVideoTask task;

    public ConfirmClickListener(CheckLikedVideoTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.outerFragment.returningFromVideo = true;
        // A non-empty video id takes priority. With no campaign, or with neither id, only the
        // dialog is dismissed.
        if (task.outerFragment.campaign != null && task.outerFragment.campaign.getVideoId() != null && !task.outerFragment.campaign.getVideoId().equals("")) {
            task.outerFragment.visitVideo(task.outerFragment.campaign.getVideoId());
        } else if (task.outerFragment.campaign != null && task.outerFragment.campaign.getChannelId() != null) {
            task.outerFragment.visitChannel(task.outerFragment.campaign.getChannelId());
        }
        dialog.dismiss();
    }
}
