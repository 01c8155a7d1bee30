package net.welsalin.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.campaign.ThemeAttributes;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttributes.layoutAttrs);
            Drawable end, up, bottom;
            Drawable start = typedArray.getDrawable(2);
            end = typedArray.getDrawable(1);
            up = typedArray.getDrawable(3);
            bottom = typedArray.getDrawable(0);
            setCompoundDrawablesRelativeWithIntrinsicBounds(start, up, end, bottom);
            typedArray.recycle();
        }
    }
}
