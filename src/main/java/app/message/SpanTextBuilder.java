/*
 * Builds styled text by appending to one SpannableStringBuilder while a stack records where each
 * open span began. Closing pops the most recent entry and attaches its span from that start to the
 * current end, so spans nest like tags. build closes whatever is still open, innermost first, and
 * returns the builder itself.
 */
package app.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds spanned text; a span opened with openSpan covers the text appended until it is closed.
 */
public class SpanTextBuilder {
    public final SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * Used as a stack: entries are pushed and popped at the end.
     */
    public final Deque<SpanEntry> spanStack = new ArrayDeque<>();

    public SpanTextBuilder append(String text) {
        // Null text is ignored and the chain goes on.
        if (text != null) {
            this.text.append(text);
        }
        return this;
    }

    public SpanTextBuilder openSpan(Object span) {
        // The start is the current length; after "Hi " it is 3.
        spanStack.addLast(new SpanEntry(text.length(), span));
        return this;
    }

    public SpanTextBuilder closeSpan() {
        // Throws NoSuchElementException when no span is open.
        SpanEntry entry = spanStack.removeLast();
        // If "bold" was appended after a start of 3, the span covers 3 to 7; text later inserted
        // at 3 joins the span, text inserted at 7 does not.
        text.setSpan(entry.span, entry.start, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        while (!spanStack.isEmpty()) {
            closeSpan();
        }
        // The returned text is the same mutable builder, not a copy.
        return text;
    }

    public static final class SpanEntry {
        public final int start;
        public final Object span;

        public SpanEntry(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
