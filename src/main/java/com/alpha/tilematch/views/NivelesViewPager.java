/*
 * Lays out a level pager whose current page sits centred, with neighbouring pages showing in the
 * side padding, which is drawn because clipping to padding is off.
 */
package com.alpha.tilematch.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.alpha.tilematch.R;

public class NivelesViewPager extends ViewPager {

    public NivelesViewPager(Context context) {
        super(context);
        setupPager();
    }
    public NivelesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
    }

    private void setupPager() {
        setClipToPadding(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View scrollview_nivel
                = findViewById(R.id.scrollview_nivel);

        // Horizontal padding centres one level scroll view: a 1080 pixel pager with an 800 pixel
        // wide page gets 140 on each side.
        int width = r - l,
            nivelWidth = scrollview_nivel.getMeasuredWidth(),
            paddingHorizontal = (width - nivelWidth) / 2;

        int paddingVertical = getResources()
                .getDimensionPixelSize(R.dimen.padding_vertical_viewpager);

        setPadding(paddingHorizontal, paddingVertical,
                   paddingHorizontal, paddingVertical);

        setPageMargin(getResources().getDimensionPixelSize
                (R.dimen.separacaion_viewpager));

        super.onLayout(changed, l, t, r, b);
    }
}
