// Google sign-in stand-in: lists the device's Google accounts; tapping one signs in with it.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountPickerActivity extends Activity {

    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "idToken";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_DISPLAY_NAME = "displayName";
    static final String EXTRA_PHOTO_URL = "photoUrl";

    /** Id tokens issued so far, so that sign-in with a token finds its account. */
    private static final Map<String, GoogleSignInAccount> issued = new ConcurrentHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) names[i] = accounts[i].name;
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, resultFor(this, getIntent(), accounts[position]));
            finish();
        });
        setContentView(list);
    }

    /** The result intent the picker returns for an account; also usable by tests to skip the screen. */
    public static Intent resultFor(Context context, Intent signInIntent, Account account) {
        AccountManager manager = AccountManager.get(context);
        String email = account.name;
        // A test may pick the account's id through its user data "id"; otherwise it comes from the e-mail.
        String id = manager.getUserData(account, EXTRA_ID) != null ? manager.getUserData(account, EXTRA_ID)
                : String.valueOf(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        String name = manager.getUserData(account, EXTRA_DISPLAY_NAME);
        String photo = manager.getUserData(account, EXTRA_PHOTO_URL);
        // The id token is a random UUID kept in issued, not a Google-signed token, so only
        // accountForIdToken here resolves it. No token is made without a server client id.
        String token = signInIntent.getStringExtra(EXTRA_SERVER_CLIENT_ID) == null ? null : UUID.randomUUID().toString();
        if (token != null) issued.put(token, new GoogleSignInAccount(id, token, email, name, photo));
        Intent result = new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_ID_TOKEN, token)
                .putExtra(EXTRA_DISPLAY_NAME, name).putExtra(EXTRA_PHOTO_URL, photo);
        if (signInIntent.getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) result.putExtra(EXTRA_EMAIL, email);
        return result;
    }

    /** The account an issued id token belongs to, or null for an unknown token. */
    public static GoogleSignInAccount accountForIdToken(String idToken) {
        return issued.get(idToken);
    }
}
