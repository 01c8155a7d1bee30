/*
 * A text view that reads four drawables from its layout attributes and sets them as the start,
 * top, end and bottom compound drawables at their intrinsic size.
 */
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
            // The indices follow the order of ThemeAttributes.layoutAttrs: 0 bottom, 1 end, 2
            // start, 3 top. An attribute that is absent gives null and leaves that side empty.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttributes.layoutAttrs);
            Drawable start = typedArray.getDrawable(2);
            Drawable end = typedArray.getDrawable(1);
            Drawable top = typedArray.getDrawable(3);
            Drawable bottom = typedArray.getDrawable(0);
            setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
            typedArray.recycle();
        }
    }
}
