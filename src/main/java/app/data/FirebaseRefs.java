/*
 * Builds every database reference from the root on each call, with nothing cached. Shared nodes
 * sit at the top level, while the current user's nodes hang under account/<uid>, so those methods
 * need FirebaseAuth to have a signed-in user; of the reference methods, only getReferralsReference
 * checks this and returns null.
 */
package app.data;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * One method per database node. The current user's nodes need a signed-in user.
 */
public class FirebaseRefs {

    public static DatabaseReference rootRef() {
        // Root of the default FirebaseDatabase; every other reference here starts from it.
        return FirebaseDatabase.getInstance().getReference();
    }

    /** account/: account/<uid>/userdata, info, static, profile. */
    public static DatabaseReference users() {
        return rootRef().child("account");
    }

    /** The signed-in user's id, or null when nobody is signed in. */
    public static String currentUserId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? null : user.getUid();
    }

    public static DatabaseReference currentUserRef() {
        // account/<uid> for the signed-in user; currentUserId is read on each call, so the
        // reference follows sign-in changes.
        return users().child(currentUserId());
    }

    /** The user's coin balance, a Long. */
    public static DatabaseReference userCoinsRef() {
        return currentUserRef().child("userdata").child("subCoin");
    }

    /** The user's CampaignInCurrentUser entries for sub and view campaigns. */
    public static DatabaseReference currentUserCampaignsRef() {
        return currentUserRef().child("campaigns");
    }

    /** Channel ids the user subscribed to through the app. */
    public static DatabaseReference subscribedChannelsRef() {
        return currentUserRef().child("subscribedChannels");
    }

    public static DatabaseReference userStatsRef() {
        // Per-user counters at account/<uid>/stats.
        return currentUserRef().child("stats");
    }

    /** Uids of the users the current user invited, or null when nobody is signed in. */
    public static DatabaseReference getReferralsReference() {
        return currentUserId() == null ? null : currentUserRef().child("referrals");
    }

    public static DatabaseReference subCampaignsRef() {
        // Top-level subCampaigns node, outside any user's subtree.
        return rootRef().child("subCampaigns");
    }

    /** subLogs/<campaign key>/<push>: LogSub records. */
    public static DatabaseReference subLogsRef() {
        return rootRef().child("subLogs");
    }

    public static DatabaseReference viewCampaignsRef() {
        // Top-level viewCampaigns node, outside any user's subtree.
        return rootRef().child("viewCampaigns");
    }

    /** viewLogs/<campaign key>/<push>: LogView records. */
    public static DatabaseReference viewLogsRef() {
        return rootRef().child("viewLogs");
    }

    public static DatabaseReference messagesRef() {
        // Top-level messages node, outside any user's subtree.
        return rootRef().child("messages");
    }
}
