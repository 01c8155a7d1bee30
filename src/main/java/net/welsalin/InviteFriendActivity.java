/*
 * Shows the user's invite link, lets them copy it or mail it, and lists the referrals recorded for
 * them. The link is read from the static PagePromotionApplication.deepLinkUri on each click.
 * onCreate asks Firebase Dynamic Links for a short link built from the signed-in user's uid and
 * hands the outcome to the success and failure listener classes, each given this activity. A
 * single read of the referrals reference fills invitedFriends, then ReferralsListener builds the
 * adapter and the referral total.
 */
package net.welsalin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.campaign.InviteAdapter;
import app.campaign.InviteFailureListener;
import app.campaign.InviteLinkSuccessListener;
import app.data.FirebaseRefs;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.ArrayList;

public class InviteFriendActivity extends AppCompatActivity {
    public TextView inviteLinkText;
    public TextView totalInvitesText;
    public ImageView backButton;
    public Button copyLinkButton;
    public Button inviteButton;
    public RecyclerView recyclerView;
    public InviteAdapter inviteAdapter;

    public ArrayList<String> invitedFriends;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        Toolbar toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.toolbar_back);

        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inviteLinkText = findViewById(R.id.txt_invite_link);
        totalInvitesText = findViewById(R.id.txt_invite_total);
        copyLinkButton = findViewById(R.id.btn_copy_link);
        inviteButton = findViewById(R.id.btn_invite);
        recyclerView = findViewById(R.id.invite_friend_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        invitedFriends = new ArrayList<>();

        // The link is shown only if it is already set when the screen opens; the copy button reads
        // it again later.
        if (PagePromotionApplication.deepLinkUri != null) {
            inviteLinkText.setText(PagePromotionApplication.deepLinkUri.toString());
        }

        inviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PagePromotionApplication.deepLinkUri != null) {
                    String subject = "";
                    try {
                        // Any exception here, such as having no signed-in user, is caught and
                        // leaves the subject empty rather than stopping the invite.
                        subject = String.format(getString(R.string.invite_subject), FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    String bodyPlainText = getString(R.string.invite_message) + PagePromotionApplication.deepLinkUri.toString();
                    String bodyHtmlText = String.format("<p>Let's install WelsaLin together! Both you and I will get 2000 coin bonus when you install this app! Use my <a href=\"%s\">referrer link: </a>!</p>", PagePromotionApplication.deepLinkUri.toString());

                    // ACTION_SENDTO with a bare mailto: URI matches only mail apps. The subject,
                    // plain body and HTML body travel as extras.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, bodyPlainText).putExtra(Intent.EXTRA_HTML_TEXT, bodyHtmlText);
                    // When no app can handle the intent, nothing is started and no message is
                    // shown.
                    if (emailIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(emailIntent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.invite_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PagePromotionApplication.deepLinkUri != null) {
                    // Also refreshes the shown text, since the link may have become available
                    // after onCreate.
                    inviteLinkText.setText(PagePromotionApplication.deepLinkUri.toString());
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", PagePromotionApplication.deepLinkUri.toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.get_invite_link_error), Toast.LENGTH_SHORT).show();
                }
            }
        });



        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();


        // Without a signed-in user no link is requested, so deepLinkUri keeps whatever value it
        // had and the buttons fall back to their error toasts while it is null.
        if(user != null) {
            String uid = user.getUid();
            // The long link carries the uid as the invitedby query parameter. The Android and iOS
            // parameters set the package and the minimum app versions the link targets.
            FirebaseDynamicLinks.getInstance()
                    .createDynamicLink()
                    .setLink(Uri.parse("http://invite.example/?invitedby=" + uid))
                    .setDomainUriPrefix("https://links.example")
                    .setAndroidParameters(
                            new DynamicLink.AndroidParameters.Builder("net.welsalin")
                                    .setMinimumVersion(11)
                                    .build())
                    .setIosParameters(
                            new DynamicLink.IosParameters.Builder("net.welsalin")
                                    .setMinimumVersion("1.0.1")
                                    .build())
                    .buildShortDynamicLink()
                    .addOnSuccessListener(new InviteLinkSuccessListener(this))
                    .addOnFailureListener(new InviteFailureListener(this));
        }

        // With no referrals reference the list stays empty, and the total text keeps its layout
        // value.
        if (FirebaseRefs.getReferralsReference() != null) {
            FirebaseRefs.getReferralsReference()
                    .addListenerForSingleValueEvent(new ReferralsListener());
        }
    }

    public class ReferralsListener implements ValueEventListener {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Each child's value is stored as a string in invitedFriends, in the snapshot's child
            // order.
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                invitedFriends.add(child.getValue().toString());
            }
            // The adapter is created only once the data has arrived, and its keys field is then
            // pointed at the same list.
            inviteAdapter = new InviteAdapter(getApplicationContext(), new NameBinder(), new PhotoBinder());

            inviteAdapter.keys = invitedFriends;
            recyclerView.setAdapter(inviteAdapter);
            if (invitedFriends.size() > 0) {
                // The total is the referral count times 1000, so 3 referrals format 3000 into the
                // string.
                totalInvitesText.setText(String.format(getString(R.string.you_earned_by_referr), invitedFriends.size() * 1000));
            } else {
                totalInvitesText.setText(getString(R.string.you_dont_have_referral));
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }

        /**
         * Empty implementations of the two adapter callback interfaces, passed to InviteAdapter's
         * constructor above.
         */
        public class NameBinder implements InviteAdapter.InviteItemListener {
        }

        public class PhotoBinder implements InviteAdapter.InviteActionHandler {
        }
    }
}
