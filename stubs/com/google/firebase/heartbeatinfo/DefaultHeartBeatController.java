// Part of the Firebase component-API replacement (stands in for com.google.firebase.heartbeatinfo).
package com.google.firebase.heartbeatinfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/** Keeps the days (UTC) on which a heart beat was stored, in memory, until they are sent. */
public class DefaultHeartBeatController implements HeartBeatController {
    private final Set<String> days = new TreeSet<>();

    /** Stores a heart beat for today; the work that HeartBeatCallable runs. */
    public synchronized void storeHeartBeat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        days.add(format.format(new Date()));
    }

    /** The stored days, comma-separated; reading them clears them, as they count as sent. */
    @Override
    public synchronized Task<String> getHeartBeatsHeader() {
        // A plain comma-separated date list, unlike Firebase, whose header is a base64-encoded,
        // compressed JSON payload.
        String header = String.join(",", days);
        days.clear();
        return Tasks.forResult(header);
    }
}
