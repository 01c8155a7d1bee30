/*
 * Receives either the loaded list of channel ids or the database error.
 */
package app.bribevia.create;

import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;

public interface CampaignLoadCallback {
    void onLoaded(ArrayList<String> channelIds);

    void onError(DatabaseError databaseError);
}
