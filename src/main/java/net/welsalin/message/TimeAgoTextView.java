/*
 * Shows a millisecond timestamp relative to now; the text is computed once per setTimestamp call,
 * so callers must call it again to refresh it.
 */
package net.welsalin.message;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a time as "5 minutes ago"; timestamp 0 clears it.
 */
public class TimeAgoTextView extends AppCompatTextView {

    public TimeAgoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimestamp(long timestamp) {
        // Spans under a minute are shown in minutes, not seconds.
        setText(timestamp == 0L ? null : DateUtils.getRelativeTimeSpanString(timestamp,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
    }
}
