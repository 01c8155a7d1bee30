/*
 * Opens the reward video ads screen from a MessageActivity. Application context only supplies the
 * package, and starting from the activity needs no new-task flag.
 */
package app.message;

import android.content.Intent;

import net.welsalin.RewardVideoAdsActivity;
import net.welsalin.message.MessageActivity;

public class OpenRewardAdsTask implements Runnable {
    public final MessageActivity activity;

    public OpenRewardAdsTask(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.getApplicationContext(), RewardVideoAdsActivity.class);
        activity.startActivity(intent);
    }
}
