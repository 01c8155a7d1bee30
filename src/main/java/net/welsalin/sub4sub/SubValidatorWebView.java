/*
 * Drives a WebView that loads a channel page, pulls the rendered HTML back through a JavaScript
 * bridge each time a page finishes, and decides from text markers whether the viewer is signed in
 * and subscribed. checkSubscription resets the state and loads the page. onPageFinished injects
 * script that calls HtmlBridge.processHTML, which runs on the UI thread and moves the step field
 * through a small state machine. A signed-out viewer is sent to sign in, and once signed in the
 * channel page is loaded again at step 0. Results go to the callback through setSubResult, so
 * activity and resultListener must be set before any page finishes.
 */
package net.welsalin.sub4sub;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import app.bribevia.create.ChannelStateCallback;

public class SubValidatorWebView extends WebView {

    /**
     * Recomputed by processHTML from each finished page; the field is a boxed Boolean, but only
     * primitive values are assigned to it here.
     */
    public Boolean loggedIn = false;
    /**
     * Step 0 checks the channel page, 1 means sign-in was requested, and 2 means the sign-in page
     * loaded while still signed out.
     */
    public int step = 0;
    public FragmentActivity activity;
    public ChannelStateCallback resultListener;
    public String channelId;
    /**
     * While this is true, checkSubscription runs the one-time WebView setup.
     */
    public boolean firstLoad = true;

    public SubValidatorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true makes the view count as a text editor, so the soft keyboard can attach to
     * input fields in loaded pages such as sign-in.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * Registered under the name HTMLOUT, so script in the page can call the annotated method.
     */
    public class HtmlBridge {
        HtmlBridge() {}

        @JavascriptInterface
        public void processHTML(final String html) {
            try {
                // JavascriptInterface methods are called on a WebView background thread, so the
                // work that reads fields and calls loadUrl is posted to the UI thread through
                // activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Scan the page source for the signed-in and subscribed markers
                            loggedIn = html.lastIndexOf("logged_in\",\"value\":\"1") != -1;
                            // Either of two markers counts as signed in.
                            loggedIn = loggedIn || (html.lastIndexOf("\"LOGGED_IN\":true") != -1);
                            boolean subbed = (html.lastIndexOf("subscribed\":true")
                                           != -1) || (html.lastIndexOf("\\x22subscribed\\x22:true")
                                           != -1);
                            // A signed-in, subscribed page at step 3 is reported as result 0, the
                            // same as at step 0.
                            if (loggedIn && subbed && step == 3) {
                                setSubResult(0);
                                return;
                            }
                            // At step 0, a signed-in viewer ends the check: result 0 if
                            // subscribed, otherwise 1.
                            if (loggedIn && step == 0) {
                                if (subbed) {
                                     setSubResult(0);
                                     return;
                                }
                                setSubResult(1);
                                return;
                            }
                            // Signed out on the channel page: open sign-in, tell the listener the
                            // sign-in page is showing, and move to step 1 so the next finished
                            // load is not treated as a channel check.
                            if (!loggedIn && step == 0) {
                                loadUrl("https://m.youtube.com/signin");
                                resultListener.setSignInShown(true);
                                step = 1;
                            } else {
                                // The first finish after sign-in was requested still shows signed
                                // out, so moving to step 2 arms the reload for when a signed-in
                                // page appears.
                                if (!loggedIn && step == 1) {
                                    step = 2;
                                }
                                // After sign-in succeeds, reset to step 0 and reload the channel,
                                // so the next processHTML call reports a result.
                                if (loggedIn && step == 2) {
                                    step = 0;
                                    loadUrl("https://www.youtube.com/channel/" + channelId);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("WelsaLin", "synchronized3 . " + e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("WelsaLin", "processHTML . " + e.toString());
            }
        }
    }

    /**
     * Stores the activity and callback that processHTML depends on before any page loads. If the
     * listener already reports subscribed, result 0 is sent at once and nothing is loaded.
     */
    public void checkSubscription(String channelId, FragmentActivity activity, ChannelStateCallback listener) {
        this.activity = activity;
        resultListener = listener;
        step = 0;
        this.channelId = channelId;
        if (resultListener.isSubscribed()) {
            setSubResult(0);
            return;
        }
        loadUrl("https://www.youtube.com/channel/" + channelId);
        if (firstLoad) {
            getSettings().setJavaScriptEnabled(true);
            getSettings().setMediaPlaybackRequiresUserGesture(false);
            addJavascriptInterface(new HtmlBridge(), "HTMLOUT");
            // onPageFinished fires for every page, including sign-in, so processHTML sees each one
            // and step decides what happens.
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hand the loaded page source back to processHTML
                    loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            });
            setScrollBarStyle(0);
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus(View.FOCUS_DOWN);
            // Requests focus on press and release so that page inputs can take the keyboard;
            // returning false leaves the touch for the WebView to handle.
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
        }
        else firstLoad = false;
    }

    /**
     * Sends the result together with the stored channelId and clears the sign-in flag; processHTML
     * uses 0 for subscribed and 1 for not subscribed.
     */
    public void setSubResult(int result) {
        resultListener.onCheckResult(result, channelId);
        resultListener.setSignInShown(false);
    }
}
