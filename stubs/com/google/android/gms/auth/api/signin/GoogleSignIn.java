// Google sign-in stand-in: client factory and reading the picker's result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Status code of a sign-in the person cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any missing intent or id gives status 12501 here, while the real method reads the
        // failure status from the intent.
        if (data == null || data.getStringExtra(AccountPickerActivity.EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(AccountPickerActivity.EXTRA_ID),
                data.getStringExtra(AccountPickerActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(AccountPickerActivity.EXTRA_EMAIL),
                data.getStringExtra(AccountPickerActivity.EXTRA_DISPLAY_NAME),
                data.getStringExtra(AccountPickerActivity.EXTRA_PHOTO_URL)));
    }
}
