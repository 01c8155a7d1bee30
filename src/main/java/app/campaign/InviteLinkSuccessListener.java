/*
 * Handles a successful short dynamic link request. It stores the short link in the
 * application-wide deepLinkUri and shows it in the invite activity's link text. The result arrives
 * as a plain Object and is cast to ShortDynamicLink.
 */
package app.campaign;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import net.welsalin.InviteFriendActivity;
import net.welsalin.PagePromotionApplication;

public class InviteLinkSuccessListener implements OnSuccessListener {
    public final InviteFriendActivity activity;

    public InviteLinkSuccessListener(InviteFriendActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        ShortDynamicLink shortDynamicLink = (ShortDynamicLink) o;
        Uri shortLink = shortDynamicLink.getShortLink();
        // The link is stored even when null, which clears any earlier one, but the text view is
        // updated only for a non-null link.
        PagePromotionApplication.deepLinkUri = shortLink;
        if (shortLink != null) {
            activity.inviteLinkText.setText(shortLink.toString());
        }
    }
}
