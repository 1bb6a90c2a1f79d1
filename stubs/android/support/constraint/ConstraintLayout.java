/*
 * Stand-in for ConstraintLayout with the members the project calls, its layout params under their
 * obfuscated names: a FrameLayout in which a child tied to the parent on both sides of an axis is
 * centred on that axis.
 */
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Placed after the others, whose layout may have changed these params.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof a) {
                a params = (a) child.getLayoutParams();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int x = params.h == a.PARENT && params.k == a.PARENT ? (getWidth() - width) / 2 : 0;
                int y = params.q == a.PARENT && params.s == a.PARENT ? (getHeight() - height) / 2 : 0;
                child.layout(x, y, x + width, y + height);
            }
        }
    }

    /**
     * Layout params: h, k, q and s tie the child's left, right, top and bottom to the parent when
     * set to PARENT.
     */
    public static class a extends FrameLayout.LayoutParams {
        static final int PARENT = 0;
        static final int UNSET = -1;

        public int h = UNSET;
        public int k = UNSET;
        public int q = UNSET;
        public int s = UNSET;

        public a(int width, int height) {
            super(width, height);
        }
    }
}
