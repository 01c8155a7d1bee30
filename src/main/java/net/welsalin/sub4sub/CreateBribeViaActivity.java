/*
 * Sets up a new subscriber campaign for a video and prices it in coins. The user picks a
 * subscriber count and a required time from a shared picker dialog. The price is derived from a
 * remotely configured base cost, and premium users get a 10% reduction. On create the screen
 * resolves the video id and starts a live listener on the user's coin balance, which onDestroy
 * removes. It also runs ChannelInfoTask in the background to fill in the channel name, id and
 * logo. Confirming opens a warning dialog whose accept button is handled by
 * CreateCampaignClickListener, which is given this activity.
 */
package net.welsalin.sub4sub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.ChannelInfo;
import app.data.CircleTransform;
import app.data.FirebaseRefs;
import app.locale.options.LocaleOptions;
import app.locale.options.LocalizedName;
import app.message.Utils;
import app.bribevia.create.CreateCampaignClickListener;
import app.bribevia.create.DismissClickListener;
import app.bribevia.create.FinishParentClickListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.welsalin.BuyCreditActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.ProfileActivity;
import net.welsalin.R;
import net.welsalin.model.Profile;
import net.welsalin.util.CustomTextView;

public class CreateBribeViaActivity extends AppCompatActivity implements View.OnClickListener {

    public CustomTextView coinText;
    public LinearLayout profileLayout;
    public Button numberSubButton,
            numberLikeButton,
            numberViewButton,
            timeRequiredButton,
            totalCostButton,
            vipAccountButton,
            changeVideoButton,
            subToChangeVideoButton,
            doneButton;
    public ImageView toolbarBack, channelLogo;
    public TextView channelNameText, channelIdText;
    /**
     * The channel fields start empty. ChannelInfoTask writes them on its background thread and
     * reads them back on the UI thread in onPostExecute.
     */
    public String
            videoId,
            channelId = "",
            channelName = "",
            channelImageUrl = "",
            pendingCampaignId = "";
    /**
     * totalCost is the coin price shown on the screen. vipCost is the amount shown as a reduction
     * for premium users.
     */
    public long
            totalCost = 0,
            vipCost;
    /**
     * Both indexes are 1-based picker positions. The default of 2 maps to 10 subscribers
     * ((2-1)*10) and 60 for time (2*30) under the rules in showPicker, matching the two count
     * defaults.
     */
    public int
            subscriberIndex = 2,
            timeIndex = 2,
            subscriberCount = 10,
            timeRequired = 60;
    public Dialog pickerDialog;
    public ProgressDialog progressDialog;
    /**
     * Holds the category, country and language codes chosen in the spinners. Its starting codes
     * set the spinners' first selection in onCreate.
     */
    public Profile profile = new Profile("00", "00", "0");
    public Spinner countrySpinner, languageSpinner, categorySpinner;
    /**
     * This comes straight from the intent and is null if the caller sent no such extra.
     */
    public ArrayList<String> runningCampaignPaths;
    /**
     * The listener is kept so that onDestroy can detach it from the coins reference.
     */
    public ValueEventListener coinListener;

    /**
     * Dispatches on view id. Both the VIP button and btn_subTochangeVideo open BuyCreditActivity
     * with the VIP flag; only the latter also finishes this screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_number_sub) {
            showPicker(1);
            return;
        }
        // The confirmation dialog delegates accept to CreateCampaignClickListener and cancel to
        // DismissClickListener, both built with this activity.
        if (id == R.id.btn_order_done) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alertDialog = builder
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.create_campaign_warning))
                    .setPositiveButton(getString(R.string.accept), new CreateCampaignClickListener(this))
                    .setNegativeButton(getString(R.string.cancel), new DismissClickListener(this))
                    .create();
            alertDialog.show();
            return;
        }
        if (id == R.id.btn_time_required) {
            showPicker(2);
            return;
        }
        if (id == R.id.btn_vip_account) {
            Intent i = new Intent(this, BuyCreditActivity.class);
            i.putExtra("vip_account_boolean_extra", true);
            startActivity(i);
            return;
        }
        // Opens the profile screen flagged for campaign creation and closes this one.
        if (id == R.id.btn_changeVideo) {
            Intent i = new Intent(this, ProfileActivity.class);
            i.putExtra("vip_subcreate_extra", true);
            startActivity(i);
            finish();
            return;
        }
        // Clicks from any other view id are ignored.
        if (id != R.id.btn_subTochangeVideo) {
            return;
        }
        Intent i = new Intent(this, BuyCreditActivity.class);
        i.putExtra("vip_account_boolean_extra", true);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sub_campaign);
        profileLayout = findViewById(R.id.profile_layout);
        coinText = findViewById(R.id.coin);
        toolbarBack = findViewById(R.id.toolbar_back);
        channelNameText = findViewById(R.id.txtChannelName);
        channelIdText = findViewById(R.id.txt_channel_id);
        channelLogo = findViewById(R.id.channel_logo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        videoId = intent.getStringExtra("videoid");
        // Falls back to the profile's video id when the extra is missing or empty.
        // PagePromotionApplication.profile must be non-null at this point or the call throws.
        if ((videoId == null) || videoId.isEmpty()) {
            videoId = PagePromotionApplication.profile.getVideoId();
        }
        runningCampaignPaths = intent.getStringArrayListExtra("running_campaign_path_string_extra");
        totalCostButton = findViewById(R.id.btn_total_cost);
        vipAccountButton = findViewById(R.id.btn_vip_account);
        numberSubButton = findViewById(R.id.btn_number_sub);
        numberLikeButton = findViewById(R.id.btn_number_like);
        numberViewButton = findViewById(R.id.btn_number_view);
        timeRequiredButton = findViewById(R.id.btn_time_required);
        doneButton = findViewById(R.id.btn_order_done);
        changeVideoButton = findViewById(R.id.btn_changeVideo);
        subToChangeVideoButton = findViewById(R.id.btn_subTochangeVideo);
        numberSubButton.setOnClickListener(this);
        vipAccountButton.setOnClickListener(this);
        timeRequiredButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        changeVideoButton.setOnClickListener(this);
        subToChangeVideoButton.setOnClickListener(this);

        pickerDialog = new Dialog(this);
        pickerDialog.setContentView(R.layout.dialog_picker_layout);
        progressDialog = new ProgressDialog(this);

        // This first price ignores premium status, but onResume runs right after onCreate and
        // recomputes it. With a base cost of 40 the price is (40+60)*10 = 1000. If the key has no
        // value, getLong returns 0 and the price is 60*10 = 600.
        totalCost = (FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_campaign_coin_cost") + timeRequired) * subscriberCount;

        // Update fields
        numberViewButton.setText(String.valueOf(subscriberCount));
        timeRequiredButton.setText(String.valueOf(timeRequired));
        totalCostButton.setText(String.valueOf(totalCost));

        // User coin count
        coinListener = FirebaseRefs.userCoinsRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    try {
                        // Firebase returns whole numbers as Long. Any other type fails the cast
                        // and is silently ignored, leaving the old text.
                        long coins = (long) snapshot.getValue();
                        coinText.setText(coins + "");
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // Channel information
        ChannelInfoTask channelInfoTask = new ChannelInfoTask(this);
        // The task shows its own non-cancelable progress dialog until the channel lookup ends.
        channelInfoTask.execute();

        categorySpinner = findViewById(R.id.category_spinner);
        // The three spinners work the same way: each lists LocaleOptions entries and writes the
        // selected item's id into profile.
        List<LocalizedName> catList = LocaleOptions.categories;
        ArrayAdapter<LocalizedName> catAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, catList);
        categorySpinner.setAdapter(catAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                LocalizedName item = (LocalizedName) adapterView.getSelectedItem();
                profile.setCategoryCode(item.id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        countrySpinner = findViewById(R.id.country_spinner);
        List<LocalizedName> countryList = LocaleOptions.countries;
        ArrayAdapter<LocalizedName> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, countryList);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                LocalizedName item = (LocalizedName) adapterView.getSelectedItem();
                profile.setCountryCode(item.id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        languageSpinner = findViewById(R.id.language_spinner);
        List<LocalizedName> languageList = LocaleOptions.languages;
        ArrayAdapter<LocalizedName> languageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, languageList);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                LocalizedName item = (LocalizedName) adapterView.getSelectedItem();
                profile.setLanguageCode(item.id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The listeners are attached first, so these initial selections are also reported back to
        // them.
        categorySpinner.setSelection(LocaleOptions.indexOfCategory(profile.getCategoryCode()));
        countrySpinner.setSelection(LocaleOptions.indexOfCountry(profile.getCountryCode()));
        languageSpinner.setSelection(LocaleOptions.indexOfLanguage(profile.getLanguageCode()));

        // Premium status decides which of the two change-video buttons is visible and whether the
        // profile section is shown.
        if (!PagePromotionApplication.premium) {
            profileLayout.setVisibility(View.GONE);
            changeVideoButton.setVisibility(View.GONE);
            subToChangeVideoButton.setVisibility(View.VISIBLE);
        } else {
            changeVideoButton.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.VISIBLE);
            subToChangeVideoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the price on every resume so that the current premium status is applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PagePromotionApplication.premium) {
            // Multiplying before dividing keeps precision. With a base of 40, 60 time units and 10
            // subscribers the full cost is 1000, so vipCost is 100 and totalCost is 900. Integer
            // division truncates, so for a full cost of 233 the two values are 23 and 209.
            vipCost = (FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_campaign_coin_cost") + timeRequired) * subscriberCount / 10;
            totalCost = ((FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_campaign_coin_cost") + timeRequired) * subscriberCount) * 90 / 100;
            vipAccountButton.setText("-" + String.valueOf(vipCost));
        } else {
            totalCost = (FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_campaign_coin_cost") + timeRequired) * subscriberCount;
            vipAccountButton.setText(getString(R.string.upgrade));
            vipAccountButton.setClickable(true);
        }
        timeRequiredButton.setText(String.valueOf(timeRequired));
        numberSubButton.setText(String.valueOf(subscriberCount));
        numberViewButton.setText(String.valueOf(subscriberCount));
        totalCostButton.setText(String.valueOf(totalCost));
    }

    @Override
    public void onDestroy() {
        // Detaches the coin listener so balance updates stop reaching this activity after it is
        // destroyed.
        FirebaseRefs.userCoinsRef().removeEventListener(coinListener);
        super.onDestroy();
    }

    /**
     * Dismisses the activity's own progress dialog, not the task's, and does nothing if it is null
     * or hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * One dialog is reused for both pickers: type 1 picks the subscriber count and any other value
     * picks the time. The window attributes are copied before show() and applied after it, making
     * the dialog full width with a transparent background.
     */
    public final void showPicker(int type) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(pickerDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pickerDialog.show();
        pickerDialog.getWindow().setAttributes(lp);
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewTitle = pickerDialog.findViewById(R.id.txtPickerTitle);
        TextView textViewDetail = pickerDialog.findViewById(R.id.txtPickerDetail);
        NumberPicker numberPicker = pickerDialog.findViewById(R.id.number_picker);
        Button cancelBtn = pickerDialog.findViewById(R.id.btnCancel);
        Button selectBtn = pickerDialog.findViewById(R.id.btnSelect);
        if (type == 1) {
            textViewTitle.setText(getString(R.string.number_of_subscriber));
            textViewDetail.setText(getString(R.string.number_of_sub_detail));
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(20);
            numberPicker.setValue(subscriberIndex);
            // NumberPicker requires at least max-min+1 displayed values, so these 20 labels must
            // stay in step with the range 1 to 20. The labels only display; the real count is
            // computed from the position when Select is pressed.
            numberPicker.setDisplayedValues(new String[]{"5", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "200", "300", "400", "500", "600", "700", "800", "900", "1000"});
        } else {
            textViewTitle.setText(getString(R.string.time_required));
            textViewDetail.setText(getString(R.string.time_required));
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(20);
            numberPicker.setValue(timeIndex);
            numberPicker.setDisplayedValues(new String[]{"45", "60", "90", "120", "150", "180", "210", "240", "270", "300", "330", "360", "390", "420", "450", "480", "510", "540", "570", "600"});
        }
        // Both listeners are replaced on every call, so the buttons always act on the type of the
        // current picker.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickerDialog.dismiss();
            }

        });
        selectBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int count;
                int seconds;
                if (type == 1) {
                    subscriberIndex = numberPicker.getValue();
                    // Position 1 maps to 5, positions 2 to 11 map to (i-1)*10, and positions 12 to
                    // 20 map to (i-10)*100. For example, 11 gives 100, 12 gives 200 and 20 gives
                    // 1000, matching the labels.
                    if (subscriberIndex == 1) {
                        count = 5;
                    } else if (subscriberIndex <= 11) {
                        count = (subscriberIndex - 1) * 10;
                    } else {
                        count = (subscriberIndex - 10) * 100;
                    }
                    subscriberCount = count;
                } else {
                    timeIndex = numberPicker.getValue();
                    // Position 1 maps to 45 and every other position to i*30. For example, 2 gives
                    // 60 and 20 gives 600, matching the labels.
                    if (numberPicker.getValue() != 1) {
                        seconds = numberPicker.getValue() * 30;
                    } else {
                        seconds = 45;
                    }
                    timeRequired = seconds;
                }
                // Every count and time button is refreshed whichever picker was used, since both
                // values feed the price.
                numberSubButton.setText(String.valueOf(subscriberCount));
                numberLikeButton.setText(String.valueOf(subscriberCount));
                numberViewButton.setText(String.valueOf(subscriberCount));
                timeRequiredButton.setText(String.valueOf(timeRequired));
                // This is the same pricing as in onResume and must stay in step with it. Here the
                // VIP button is also made unclickable for premium users.
                if (PagePromotionApplication.premium) {
                    vipCost = (FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_campaign_coin_cost") + timeRequired) * subscriberCount / 10;
                    totalCost = ((FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_campaign_coin_cost") + timeRequired) * subscriberCount) * 90 / 100;
                    vipAccountButton.setText("-" + String.valueOf(vipCost));
                    vipAccountButton.setClickable(false);
                } else {
                    totalCost = (FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_campaign_coin_cost") + timeRequired) * subscriberCount;
                    vipAccountButton.setText(getString(R.string.upgrade));
                    vipAccountButton.setClickable(true);
                }
                totalCostButton.setText(String.valueOf(totalCost));
                pickerDialog.dismiss();
            }
        });
    }

    /**
     * An inner task, so it reads and writes the outer activity's fields directly. doInBackground
     * runs off the UI thread, while onPreExecute, onPostExecute and onCancelled run on it.
     */
    public class ChannelInfoTask extends AsyncTask<Void, Void, Boolean> {

        public final CreateBribeViaActivity outerActivity = CreateBribeViaActivity.this;
        public Context context;
        /**
         * The task has its own progress dialog, separate from the activity's progressDialog.
         */
        public ProgressDialog progressDialog;
        /**
         * Holds the exception caught in doInBackground so that onCancelled can report it.
         */
        public Exception error = null;

        public ChannelInfoTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
        }

        @Override
        public void onPreExecute() {
            try {
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getString(R.string.get_channel_info));
                progressDialog.setMessage(getString(R.string.get_channel_info_message));
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // This stays false unless channel details are found, which leads onPostExecute to the
            // not-found dialog.
            boolean ready = false;
            try {
                Profile profile = PagePromotionApplication.profile;
                // Whenever the shared profile has a non-empty video id, its stored channel details
                // are used and no fetch is made, even if videoId came from the intent.
                if ((profile != null) && (profile.getVideoId() != null) && !profile.getVideoId().isEmpty()) {
                    channelId = profile.getChannelId();
                    channelName = profile.getChannelName();
                    channelImageUrl = profile.getChannelImageUrl();
                    ready = true;
                } else {
                    // Otherwise the channel is fetched by video id on this background thread. An
                    // inactive result leaves ready false.
                    ChannelInfo channelInfo = Utils.fetchVideoInfo(videoId);

                    if (channelInfo.active) {
                        channelId = channelInfo.channelId;
                        channelName = channelInfo.channelName;
                        channelImageUrl = channelInfo.channelImageUrl;
                        ready = true;
                    }
                }
            } catch (Exception e) {
                error = e;
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute once this
                // method returns.
                cancel(true);
            }
            return ready;
        }

        @Override
        public void onPostExecute(Boolean ready) {

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // On success, fills the header and loads the logo through Picasso with a circular
            // crop.
            if (ready) {
                channelNameText.setText(channelName);
                channelIdText.setText(channelId);
                Picasso.get()
                        .load(channelImageUrl)
                        .transform(new CircleTransform())
                        .into(channelLogo);
            } else {
                try {
                    // The dialog cannot be cancelled, so the user must press OK, which is handled
                    // by FinishParentClickListener with this task.
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.channel_or_video_not_found))
                            .setMessage(getString(R.string.channel_or_video_not_found_detail))
                            .setPositiveButton("OK", new FinishParentClickListener(this))
                            .create();

                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancelled() {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // The error dialog appears only when doInBackground recorded an exception. Otherwise a
            // cancellation only hides the progress dialog.
            if (error != null) {
                try {
                    Log.d("WelsaLin", "getDataFrom API: cancelled " + error.toString());
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.error))
                            .setMessage(getString(R.string.get_channel_info_error))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // finish() here closes the outer activity, not the dialog's
                                    // owner alone.
                                    finish();
                                    dialogInterface.dismiss();
                                }
                            }).create();

                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
