/*
 * Drives a subscribe-for-coins screen: it picks a campaign from the Firebase Realtime Database,
 * sends the user to that campaign's YouTube channel or video, and on return checks the
 * subscription and credits the reward. Control runs from checkSubscribeLimit to queryCampaign,
 * which retries with larger batches, and then to refreshCampaignView. The like button runs
 * startLikeFlow, onResume catches the return and starts CheckLikedVideoTask, and its
 * validateSubscription asks SubValidatorWebView and writes the result back to Firebase. The fields
 * campaign, checkedChannels, returningFromVideo, watchStartTime and the query counters are state
 * shared by these steps and the callbacks they register. After a success, startCountdown shows a
 * cooldown kept in Prefs under "time_counter_subscribed".
 */
package app.bribevia.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Random;

import app.data.AppUtils;
import app.data.CircleTransform;
import app.data.FirebaseRefs;
import app.data.Prefs;
import app.data.ServerClock;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.RewardVideoAdsActivity;
import net.welsalin.model.LogSub;
import net.welsalin.model.BribeVia;
import net.welsalin.model.SubCountToday;
import net.welsalin.service.SubCountDownTimerServices;
import net.welsalin.sub4sub.SubValidatorWebView;

public class SubFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the count of successful subscriptions is shared by every instance of this
     * fragment in the process; validateSubscription increments it and opens the reward ad on every
     * fifth one for non-premium users.
     */
    public static int subscribeCount;
    /**
     * The host activity, set in onAttach and cleared in onDetach; onCancelled of
     * CheckLikedVideoTask checks it for null before using it.
     */
    public SubFragmentListener listener;
    /**
     * Generic progress dialog used by showLoading around campaign queries and validation; it is
     * created in onCreateView, so showLoading does nothing before then.
     */
    public ProgressDialog loadingDialog;
    /**
     * Context captured in onCreate and used to build alert dialogs from asynchronous callbacks.
     */
    public Context appContext;


    //layout
    public ImageView channelLogo;
    public Button follow;
    public TextView txtChannelName;
    public TextView txtChannelId;
    // promotion
    public BribeVia campaign;
    /**
     * When true, checkSubscribeLimit restarts the campaign search from scratch; when false it
     * first re-reads the user's subscribed channels through SubscribedChannelsListener.
     */
    public boolean resetSearch = false;
    public Button btnSeeOtherPage;
    /**
     * Today's subscription count, replaced by a fresh object in onCreateView before the daily
     * count is read; checkSubscribeLimit compares its count with the remote limit.
     */
    public SubCountToday subCountToday;
    public LinearLayout adViewContainer;
    public RelativeLayout pageFollowContent;
    public RelativeLayout noPageContent;
    public TextView txtNoPage;
    public TextView noPageExtra;

    /**
     * Shown for 4000 ms when the view is created; showLoading will not open loadingDialog while
     * this one is visible, so the two never stack.
     */
    public ProgressDialog checkingDialog;

    public TextView instructionText;
    public RelativeLayout instructionLayout;
    public RelativeLayout countDownLayout;
    public TextView countDownTextView;
    /**
     * Channel ids confirmed during this view's life; queryCampaign skips any candidate whose
     * channel id is in this list, and a successful check adds to it.
     */
    public ArrayList<String> checkedChannels;
    /**
     * Web view that performs the subscription check in validateSubscription and replaces the
     * channel card on screen when it needs the user to sign in.
     */
    public SubValidatorWebView validatorWebView;
    public CardView channelInfoLayout;
    public Button earnCoinButton;
    public LinearLayout likePageButtonLayout;
    public Button earnCoinButtonNoChannel;
    public RelativeLayout reactButtonLayout;
    /**
     * Cooldown timer from startCountdown; onDestroy cancels and clears it so its callbacks stop
     * touching the views once the fragment is gone.
     */
    public CountDownTimer countDownTimer;
    public CardView helpCard;
    public AdView adView;
    /**
     * Created and loaded in onCreate, which runs before onCreateView, so startCountdown can use it
     * when called from onCreateView.
     */
    public InterstitialAd interstitialAd;

    //channel info
    public String channelId;
    /**
     * Set just before leaving for YouTube so onResume knows to run the watch-time check and the
     * subscription check; cleared once onResume or CheckLikedVideoTask has handled the return.
     */
    public boolean returningFromVideo = false;
    /**
     * Server-clock time in ms when the video was opened; onResume subtracts it from the current
     * server time to get the watching time.
     */
    public Long watchStartTime = 0L;
    public long lastQueryTime = 0L;
    /**
     * Number of candidates rejected in the current search; at 16 queryCampaign stops and the
     * no-campaign layout is shown.
     */
    public int queryFailCount = 0;
    /**
     * Number of retries in the current search; each retry reads 5 times this many campaigns, so
     * the first retry reads 5 and the second reads 10.
     */
    public int queryRetryCount = 0;
    public Button buttonReload;


    /**
     * Decides whether the user may subscribe again today and, if so, starts the next search. Only
     * a count above the remote "welsalin_limit_sub" blocks: with a limit of 50, a count of 50
     * still passes and 51 shows the limit message with the count filled in. Otherwise resetSearch
     * picks between a fresh queryCampaign with cleared counters and a re-read of the subscribed
     * channels. IllegalStateException is caught because Fragment.getString throws it when the
     * fragment is no longer attached to a context.
     */
    @SuppressLint("StringFormatInvalid")
    public void checkSubscribeLimit() {
        try {
            Log.d("WelsaLin", "Sub Today: " + subCountToday.getCount()
                    + " / " + FirebaseRemoteConfig.getInstance().getLong("welsalin_limit_sub"));
            if (subCountToday == null || subCountToday.getCount() > FirebaseRemoteConfig.getInstance().getLong("welsalin_limit_sub")) {
                Log.d("WelsaLin", "Reached Limit Sub Today: " + subCountToday.getCount());
                // With campaign cleared, startLikeFlow returns at once until a new campaign is
                // found.
                campaign = null;
                noPageContent.setVisibility(View.VISIBLE);
                pageFollowContent.setVisibility(View.INVISIBLE);
                txtNoPage.setText(getString(R.string.subscribe_limitation));
                noPageExtra.setText(String.format(getString(R.string.subscribe_limitation_extra), subCountToday.getCount()));
            } else {
                if (resetSearch) {
                    campaign = null;
                    queryFailCount = 0;
                    queryRetryCount = 0;
                    queryCampaign(false);
                } else {
                    FirebaseRefs.subscribedChannelsRef().addListenerForSingleValueEvent(new SubscribedChannelsListener(this));
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets results for the two request codes this fragment starts: 2084 from the
     * overlay-permission settings screen opened in startLikeFlow, and 3000 from
     * RewardVideoAdsActivity opened in showRewardAds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("WelsaLin", "FollowFragment: onActivityResult");
        if (requestCode == 2084) {
            // nothing to do after returning from the overlay permission screen
        } else if (requestCode == 3000) {
            if (resultCode != Activity.RESULT_OK && !PagePromotionApplication.premium) {
                // the reward ad was not completed; nothing is done here
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "See other" and reload both start a new pass through checkSubscribeLimit, and both earn-coin
     * buttons open the reward ad. channelInfoLayout is registered with this listener too, but it
     * has no case, so its clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSeeOther:
                checkSubscribeLimit();
                break;
            case R.id.btn_reload:
                checkSubscribeLimit();
                break;
            case R.id.btnLike:
                startLikeFlow();
                break;
            case R.id.btn_earn_coin:
            case R.id.btn_earn_coin_no_channel:
                showRewardAds();
                break;

        }
    }

    /**
     * Started for a result with request code 3000, so onActivityResult can tell the reward ad
     * apart from the overlay permission screen.
     */
    public final void showRewardAds() {
        Log.d("WelsaLin", "showads");
        Intent intent = new Intent(getActivity().getApplicationContext(),
                RewardVideoAdsActivity.class);
        startActivityForResult(intent, 3000);
    }


    /**
     * show loading progess before calling API
     */
    public final void showLoading() {
        try {
            // Shows only if the dialog exists and is not up yet, and only while checkingDialog is
            // not showing; any exception from a window that is gone is only logged.
            if (loadingDialog != null && !loadingDialog.isShowing() &&
                    ((checkingDialog == null) || !checkingDialog.isShowing())) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * call when dismiss progess
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user to the current campaign, and returns at once when there is none. A campaign
     * without a video id opens its channel directly. With a video on Android 6.0 and later, the
     * draw-over-apps permission is needed first for the countdown overlay: the settings screen
     * opens with request code 2084, and the user has to press the button again after it. With the
     * permission, a warning dialog asks for consent before the video opens.
     */
    public void startLikeFlow() {
        if (campaign == null)
            return;
        // The reward is the remote base rate plus the campaign's getTimeR value; for example a
        // rate of 10 and a getTimeR of 30 give 40 coins.
        final long coinReward = FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_coin_rate") + campaign.getTimeR();
        if (campaign.getVideoId() == null || campaign.getVideoId().equals("")) {
            // Set before leaving the app so that onResume runs the subscription check when the
            // user comes back.
            returningFromVideo = true;
            visitChannel(campaign.getChannelId());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
                // The "package:" URI opens this app's own page in the overlay settings.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                intent.putExtra("sub_campaign_time_extra", campaign.getTimeR());
                intent.putExtra("sub_campaign_coin_extra", coinReward);
                startActivityForResult(intent, 2084);
            } else {
                try {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.warning))
                            .setMessage(getString(R.string.sub_instruction_validate2))
                            .setPositiveButton(getString(R.string.accept),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The campaign may have been cleared by another
                                            // callback while the dialog was open; then pressing
                                            // accept only closes the dialog.
                                            if (campaign != null) {

                                                returningFromVideo = true;
                                                // Taken from ServerClock, the same clock onResume
                                                // uses to work out the elapsed watching time.
                                                watchStartTime = ServerClock.instance.getCurrentTime().getTime();
                                                visitVideo(campaign.getVideoId());
                                                // countdown overlay service
                                                Intent overlayIntent = new Intent(getActivity(), SubCountDownTimerServices.class);
                                                overlayIntent.putExtra("sub_campaign_time_extra", campaign.getTimeR());
                                                overlayIntent.putExtra("sub_campaign_coin_extra", coinReward);
                                                // The time and reward are stored in Prefs as well as
                                                // sent as service extras, and "viewYouTube" is reset
                                                // to 0 for this visit.
                                                Prefs.putInt("sub_campaign_time_extra", campaign.getTimeR());
                                                Prefs.putLong("sub_campaign_coin_extra", coinReward);
                                                Prefs.putLong("viewYouTube", 0);
                                                // The overlay service runs while the user is away;
                                                // onResume stops it as soon as this screen is back.
                                                getActivity().startService(overlayIntent);
                                            }
                                            dialogInterface.dismiss();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            dialogInterface.dismiss();
                                        }
                                    }).create().show();
                } catch (Exception e) {
                    // If the dialog cannot be shown, the video still opens with the same flag and
                    // start time, but without the overlay service or the Prefs values.
                    e.printStackTrace();
                    returningFromVideo = true;
                    watchStartTime = ServerClock.instance.getCurrentTime().getTime();
                    visitVideo(campaign.getVideoId());
                }
            }
        }
    }

    /**
     * Shows the no-campaign layout when there is no campaign or its isIp value is false; otherwise
     * it fills the channel card with the campaign's logo, name and id. The loading dialog is shown
     * first and dismissed in both branches. IllegalStateException from getString on a detached
     * fragment is caught and logged.
     */
    public void refreshCampaignView() {
        try {
            showLoading();
            if (campaign == null || !campaign.isIp()) {
                noPageContent.setVisibility(View.VISIBLE);
                pageFollowContent.setVisibility(View.INVISIBLE);
                dismissLoading();
            } else {
                dismissLoading();

                if (noPageContent.getVisibility() == View.VISIBLE) {
                    noPageContent.setVisibility(View.GONE);
                }
                if (pageFollowContent.getVisibility() != View.VISIBLE) {
                    pageFollowContent.setVisibility(View.VISIBLE);
                }

                //set instruction string
                if (new Random().nextInt(10) % 2 == 0) {
                    instructionText.setText(getString(R.string.sub_instruction));
                } else {
                    instructionText.setText(getString(R.string.sub_instruction2));
                }

                // The logo is loaded through Picasso and cut into a circle by CircleTransform
                // before it is placed in channelLogo.
                Picasso.get().load(campaign.getChannelImg()).transform(new CircleTransform()).into(channelLogo);
                txtChannelName.setText(campaign.getChannelName());
                txtChannelId.setText(campaign.getChannelId());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the YouTube app first by setting its package; if that app is missing, startActivity
     * throws ActivityNotFoundException and the same URL is opened by any app that handles it, such
     * as a browser.
     */
    public void visitChannel(String channelId) {
        Log.d("WelsaLin", "visitchannel: " + channelId);
        String url = "https://www.youtube.com/channel/" + channelId;
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setPackage("com.google.android.youtube");
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }

    }

    /**
     * Uses the same app-first-then-fallback scheme as visitChannel, with a watch URL built from
     * the video id.
     */
    public void visitVideo(String videoId) {
        Log.d("WelsaLin", "visitVideo: " + videoId);
        String url = "https://www.youtube.com/watch?v=" + videoId;
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setPackage("com.google.android.youtube");
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Reads campaigns ordered by "lasTime" that were last served at least the remote per-channel
     * interval ago, then picks the first usable one not in checkedChannels. With an interval of
     * 3600 s, the cut-off is the server time minus 3,600,000 ms. A first call reads one campaign,
     * and a retry reads 5 times the retry count. Each rejected candidate adds to queryFailCount,
     * and at 16 the search ends with no campaign. The read is asynchronous, so the result only
     * shows up through refreshCampaignView in the listener.
     */
    public void queryCampaign(final boolean retry) {
        Log.d("WelsaLin", "numerQueryFail: " + queryFailCount);
        showLoading();
        // Sixteen rejected candidates end the search; clearing the campaign makes
        // refreshCampaignView show the no-campaign layout.
        if (queryFailCount >= 16) {
            campaign = null;
            refreshCampaignView();
            return;
        }
        final long interval = FirebaseRemoteConfig
                .getInstance()
                .getLong("welsalin_limit_sub_time_per_channel") * 1000;
        lastQueryTime = ServerClock.instance.getCurrentTime().getTime();
        final long checkTime = lastQueryTime - interval;
        int limit = 1;
        if (retry) {
            queryRetryCount++;
            // A retry reads again from the start of the same ordering, so only the larger limit
            // lets the loop reach candidates past the ones already rejected.
            limit = 5 * queryRetryCount;
        }

        // endAt(checkTime) on the lasTime order keeps only campaigns served at or before the
        // cut-off, and limitToFirst takes the oldest of them.
        FirebaseRefs.subCampaignsRef()
                .orderByChild("lasTime").endAt(checkTime).limitToFirst(limit)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                BribeVia candidate = null;
                                try {
                                    // A node that does not map onto BribeVia is logged and skipped
                                    // instead of stopping the loop; such skips do not add to
                                    // queryFailCount.
                                    candidate = child.getValue(BribeVia.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (candidate == null) {
                                    continue;
                                }
                                Log.d("WelsaLin", "querry: key:"
                                        + candidate.getKey() + " /cursub: "
                                        + candidate.getCurSub()
                                        + " /oder" + candidate.getOrder()
                                        + " /ownID: " + candidate.getOwnId());
                                Log.d("WelsaLin", "channelId: " + candidate.getChannelId());
                                // When the key stored inside the campaign differs from its node
                                // key, the node key wins: the local copy is corrected, and a
                                // transaction writes the node key and a server timestamp for
                                // lasTime into the stored record.
                                if (candidate.getKey() != null &&
                                        !candidate.getKey().equals(child.getKey())) {
                                    candidate.setKey(child.getKey());
                                    candidate.setLasTime(ServerValue.TIMESTAMP);
                                    FirebaseRefs.subCampaignsRef().child(candidate.getKey()).runTransaction(new Transaction.Handler() {
                                        @NonNull
                                        @Override
                                        public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                            BribeVia stored = mutableData.getValue(BribeVia.class);
                                            if (stored == null) {
                                                // With no stored value there is nothing to update,
                                                // so the data goes back unchanged.
                                                return Transaction.success(mutableData);
                                            }
                                            stored.setKey(child.getKey());
                                            stored.setLasTime(ServerValue.TIMESTAMP);
                                            // Set value and report transaction success
                                            mutableData.setValue(stored);
                                            return Transaction.success(mutableData);
                                        }

                                        @Override
                                        public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                                        }
                                    });
                                }
                                // A campaign with no key or channel id can be neither shown nor
                                // credited, so its node is deleted and the loop counts it as a
                                // failure.
                                if (candidate.getKey() == null ||
                                        candidate.getChannelId() == null ||
                                        candidate.getChannelId().equals("")) {
                                    child.getRef().removeValue();
                                } else if (!candidate.isIp()) {
                                    //handle when campaign raise not ip error
                                    if ((Long) candidate.getLasTime() < Long.MAX_VALUE) {
                                        // Moving lasTime to Long.MAX_VALUE puts the campaign at
                                        // the end of the lasTime order, where endAt(checkTime) no
                                        // longer reaches it, so later searches pass it by.
                                        FirebaseRefs.subCampaignsRef().child(candidate.getKey()).runTransaction(new Transaction.Handler() {
                                            @NonNull
                                            @Override
                                            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                                BribeVia stored = mutableData.getValue(BribeVia.class);
                                                if (stored == null) {
                                                    return Transaction.success(mutableData);
                                                }
                                                stored.setLasTime(Long.MAX_VALUE);
                                                // Set value and report transaction success
                                                mutableData.setValue(stored);
                                                return Transaction.success(mutableData);
                                            }

                                            @Override
                                            public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                                            }
                                        });
                                    }
                                    // Forcing the count to 16 makes the recursive call hit the cap
                                    // at once, so the whole search ends with no campaign shown
                                    // instead of trying the remaining candidates.
                                    queryFailCount = 16;
                                    queryCampaign(false);
                                    return;
                                } else if (PagePromotionApplication.profile.compareTo(candidate) == 0) {
                                    // Reached only when PagePromotionApplication.profile compares
                                    // equal to the candidate. Its lasTime moves to the server
                                    // time, which sends it to the back of the lasTime order, so
                                    // searches pass it over until the per-channel interval has
                                    // gone by.
                                    candidate.setLasTime(ServerValue.TIMESTAMP);
                                    FirebaseRefs.subCampaignsRef().child(candidate.getKey()).runTransaction(new Transaction.Handler() {
                                        @NonNull
                                        @Override
                                        public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                            BribeVia stored = mutableData.getValue(BribeVia.class);
                                            if (stored == null) {
                                                return Transaction.success(mutableData);
                                            }
                                            stored.setLasTime(ServerValue.TIMESTAMP);
                                            mutableData.setValue(stored);
                                            return Transaction.success(mutableData);
                                        }

                                        @Override
                                        public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {

                                        }
                                    });
                                    //check for subscribed channel
                                    Boolean subscribed = false;
                                    // A campaign whose channel was already confirmed in this view
                                    // is counted as a failure, and the loop moves on to the next
                                    // child.
                                    for (int i = 0; i < checkedChannels.size(); i++) {
                                        if (checkedChannels.get(i).equals(candidate.getChannelId())) {
                                            subscribed = true;
                                            break;
                                        }
                                    }
                                    if (!subscribed) {
                                        // Choosing a campaign resets the failure count, and the
                                        // break skips the increment below, so the success is not
                                        // counted as a failure.
                                        campaign = candidate;
                                        queryFailCount = 0;
                                        break;
                                    }
                                    Log.d("WelsaLin", "subscribed: " + candidate.getChannelId());
                                } else {
                                    Log.d("WelsaLin", "No Match ,subscribed: " + candidate.getChannelId());
                                }
                                queryFailCount++;
                            }
                            // If nothing was chosen and fewer than 16 candidates were rejected,
                            // the search repeats with a larger batch; otherwise the view is
                            // redrawn. An empty result redraws at once, which shows the
                            // no-campaign layout when campaign is null.
                            if (campaign == null && queryFailCount < 16) {
                                queryCampaign(true);
                            } else {
                                refreshCampaignView();
                            }
                        } else {
                            refreshCampaignView();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Only an error whose message is exactly "Permission denied" blocks the
                        // app with a maintenance notice; a null or any other error just redraws
                        // the view.
                        if (databaseError == null || !databaseError.getMessage().equals("Permission denied")) {
                            refreshCampaignView();
                            return;
                        }
                        // The notice cannot be cancelled, and its only button finishes the host
                        // activity.
                        AlertDialog errorNotice = new AlertDialog.Builder(appContext)
                                .setTitle(getString(R.string.app_under_maintain))
                                .setMessage(getString(R.string.app_under_maintain_message))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getActivity().finish();
                                    }
                                }).create();
                        errorNotice.setCancelable(false);
                        errorNotice.show();
                    }
                });
    }

    /**
     * Runs on every return to this screen. It first stops the countdown overlay service started by
     * startLikeFlow. After a YouTube visit it either asks the user to watch longer or, after a 500
     * ms delay, runs CheckLikedVideoTask for the campaign. It also hides the banner for premium
     * users and adds a listener that hides it if premium is switched on later.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("WelsaLin", "sub4subFragment onResume: " + returningFromVideo);

        try {
            getActivity().stopService(new Intent(getActivity(), SubCountDownTimerServices.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (returningFromVideo) {
            returningFromVideo = false;
            long curTime = ServerClock.instance.getCurrentTime().getTime();
            // getTimeR is compared in seconds against a difference in ms: with getTimeR 30, coming
            // back after 20,000 ms is under 30,000 and shows the not-enough-time dialog. A
            // campaign with a null video id skips this check.
            if (campaign != null && campaign.getVideoId() != null && (curTime - watchStartTime < campaign.getTimeR() * 1000)) {
                Log.d("WelsaLin", "sub4subFragment onResume : " + (curTime - watchStartTime));
                try {
                    new AlertDialog.Builder(appContext)
                            .setTitle(getString(R.string.not_enough_watching_time))
                            .setMessage(String.format(
                                    getString(R.string.not_enough_watching_time_message),
                                    campaign.getTimeR()))
                            .setPositiveButton(getString(R.string.watch_again),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // Setting the flag here keeps the next return checked
                                            // even when startLikeFlow takes the overlay-permission
                                            // path, which does not set it itself.
                                            returningFromVideo = true;
                                            startLikeFlow();
                                        }
                                    }).setNegativeButton(getString(R.string.channel_not_found),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showLoading();
                // Posting with a 500 ms delay lets onResume return before the check starts; the
                // loading dialog closes once the task has started, since the task shows its own
                // progress dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (campaign != null) {
                                new CheckLikedVideoTask(campaign.getChannelId(), new BigInteger("0")).execute();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissLoading();
                    }
                }, 500);
            }
        }
        if (PagePromotionApplication.premium) {
            hideAdBanner();
        }
        // A new listener is added on each resume; it acts only when premium turns true.
        PagePromotionApplication.addListener(new PagePromotionApplication.PremiumListener() {
            @Override
            public void onPremiumChanged(boolean premium) {
                if (premium) {
                    hideAdBanner();
                }
            }
        });
    }


    /**
     * Binds the layout's views, wires the clickable ones to onClick, adds and loads the banner ad,
     * and shows checkingDialog for 4000 ms. startCountdown runs here, and it needs the
     * interstitialAd made in onCreate. Last, two single-value reads start: the user's daily
     * subscription count into DailyCountListener and the subscribed channel list into
     * SubscribedChannelsListener, both given this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d("WelsaLin", "sub4subFragment oncreate");
        View view = inflater.inflate(R.layout.fragment_sub4sub, container, false);

        channelLogo = view.findViewById(R.id.channel_logo);
        txtChannelName = view.findViewById(R.id.txtChannelName);
        txtChannelId = view.findViewById(R.id.txt_channel_id);
        follow = view.findViewById(R.id.btnLike);
        btnSeeOtherPage = view.findViewById(R.id.btnSeeOther);
        validatorWebView = view.findViewById(R.id.wbw_task);
        pageFollowContent = view.findViewById(R.id.page_like_content_layout);
        noPageContent = view.findViewById(R.id.no_campaign_layout);
        txtNoPage = view.findViewById(R.id.txtNoPage);
        noPageExtra = view.findViewById(R.id.txt_no_channel_extra);
        instructionText = view.findViewById(R.id.txt_instruction);
        instructionLayout = view.findViewById(R.id.instruction_layout);
        countDownLayout = view.findViewById(R.id.countdown_layout);
        countDownTextView = view.findViewById(R.id.textview_countdown);
        likePageButtonLayout = view.findViewById(R.id.like_page_button_layout);
        channelInfoLayout = view.findViewById(R.id.channelInfoLayout);
        earnCoinButton = view.findViewById(R.id.btn_earn_coin);
        earnCoinButtonNoChannel = view.findViewById(R.id.btn_earn_coin_no_channel);
        reactButtonLayout = view.findViewById(R.id.button_layout);
        helpCard = view.findViewById(R.id.textview_help);
        buttonReload = view.findViewById(R.id.btn_reload);

        // ads //
        adView = new AdView(getActivity(), getString(R.string.fb_an_subBanner), AdSize.BANNER_HEIGHT_50);
        adViewContainer = view.findViewById(R.id.adView);
        adViewContainer.addView(adView);
        adView.loadAd();


        channelInfoLayout.setOnClickListener(this);
        follow.setOnClickListener(this);
        btnSeeOtherPage.setOnClickListener(this);
        earnCoinButton.setOnClickListener(this);
        earnCoinButtonNoChannel.setOnClickListener(this);
        buttonReload.setOnClickListener(this);
        // Created here without a title or message, so showLoading has no dialog to show before the
        // view exists.
        loadingDialog = new ProgressDialog(getContext());
        // The list starts empty each time the view is created, so confirmed channels are only
        // remembered for the life of this view.
        checkedChannels = new ArrayList<>();

        checkingDialog = new ProgressDialog(getContext());
        checkingDialog.setTitle(getString(R.string.checking_subscriber));
        checkingDialog.setMessage(getString(R.string.checking_subscriber_message));
        checkingDialog.setCancelable(false);
        checkingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the 4000 ms delay ends, the dialog may already be closed or its window
                    // gone; the isShowing check and the caught IllegalArgumentException cover both
                    // cases.
                    if (checkingDialog != null && checkingDialog.isShowing())
                        checkingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }, 4000);
        startCountdown();


        //firebase
        subCountToday = new SubCountToday();
        FirebaseRefs.userStatsRef().child("subscribed").child("today")
                .addListenerForSingleValueEvent(new DailyCountListener(this));
        FirebaseRefs.subscribedChannelsRef().addListenerForSingleValueEvent(new SubscribedChannelsListener(this));
        return view;
    }

    /**
     * Shows the cooldown between subscriptions. The remote "welsalin_limit_sub_time" is in
     * seconds, and Prefs "time_counter_subscribed" holds the device time of the last check. With
     * 60 s and a last check 20,000 ms ago, delta is under 60,000, so a 40,000 ms timer ticks each
     * second while the like buttons and instructions are hidden and the earn-coin button is shown.
     * A stored 0 makes delta the whole current epoch time, so no countdown runs; a stored time in
     * the future gives a negative delta and is ignored too.
     */
    public void startCountdown() {
        if(!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
        long countDownTime = FirebaseRemoteConfig.getInstance().getLong("welsalin_limit_sub_time");
        long current = System.currentTimeMillis();
        long last = Prefs.getLong("time_counter_subscribed", 0);
        long delta = current - last;

        if (delta > 0 && (delta < countDownTime * 1000)) {
            countDownTimer = new CountDownTimer(countDownTime * 1000 - delta, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left, rounded down; for example 39,500 ms shows 39.
                    countDownTextView.setText(String.valueOf((int) (millisUntilFinished / 1000)));

                }

                public void onFinish() {
                    earnCoinButton.setVisibility(View.INVISIBLE);
                    countDownLayout.setVisibility(View.INVISIBLE);
                    likePageButtonLayout.setVisibility(View.VISIBLE);
                    instructionLayout.setVisibility(View.VISIBLE);
                    // Resetting the stored time to 0 keeps the cooldown from starting again the
                    // next time the view is created.
                    Prefs.putLong("time_counter_subscribed", 0);
                }
            };
            countDownTimer.start();
            earnCoinButton.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.VISIBLE);
            likePageButtonLayout.setVisibility(View.INVISIBLE);
            instructionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The host must implement SubFragmentListener; any other context makes the attach fail with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SubFragmentListener) {
            listener = (SubFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }


        // Lifts StrictMode's thread restrictions for the main thread, so disk or network calls
        // made on it are not reported or blocked.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Taken here, after attach, because getContext returns null before onAttach.
        appContext = getContext();

        interstitialAd = new InterstitialAd(getActivity(), getString(R.string.fb_an_interstitial));
        interstitialAd.loadAd();

        channelId = Prefs.getString("channel_id", "");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed to free the ad before the fragment goes away.
        if (adView != null) {
            adView.destroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Closes the loading dialog before the view is torn down, so it is not left showing on a
        // screen that is gone.
        dismissLoading();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, onCancelled of CheckLikedVideoTask no longer notifies the host.
        listener = null;
    }

    public void hideAdBanner() {
        // Uses INVISIBLE, so the banner area keeps its space in the layout; nothing happens when
        // the ad view is missing or already hidden.
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            adViewContainer.setVisibility(View.INVISIBLE);
            adView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks the subscription to the current campaign's channel after the user returns from YouTube.
     */
    public class CheckLikedVideoTask extends AsyncTask<Void, Void, Integer> {
        public final SubFragment outerFragment = SubFragment.this;
        /**
         * codeSuccess leads to validateSubscription; codeNotSubscribed and any other value lead to
         * a retry dialog, each with its own wording.
         */
        public final Integer codeSuccess = 2;
        public final Integer codeNotSubscribed = 0;
        /**
         * Set by doInBackground before it cancels, and read by onCancelled to decide how to react.
         */
        public Exception lastError = null;

        /**
         * Built when the task is created, so the task must be created while the fragment has a
         * context.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getContext());

        public CheckLikedVideoTask(String channelId, BigInteger fanCount) {
        }

        @Override
        public void onPreExecute() {
            try {
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getString(R.string.subscribe_to_channel));
                progressDialog.setMessage(getString(R.string.subscribe_to_channel_message));
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Integer doInBackground(Void... params) {
            try {
                return codeSuccess;
            } catch (Exception e) {
                lastError = e;
                cancel(true);
                return null;
            }
        }


        @Override
        public void onPostExecute(Integer output) {
            progressDialog.dismiss();
            Prefs.putLong("time_counter_subscribed", System.currentTimeMillis());
            returningFromVideo = false;
            String query = "", textPositive = "";
            if (output.equals(codeSuccess)) {
                validateSubscription();
            } else {
                if (output.equals(codeNotSubscribed)) {
                    query = getString(R.string.not_subscribed_and_like);
                    textPositive = getString(R.string.subscribe_again);
                } else {
                    query = getString(R.string.not_liked_video);
                    textPositive = getString(R.string.like_again);
                }
                try {
                    // Back cannot dismiss the dialog; ConfirmClickListener and ReloadClickListener
                    // both receive this task.
                    AlertDialog errorNotice = new AlertDialog.Builder(appContext)
                            .setTitle(query)
                            .setMessage(getString(R.string.not_subscribed_message))
                            .setPositiveButton(textPositive, new ConfirmClickListener(this))
                            .setNegativeButton(getString(R.string.see_other), new ReloadClickListener(this)).create();
                    errorNotice.setCancelable(false);
                    errorNotice.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(output);
        }

        @Override
        public void onCancelled() {
            progressDialog.dismiss();
            returningFromVideo = false;
            if (lastError != null) {
                Log.d("WelsaLin", "getDataFrom API: cancelled " + lastError.toString());
                if (lastError.getMessage().contains("usageLimits") ||
                        lastError.getMessage().contains("youtube.quota")) {
                    Log.d("WelsaLin", "CheckLikedVideoTask: auto subscribed caused by usage limits");
                    validateSubscription();
                } else {
                    campaign = null;
                    queryFailCount = 0;

                    checkSubscribeLimit();
                    Toast.makeText(getActivity(), lastError.getMessage(), Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onFragmentInteraction(null);
                    }
                }
            }
        }

        /**
         * Confirms the subscription through the web view 1000 ms after showing the loading dialog.
         * setSignInShown swaps the channel card and buttons for the web view when sign-in is
         * needed, and in both cases closes the loading dialog. onCheckResult with result 0 credits
         * the campaign; any other result offers to reopen YouTube or to move on to another
         * campaign.
         */
        public final void validateSubscription() {
            if (campaign == null) {
                Toast.makeText(getActivity(), getString(R.string.subscribe_failed_message), Toast.LENGTH_SHORT).show();
            } else {
                // Makes sure the list exists before onCheckResult adds to it.
                if (checkedChannels == null)
                    checkedChannels = new ArrayList<>();
                showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // campaign is read when the delayed runnable runs, not when it was posted,
                        // so the check uses whichever campaign is current at that moment.
                        validatorWebView.checkSubscription(campaign.getChannelId(), getActivity(), new ChannelStateCallback() {
                            @Override
                            public void setSignInShown(boolean shown) {
                                //UI
                                if (shown) {
                                    validatorWebView.setVisibility(View.VISIBLE);
                                    channelInfoLayout.setVisibility(View.GONE);
                                    helpCard.setVisibility(View.GONE);
                                    reactButtonLayout.setVisibility(View.GONE);
                                } else {
                                    validatorWebView.setVisibility(View.GONE);
                                    channelInfoLayout.setVisibility(View.VISIBLE);
                                    helpCard.setVisibility(View.VISIBLE);
                                    reactButtonLayout.setVisibility(View.VISIBLE);
                                }
                                dismissLoading();
                            }

                            @Override
                            public void onCheckResult(int result, String checkedChannelId) {
                                // when subscribed
                                if (result == 0) {
                                    // Adding the channel here makes queryCampaign skip it for the
                                    // rest of this view's life.
                                    if (campaign != null)
                                        checkedChannels.add(campaign.getChannelId());
                                    BribeVia subscribedCampaign = campaign;
                                    // The keys "" and "wrongkey" are kept out of all the Firebase
                                    // writes and the reward toast below; for them only the new
                                    // search and the cooldown that follow still run.
                                    if (subscribedCampaign != null && !subscribedCampaign.getKey().equals("") && !subscribedCampaign.getKey().equals("wrongkey")) {
                                        // BribeViaTransaction is run on this campaign's node and
                                        // is given this fragment.
                                        FirebaseRefs.subCampaignsRef().child(subscribedCampaign.getKey()).runTransaction(new BribeViaTransaction(SubFragment.this));
                                        long coinReward = FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_coin_rate") + subscribedCampaign.getTimeR();
                                        if (!subscribedCampaign.getKey().equals("") && !subscribedCampaign.getKey().equals("wrongkey")) {
                                            channelId = Prefs.getString("channel_id", "");
                                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                            // The log entry records the current user, the campaign
                                            // key, the user's own channel id, the coin reward and
                                            // a server timestamp; it is pushed under the campaign
                                            // key in subLogsRef, so each subscription gets its own
                                            // child.
                                            LogSub logSub = new LogSub(user.getUid(), user.getDisplayName(), user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString(),
                                                    subscribedCampaign.getKey(), channelId, coinReward, ServerValue.TIMESTAMP);
                                            FirebaseRefs.subLogsRef().child(subscribedCampaign.getKey()).push().setValue(logSub);
                                        }
                                        //add to subscribed list for check
                                        FirebaseRefs.subscribedChannelsRef().push().setValue(subscribedCampaign.getChannelId());
                                        //add for daily record
                                        FirebaseRefs.userStatsRef().child("subscribed").child("today").runTransaction(
                                                new DailyCountTransaction(SubFragment.this));
                                        try {
                                            AppUtils.showViewSuccessToast(getContext(), coinReward);
                                            // A failure while showing the toast or the ad is only
                                            // logged, so it does not stop the Firebase writes made
                                            // above.
                                            subscribeCount++;
                                            if (!PagePromotionApplication.premium && subscribeCount % 5 == 0) {
                                                showRewardAds();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Starts the next search at once; non-premium users then get
                                    // the cooldown 500 ms later, measured from the time saved in
                                    // Prefs.
                                    checkSubscribeLimit();
                                    if (!PagePromotionApplication.premium) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startCountdown();
                                            }
                                        }, 500);
                                    }
                                } else {
                                    String query, textPositive;
                                    if (Integer.valueOf(0).equals(codeNotSubscribed)) {
                                        query = getString(R.string.not_subscribed_and_like);
                                        textPositive = getString(R.string.subscribe_again);
                                    } else {
                                        query = getString(R.string.not_liked_video);
                                        textPositive = getString(R.string.like_again);
                                    }
                                    try {
                                        AlertDialog errorNotice = new AlertDialog.Builder(appContext)
                                                .setTitle(query)
                                                .setMessage(getString(R.string.not_subscribed_message))
                                                .setPositiveButton(textPositive,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                // Setting the flag before reopening YouTube makes
                                                                // onResume check the subscription again on return; a
                                                                // campaign with a video opens the video, and
                                                                // otherwise the channel opens.
                                                                returningFromVideo = true;
                                                                if (campaign != null && campaign.getVideoId() != null && !campaign.getVideoId().equals("")) {
                                                                    visitVideo(campaign.getVideoId());
                                                                } else if (campaign != null && campaign.getChannelId() != null) {
                                                                    visitChannel(campaign.getChannelId());
                                                                }
                                                                dialogInterface.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton(getString(R.string.see_other), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // "See other" drops this campaign and starts a new
                                                        // search through checkSubscribeLimit.
                                                        checkSubscribeLimit();
                                                        dialogInterface.dismiss();
                                                    }
                                                }).create();
                                        errorNotice.setCancelable(false);
                                        errorNotice.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public boolean isSubscribed() {
                                return false;
                            }
                        });
                    }
                }, 1000);

            }
        }
    }

    /**
     * Implemented by the host activity; this fragment calls onFragmentInteraction only with null,
     * after a failed check.
     */
    public interface SubFragmentListener {
        void onFragmentInteraction(Uri uri);
    }
}
