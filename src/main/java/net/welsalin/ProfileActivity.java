/*
 * Lets the signed-in user view and edit their profile: a channel found from a video id or link, a
 * category and a PayPal account. The screen starts from a profile built from the device. It then
 * replaces that with the profile stored under the user's Firebase node, or writes the device
 * profile there if none exists, and keeps the device language and country either way. The
 * spinners, the video lookup and the loader all change the shared profile field. Done writes it
 * back through saveProfile, directly for premium users and only after a warning for everyone else.
 */
package net.welsalin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.AppUtils;
import app.data.ChannelInfo;
import app.data.CircleTransform;
import app.data.FirebaseRefs;
import app.data.Prefs;
import app.locale.options.LocaleOptions;
import app.locale.options.LocalizedName;
import app.message.Utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import net.welsalin.model.IChannel;
import net.welsalin.model.Profile;
import net.welsalin.sub4sub.CreateBribeViaActivity;

public class ProfileActivity extends AppCompatActivity {

    public Button doneButton;

    public EditText payPalField;
    public TextView channelIdText;
    public Button addVideoButton;
    public EditText videoIdField;
    public TextView channelNameText;
    public TextView channelImageUrlText;
    public ImageView channelLogo;
    public Spinner categorySpinner;
    public Spinner countrySpinner;
    public Spinner languageSpinner;
    /**
     * Stays null when nobody is signed in; then nothing is loaded and Done does nothing.
     */
    public FirebaseUser currentUser = null;
    public ProgressDialog progressDialog;
    /**
     * Replaced wholesale when the stored profile loads, so each callback works on whichever object
     * the field holds at that moment.
     */
    public Profile profile;
    public ImageView backButton;
    public LinearLayout countryLayout;
    public LinearLayout languageLayout;
    /**
     * Device values captured at start. They are reapplied to a loaded profile, so stored language
     * and country codes never win.
     */
    public String languageCode;
    public String countryCode;

    /**
     * Read from intent extras. When true, a premium Done starts CreateBribeViaActivity after
     * saving.
     */
    public boolean openSubCreate = false;
    public boolean redeemMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profile = AppUtils.buildUserProfile (this);
        languageCode = profile.getLanguageCode ();
        countryCode = profile.getCountryCode ();

        openSubCreate = getIntent().getBooleanExtra("vip_subcreate_extra", false);
        redeemMode = getIntent().getBooleanExtra("redeem_extra", false);
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        doneButton = findViewById(R.id.btn_profile_done);
        backButton = findViewById(R.id.toolbar_back);

        Toolbar toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish ();
            }
        });

        addVideoButton = findViewById(R.id.btn_video_add);
        videoIdField = findViewById(R.id.videoId);
        channelIdText = findViewById(R.id.channelId);
        channelNameText = findViewById(R.id.channelName);
        payPalField = findViewById(R.id.payPalAccountpayPalAccount);
        channelImageUrlText = findViewById(R.id.channelImgUrl);
        channelLogo = findViewById(R.id.profile_channel_logo);
        countryLayout = findViewById(R.id.country_layout);
        languageLayout = findViewById(R.id.language_layout);


        // One dialog serves the lookup, the initial load and saving; showProgress and hideProgress
        // check isShowing so it is never shown or dismissed twice.
        progressDialog = new ProgressDialog(this);

        if(redeemMode)
            payPalField.requestFocus();

        addVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String videoId = videoIdField.getText().toString();
                // A full link is reduced to its video id first
                if (videoId.trim().toLowerCase().startsWith("http")) {
                    try {
                        // Newlines are removed before parsing. A null id or any exception ends the
                        // click with a toast and leaves the profile untouched.
                        videoId = AppUtils.extractVideoId(videoId.replace("\n", ""));
                        if (videoId == null) {
                            Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Text that is not a link is used as typed as the id; an empty field does nothing.
                if (!videoId.isEmpty()) {
                    showProgress();
                    // Copied into a final local so the worker thread can capture it.
                    final String lookupId = videoId;
                    // The fetch runs on a worker thread while the progress dialog is up; its
                    // result is shown on the main thread. An inactive result leaves the profile
                    // unchanged and says the video was not found; any exception only hides the
                    // dialog.
                    new Thread(new Runnable() {
                        public void run() {
                            final ChannelInfo channelInfo = Utils.fetchVideoInfo(lookupId);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // A null result throws here and lands in the catch.
                                        if(channelInfo.active) {
                                            // The found channel is copied into the profile in
                                            // memory only; nothing is stored until Done.
                                            profile.setVideoId(channelInfo.videoId);
                                            profile.setChannelId(channelInfo.channelId);
                                            profile.setChannelName(channelInfo.channelName);
                                            profile.setChannelImageUrl(channelInfo.channelImageUrl);
                                            showChannel(profile);
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.channel_or_video_not_found), Toast.LENGTH_SHORT).show();
                                        }

                                        hideProgress();
                                    } catch (Exception ex) {
                                        hideProgress();
                                    }
                                }
                            });
                        }
                    }).start();

                }
            }
        });



        categorySpinner = findViewById(R.id.category_spinner);


        ArrayAdapter<LocalizedName> categoryAdapter
                = new ArrayAdapter<LocalizedName>(this,
                android.R.layout.simple_dropdown_item_1line, LocaleOptions.categories);

        // Set The Adapter
        categorySpinner.setAdapter(categoryAdapter);
        // The Spinner also reports selections made by setSelection, so positioning it after the
        // load writes the chosen code back into the profile.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                LocalizedName cat = (LocalizedName) parent.getSelectedItem();
                profile.setCategoryCode(cat.id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });





        // The country and language spinners write into the profile the same way, although
        // showChannel hides their layouts.
        countrySpinner = findViewById(R.id.country_spinner);


        ArrayAdapter<LocalizedName> countryAdapter
                = new ArrayAdapter<LocalizedName>(this,
                android.R.layout.simple_dropdown_item_1line, LocaleOptions.countries);

        // Set The Adapter
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                LocalizedName country = (LocalizedName) parent.getSelectedItem();
                profile.setCountryCode(country.id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        languageSpinner = findViewById(R.id.language_spinner);




        ArrayAdapter<LocalizedName> languageAdapter
                = new ArrayAdapter<LocalizedName>(this,
                android.R.layout.simple_dropdown_item_1line, LocaleOptions.languages);


        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                LocalizedName lang = (LocalizedName) parent.getSelectedItem();
                profile.setLanguageCode(lang.id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        if (currentUser == null) {
            // No user is signed in
        } else {
            // The user's node is keyed by the Firebase uid, and the profile lives in its "profile"
            // child.
            final DatabaseReference profileRef = FirebaseRefs.users().child(currentUser.getUid());

            showProgress();
            // A one-time read, so later remote changes do not reach this screen.
            profileRef.child("profile").addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (!dataSnapshot.exists()) {
                               // With no stored profile, the device-built one is written so the
                               // node exists, and the screen fills from it. For example, an empty
                               // node on first launch ends up holding and showing the device
                               // profile.
                               profileRef.child("profile").setValue(profile);
                            } else {
                                // A stored profile replaces the device one but takes the language
                                // and country codes captured in onCreate.
                                profile = dataSnapshot.getValue(Profile.class);
                                profile.setLanguageCode (languageCode);
                                profile.setCountryCode (countryCode);

                            }
                             // Setting the spinner positions can fire the listeners above, which
                             // write the same codes back into the loaded profile.
                             categorySpinner.setSelection(LocaleOptions.indexOfCategory(profile.getCategoryCode()));
                             countrySpinner.setSelection(LocaleOptions.indexOfCountry(profile.getCountryCode()));
                             languageSpinner.setSelection(LocaleOptions.indexOfLanguage(profile.getLanguageCode()));
                             payPalField.setText(profile.getPayPalAccount());
                             // Restores the channel id that is cleared at app start, so other
                             // readers of it see this user's channel.
                             Prefs.putString("channel_id", profile.getChannelId());
                             showChannel(profile);
                             hideProgress();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // If the read is cancelled, the device-built profile stays in place,
                            // and that is what Done would save.
                            hideProgress();
                        }
                    });

        }


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a signed-in user, a tap does nothing.
                if (currentUser != null) {
                     if(PagePromotionApplication.premium){
                         // Saving comes before starting the next screen and finishing, so the
                         // stored profile and Prefs are updated first.
                         saveProfile ( ProfileActivity.this );
                         if(openSubCreate ){
                             Intent intent = new Intent(ProfileActivity.this, CreateBribeViaActivity.class);
                             startActivity(intent);
                         }

                          finish ();




                     }else{
                         // Non-premium users must accept a warning first. Accepting saves and
                         // closes but never starts CreateBribeViaActivity, even with openSubCreate
                         // set. Cancel keeps the screen open.
                         new AlertDialog.Builder(ProfileActivity.this)
                                 .setTitle(getString(R.string.warning))
                                 .setMessage(getString(R.string.create_profile_warning))
                                 .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {
                                         saveProfile (ProfileActivity.this);
                                         dialog.dismiss();
                                         finish ();
                                     }
                                 })
                                 .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {

                                         dialog.dismiss();
                                     }
                                 }).create().show();
                     }
                }

            }
        });


    }

    /**
     * Static and takes the screen explicitly. It needs a non-null currentUser, which the Done
     * handler checks first. The write is not awaited, so the dialog closes once the request is
     * issued rather than when it completes. updateProfile then makes this object the app-wide
     * profile and resets its language and country to the device's.
     */
    public static void saveProfile(ProfileActivity profileActivity) {
        profileActivity.showProgress();
        // The PayPal field is read only at save time; typing alone never updates the profile.
        profileActivity.profile.setPayPalAccount(profileActivity.payPalField.getText().toString());
        DatabaseReference profileRef = FirebaseRefs.users().child(profileActivity.currentUser.getUid());
        // Overwrites the whole stored profile node with the in-memory object.
        profileRef.child("profile").setValue(profileActivity.profile);
        Prefs.putString("channel_id", profileActivity.profile.getChannelId());
        PagePromotionApplication.updateProfile(profileActivity.profile);

        profileActivity.hideProgress();
    }

    /**
     * Does nothing when the dialog is not showing. Exceptions from dismissing are printed and
     * swallowed, so callers never fail on them.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skips showing when the dialog is already visible, so overlapping load and lookup calls keep
     * a single dialog.
     */
    public final void showProgress() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the channel views from any IChannel and decides whether they stay editable. For
     * example, a non-premium user with videoId "x1" and an empty channelId keeps them enabled;
     * once both are set, all of them are disabled.
     */
    public final void showChannel(IChannel channel) {
        videoIdField.setText(channel.getVideoId());
        channelIdText.setText(channel.getChannelId());
        channelNameText.setText(channel.getChannelName());
        channelImageUrlText.setText(channel.getChannelImageUrl());
        // The image loads from the text view, which holds the URL just set. A null or empty URL
        // leaves the previous logo in place.
        if(channel.getChannelImageUrl()!=null && !channel.getChannelImageUrl().isEmpty())
            Picasso.get().load(channelImageUrlText.getText().toString()).transform(new CircleTransform()).into(channelLogo);

        // Channel fields stay editable for premium users or while no channel is set
        boolean enabled = PagePromotionApplication.premium ||

                (channel.getVideoId() == null || channel.getVideoId().isEmpty() || channel.getChannelId() == null || channel.getChannelId().isEmpty());
        addVideoButton.setEnabled(enabled);
        videoIdField.setEnabled(enabled);
        channelIdText.setEnabled(enabled);
        channelNameText.setEnabled(enabled);
        channelImageUrlText.setEnabled(enabled);
        channelLogo.setEnabled(enabled);

        // Hidden on every call, so country and language cannot be picked here and keep the device
        // values.
        countryLayout.setVisibility(View.GONE);
        languageLayout.setVisibility(View.GONE);

    }

}
