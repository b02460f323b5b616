/*
 * Supplies one-second view animations, a fade-in and a drop-in from above, both eased by a curve
 * that starts fast and slows sharply toward the end.
 */
package com.draletor.merchant.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    private static final int DURATION = 1000;

    public static Animation getAlphaIn() {
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(DURATION);
        alpha.setInterpolator(new FastDecelerateInterpolator());
        return alpha;
    }

    public static Animation getTopIn() {
        // Starts 1920 pixels above its resting place on the Y axis and ends at its normal
        // position.
        Animation anim = new TranslateAnimation(0.0f, 0.0f, -1920.0f, 0.0f);
        anim.setDuration(DURATION);
        anim.setInterpolator(new FastDecelerateInterpolator());
        return anim;
    }

    static class FastDecelerateInterpolator implements Interpolator {

        private float mFactor = 3.0f;

        public float getInterpolation(float input) {
            if (mFactor == 1.0f) {
                return 1.0f - (1.0f - input) * (1.0f - input);
            } else {
                // With the factor 3 this is 1-(1-t)^6; at t=0.5 it gives about 0.984, so most of
                // the motion happens early.
                return (float)(1.0f - Math.pow(1.0f - input, 2 * mFactor));
            }
        }

    }

}
