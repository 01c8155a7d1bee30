/*
 * A form for composing a message with a text, a URL and targeting by category, country and
 * language, which also shows the user's current message count from Firebase. The targeting lives
 * in a local profile that starts from fixed default codes and changes only through the spinners.
 * The send button opens a confirmation dialog; what happens on accept is up to
 * SendMessageClickListener, which receives this activity. A live listener on the count is attached
 * in onCreate and removed in onDestroy.
 */
package net.welsalin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.campaign.DismissClickListener;
import app.campaign.SendMessageClickListener;
import app.data.FirebaseRefs;
import app.locale.options.LocaleOptions;
import app.locale.options.LocalizedName;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import net.welsalin.model.Profile;
import net.welsalin.util.CustomTextView;

public class SendMessageActivity extends AppCompatActivity implements View.OnClickListener {

    public Button sendButton;

    public ProgressDialog progressDialog;

    public CustomTextView coinText;

    public ImageView backButton;

    /**
     * Holds only the targeting codes for this message. This screen never reads it from, or writes
     * it to, the stored user profile.
     */
    public Profile profile = new Profile("00","00", "0");

    public Spinner categorySpinner;
    public Spinner countrySpinner;
    public Spinner languageSpinner;

    public EditText messageField;
    public EditText urlField;

    /**
     * Kept as fields so onDestroy can detach exactly the listener added in onCreate.
     */
    public DatabaseReference msgCountRef;
    public ValueEventListener msgCountListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        LinearLayout profileLayout = findViewById(R.id.profile_layout);
        coinText = findViewById(R.id.coin);
        backButton = findViewById(R.id.toolbar_back);
        messageField = findViewById(R.id.msgtext);
        urlField = findViewById(R.id.url);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish ();
            }
        });

        sendButton = findViewById(R.id.btn_order_done);
        sendButton.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);

        // The listener stays attached until onDestroy and updates the shown count on every change
        // to msgCount.
        msgCountRef = FirebaseRefs.currentUserRef().child("userdata").child("msgCount");
        // addValueEventListener returns the listener it was given, which is what makes the later
        // removal possible.
        msgCountListener = msgCountRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node shows 0. The cast needs a Long: Firebase returns whole numbers as
                // Long, so 12 shows "12", while a decimal such as 1.5 arrives as Double, fails the
                // cast and leaves 0.
                long value = 0;
                if(dataSnapshot.exists()) {
                    try {
                        value = (long) dataSnapshot.getValue();
                    } catch (Exception ex) {
                    }
                }
                coinText.setText("" + value);
            }

            // When the listener is cancelled, the count keeps its last shown value.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        categorySpinner = findViewById(R.id.category_spinner);


        ArrayAdapter<LocalizedName> categoryAdapter
                = new ArrayAdapter<LocalizedName>(this,
                android.R.layout.simple_dropdown_item_1line, LocaleOptions.categories);

        // Set The Adapter
        categorySpinner.setAdapter(categoryAdapter);
        // Each selection overwrites one targeting code and leaves the other two as they are.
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




        // Starts each spinner at the position of the default codes, so the form opens with those
        // targets selected, and the listeners write the same codes back.
        categorySpinner.setSelection(LocaleOptions.indexOfCategory(profile.getCategoryCode()));
        countrySpinner.setSelection(LocaleOptions.indexOfCountry(profile.getCountryCode()));
        languageSpinner.setSelection(LocaleOptions.indexOfLanguage(profile.getLanguageCode()));
    }

    @Override
    public void onClick(View v) {
        // Only the send button routes here; the back arrow has its own listener.
        if (v.getId() == R.id.btn_order_done) {
                // Sending needs an explicit accept. Cancel goes to DismissClickListener, which
                // also receives this activity.
                new AlertDialog.Builder(SendMessageActivity.this)
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.send_message_warning))
                        .setPositiveButton(getString(R.string.accept), new SendMessageClickListener(SendMessageActivity.this))
                        .setNegativeButton(getString(R.string.cancel), new DismissClickListener(SendMessageActivity.this)).create().show();
        }
    }

    /**
     * Dismisses only while the dialog is showing, so a second call does nothing.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaching before super stops count updates from reaching the views of a destroyed
        // screen.
        msgCountRef.removeEventListener(msgCountListener);
        super.onDestroy();
    }


}
