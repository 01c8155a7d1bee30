/*
 * Holds the steps the tests share. reset gives an empty database and nobody signed in; signIn adds
 * a device account, runs it through Google sign-in and signs Firebase in with the resulting id
 * token; read, snapshot and write reach the database. The Firebase classes deliver their callbacks
 * on the main looper, so every step that waits on them idles the looper before returning.
 */
package net.welsalin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.AccountPickerActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tests: an empty database, a signed-in user, and reads that wait for the
 * main looper, where the Firebase replacement delivers its callbacks.
 */
public final class TestSupport {

    /** Empty database, nobody signed in. */
    public static void reset() {
        // Robolectric starts no manifest providers; Picasso takes its context from this one.
        Robolectric.setupContentProvider(PicassoProvider.class, "net.welsalin.com.squareup.picasso");
        // The database is emptied and the user signed out, so a test starts with no data and no
        // current user.
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Runs everything queued on the main looper, including pending Firebase callbacks.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device account of type com.google, as the sign-in picker lists it. */
    public static Account addAccount(String email, String name, String photoUrl) {
        Context context = RuntimeEnvironment.getApplication();
        // The account type is com.google, the type the sign-in picker lists.
        Account account = new Account(email, "com.google");
        shadowOf(AccountManager.get(context)).addAccount(account);
        AccountManager.get(context).setUserData(account, "displayName", name);
        // photoUrl is set only when given, so a null leaves the account without one.
        if (photoUrl != null) {
            AccountManager.get(context).setUserData(account, "photoUrl", photoUrl);
        }
        return account;
    }

    /** Signs a person in through the sign-in stand-in and Firebase Auth, without the login screen. */
    public static FirebaseUser signIn(String email, String name) {
        // The photo URL is built from the name.
        return signIn(addAccount(email, name, "https://photos.example/" + name + ".png"));
    }

    /** Signs in the person of a device account, as the sign-in picker would return it. */
    public static FirebaseUser signIn(Account account) {
        Context context = RuntimeEnvironment.getApplication();
        // The id token requested here is the one later exchanged for a Firebase credential.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("client").requestEmail().build();
        // An activity is needed only to get a sign-in client and its intent.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // resultFor builds the picker's result for this account without showing the picker.
        Intent result = AccountPickerActivity.resultFor(context,
                GoogleSignIn.getClient(activity, options).getSignInIntent(), account);
        String idToken = GoogleSignIn.getSignedInAccountFromIntent(result).getResult().getIdToken();
        // Sign-in completes on the main looper, so idle before reading the current user.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
        idle();
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /** The value at a database path, read once. */
    public static Object read(String path) {
        return snapshot(FirebaseDatabase.getInstance().getReference(path)).getValue();
    }

    public static DataSnapshot snapshot(DatabaseReference ref) {
        // One-element array, because the anonymous listener cannot assign a local variable.
        final DataSnapshot[] out = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the single value event, filling out[0] before it is returned.
        idle();
        return out[0];
    }

    /** Writes a value at a database path, as server data. */
    public static void write(String path, Object value) {
        // Idling makes the write visible to a read that follows.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }
}
