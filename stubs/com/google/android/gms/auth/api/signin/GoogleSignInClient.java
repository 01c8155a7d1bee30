// Google sign-in stand-in: opens the stand-in account picker.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Opens AccountPickerActivity, not Google's sign-in screen as the real client does.
     */
    public Intent getSignInIntent() {
        return new Intent(activity, AccountPickerActivity.class)
                .putExtra(AccountPickerActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(AccountPickerActivity.EXTRA_REQUEST_EMAIL, options.email);
    }
}
