package app.data;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Server time is kept as the last known server date plus the elapsed realtime since then.
 */
public class ServerClock {
    public static final ServerClock instance = new ServerClock();
    public Date serverDate;    // server current time
    public long elapsedBase;   // the base time of elapsed realtime

    /**
     * Falls back to device time until a sync has set serverDate. Otherwise this returns, and moves
     * forward, the same shared Date instance. It holds the clock's lock, which the sync task also
     * takes to set the date and base.
     */
    public synchronized Date getCurrentTime() {
        if (this.serverDate == null) {
            return Calendar.getInstance(Locale.ENGLISH).getTime();
        } //if

        long xServerTime = this.serverDate.getTime();
        // Elapsed realtime is not affected by clock changes. For a date of 1000000 and base 5000,
        // at 8000 the date becomes 1003000.
        xServerTime = xServerTime + (SystemClock.elapsedRealtime() - this.elapsedBase);
        this.serverDate.setTime(xServerTime);
        // Re-basing makes the next call add only the new interval.
        this.elapsedBase = SystemClock.elapsedRealtime();
        return this.serverDate;
    }

} //ServerClock
