/*
 * A RelativeLayout that shows focus by swapping its background.
 */
package com.dorridex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorridex.FitYou.R;

public class FocusRelativeLayout extends RelativeLayout  {
    public FocusRelativeLayout(Context context) {
        super(context);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }
    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction,
                previouslyFocusedRect);

        Drawable background = null;
        if (gainFocus) {
            background = getResources().getDrawable(R.drawable.pressed_grid);
        }

        // Gaining focus shows the pressed_grid drawable. Losing focus sets null, which also drops
        // any background set in XML instead of restoring it.
        this.setBackground(background);
    }
}
