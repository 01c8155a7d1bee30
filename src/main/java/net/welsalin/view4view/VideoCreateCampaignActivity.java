/*
 * Screen for ordering a view campaign on one video: the user picks a view count and a watch time
 * in a dialog, sees the coin cost, and submits. Costs come from the same formula in onResume and
 * in the picker's select handler; premium users pay 90%, and the saved tenth is shown on the VIP
 * button. A live listener on the user's coin node keeps the balance on screen and is removed in
 * onDestroy. Ordering builds a ViewCampaign and hands it with the target refs to
 * CreateCampaignListener after one read of the coin balance. The spinners write category, country
 * and language into the profile sent with the campaign.
 */
package net.welsalin.view4view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.locale.options.LocalizedName;
import app.locale.options.LocaleOptions;
import app.data.FirebaseRefs;
import app.campaign2.CreateCampaignListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.welsalin.BuyCreditActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.model.Profile;
import net.welsalin.model.ViewCampaign;
import net.welsalin.util.CustomTextView;

public class VideoCreateCampaignActivity extends AppCompatActivity implements View.OnClickListener {

    public Button costButton;
    public Button viewsButton;
    public Button timeButton;
    public Button orderButton;
    public Button vipButton;
    public ImageView backButton;
    /**
     * Picker positions, counted from 1, kept so that reopening the dialog shows the last choice;
     * position 2 matches the defaults of 50 views and 60 seconds.
     */
    public int timeIndex = 2;
    public int viewIndex = 2;
    public Dialog pickerDialog;
    /**
     * Set before the asynchronous order starts so that a second tap is ignored; the shown code
     * clears it only when no user is signed in.
     */
    public boolean ordering = false;
    public String videoId;
    /**
     * Checked before ordering; when false, the order is refused with a toast.
     */
    public boolean playable = true;
    public int viewCount = 50;
    public int durationSeconds = 60;
    /**
     * The default 3000 equals the default viewCount times durationSeconds, 50 × 60.
     */
    public int totalCost = 3000;
    /**
     * The premium discount, one tenth of views × seconds.
     */
    public int vipCost = 100;
    public CustomTextView coinText;
    public ImageView thumbnailView;
    public ProgressDialog progressDialog;
    /**
     * Starts with codes "00", "00" and "0". onCreate turns these into initial spinner positions,
     * and the spinner listeners then overwrite them.
     */
    public Profile profile = new Profile("00", "00", "0");
    public Spinner categorySpinner;
    public Spinner countrySpinner;
    public Spinner languageSpinner;
    public LinearLayout profileLayout;
    public DatabaseReference coinsRef;
    /**
     * Kept so that onDestroy can detach this exact listener.
     */
    public ValueEventListener coinsListener;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_number_view:
                showPicker(1);
                break;
            case R.id.btn_order_done:
                if (!playable) {
                    Toast.makeText(getApplicationContext(), getString(R.string.video_not_playable), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (!ordering) {
                    ordering = true;
                    // The sign-in check happens before the progress dialog is shown, and it clears
                    // ordering so the user can try again.
                    if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                        Toast.makeText(getApplicationContext(), R.string.user_logged_out_error, Toast.LENGTH_SHORT)
                                .show();
                        ordering = false;
                        return;
                    }
                    progressDialog.show();
                    DatabaseReference campaignsRef = FirebaseRefs.viewCampaignsRef();
                    DatabaseReference userCampaignsRef = FirebaseRefs.currentUserCampaignsRef();
                    // Both timestamps are ServerValue.TIMESTAMP, so the database fills in its own
                    // time when the campaign is written.
                    ViewCampaign campaign = new ViewCampaign(FirebaseRefs.currentUserId(), videoId, "", viewCount, durationSeconds, ServerValue.TIMESTAMP, ServerValue.TIMESTAMP, -1, profile);
                    // One read of the coin balance; CreateCampaignListener gets the activity, the
                    // campaign and both refs to carry out the order.
                    FirebaseRefs.userCoinsRef().addListenerForSingleValueEvent(new CreateCampaignListener(this, campaignsRef, campaign, userCampaignsRef));
                }
                break;
            case R.id.btn_time_required:
                showPicker(2);
                break;
            case R.id.btn_vip_account:
                // The VIP button opens the purchase screen with the VIP extra set to true.
                Intent buyCreditIntent = new Intent(this, BuyCreditActivity.class);
                buyCreditIntent.putExtra("vip_account_boolean_extra", true);
                startActivity(buyCreditIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_create_campaign);
        profileLayout = findViewById(R.id.profile_layout);
        coinText = findViewById(R.id.coin);
        backButton = findViewById(R.id.toolbar_back);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        thumbnailView = findViewById(R.id.video_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        videoId = intent.getStringExtra("videoid");
        intent.getBooleanExtra("need_show_progress", false);
        costButton = findViewById(R.id.btn_total_cost);
        viewsButton = findViewById(R.id.btn_number_view);
        timeButton = findViewById(R.id.btn_time_required);
        orderButton = findViewById(R.id.btn_order_done);
        vipButton = findViewById(R.id.btn_vip_account);
        viewsButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        pickerDialog = new Dialog(this);
        pickerDialog.setContentView(R.layout.dialog_picker_layout);
        progressDialog = new ProgressDialog(this);
        // The labels show the defaults at once; onResume recomputes them afterwards.
        viewsButton.setText(String.valueOf(viewCount));
        timeButton.setText(String.valueOf(durationSeconds));
        costButton.setText(String.valueOf(totalCost));
        // The thumbnail is loaded by video id, with the placeholder shown while it loads.
        Picasso.get().load(new StringBuilder().append("https://img.youtube.com/vi/").append(videoId).append("/0.jpg")
                .toString()).placeholder(R.drawable.video_not_found).into(thumbnailView);
        coinsRef = FirebaseRefs.userCoinsRef();
        // The balance is expected to be a Long. If the node is missing, or the value has another
        // type and the cast throws, the text is left unchanged.
        coinsListener = coinsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    try {
                        long value = (Long) dataSnapshot.getValue();
                        coinText.setText(String.valueOf(value));
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The progress dialog stays up for a fixed two seconds and is then dismissed through
        // hideProgress, whatever has loaded by then.
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, 2000);
        categorySpinner = findViewById(R.id.category_spinner);
        List<LocalizedName> categoryList = LocaleOptions.categories;
        ArrayAdapter<LocalizedName> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, categoryList);
        categorySpinner.setAdapter(categoryAdapter);
        // Each selection copies the id of the chosen LocalizedName into the profile.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String categoryCode = ((LocalizedName) adapterView.getSelectedItem()).id;
                profile.setCategoryCode(categoryCode);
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
                String countryCode = ((LocalizedName) adapterView.getSelectedItem()).id;
                profile.setCountryCode(countryCode);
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
                String languageCode = ((LocalizedName) adapterView.getSelectedItem()).id;
                profile.setLanguageCode(languageCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // These run after the listeners are attached, so the selection callbacks write the
        // matching codes back into the profile; the index lookups map its starting codes to
        // positions.
        categorySpinner.setSelection(LocaleOptions.indexOfCategory(profile.getCategoryCode()));
        countrySpinner.setSelection(LocaleOptions.indexOfCountry(profile.getCountryCode()));
        languageSpinner.setSelection(LocaleOptions.indexOfLanguage(profile.getLanguageCode()));
        // Non-premium users do not see the targeting spinners, but the profile still goes with the
        // campaign.
        if (! PagePromotionApplication.premium) profileLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, for example after the user returns from the purchase screen.
        // With 50 views and 60 s the base is 3000, so a premium user gets vipCost 300, totalCost
        // 2700 and a button reading -300. Integer division truncates: 10 × 45 = 450 gives 45 and
        // 405.
        if (PagePromotionApplication.premium) {
            vipCost = (viewCount * durationSeconds) / 10;
            totalCost = (9 * (viewCount * durationSeconds)) / 10;
            vipButton.setText(new StringBuilder().append("-")
                    .append(String.valueOf(vipCost)).toString());
        } else {
            // Without premium the user pays the full amount, and the VIP button offers the
            // upgrade.
            totalCost = viewCount * durationSeconds;
            vipButton.setText(getString(R.string.upgrade));
            vipButton.setClickable(true);
        }
        timeButton.setText(String.valueOf(durationSeconds));
        viewsButton.setText(String.valueOf(viewCount));
        costButton.setText(String.valueOf(totalCost));
    }

    @Override
    public void onDestroy() {
        // Detaching first stops balance updates from reaching views that are being destroyed.
        coinsRef.removeEventListener(coinsListener);
        super.onDestroy();
    }

    public void hideProgress() {
        try {
            // Dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached; that exception is caught and printed.
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * One dialog is reused for both pickers: type 1 sets the view count, any other type sets the
     * time. The width and height are applied after show.
     */
    public final void showPicker(final int type) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only the width and height change.
        lp.copyFrom(pickerDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pickerDialog.show();
        pickerDialog.getWindow().setAttributes(lp);
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView pickerTitle = pickerDialog.findViewById(R.id.txtPickerTitle);
        TextView pickerDetail = pickerDialog.findViewById(R.id.txtPickerDetail);
        final NumberPicker numberPicker = pickerDialog.findViewById(R.id.number_picker);
        Button btnCancel = pickerDialog.findViewById(R.id.btnCancel);
        Button btnSelect = pickerDialog.findViewById(R.id.btnSelect);
        if (type == 1) {
            pickerTitle.setText(getString(R.string.number_of_view));
            pickerDetail.setText(getString(R.string.number_of_view_detail));
            // The old labels are cleared before the range changes, so the previous 20- or 24-entry
            // array never has to match the new range.
            numberPicker.setDisplayedValues(null);
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(20);
            numberPicker.setValue(viewIndex);
            // These labels are display only; the stored value comes from the switch in the select
            // handler.
            String[] viewLabels = new String[] { "10", "50", "100", "150", "200", "250", "300", "350", "400",
                    "450", "500", "550", "600", "650", "700", "750", "800", "850", "900", "1000" };
            numberPicker.setDisplayedValues(viewLabels);
        } else {
            pickerTitle.setText(getString(R.string.time_required));
            pickerDetail.setText(getString(R.string.time_required));
            numberPicker.setDisplayedValues(null);
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(24);
            numberPicker.setValue(timeIndex);
            String[] timeLabels = new String[] { "45", "60", "90", "120", "150", "180", "210", "240", "270", "300",
                    "330", "360", "390", "420", "450", "480", "510", "540", "570", "600", "900", "1200", "1500", "1800" };
            numberPicker.setDisplayedValues(timeLabels);
        }
        // Both buttons get new listeners on each show, so Select always acts on the current type.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // Position 1 maps to 10 and 20 maps to 1000; any other position gives 50 ×
                    // (position − 1). For example, position 5 gives 200, which matches its label.
                    viewIndex = numberPicker.getValue();
                switch(numberPicker.getValue()) {
                    case 1:
                        viewCount = 10;
                        break;
                    case 20:
                        viewCount = 1000;
                        break;
                    default:
                        viewCount = 50 * (numberPicker.getValue() - 1);
                }
                } else {
                    // Position 1 maps to 45 s and positions 20 to 24 map to fixed minute values;
                    // any other position gives 30 × position. For example, position 4 gives 120,
                    // which matches its label.
                    timeIndex = numberPicker.getValue();
                    switch(numberPicker.getValue()) {
                        case 1:
                            durationSeconds = 45;
                            break;
                        case 20:
                            durationSeconds = 10 * 60;
                            break;
                        case 21:
                            durationSeconds = 15 * 60;
                            break;
                        case 22:
                            durationSeconds = 20 * 60;
                            break;
                        case 23:
                            durationSeconds = 25 * 60;
                            break;
                        case 24:
                            durationSeconds = 30 * 60;
                            break;
                        default:
                            // Past the 20th step each step adds five minutes
                            durationSeconds = numberPicker.getValue() > 20
                                    ? (numberPicker.getValue() - 20) * 5 * 60 + 600
                                    : 30 * numberPicker.getValue();
                    }
                }
                // Same cost formula as onResume, so the cost shown after a pick matches the cost
                // shown after a resume.
                if (PagePromotionApplication.premium) {
                    vipCost = (viewCount * durationSeconds) / 10;
                    totalCost = (9 * (viewCount * durationSeconds)) / 10;
                    vipButton.setText(new StringBuilder().append("-")
                            .append(String.valueOf(vipCost)).toString());
                } else {
                    totalCost = viewCount * durationSeconds;
                    vipButton.setText(getString(R.string.upgrade));
                    vipButton.setClickable(true);
                }
                timeButton.setText(String.valueOf(durationSeconds));
                viewsButton.setText(String.valueOf(viewCount));
                costButton.setText(String.valueOf(totalCost));
                pickerDialog.dismiss();
            }
        });
    }
}
