/*
 * A started service that shows a full-width overlay at the bottom of the screen with the seconds
 * required and the coin reward, and counts those seconds down. onCreate inflates two overlay
 * layouts, adds only the timer view to the window manager, and registers a receiver for
 * system-dialog closes. onStartCommand then schedules two delayed steps on the shared handler: one
 * reads the duration and reward from preferences and builds the timer, and the other starts it.
 * Pressing home, entering the screen saver, opening recent apps or tapping the back button
 * relaunches MainActivity and stops the service. onDestroy then releases the receiver, views,
 * pending callbacks and timer.
 */
package net.welsalin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.campaign2.SubCountDownTick;
import app.data.Prefs;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.welsalin.MainActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;

public class SubCountDownTimerServices extends Service {
    private static final String TAG = "WelsaLin";
    /**
     * floatingView holds the timer and reward texts and is the view added in onCreate; returnView
     * holds the instruction, the back button and the draggable root container.
     */
    public View floatingView, returnView;
    public WindowManager windowManager;
    public  CloseDialogReceiver closeDialogReceiver;
    public  IntentFilter closeDialogFilter;
    public TextView timeRequiredText, coinRewardText;
    public CountDownTimer countDownTimer;
    /**
     * Only a starting value; the first delayed step in onStartCommand replaces it from
     * preferences.
     */
    public  long timeRequiredSeconds = 30;
    /**
     * Set from the "viewYouTube" preference, or 0 if that is absent, in the first delayed step.
     */
    public  long lastViewTime = 0;
    public   Context context;
    public Button backButton;
    public RelativeLayout coverLayout;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Created along with the service on the main thread, so the delayed steps in onStartCommand
     * also run there and may touch views.
     */
    public Handler handler = new Handler();
    @Override public void onCreate() {
        Log.d(TAG, "Floating service oncreate");
        super .onCreate();
        // The application context is kept so the receiver is registered and unregistered on the
        // same context.
        context = this.getApplicationContext();
        closeDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        //getting the widget layout from xml using layout inflater
        floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
        returnView = LayoutInflater.from(this).inflate(R.layout.layout_return_app_view, null);
        timeRequiredText = floatingView.findViewById(R.id.txt_time_required);
        coinRewardText = floatingView.findViewById(R.id.txt_coin_reward);

        TextView subInstruction = returnView.findViewById(R.id.sub_instruction);
        LinearLayout buttonLayout = returnView.findViewById(R.id.overlay_button_layout);
        LinearLayout timerLayout = floatingView.findViewById(R.id.timer_layout);
        coverLayout = floatingView.findViewById(R.id.cover);
        // Taps on the cover over the timer only show the instruction text as a long toast.
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), getString(R.string.sub_instruction4), Toast.LENGTH_LONG).show();
            }
        });
        closeDialogReceiver = new CloseDialogReceiver();
        if (closeDialogReceiver != null) {
            // Listening for CLOSE_SYSTEM_DIALOGS lets the service react when the user presses home
            // or opens recents while the overlay is showing.
            this.context.registerReceiver(closeDialogReceiver, closeDialogFilter);
        }
        // Overlay window type depends on the API level
        int layoutType;
        // TYPE_APPLICATION_OVERLAY is required from Android O onward; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        //Add the view to the window.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Specify the view position
        layoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //Add the view to the window
        windowManager.addView(floatingView, layoutParams);

        floatingView.setVisibility(View.VISIBLE);

        backButton = returnView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToApp();
            }
        });
        // Dragging the root container moves the window by the finger's displacement from the
        // touch-down point, and the new position is applied to returnView.
        returnView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            public float rawDownX;
            public float rawDownY;
            public int startX;
            public int startY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keep the window position and the raw screen point at touch-down; every
                        // move is measured from these, not from the previous move.
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        Log.d(TAG, "down: " + startX + " / " + startY);
                        rawDownX = event.getRawX();
                        rawDownY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:{
                        float upRawX = event.getRawX();
                        float upRawY = event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE:
                        final WindowManager.LayoutParams params = layoutParams;
                        // The displacement is subtracted: with a start of 0/0, moving the finger
                        // 40 px right and 25 px down gives x = -40 and y = -25. With bottom
                        // gravity, y counts upward from the bottom edge.
                        params.x = startX - (int) (event.getRawX() - rawDownX);
                        params.y = startY - (int) (event.getRawY() - rawDownY);
                        Log.d(TAG, "move: " + params.x + " / " + params.y);
                        windowManager.updateViewLayout(returnView, params);
                        return true;
                }
                // Other actions, such as cancel, are not consumed.
                return false;
            }
        });

        Log.d(TAG, "Floating service oncreate end");

    }

    @Override public void onDestroy() {
        // All cleanup sits in one try block, so a failure is printed instead of crashing the
        // teardown, and any steps after the failing one are skipped.
        try {
            super .onDestroy();
            if (closeDialogReceiver != null) {
                context.unregisterReceiver(closeDialogReceiver);

            }
            //Remove the overlay views from the window
            if (floatingView != null && floatingView.isAttachedToWindow()) {
                windowManager.removeView(floatingView);
            }
            if (returnView != null && returnView.isAttachedToWindow()) {
                windowManager.removeView(returnView);
            }
            // Dropping pending runnables keeps the 500 ms and 5 s steps from building or starting
            // a timer after the service is gone.
            handler.removeCallbacksAndMessages(null);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings MainActivity forward, clearing any activities above it, and then stops this service,
     * which leads to the onDestroy cleanup. NEW_TASK is needed because the activity is started
     * from a service context.
     */
    public void returnToApp() {
        Intent mainIntent = new Intent(SubCountDownTimerServices.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        stopSelf();
    }

    public class CloseDialogReceiver extends BroadcastReceiver {


        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the reasons home key, screen saver and recent apps send the user back; any
            // other reason is just logged, and a null reason is ignored.
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {

                    Log.e(TAG, "action:" + action + ",reason:" + reason);
                    if (reason.equals("homekey") || reason.equals("dream") || reason.equals("recentapps")) {
                        returnToApp();
                    }
                }
            }
        }
    }

    /**
     * Returning null means the service cannot be bound and is used only through startService.
     */
    @Override public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * The service is starting, due to a call to startService()
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // After 500 ms, the duration is read from the "sub_campaign_time_extra" int preference,
        // with 60 seconds as the fallback, and a fresh timer is built; any earlier timer is
        // cancelled first, so repeated start commands do not leave two running.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                timeRequiredSeconds = 60;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                        PagePromotionApplication.appContext);
                timeRequiredSeconds = prefs.getInt("sub_campaign_time_extra", 60/* default value */);
                lastViewTime = Prefs.getLong("viewYouTube", 0L);

                // The reward comes from the "sub_campaign_coin_extra" preference; when that is
                // absent, the remote-config coin rate plus the duration is shown, so a rate of 10
                // with 60 seconds shows 70.
                coinRewardText.setText(String.valueOf(Prefs.getLong("sub_campaign_coin_extra", FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_coin_rate") + timeRequiredSeconds)));
                timeRequiredText.setText(String.valueOf(timeRequiredSeconds));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The duration is passed in milliseconds with a 1000 ms interval, so 60 seconds
                // becomes 60000.
                countDownTimer = new SubCountDownTick(SubCountDownTimerServices.this, timeRequiredSeconds * 1000, 1000);
            }
        }, 500);

        // After 5 s the timer is started; if the first step has not produced one, a timer is built
        // here from the current timeRequiredSeconds, which may still be its starting 30.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (countDownTimer == null) {
                    countDownTimer = new SubCountDownTick(SubCountDownTimerServices.this, timeRequiredSeconds * 1000, 1000);
                }
                countDownTimer.start();

            }
        }, 5000);
        // The default Service result is returned as the restart policy for this start request.
        return super .onStartCommand(intent, flags, startId);
    }
}
