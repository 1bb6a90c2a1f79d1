/*
 * Provides the game screen's visual effects as a lazily created singleton: extra-time labels sized
 * from the board, a one-shot pulse on a label, a repeating blink that tints a text and a progress
 * bar, and labels that fly toward a source view while fading. The first getInstance call must pass
 * a Context so the two colors can be read from resources; later calls ignore it. blink and
 * cancelAll share the blinking flag, and flyTo keeps nextIndex across calls to cycle through its
 * targets.
 */
package com.alpha.tilematch.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alpha.tilematch.R;
import com.alpha.tilematch.activities.JuegoActivity;
import com.alpha.tilematch.views.TableroView;

import java.util.ArrayList;

public class Effects {

    private static Effects instance;
    /**
     * Volatile because cancelAll() may be called from a thread other than the one running the posted
     * blink runnable.
     */
    private volatile boolean blinking;
    private int progress;
    /**
     * Position in the target list used by the next flyTo; it wraps to 0 after the last target.
     */
    private int nextIndex;

    private int warningColor;
    private int extraTimeColor;

    public static Effects getInstance(Context context){
        if(instance == null)
            init(context);
        return instance;
    }

    private static void init(Context context){
        instance = new Effects();
        instance.blinking = false;
        instance.nextIndex = 0;
        instance.extraTimeColor = ResourcesCompat.getColor(context.getResources(), R.color.color_tiempo_extra, null);
        instance.warningColor = ResourcesCompat.getColor(context.getResources(), R.color.color_aviso_fin_tiempo, null);
    }

    public void cancelAll(){
        blinking = false;
    }

    /**
     * Each label gets text such as "+5" for val 5 and is added to root hidden, staying so until
     * something sets it visible, as flyTo does for its targets. Every call adds one more layout
     * listener per label to the board.
     */
    public void showExtraTime(int val, ArrayList<TextView> timeLabels,
                              ViewGroup root, TableroView board){
        for(TextView label : timeLabels){
            label.setText("".concat("+").concat(String.valueOf(val)));
            label.setTextColor(extraTimeColor);
            label.setBackgroundResource(R.drawable.drawable_sombra_tiempo_extra);
            label.setGravity(Gravity.CENTER);
            label.setVisibility(View.INVISIBLE);
            root.addView(label);

            // Size each label from the board's dimensions whenever the board is laid out.
            board.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Integer division happens before the float conversion: an 810 by 600 board
                    // gives a text size of 202 px and a 300 by 300 label centered in the parent.
                    float textSize = board.getWidth() / 4;
                    int dimension = board.getHeight() / 2;
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(dimension, dimension);
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    label.setLayoutParams(params);
                }
            });
        }
    }

    public void pulse(final TextView label){
        // Grows the label to three times its size over 500 ms with white text, then snaps back to
        // scale 1 and the color it had when the animation started.
        label.animate().scaleX(3).scaleY(3).setDuration(500).setListener(new Animator.AnimatorListener() {
            int originalColor;
            @Override
            public void onAnimationStart(Animator animation) {
                originalColor = label.getCurrentTextColor();
                label.setTextColor(Color.WHITE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                label.setScaleX(1.0f);
                label.setScaleY(1.0f);
                label.setTextColor(originalColor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * The runnable reposts itself every 250 ms, toggling colors, until cancelAll() clears the flag.
     */
    public void blink(final TextView text, final ProgressBar bar){
        // A second blink call starts another runnable sharing this flag, so one cancelAll stops
        // both.
        blinking = true;
        progress = 0;
        text.postDelayed(new Runnable() {
            // Captured when blink is called, so each tick compares against the color the text had
            // before blinking began.
            int originalColor = text.getCurrentTextColor();
            @Override
            public void run() {
                // progress is set to 0 and never increased here, so in practice only cancelAll() ends
                // the loop.
                if(!blinking || progress > 100){
                    // Stopping restores the text color and the bar's tint, reapplying the accent
                    // color filter on versions before Lollipop.
                    text.setTextColor(originalColor);
                    bar.getProgressDrawable().clearColorFilter();
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        bar.getProgressDrawable().setColorFilter(JuegoActivity.accentColor, PorterDuff.Mode.SRC_IN);
                    return;
                }
                // Each tick swaps state: while the text shows its original color, text and bar
                // switch to the warning color; any other color switches both back.
                if(text.getCurrentTextColor() == originalColor) {
                    text.setTextColor(warningColor);
                    bar.getProgressDrawable().setColorFilter(warningColor,
                            PorterDuff.Mode.SRC_IN);
                }else {
                    text.setTextColor(originalColor);
                    bar.getProgressDrawable().clearColorFilter();
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        bar.getProgressDrawable().setColorFilter(JuegoActivity.accentColor,
                            PorterDuff.Mode.SRC_IN);

                }
                text.postDelayed(this, 250);
            }
        }, 250);
    }


    public void flyTo(final Runnable onEnd, ArrayList<TextView> targets, View source){
        // An empty target list throws here; with three targets, successive calls use indices 0, 1,
        // 2, 0.
        final TextView target = targets.get(nextIndex);
        ++nextIndex;
        if(nextIndex >= targets.size())
            nextIndex = 0;
        float dx, dy;
        // Offset between centers: a source centered at x 500 and a target centered at x 200 give
        // dx 300, moving the target's center onto the source's from a translation of zero.
        dx = source.getX() + source.getWidth()/2 - (target.getX() + target.getWidth()/2);
        dy = source.getY() + source.getHeight()/2 - (target.getY() + target.getHeight()/2);
        // Ratio of the heights: a source of 100 and a target of 40 give 2.5.
        float scale = (float) source.getHeight() / target.getHeight();
        target.animate().translationX(dx).translationY(dy).scaleX(scale).scaleY(scale)
                .alpha(0.25f).setDuration(1000).setListener(new Animator.AnimatorListener() {
            private float startX, startY;
            @Override
            public void onAnimationStart(Animator animation) {
                startX = target.getX();
                startY = target.getY();
                target.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts the target back hidden at its start position, at full opacity and scale 1,
                // so it can fly again; onEnd runs only after that reset.
                target.setVisibility(View.INVISIBLE);
                target.setX(startX);
                target.setY(startY);
                target.setAlpha(1.0f);
                target.setScaleX(1.0f);
                target.setScaleY(1.0f);
                onEnd.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
