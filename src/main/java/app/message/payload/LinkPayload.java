/*
 * Holds a title and url and opens the url with a view intent. It also provides titled, which the
 * app and promo payloads use for their list text too.
 */
package app.message.payload;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.style.StyleSpan;

import app.message.SpanTextBuilder;

/**
 * A link to open.
 */
public class LinkPayload implements Payload {

    public String title;
    public String url;

    public Intent openIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Override
    public int iconResource() {
        return android.R.drawable.ic_menu_view;
    }

    @Override
    public CharSequence display() {
        return titled(title, url);
    }

    /** The title in bold over the detail line; either may be missing. */
    static CharSequence titled(String title, String detail) {
        SpanTextBuilder b = new SpanTextBuilder();
        if (title != null && !title.isEmpty()) {
            b.openSpan(new StyleSpan(Typeface.BOLD)).append(title).closeSpan();
            // The line break is added only when a detail follows: titled("Docs", url) gives bold
            // Docs, a newline, then the url, while titled(null, url) gives just the url.
            if (detail != null) b.append("\n");
        }
        return b.append(detail).build();
    }
}
