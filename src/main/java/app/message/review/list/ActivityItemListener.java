/*
 * Adapter listener that holds the review activity, so row code can reach the activity's adapter,
 * message store and list view.
 */
package app.message.review.list;

import net.welsalin.message.review.MessageReviewActivity;

public final class ActivityItemListener implements MessageAdapter.AdapterListener {

    public final MessageReviewActivity activity;

    public ActivityItemListener(MessageReviewActivity activity) {
        this.activity = activity;
    }
}
