/*
 * Signs the user in with Google, turns the Google ID token into a Firebase credential, records the
 * user in the database and then opens MainActivity. An existing Firebase session found in onStart
 * and a fresh sign-in returned to onActivityResult both end in handleSignedInUser. With a null
 * user that method only dismisses the progress dialog. For a signed-in user it creates default
 * userdata if absent, merges profile and device fields under info, writes the last sign-in time
 * and any pending referral, and leaves for the main screen without waiting for these writes.
 */
package net.welsalin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.data.AppUtils;
import app.data.FirebaseRefs;
import app.data.Prefs;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.welsalin.model.UserData;

public class FirstLoginActivity extends AppCompatActivity {
    /**
     * Request code that ties startActivityForResult in the button handler to the matching branch
     * in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    public GoogleSignInClient googleSignInClient;
    public SignInButton googleSignInButton;
    public FirebaseAuth auth;
    public ProgressDialog progressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult throws ApiException when the Google flow fails or is cancelled, which
                // sends control to the catch below.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.d("WelsaLin", "Google sign in failed", e);
                // Passing null only dismisses the progress dialog, so the user stays on this
                // screen and can tap the button again.
                handleSignedInUser(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);

        auth = FirebaseAuth.getInstance();

        progressDialog = new ProgressDialog(FirstLoginActivity.this);

        // Requesting the ID token is required, because firebaseAuthWithGoogle builds its Firebase
        // credential from account.getIdToken().
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(FirstLoginActivity.this, gso);

        googleSignInButton = findViewById(R.id.google_sign_in_button);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A user already signed in to Firebase skips the Google flow and goes straight to the main
        // screen. With no user, this just leaves the sign-in button showing.
        FirebaseUser currentUser = auth.getCurrentUser();
        handleSignedInUser(currentUser);
    }

    public final void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d("WelsaLin", "firebaseAuthWithGoogle:" + account.getId());
        progressDialog.show();
        // Only the ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        auth.signInWithCredential(credential).addOnCompleteListener(FirstLoginActivity.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Stays null when sign-in fails, so handleSignedInUser keeps the user on this
                // screen.
                FirebaseUser user = null;
                if (task.isSuccessful()) {
                    Log.d("WelsaLin", "signInWithCredential:success");
                    user = auth.getCurrentUser();
                } else {
                    Log.w("WelsaLin", "signInWithCredential:failure", task.getException());
                }
                handleSignedInUser(user);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Creates the user's data if missing, stores profile and device info, then opens the main screen.
     */
    public void handleSignedInUser(final FirebaseUser firebaseUser) {
        progressDialog.dismiss();
        if (firebaseUser != null) {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // ISO country code of the current network as reported by the telephony service; it is
            // empty when that is unavailable.
            String countryCode = manager.getNetworkCountryIso();

            final DatabaseReference ref = FirebaseRefs.users().child(firebaseUser.getUid());
            // A single read, not a live listener. Default UserData is written only when the node
            // is missing, so an existing node is not replaced.
            ref.child("userdata").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (!snapshot.exists()) {
                        ref.child("userdata").setValue(new UserData());
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });

            // Store the user's profile and device info
            DatabaseReference infoRef = FirebaseRefs.users().child(firebaseUser.getUid()).child("info");
            Map<String, Object> userInfoMap = new HashMap<>();
            userInfoMap.put("languageCode", Locale.getDefault().getLanguage());
            userInfoMap.put("countryCode", countryCode);
            userInfoMap.put("name", firebaseUser.getDisplayName());
            userInfoMap.put("email", firebaseUser.getEmail());
            // An account without a photo stores no photo.
            userInfoMap.put("photo", firebaseUser.getPhotoUrl() == null ? null : firebaseUser.getPhotoUrl().toString());


            String deviceName = null;
            try {
                try {
                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    // Avoids repeating the maker when the model already begins with it, ignoring
                    // case. Maker "acme" with model "acme X1" gives "Acme X1", and with model "X1"
                    // gives "Acme X1" too.
                    if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                        deviceName = capitalize(model);
                    } else {
                        deviceName = capitalize(manufacturer) + " " + model;
                    }
                } catch (Exception ex) {
                }
                // Only non-empty values are added, because updateChildren removes a child whose
                // value is null; leaving the key out keeps any earlier stored value.
                if (deviceName != null && !deviceName.isEmpty()) {
                    userInfoMap.put("deviceName", deviceName);
                }
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null && !androidId.isEmpty()) {
                    userInfoMap.put("deviceId", androidId);
                }
            } catch (Throwable ignored) {
                // Device info is optional
            }

            userInfoMap.put("version", AppUtils.getVersionCode(FirstLoginActivity.this));

            // The token is added only when present, so a missing token leaves any stored token
            // untouched instead of deleting it.
            if (FirebaseInstanceId.getInstance().getToken() != null) {
                userInfoMap.put("token", FirebaseInstanceId.getInstance().getToken());
            }

            // updateChildren merges: keys in the map are set, and other children under info keep
            // their values.
            infoRef.updateChildren(userInfoMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                }
            });

            // Written to the user's root node next to userdata and info. It is final so the
            // completion listener can check it for referredBy.
            final Map<String, Object> lastLoginMap = new HashMap<>();

            String referredBy = Prefs.getString("referred_by", "");
            boolean isReferredByRewarded = Prefs.getBoolean("referred_rewared", false);
            // The referral is sent at most once and never for the user's own uid. Local prefs are
            // cleared and flagged once the write has succeeded, so a failed write keeps them.
            if (!referredBy.equals("") && !referredBy.equals(firebaseUser.getUid()) && !isReferredByRewarded) {
                lastLoginMap.put("referredBy", referredBy);
                Log.d("WelsaLin", "updated referred by: " + referredBy);
            }
            // A placeholder the database replaces with its own clock time, so the value does not
            // depend on the device clock.
            lastLoginMap.put("lastSignInAt", ServerValue.TIMESTAMP);
            ref.updateChildren(lastLoginMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                    if (databaseError == null && lastLoginMap.containsKey("referredBy")) {
                        Prefs.putString("referred_by", "");
                        Prefs.putBoolean("referred_rewared", true);
                    }
                }
            });

            // Navigation does not wait for the reads and writes above. Their callbacks, including
            // the referral prefs update, run after this activity has finished.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Upper-cases only the first character, so "acme" becomes "Acme". An empty string returns "",
     * and a string that already starts upper-case is returned as is.
     */
    public final String capitalize(String s) {
        if (s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
