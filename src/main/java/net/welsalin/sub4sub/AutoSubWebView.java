/*
 * A WebView subclass, inflated from layout XML, that reports itself as a text editor so an input
 * method can attach to it.
 */
package net.welsalin.sub4sub;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AutoSubWebView extends WebView {
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    public void setSubResult(int youTubeSubscribeResult) {
        throw null;
    }
    public AutoSubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
