// Stand-in for MorphingButton (not served): a Button that morphs its size, colours, corners, text and icon.
package com.dd.morphingbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

public class MorphingButton extends Button {

    private final GradientDrawable mDrawable = new GradientDrawable();
    private final GradientDrawable mPressedDrawable = new GradientDrawable();
    private float mCornerRadius;
    private boolean mTouchBlocked;

    public MorphingButton(Context context) {
        super(context);
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets colours, text and icon at once, and changes size and corners over params' duration.
     */
    public void morph(final Params params) {
        // Colours, text and icon change at once here, whereas MorphingButton animates the colour
        // and sets text and icon when the animation ends; a morph started during another is not
        // skipped, and these Params have no stroke or animation listener.
        mDrawable.setColor(params.color);
        mPressedDrawable.setColor(params.colorPressed);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, mPressedDrawable);
        background.addState(StateSet.WILD_CARD, mDrawable);
        setBackgroundDrawable(background);
        setText(params.text);
        setCompoundDrawablesWithIntrinsicBounds(params.icon, 0, 0, 0);

        final int fromWidth = getWidth();
        final int fromHeight = getHeight();
        final float fromRadius = mCornerRadius;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(params.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = fromWidth + Math.round((params.width - fromWidth) * fraction);
                layoutParams.height = fromHeight + Math.round((params.height - fromHeight) * fraction);
                setLayoutParams(layoutParams);
                mCornerRadius = fromRadius + (params.cornerRadius - fromRadius) * fraction;
                mDrawable.setCornerRadius(mCornerRadius);
                mPressedDrawable.setCornerRadius(mCornerRadius);
            }
        });
        animator.start();
    }

    public void blockTouch() {
        mTouchBlocked = true;
    }

    public void unblockTouch() {
        mTouchBlocked = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchBlocked || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return !mTouchBlocked && super.performClick();
    }

    public static class Params {
        private int duration;
        private int cornerRadius;
        private int width;
        private int height;
        private int color;
        private int colorPressed;
        private int icon;
        private String text;

        private Params() {
        }

        public static Params create() {
            return new Params();
        }

        public Params duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Params cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Params width(int width) {
            this.width = width;
            return this;
        }

        public Params height(int height) {
            this.height = height;
            return this;
        }

        public Params color(int color) {
            this.color = color;
            return this;
        }

        public Params colorPressed(int colorPressed) {
            this.colorPressed = colorPressed;
            return this;
        }

        public Params icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Params text(String text) {
            this.text = text;
            return this;
        }
    }
}
