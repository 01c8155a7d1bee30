/*
 * Runs a subscription check, one channel at a time, over a list of candidate channel ids.
 * UnsubCandidates loads the ids and calls back onLoaded or onError. Each id goes to
 * SubValidatorWebView, which reports through onCheckResult, and that callback starts the next
 * check, so only one check is ever in flight. Results update counters and the progress display,
 * and failed channels are pushed to a Firebase list. When the list is exhausted, the finish time
 * is stored both locally and on the server. While the web view needs a sign-in, it is shown in
 * place of the progress layout.
 */
package net.welsalin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.FirebaseRefs;
import app.data.Prefs;
import app.bribevia.create.CampaignLoadCallback;
import app.bribevia.create.ChannelStateCallback;
import app.bribevia.create.UnsubCandidates;

import lib.common.text.builder.TextBuilder;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;

import net.welsalin.model.LogUnSub;
import net.welsalin.sub4sub.SubValidatorWebView;

public class ValidateSubActivity extends AppCompatActivity implements ChannelStateCallback, CampaignLoadCallback {

    public ImageView backButton;

    /**
     * Index of the next channel to check. It advances when a check starts, so it equals the number
     * of checks started; with 3 ids it is 1 after the first result.
     */
    public int checkIndex = 0;
    /**
     * Filled by onLoaded with addAll, so a second load would append rather than replace.
     */
    public ArrayList<String> channelIds = new ArrayList<String>();

    public long subscribedCount=0;
    public long unsubscribedCount=0;

    public TextView statusText;
    public ProgressBar progressBar;
    public ImageView statusIcon;
    public TextView unsubscribedCountText;
    public TextView subscribedCountText;
    public TextView taskStatusText;
    public ProgressDialog progressDialog;
    public SubValidatorWebView validatorWebView;
    public LinearLayout validateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_sub);
        backButton = findViewById(R.id.toolbar_back);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish ();
            }
        });
        progressDialog = new ProgressDialog(this);

        validatorWebView = findViewById(R.id.wbw_task);
        validateLayout = findViewById(R.id.validateSubLLayout);
        statusText = findViewById(R.id.txtStatusProgress);
        progressBar = findViewById(R.id.campaign_progress);
        statusIcon = findViewById(R.id.imageViewStatus);
        unsubscribedCountText = findViewById(R.id.txt_unsubscribed);
        subscribedCountText = findViewById(R.id.txt_subscribed);
        taskStatusText = findViewById(R.id.txtStatusProgressTask);

        showProgress();
        UnsubCandidates candidates = new UnsubCandidates(this);
        candidates.loadCandidates();
    }

    /**
     * Called once per checked channel. A result of 0 counts as subscribed and any other value as
     * unsubscribed. The raw result is stored in Prefs with the channel id as the key.
     */
    @Override
    public void onCheckResult(int result, String channelId) {
        if (result == 0) {
            subscribedCount++;
        } else {
            unsubscribedCount++;
            LogUnSub unsubLog = new LogUnSub("", channelId, ServerValue.TIMESTAMP);
            DatabaseReference unsubscribedListRef = FirebaseRefs.currentUserRef().child("unsubscribed").child("list");
            // push gives each entry its own generated key, so repeated failures for one channel
            // add separate entries.
            unsubscribedListRef.push().setValue(unsubLog);
        }
        // Runs before the next check starts, so the display counts the checks started so far.
        updateProgress(result, channelId);
        Prefs.putInt(channelId, result);


        // Ends the chain once every id has been started. With 3 ids, the third result finds
        // checkIndex at 3 and takes the else branch.
        if (checkIndex < channelIds.size()) {
            validatorWebView.checkSubscription(channelIds.get(checkIndex++), this, this);
        } else {
            Log.d("WelsaLin", "Finsied ! : " + result);
            // Stores the device clock here, while saveLastValidateTime stores the server's time.
            Prefs.putLong("last_check_sub_list_time", System.currentTimeMillis());
            hideProgress();

            saveLastValidateTime();
        }
    }

    public final void saveLastValidateTime() {
        DatabaseReference lastValidateRef = FirebaseRefs.currentUserRef().child("unsubscribed").child("lastValidateAt");
        lastValidateRef.setValue(ServerValue.TIMESTAMP);
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }

    @Override
    public void setSignInShown(boolean shown) {
        // While the web view asks for a sign-in, the dialog is hidden so it does not cover the
        // page, and the progress layout gives way to the web view.
        if(shown) {
            hideProgress();
            validatorWebView.setVisibility(View.VISIBLE);
            validateLayout.setVisibility(View.GONE);
        }else{
            validatorWebView.setVisibility(View.GONE);
            validateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(DatabaseError databaseError) {
        hideProgress();
        Toast.makeText(this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoaded(ArrayList<String> channelIds) {
        // The loading dialog is hidden and, if there are ids to check, shown again for the checks.
        this.channelIds.addAll(channelIds);
        hideProgress();

        if(this.channelIds.size()>0) {
            checkIndex = 0;
            showProgress();
            validatorWebView.checkSubscription(this.channelIds.get(checkIndex++), this, this);
        }else{
            // With nothing to check, the display shows done and both finish times are still
            // recorded, as after a full pass.
            updateProgress(0, null);
            Prefs.putLong("last_check_sub_list_time", System.currentTimeMillis());
            saveLastValidateTime();
        }
    }

    public void hideProgress() {
        try{
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public final void showProgress(){
        try{
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public final void updateProgress(int result, String recentChannelId) {

        statusText.setText(String.format(getString(R.string.progress_channels), checkIndex, channelIds.size()));

        // An integer percent; an empty list shows 100 so there is no division by zero. For
        // example, 2 of 3 started gives 200/3 = 66.
        progressBar.setProgress(channelIds.size()==0?100:100*(checkIndex)/(channelIds.size()));
        // After the last result, checkIndex equals the list size, so the done icon shows.
        if(checkIndex >= channelIds.size())
            statusIcon.setImageResource(R.drawable.ic_done);
        else
            statusIcon.setImageResource(R.drawable.ic_in_progress);

        unsubscribedCountText.setText("" + unsubscribedCount);
        subscribedCountText.setText("" + subscribedCount);
        if(channelIds.size() == 0){
            taskStatusText.setText("Done");
        }else {
            // A result of 0 reads as Passed and anything else as Failed, matching how
            // onCheckResult counts them.
            taskStatusText.setText(TextBuilder.startWith("Channel : ", recentChannelId).append(result == 0 ? " Passed" : " Failed").toString());
        }
    }
}
