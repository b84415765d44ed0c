/*
 * A TextView that draws its text in the Vollkorn semibold face from the app's assets. Every
 * constructor calls the matching TextView constructor and then sets the typeface, so layouts and
 * code get the same font. Each view loads its own Typeface from the asset file.
 */
package com.apps.manza.videostatus.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * Custom Textview for set custom Font apply
 */

public class CustomTextSemiBold extends TextView {
    public CustomTextSemiBold(Context context) {
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Vollkorn-Semibold.ttf");
        setTypeface(tf);
    }

    public CustomTextSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Vollkorn-Semibold.ttf");
        setTypeface(tf);
    }

    public CustomTextSemiBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Vollkorn-Semibold.ttf");
        setTypeface(tf);
    }

    /**
     * Only delegates to TextView; the typeface set in the constructors does the styling.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
