/*
 * Links each row holder back to its adapter; holders need this type before they allow approve and
 * reject.
 */
package app.message.review.list;

public final class AdapterActionListener implements MessageViewHolder.ItemActionHost {
    public final MessageAdapter adapter;

    public AdapterActionListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }
}
