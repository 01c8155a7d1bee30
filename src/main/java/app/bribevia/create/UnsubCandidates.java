/*
 * Builds a list of channel ids from two chained single reads of the Realtime Database: the
 * subscribed-channel list, then the user's unsubscribed list. Ids found in the unsubscribed list
 * are dropped. Ids with no stored preference go in directly, while ids that already have one are
 * added only when the last check is at least a day old, capped at limit by random sampling. The
 * result is appended to selected and handed to callback.onLoaded, and a cancelled read on either
 * query goes to callback.onError. None of the fields is cleared here, so each call adds to what
 * earlier calls left.
 */
package app.bribevia.create;

import android.preference.PreferenceManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.data.FirebaseRefs;
import app.data.Prefs;
import net.welsalin.PagePromotionApplication;
import net.welsalin.model.LogUnSub;

public class UnsubCandidates {
    public ArrayList<String> allChannelIds = new ArrayList<>();
    public ArrayList<String> selected = new ArrayList<>();
    /**
     * Used as a set: key and value are both the channel id, and only whether the key is present is
     * checked.
     */
    public Map<String, String> unsubscribedIds = new HashMap<>();
    public CampaignLoadCallback callback;
    /**
     * Caps only the already-asked ids added per load; not-yet-asked ids are never capped.
     */
    public int limit = 50;
    public UnsubCandidates(CampaignLoadCallback callback) {
        this.callback = callback;
    }

    public void loadCandidates() {
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.exists()) {
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        LogUnSub unSub = ds.getValue(LogUnSub.class);
                        unsubscribedIds.put(unSub.getChannelId(), unSub.getChannelId());
                    }
                }
                // True when the last check was under 86,400,000 ms ago; for example, a check 10
                // hours ago gives true and every already-asked id is skipped.
                boolean sync = (System.currentTimeMillis() - Prefs.getLong("last_check_sub_list_time", 0L)) < 24 * 60 * 60 * 1000;
                ArrayList<String> pendingNotSub = new ArrayList<>();
                ArrayList<String> notSubList = new ArrayList<>();
                for (String id : allChannelIds) {
                    // The default of -1 marks a channel id with no int stored under its own key.
                    boolean notYetAsked = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.appContext).getInt(id, -1) == -1;
                    if (unsubscribedIds.get(id) == null) {
                        if (notYetAsked) {
                            notSubList.add(id);
                        } else {
                            if (!sync) {
                                pendingNotSub.add(id);
                            }
                        }
                    }
                }

                if (pendingNotSub.size() > limit) {
                    try {
                        // partial shuffle: keep a random subset of "limit" ids at the end of the list
                        Random random = ThreadLocalRandom.current();
                        List<String> sample;
                        if (pendingNotSub.size() >= limit) {
                            // Walks the last limit slots from the end, swapping each slot i with a
                            // random index in 0..i; with 80 ids and limit 50, i runs from 79 down
                            // to 30, leaving a random 50-id sample in the tail.
                            for (int i = pendingNotSub.size() - 1; i >= pendingNotSub.size() - limit; --i) {
                                Collections.swap(pendingNotSub, i, random.nextInt(i + 1));
                            }
                            // This is a view of pendingNotSub; addAll copies its elements into
                            // notSubList.
                            sample = pendingNotSub.subList(pendingNotSub.size() - limit, pendingNotSub.size());
                        } else {
                            sample = null;
                        }
                        notSubList.addAll(sample);
                    } catch (Exception ignored) {
                        // On any exception, every pending id is added with no cap.
                        notSubList.addAll(pendingNotSub);
                    }
                } else {
                    notSubList.addAll(pendingNotSub);
                }

                selected.addAll(notSubList);
                callback.onLoaded(selected);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onError(databaseError);
            }
        };
        ValueEventListener subscribeListListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshotSub) {
                for (DataSnapshot childSnapshot : snapshotSub.getChildren()) {
                    // Each child value is turned into a string and kept as a channel id,
                    // duplicates included.
                    allChannelIds.add(childSnapshot.getValue().toString());
                }
                // The unsubscribed read starts only after this one finishes, so allChannelIds is
                // complete before filtering.
                FirebaseRefs.currentUserRef().child("unsubscribed").child("list").addListenerForSingleValueEvent(listener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onError(databaseError);
            }
        };
        // Starts the chain; the results arrive later through the callback.
        FirebaseRefs.subscribedChannelsRef().addListenerForSingleValueEvent(subscribeListListener);
    }
}
