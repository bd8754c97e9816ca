/*
 * Lazily created singleton offering two one-shot property animations on a view. One is a
 * one-second pulse that fades out and grows, then returns to its start. The other is a one-second
 * move along Y that bounces near its end. Each call builds and starts a fresh ObjectAnimator;
 * nothing is kept between calls.
 */
package com.cynevia.haimao.utils.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.BounceInterpolator;

public class AnimationCommonUtils {

    private static AnimationCommonUtils animationCommonUtils;

    private AnimationCommonUtils(){}

    public static synchronized AnimationCommonUtils getInstance(){
        if (animationCommonUtils == null){
            animationCommonUtils = new AnimationCommonUtils();
        }
        return animationCommonUtils;
    }

    public void propertyValuesHolder(View view){
        // Each holder has three keyframes, so the value reaches its middle at half the duration
        // and comes back: alpha goes 1→0→1 and scale goes 1→1.5→1, ending where it began.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",1f,0f,1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",1f,1.5f,1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",1f,1.5f,1f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,alpha,scaleX,scaleY);
        // Every callback is empty, so the animation changes only the three properties.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(1000).start();

    }

    public void logoAnimation(View view,int height){
        // Animates the "translationY" property from 0 to height over 1000 ms; BounceInterpolator
        // makes the value bounce near its end.
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("translationY",0f,height);
        // translationY is in pixels, and the animator leaves the view at the final value, so it
        // stays shifted by height after the animation.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,propertyValuesHolder);
        objectAnimator.setInterpolator(new BounceInterpolator());
        objectAnimator.setDuration(1000).start();
    }

}
