/*
 * Launcher screen that first routes to the intro or to sign-in, finishing itself so Back does not
 * return here. For a signed-in user it sets the admin flag and loads the stored profile into the
 * app. It then builds four tabs on a ViewPager, watches chatSummary to keep chatBadge current, and
 * starts billing setup. updateChatBadge stores a new count and rebuilds the menu, where the count
 * shows in the chat item title.
 */
package net.welsalin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingHelper;
import app.billing.IabResult;
import app.billing.Inventory;
import app.bribevia.create.SubFragment;
import app.campaign.BillingSetupListener;
import app.campaign.BribeViaFragment;
import app.campaign.ChatSeenListener;
import app.campaign.EarnCoinFragment;
import app.campaign.UserCountListener;
import app.campaign2.ViewVideoFragment;
import app.data.FirebaseRefs;
import app.data.Prefs;
import net.welsalin.chat.ui.ChatUserActivity;
import net.welsalin.message.MessageActivity;
import net.welsalin.message.review.MessageReviewActivity;
import net.welsalin.model.Profile;

/**
 * The launcher. Sends a person who has not seen the intro to FTUActivity and a person who is not
 * signed in to FirstLoginActivity; otherwise shows the main screen with its tabs.
 */
public class MainActivity extends AppCompatActivity implements SubFragment.SubFragmentListener,
        ViewVideoFragment.Listener, BribeViaFragment.OnFragmentInteractionListener,
        EarnCoinFragment.EarnCoinInteractionListener {
    /**
     * tabs and tabTitles are parallel lists, filled by addTab in the same order; the pager adapter
     * reads both by position.
     */
    public final List<Fragment> tabs = new ArrayList<>();
    public final List<CharSequence> tabTitles = new ArrayList<>();
    public ViewPager viewPager;
    /**
     * Started in onCreate, then disposed and nulled in onDestroy; the null tells
     * subscriptionListener to ignore late results.
     */
    public BillingHelper billingHelper;
    /** An owned VIP subscription whose order id passes ConsumePurchasesTask's test makes the user premium. */
    public final BillingHelper.QueryInventoryFinishedListener subscriptionListener =
            new BillingHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // All three must hold: a successful query, the VIP SKU owned, and its order id
                    // containing the same substring BuyCreditActivity checks. Otherwise premium is
                    // left as it is and is never cleared here.
                    if (billingHelper != null && result.isSuccess()
                            && inventory.purchaseMap.containsKey(BuyCreditActivity.VIP_SKU)
                            && inventory.purchaseMap.get(BuyCreditActivity.VIP_SKU).orderId.contains("GPA.33")) {
                        PagePromotionApplication.setPremium(true);
                    }
                }
            };
    /** Unseen chats, shown on the chat menu item. */
    public long chatBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened from an invite link: FirstLoginActivity sends the inviter at sign-in.
        Uri invite = getIntent().getData();
        if (invite != null && invite.getQueryParameter("invitedby") != null) {
            // Stored now because sign-in happens on a later screen; a link without invitedby
            // leaves any stored value in place.
            Prefs.putString("referred_by", invite.getQueryParameter("invitedby"));
        }
        // is_ftu stays true until FTUActivity clears it.
        if (Prefs.getBoolean("is_ftu", true)) {
            startActivity(new Intent(this, FTUActivity.class));
            finish();
            // Returning right after finish skips the rest of onCreate, so this instance sets up no
            // layout, listeners or billing.
            return;
        }
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(this, FirstLoginActivity.class));
            finish();
            return;
        }
        String uid = FirebaseRefs.currentUserId();
        // Admin means the signed-in id equals ChatUserActivity.SUPPORT_ID; the flag decides the
        // badge query and the review menu item below.
        PagePromotionApplication.isAdmin = ChatUserActivity.SUPPORT_ID.equals(uid);
        // The stored profile becomes the app's profile, as ProfileActivity's load does.
        FirebaseRefs.users().child(uid).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing profile node leaves the app profile unchanged; the read happens once,
                // so later edits are not picked up here.
                if (dataSnapshot.exists()) {
                    Profile profile = dataSnapshot.getValue(Profile.class);
                    PagePromotionApplication.updateProfile(profile);
                    Prefs.putString("channel_id", profile.getChannelId());
                }
            }

            // A cancelled read is ignored and the profile stays as it was.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // The layout is set only after the redirects, so the intro and sign-in paths never inflate
        // it.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The tabs, in order.
        addTab(new SubFragment(), R.string.tab_sub4sub);
        addTab(new ViewVideoFragment(), R.string.tab_view4view);
        addTab(new BribeViaFragment(), R.string.tab_campaigns);
        addTab(new EarnCoinFragment(), R.string.tab_earn);

        viewPager = findViewById(R.id.view_pager);
        // The tabs must already be added, since getCount reads tabs.size(). With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab reaches the resumed state.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Hands back the fragments built above instead of making new ones.
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager takes the tab labels from these titles.
                return tabTitles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        // The chat badge: the admin counts the rooms it has not seen, a user watches its own room.
        if (PagePromotionApplication.isAdmin) {
            // The admin counts every room whose seenAdmin is false; the listener keeps firing as
            // rooms change.
            FirebaseRefs.rootRef().child("chatSummary").orderByChild("seenAdmin").equalTo(false)
                    .addValueEventListener(new UserCountListener(this));
        } else {
            // A user listens only to its own chatSummary entry, keyed by uid.
            FirebaseRefs.rootRef().child("chatSummary").child(uid).addValueEventListener(new ChatSeenListener(this));
        }

        billingHelper = new BillingHelper(this);
        // Setup reports to BillingSetupListener, which is given this activity.
        billingHelper.startSetup(new BillingSetupListener(this));
    }

    /**
     * Static, so listeners holding the activity can call it; e.g. a count of 3 makes the chat
     * title read as the menu_chat text followed by (3) once the menu is rebuilt.
     */
    public static void updateChatBadge(MainActivity activity, long count) {
        activity.chatBadge = count;
        // Invalidating makes the system call onCreateOptionsMenu again, which reads chatBadge.
        activity.invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The review item is visible only to the admin.
        menu.findItem(R.id.action_review).setVisible(PagePromotionApplication.isAdmin);
        if (chatBadge > 0) {
            menu.findItem(R.id.action_chat).setTitle(getString(R.string.menu_chat) + " (" + chatBadge + ")");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_chat) {
            startActivity(new Intent(this, ChatUserActivity.class));
            return true;
        } else if (id == R.id.action_messages) {
            startActivity(new Intent(this, MessageActivity.class));
            return true;
        } else if (id == R.id.action_review) {
            startActivity(new Intent(this, MessageReviewActivity.class));
            return true;
        }
        // Other items fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    public void addTab(Fragment fragment, int titleId) {
        tabs.add(fragment);
        tabTitles.add(getString(titleId));
    }
}
