/*
 * Finds one in-progress video-view campaign in Firebase, shows its thumbnail, reward and required
 * watch time, and sends the user to YouTube to watch it. resetSearch clears state and starts
 * queryCampaign, which reads campaigns ordered by lasTime, skips those already watched today or
 * not matching the profile, retries with larger pages and ends in refreshView. startWatching
 * records a start time and opens YouTube plus a countdown service. When the user returns, onResume
 * compares the elapsed time with watchTimeRequired and then calls submitView and resetSearch. The
 * day's watched IDs are kept in Prefs as a "~"-joined string that is cleared when the server date
 * changes.
 */
package app.campaign2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.data.AppUtils;
import app.data.CountDownTimer2;
import app.data.FirebaseRefs;
import app.data.Prefs;
import app.data.ServerClock;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import net.welsalin.BuyCreditActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.RewardVideoAdsActivity;
import net.welsalin.model.LogView;
import net.welsalin.model.ViewCampaign;
import net.welsalin.service.SubCountDownTimerServices;

public class ViewVideoFragment extends Fragment {

    private static final String TAG = "WelsaLin";

    /**
     * Video IDs watched on the current server day, joined by "~" with the newest first; kept in
     * step with Prefs key video_viewed_today_list and with mViewedVideoIds.
     */
    public String mViewedVideoListString;
    /**
     * Server date, in MM/dd/yyyy form, of the last reset of the watched list; a different date
     * clears the list in onCreateView.
     */
    public String mViewedLastDayString;
    public ArrayList<String> mViewedVideoIds;

    public ProgressDialog progressDialog;

    public ImageButton playButton;
    public ImageView videoImage;

    /**
     * Counts campaigns read but not chosen during one search; at 16 the search stops and the limit
     * layout is shown. resetSearch resets it, and so does choosing a campaign.
     */
    public int queryFailCount = 0;

    /**
     * Null while searching or when nothing usable was found; refreshView, startWatching and
     * submitView check it before use.
     */
    @Nullable
    public ViewCampaign campaign;
    /**
     * Raised each time onResume accepts a watch; otherwise it is only logged.
     */
    public long completedCount = 0;

    public Button watchOtherButton;
    public CheckBox autoPlayCheckBox;
    public TextView coinRewardText;
    public TextView timeRequiredText;

    public CountDownTimer2 countDownTimer;
    /**
     * Length of the countdown in seconds; 60 gives a 60000 ms timer that ticks every 1000 ms.
     */
    public int durationSeconds = 60;

    public RelativeLayout limitLayout;
    public RelativeLayout mainLayout;

    /**
     * Chooses the onResume path that checks the watch on return, and whether the play button is
     * shown.
     */
    public boolean isVip = true;
    public Context context;
    public Button earnCoinButton;
    public Button reloadButton;

    public Listener listener;

    public ViewVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_view_video, container, false);
        Log.d(TAG, "ViewVideoFragment: oncreate");

        watchOtherButton = root.findViewById(R.id.btnWatchOther);
        videoImage = root.findViewById(R.id.video_img);
        playButton = root.findViewById(R.id.btn_play);
        autoPlayCheckBox = root.findViewById(R.id.autoPlayCheckBox);
        // Auto play is for premium users only: a non-premium check is undone at once and an
        // upgrade dialog is shown instead.
        autoPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                //upgrade to premium to using auto start
                if (!PagePromotionApplication.premium && isChecked) {
                    // Unchecking fires this listener again with isChecked false, which does
                    // nothing, so there is no loop.
                    autoPlayCheckBox.setChecked(false);
                    final AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.vip_account))
                            .setMessage(getString(R.string.vip_account_upgrade_for_auto_play))
                            .setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(getActivity().getApplicationContext(), BuyCreditActivity.class);
                                    intent.putExtra("vip_account_boolean_extra", true);
                                    startActivity(intent);
                                    dialogInterface.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    // Not cancelable, so the user must choose either upgrade or cancel.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
        });
        coinRewardText = root.findViewById(R.id.txt_coin_reward);
        timeRequiredText = root.findViewById(R.id.txt_time_required);
        TextView noVideoDetailText = root.findViewById(R.id.no_video_detail);

        mainLayout = root.findViewById(R.id.main_layout);
        limitLayout = root.findViewById(R.id.limit_layout);

        earnCoinButton = root.findViewById(R.id.btn_earn_coin);
        reloadButton = root.findViewById(R.id.btn_reload);

        playButton.setVisibility(isVip ? View.VISIBLE : View.GONE);

        // Cached for dialogs built later in callbacks; onAttach has already run, so it is set
        // while the fragment is attached.
        context = getContext();

        mViewedVideoListString = Prefs.getString("video_viewed_today_list", "");
        mViewedLastDayString = Prefs.getString("video_viewed_lastday_string", "");
        // The day boundary comes from ServerClock, not the device clock, so the watched list
        // resets once per server day.
        String now = new SimpleDateFormat("MM/dd/yyyy").format(ServerClock.instance.getCurrentTime());
        Log.d(TAG, "mVideoViewedLastDayString: " + mViewedLastDayString + " / " + now);
        // On a new day the in-memory list and the stored list are both emptied and the new date is
        // saved, so videos watched the day before can be watched again.
        if (!mViewedLastDayString.equals(now)) {
            mViewedLastDayString = now;
            mViewedVideoListString = "";
            Prefs.putString("video_viewed_today_list", "");
            Prefs.putString("video_viewed_lastday_string", now);
        }
        Log.d(TAG, "mVideoViewedListString: " + mViewedVideoListString);
        Log.d(TAG, "mVideoViewedLastDayString: " + mViewedLastDayString + " / " + now);

        // List copy used by the viewed check in queryCampaign; submitView adds to this list and to
        // the string together.
        mViewedVideoIds = new ArrayList<>(Arrays.asList(mViewedVideoListString.split("~")));

        progressDialog = new ProgressDialog(getContext());

        watchOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipCampaign();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWatching();
            }
        });

        earnCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), RewardVideoAdsActivity.class);
                startActivity(intent);
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
            }
        });


        // Built from durationSeconds; refreshView builds a new one if onDestroy has cleared it.
        countDownTimer = new ViewVideoTimer(this, (long) durationSeconds * 1000, 1000);

        // Starts the first search as soon as the view exists; the progress dialog stays up until
        // refreshView closes it.
        resetSearch();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "ViewVideoFragment: onAttach");
        super.onAttach(context);
        // The host activity must implement Listener; any other host fails at once with a
        // RuntimeException.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "ViewVideoFragment: onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "ViewVideoFragment: onDestroy");
        // Cancelled so the timer cannot call back into a destroyed fragment; null tells
        // refreshView to build a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "ViewVideoFragment: onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!isVip) {
            Log.d(TAG, "ViewVideoFragment: onResume");
            super.onResume();
        } else {
            super.onResume();
            Log.d(TAG, "sub4subFragment onResume: " + isWatching);
            //tắt CountDownTimerService do người dùng quay lại app
            try {
                // Returning to the app ends the countdown service started by startWatching; a
                // failure here is only logged.
                getActivity().stopService(new Intent(getActivity(), SubCountDownTimerServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs only after startWatching has set isWatching. The flag is cleared first so a
            // later resume cannot count the same watch again.
            if (isWatching) {
                isWatching = false;
                long now = ServerClock.instance.getCurrentTime().getTime();
                if (campaign != null && campaign.getVideoId() != null) {
                    // watchStartTime is in milliseconds and watchTimeRequired in seconds; for
                    // example, a required time of 45 needs at least 45000 ms between start and
                    // return.
                    if (now - watchStartTime >= watchTimeRequired * 1000) {
                        showProgress();
                        completedCount++;
                        // Counts the view, then resetSearch looks for the next campaign; the
                        // progress dialog stays up across both calls.
                        submitView();
                        resetSearch();
                    } else {
                        Log.d(TAG, "sub4subFragment onResume : " + (now - watchStartTime));
                        try {
                            // The watch was too short. Watch again reopens the video and restarts
                            // the timing; the other button only closes the dialog and leaves this
                            // campaign on screen.
                            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.not_enough_watching_time))
                                    .setMessage(String.format(getString(R.string.not_view_enough_watching_time_message), campaign.getTimeR()))
                                    .setPositiveButton(getString(R.string.watch_again), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface alertDialog, int i) {
                                            alertDialog.dismiss();
                                            isWatching = true;
                                            startWatching();
                                        }
                                    }).setNegativeButton(getString(R.string.video_not_found), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface alertDialog, int i) {
                                            alertDialog.dismiss();
                                        }
                                    }).create();
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Without a video ID the elapsed time is not checked and the view is counted
                    // directly.
                    showProgress();
                    completedCount++;
                    submitView();
                    resetSearch();
                }
            }
        }
    }

    /**
     * Starting point of every new search: clears the chosen campaign and both counters, so
     * queryCampaign begins with a one-item page.
     */
    public void resetSearch() {
        campaign = null;
        queryFailCount = 0;
        queryRetryCount = 0;
        queryCampaign(false);
    }

    /**
     * Number of retries in the current search; queryCampaign uses it to scale the page size.
     */
    public int queryRetryCount = 0;

    /**
     * Picks the first usable campaign in lasTime order. A miss calls this method again with a
     * bigger page until one is chosen or queryFailCount reaches 16, and refreshView then shows the
     * result. The timer is cancelled first so no old countdown runs during the search.
     */
    public void queryCampaign(boolean isRetry) {
        //vô hiệu countDownTimer
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Log.d(TAG, "numerQueryFail: " + queryFailCount);
        showProgress();

        //nếu không tìm thấy thì thoát
        if (queryFailCount >= 16) {
            campaign = null;
            refreshView();
            return;
        }

        // The first pass reads one campaign and retry n reads 5*n, so the second retry reads 10.
        // Campaigns read before are read again, but by then they carry a later lasTime.
        int limit = 1;
        if (isRetry) {
            limit = 5;
            queryRetryCount++;
            limit = limit * queryRetryCount;
        }

        // Cleared so that stale reward and time values are not shown during the search.
        coinRewardText.setText("");
        timeRequiredText.setText("");
        FirebaseRefs.viewCampaignsRef().orderByChild("lasTime").limitToFirst(limit).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final @NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        ViewCampaign lastCampaign = null;
                        try {
                            // A child that cannot be mapped stays null; it is skipped and not
                            // counted as a miss.
                            lastCampaign = snapshot.getValue(ViewCampaign.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (lastCampaign != null) {
                            Log.d(TAG, "query: videoId: "
                                    + lastCampaign.getVideoId() + " key:"
                                    + lastCampaign.getKey() + " /cursub: "
                                    + lastCampaign.getCurView() + " /oder"
                                    + lastCampaign.getOrder() + " /ownID: "
                                    + lastCampaign.getOwnId());

                            //sửa lỗi dữ liệu thiếu key
                            if (!snapshot.getKey().equals(lastCampaign.getKey())) {
                                // The stored key field differs from the node key, so the record is
                                // rewritten with the node key and a fresh lasTime.
                                lastCampaign.setKey(snapshot.getKey());
                                lastCampaign.setLasTime(ServerValue.TIMESTAMP);
                                FirebaseRefs.viewCampaignsRef().child(lastCampaign.getKey()).setValue(lastCampaign);
                                Log.d(TAG, "query update key: " + lastCampaign.getKey());
                            }

                            // Campaigns with no key or no video ID are deleted from the database
                            // and then counted as a miss.
                            if (lastCampaign.getKey() == null || lastCampaign.getVideoId() == null || lastCampaign.getVideoId().equals("")) {
                                Log.d(TAG, "query remove wrong campaign");
                                snapshot.getRef().removeValue();
                            } else {
                                // A campaign that is not in progress gets lasTime Long.MAX_VALUE,
                                // so the lasTime order puts it after every active one.
                                if (!lastCampaign.isIp()) {
                                    if ((Long) lastCampaign.getLasTime() < Long.MAX_VALUE) {
                                        DatabaseReference reference = FirebaseRefs.viewCampaignsRef().child(lastCampaign.getKey());
                                        lastCampaign.setLasTime(Long.MAX_VALUE);
                                        reference.setValue(lastCampaign);
                                    } else {
                                        // finished campaigns sort last: none in progress is left
                                        Log.d(TAG, "query chien dich da hoan thanh");
                                        // Forcing the count to 16 makes the recursive call stop at
                                        // once and show the limit layout.
                                        queryFailCount = 16;
                                        queryCampaign(false);
                                        return;
                                    }
                                } else {
                                    // Only campaigns whose compareTo with the user's profile
                                    // returns 0 are candidates; all others count as misses.
                                    if (PagePromotionApplication.profile.compareTo(lastCampaign) != 0) {
                                        Log.d(TAG, "Not Match viewed: " + lastCampaign.getVideoId());
                                    } else {
                                        //cap nhat lastTime
                                        DatabaseReference reference = FirebaseRefs.viewCampaignsRef().child(lastCampaign.getKey());
                                        // Stamping the server time on read moves this campaign
                                        // later in the lasTime order, so later pages and other
                                        // users reach other campaigns first.
                                        lastCampaign.setLasTime(ServerValue.TIMESTAMP);
                                        reference.setValue(lastCampaign);
                                        //check viewed
                                        String videoId = lastCampaign.getVideoId();
                                        boolean isViewed = false;
                                        // Linear scan of today's watched IDs; a match means this
                                        // video was already counted today.
                                        for (int i = 0; i < mViewedVideoIds.size(); i++) {
                                            if (videoId.equals(mViewedVideoIds.get(i))) {
                                                isViewed = true;
                                                break;
                                            }
                                        }
                                        if (!isViewed) {
                                            campaign = lastCampaign;
                                            queryFailCount = 0;
                                            // break leaves the loop before the miss counter at the
                                            // end of the iteration runs.
                                            break;
                                        } else {
                                            Log.d(TAG, "viewed: " + lastCampaign.getVideoId());
                                        }
                                    }
                                }
                            }
                            // Every child read but not chosen counts as a miss, including those
                            // deleted or rewritten above.
                            queryFailCount++;
                        }

                    }

                    // query lai lan nua
                    if (campaign == null && queryFailCount < 16) {
                        queryCampaign(true);
                    } else {
                        refreshView();
                    }
                } else {
                    // An empty result shows the limit layout, because campaign is still null.
                    refreshView();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read only closes the progress dialog; the layouts keep their
                // previous state.
                hideProgress();
                if (error != null) {
                    Log.d(TAG, "Querry error: " + error.toString());
                }
            }
        });
    }

    /**
     * Shows the main layout for an in-progress campaign with a video ID and the limit layout
     * otherwise; the progress dialog is always closed first.
     */
    public void refreshView() {
        hideProgress();
        if (campaign != null && campaign.isIp() && campaign.getVideoId() != null && !campaign.getVideoId().equals("")) {
            if (limitLayout.getVisibility() == View.VISIBLE) {
                limitLayout.setVisibility(View.GONE);
            }
            if (mainLayout.getVisibility() != View.VISIBLE) {
                mainLayout.setVisibility(View.VISIBLE);
            }
            try {
                Picasso.get().load("https://img.youtube.com/vi/" + campaign.getVideoId() + "/0" + ".jpg").into(videoImage);
                int maxReduce = 5;
                // The shown required time is lowered by a random 0 to 4. Under a timeR of 100 the
                // cut is in seconds, so 60 and 3 give 57; from 100 up it is a percentage, so 200
                // and 4 give 200 - 8 = 192.
                int reduceRate = new Random().nextInt(maxReduce);
                Log.d(TAG, "reduceRate: " + reduceRate);
                if (campaign.getTimeR() < 100) {
                    reduceRate = campaign.getTimeR() - reduceRate;
                } else {
                    reduceRate = campaign.getTimeR() - (campaign.getTimeR() * reduceRate) / 100;
                }
                if (countDownTimer == null) {
                    countDownTimer = new ViewVideoTimer(this, (long) durationSeconds * 1000, 1000);
                }
                countDownTimer.millisUntilFinished = -1L;
                // The reward is timeR times the remote config rate, divided by 100 with integer
                // division; 60 and 50 give 30. startWatching and submitView use the same formula.
                coinRewardText.setText(String.valueOf((campaign.getTimeR() * FirebaseRemoteConfig.getInstance().getLong("welsalin_view_coin_rate")) / 100));
                timeRequiredText.setText(String.valueOf(reduceRate));
                // Saved for startWatching and for the elapsed-time check in onResume.
                watchTimeRequired = reduceRate;

                // Auto play starts only when the user is premium and the box is checked.
                if (autoPlayCheckBox.isChecked() && PagePromotionApplication.premium) {
                    startWatching();
                }
            } catch (IllegalStateException e) {
                Log.d(TAG, e.getMessage());
            }
        } else {
            // INVISIBLE rather than GONE, so the main layout keeps its space.
            limitLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.INVISIBLE);
        }
    }
    public int watchTimeRequired = 0;
    /**
     * Marker that the host activity must implement; it declares no methods.
     */
    public interface Listener {
    }

    public boolean isWatching = false;
    /**
     * Server time in milliseconds at which the current watch began.
     */
    public Long watchStartTime = 0L;

    /**
     * Opens the current campaign's video and starts the overlay countdown service; on API 23 and
     * up this needs the overlay permission.
     */
    public void startWatching() {
        if (campaign != null) {
            // Uses the full timeR when refreshView has not set a required time.
            if (watchTimeRequired <= 0) {
                watchTimeRequired = campaign.getTimeR();
            }
            long coinAmount = campaign.getTimeR() * FirebaseRemoteConfig.getInstance().getLong("welsalin_view_coin_rate") / 100;

            // the overlay permission is needed for the countdown service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getContext().getPackageName()));
                intent.putExtra("sub_campaign_time_extra", watchTimeRequired);
                intent.putExtra("sub_campaign_coin_extra", coinAmount);
                startActivityForResult(intent, 2084);

            } else {
                // Set just before openYouTube so the catch block can tell whether the video was
                // already opened.
                boolean opening = false;
                try {
                    isWatching = true;
                    watchStartTime = ServerClock.instance.getCurrentTime().getTime();
                    opening = true;
                    openYouTube(campaign.getVideoId());
                    Intent intent = new Intent(getActivity(), SubCountDownTimerServices.class);
                    intent.putExtra("sub_campaign_time_extra", watchTimeRequired);
                    intent.putExtra("sub_campaign_coin_extra", coinAmount);
                    // Time, coin amount and the viewYouTube flag are also written to Prefs, which
                    // outlive this fragment.
                    Prefs.putInt("sub_campaign_time_extra", watchTimeRequired);
                    Prefs.putLong("sub_campaign_coin_extra", coinAmount);
                    Prefs.putLong("viewYouTube", 1);
                    getActivity().startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // the video is opened here only if the failure came before it was tried
                    if (!opening) {
                        isWatching = true;
                        watchStartTime = ServerClock.instance.getCurrentTime().getTime();
                        openYouTube(campaign.getVideoId());
                    }
                }
            }

        }
    }

    /**
     * Counts the current campaign: records its video as watched today, raises curView in a
     * transaction, shows the reward toast and writes a LogView. Does nothing when campaign is null
     * or its key is empty.
     */
    public void submitView() {
        if (!(campaign == null || campaign.getKey().equals(""))) {
            // The newest ID goes first; list "b" followed by video "a" gives "a~b".
            mViewedVideoListString = mViewedVideoListString.equals("") ? campaign.getVideoId() : campaign.getVideoId() + "~" + mViewedVideoListString;
            Prefs.putString("video_viewed_today_list", mViewedVideoListString);
            mViewedVideoIds.add(campaign.getVideoId());

            //cập nhật campaign
            FirebaseRefs.viewCampaignsRef().child(campaign.getKey()).runTransaction(new Transaction.Handler() {
                @NonNull
                @Override
                public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                    ViewCampaign storedCampaign = mutableData.getValue(ViewCampaign.class);
                    // A null value is committed unchanged; Firebase runs the handler again if the
                    // server holds data.
                    if (storedCampaign == null) {
                        return Transaction.success(mutableData);
                    }
                    storedCampaign.setCurView(storedCampaign.getCurView() + 1);
                    storedCampaign.setLasTime(ServerValue.TIMESTAMP);
                    // Reaching the ordered count ends the campaign: a finish time is set, ip
                    // becomes false and lasTime becomes MAX, so the query sorts it last and treats
                    // it as finished.
                    if (storedCampaign.getCurView() >= storedCampaign.getOrder()) {
                        storedCampaign.setFinTime(ServerValue.TIMESTAMP);
                        storedCampaign.setIp(false);
                        storedCampaign.setLasTime(Long.MAX_VALUE);
                    }

                    // Set value and report transaction success
                    mutableData.setValue(storedCampaign);
                    return Transaction.success(mutableData);
                }

                // The result is ignored; the toast and the log are written whether or not the
                // transaction commits.
                @Override
                public void onComplete(@Nullable DatabaseError databaseError, boolean committed,
                                       @Nullable DataSnapshot dataSnapshot) {

                }
            });

            long coinAmount = (campaign.getTimeR() * FirebaseRemoteConfig.getInstance().getLong("welsalin_view_coin_rate")) / 100;

            //Hien thi thong bao da hoan thanh
            try {
                AppUtils.showViewSuccessToast(getContext(), coinAmount);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            //tao log
            if (campaign != null && !campaign.getKey().equals("")) {
                try {
                    String channelId = Prefs.getString("channel_id", "");
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // With no signed-in user, the null user causes a NullPointerException that is
                    // caught, and no log is written.
                    LogView log = new LogView(user.getUid(), user.getDisplayName(), user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString(),
                            campaign.getKey(), channelId, coinAmount, ServerValue.TIMESTAMP);
                    // Logs are grouped under the campaign key, with one push ID per view.
                    FirebaseRefs.viewLogsRef().child(campaign.getKey()).push().setValue(log);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // The watch timer (ViewVideoTimer) raised completedCount.
    public void onCountChanged() {
        Log.d(TAG, "completedCount: " + completedCount);
    }

    // The watch timer ran down: the view is counted.
    public void onTimerFinished() {
        // Counts the view like an accepted return in onResume, but leaves completedCount
        // unchanged.
        submitView();
        resetSearch();
    }

    /**
     * Skipping only starts a new search; the skipped campaign's lasTime was already moved later,
     * so it tends not to come first again.
     */
    public void skipCampaign() {
        resetSearch();
    }

    /**
     * Both progress methods swallow exceptions, such as showing the dialog after its window is
     * gone.
     */
    public final void showProgress() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the watch URL in the YouTube app, or in any other app that handles it, such as a
     * browser; if none exists, the second ActivityNotFoundException reaches the caller.
     */
    public void openYouTube(String data) {
        Log.d(TAG, "visitVideo: " + data);
        data = "https://www.youtube.com/watch?v=" + data;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse(data));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 325 with RESULT_OK restarts the search; the overlay request 2084 is
        // not handled here.
        if (requestCode == 325 && resultCode == Activity.RESULT_OK) {
            resetSearch();
        }
    }

}
