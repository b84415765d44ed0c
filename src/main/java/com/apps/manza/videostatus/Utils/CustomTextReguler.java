/*
 * A TextView that draws its text in the Vollkorn regular face loaded from the app's assets. Each
 * of the three standard view constructors calls its super form and then replaces the typeface, so
 * the font applies whether the view is built in code or inflated from layout XML.
 */
package com.apps.manza.videostatus.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * Custom TextView for Font Style apply
 */

public class CustomTextReguler extends TextView {
    public CustomTextReguler(Context context) {
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Vollkorn-Regular.ttf");
        setTypeface(tf);
    }

    public CustomTextReguler(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Vollkorn-Regular.ttf");
        setTypeface(tf);
    }

    public CustomTextReguler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Vollkorn-Regular.ttf");
        setTypeface(tf);
    }

    /**
     * Drawing is left entirely to TextView; the font is fixed once, at construction.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
