/*
 * Shows its text unchanged, so display returns null whenever text is null; the icon is a system
 * one.
 */
package app.message.payload;

/**
 * Plain text, which the row can copy.
 */
public class TextPayload implements Payload {

    public String text;

    @Override
    public int iconResource() {
        return android.R.drawable.ic_dialog_info;
    }

    @Override
    public CharSequence display() {
        return text;
    }
}
