// Replacement for lovely-dialog's LovelyProgressDialog (com.yarolegovich:lovely-dialog): an AlertDialog with a coloured top, icon, title and spinner.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LovelyProgressDialog {

    private final Context context;
    private final AlertDialog dialog;
    private final ImageView iconView;
    private final TextView titleView;

    public LovelyProgressDialog(Context context) {
        this.context = context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        iconView = new ImageView(context);
        iconView.setPadding(pad, pad, pad, pad);
        iconView.setVisibility(View.GONE);
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(pad, pad, pad, pad);
        root.addView(iconView);
        root.addView(titleView);
        root.addView(progressBar);
        dialog = new AlertDialog.Builder(context).setView(root).create();
    }

    public LovelyProgressDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public LovelyProgressDialog setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public LovelyProgressDialog setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Colours only the icon's background, so without setIcon the colour stays hidden because that
     * view is gone, while lovely-dialog colours a top area that shows either way.
     */
    public LovelyProgressDialog setTopColorRes(int colorRes) {
        iconView.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
