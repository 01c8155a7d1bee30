// Replacement for lovely-dialog's LovelyTextInputDialog (com.yarolegovich:lovely-dialog): an AlertDialog asking for text, checked by a filter.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LovelyTextInputDialog {

    public interface TextFilter {
        boolean check(String text);
    }

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private final Context context;
    private final AlertDialog dialog;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final EditText editText;
    private final TextView errorView;
    private final Button confirmButton;
    private TextFilter filter;
    private OnTextInputConfirmListener listener;

    public LovelyTextInputDialog(Context context, int theme) {
        this.context = new ContextThemeWrapper(context, theme);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.VERTICAL);
        iconView = new ImageView(this.context);
        iconView.setPadding(pad, pad, pad, pad);
        iconView.setVisibility(View.GONE);
        titleView = new TextView(this.context);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        messageView = new TextView(this.context);
        messageView.setPadding(pad, pad, pad, 0);
        messageView.setVisibility(View.GONE);
        editText = new EditText(this.context);
        errorView = new TextView(this.context);
        errorView.setPadding(pad, 0, pad, 0);
        errorView.setTextColor(0xFFD32F2F);
        errorView.setVisibility(View.GONE);
        confirmButton = new Button(this.context);
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (filter != null && !filter.check(text)) {
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                if (listener != null) {
                    listener.onTextInputConfirmed(text);
                }
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fieldParams.setMargins(pad, pad, pad, 0);
        root.addView(iconView);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(editText, fieldParams);
        root.addView(errorView);
        root.addView(confirmButton);
        dialog = new AlertDialog.Builder(context).setView(root).create();
    }

    /**
     * Colours only the icon's background, so the colour stays hidden unless setIcon made the view
     * visible, while lovely-dialog colours a top area that always shows.
     */
    public LovelyTextInputDialog setTopColorRes(int colorRes) {
        iconView.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public LovelyTextInputDialog setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public LovelyTextInputDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public LovelyTextInputDialog setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    /** A bare variation (such as an e-mail address) is taken as a variation of text. */
    public LovelyTextInputDialog setInputType(int inputType) {
        if ((inputType & InputType.TYPE_MASK_CLASS) == 0) {
            inputType |= InputType.TYPE_CLASS_TEXT;
        }
        editText.setInputType(inputType);
        return this;
    }

    public LovelyTextInputDialog setInputFilter(String errorMessage, TextFilter filter) {
        errorView.setText(errorMessage);
        this.filter = filter;
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(int textRes, OnTextInputConfirmListener listener) {
        confirmButton.setText(textRes);
        confirmButton.setVisibility(View.VISIBLE);
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
