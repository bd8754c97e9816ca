/*
 * Relative layout with a menu button and five item buttons. Tapping the menu toggles the items
 * between closed and open, where open fans them 150 px out from their place. mIsMenuOpen records
 * the state and picks the open or close animation for each tap. Both animations compute the same
 * offsets, so closing retraces the path of opening. Any other view this listener is set on shows a
 * toast naming that view.
 */
package com.cynevia.haimao.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cynevia.haimao.R;

public class CircleMenusView extends RelativeLayout implements View.OnClickListener{
    private Button mMenuButton;
    private Button mItemButton1;
    private Button mItemButton2;
    private Button mItemButton3;
    private Button mItemButton4;
    private Button mItemButton5;

    /**
     * Read in the constructor before any layout pass, when getWidth and getHeight still return 0.
     */
    private int width;
    private int height;

    /**
     * Flipped at the start of each menu tap, before the animations run.
     */
    private boolean mIsMenuOpen = false;
    public CircleMenusView(Context context) {
        this(context,null);
    }

    public CircleMenusView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleMenusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.menu_layout,this);
        mMenuButton = findView(R.id.menu);
        mItemButton1 = findView(R.id.item1);
        mItemButton2 = findView(R.id.item2);
        mItemButton3 = findView(R.id.item3);
        mItemButton4 = findView(R.id.item4);
        mItemButton5 = findView(R.id.item5);
        width = getWidth();
        height = getHeight();
        mMenuButton.setOnClickListener(this);
    }

    private void doAnimateOpen(View view,int index,int total,int radius){
        // Makes the item visible so it can be seen growing from scale 0.
        if (view.getVisibility() != View.VISIBLE){
            view.setVisibility(View.VISIBLE);
        }

        // Spreads items evenly over 0..π radians: with total 5 the angles are 0, π/4, π/2, 3π/4
        // and π. A total of 1 makes the double division give NaN or infinity rather than throw.
        double degree = Math.PI * index / (total - 1);

        int translationX;
        int translationY;
        // The first item, at angle 0, goes straight up by radius.
        if (degree < 0.1){
            translationX = 0;
            translationY = -radius;
        }else {
            // X is forced to zero or leftward. Y points up below 1 radian and down above it. With
            // radius 150 the five offsets come out as (0,-150), (-106,-106), (0,150), (-106,106)
            // and (-150,0); the int casts turn the tiny cos(π/2) and sin(π) values into 0.
            translationX = (int) -Math.abs(radius * Math.cos(degree));
            if (degree > 1f){
                translationY = (int) (radius * Math.sin(degree));
            }else {
                translationY = (int) -(radius * Math.sin(degree));
            }
        }
        // The cast needs a Button; its text is used only for the log line.
        Button button = (Button) view;
        String text = button.getText().toString();
        Log.d("open",String.format("text =%s degree=%f, translationX=%d, translationY=%d",text,degree,translationX,translationY));
        AnimatorSet animatorSet = new AnimatorSet();
        // All five properties run together for 400 ms, from collapsed (no offset, scale 0,
        // transparent) to the computed spot.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view,"translationX",0,translationX),
                ObjectAnimator.ofFloat(view,"translationY",0,translationY),
                ObjectAnimator.ofFloat(view,"scaleX",0,1f),
                ObjectAnimator.ofFloat(view,"scaleY",0,1f),
                ObjectAnimator.ofFloat(view,"alpha",0,1f));
        animatorSet.setDuration(400).start();
    }

    private void doAnimateClose(final View view, int index, int total, int radius){
        // Makes the item visible so a gone item still shows the shrink.
        if (view.getVisibility() != View.VISIBLE){
            view.setVisibility(View.VISIBLE);
        }

        // Same math as the open path, so each item starts from the spot opening sent it to.
        double degree = Math.PI * index /(total -1);

        int translationX;
        int translationY;
        if (degree < 0.1){
            translationX = 0;
            translationY = -radius;
        }else {
            translationX = (int) -Math.abs(radius * Math.cos(degree));
            if (degree > 1f){
                translationY = (int) (radius * Math.sin(degree));
            }else {
                translationY = (int) -(radius * Math.sin(degree));
            }
        }
        Log.d("animator",String.format(" degree=%f, translationX=%d, translationY=%d",degree,translationX,translationY));
        AnimatorSet animatorSet = new AnimatorSet();
        // Reverses the open animation over 500 ms, ending at no offset, scale 0 and fully
        // transparent.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view,"translationX",translationX,0),
                ObjectAnimator.ofFloat(view,"translationY",translationY,0),
                ObjectAnimator.ofFloat(view,"scaleX",1f,0),
                ObjectAnimator.ofFloat(view,"scaleY",1f,0),
                ObjectAnimator.ofFloat(view,"alpha",1f,0));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE once collapsed, so the hidden items take no taps and are laid out as
                // absent.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.setDuration(500).start();
    }


    /**
     * Searches from the root view; during construction the root is this view, which holds the
     * inflated menu layout.
     */
    protected <T extends View>T findView(int id){
        return (T) getRootView().findViewById(id);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu){
            if (!mIsMenuOpen){
                // Because the flag flips immediately, a second tap during an animation starts the
                // opposite animation right away.
                mIsMenuOpen = true;
                doAnimateOpen(mItemButton1,0,5,150);
                doAnimateOpen(mItemButton2,1,5,150);
                doAnimateOpen(mItemButton3,2,5,150);
                doAnimateOpen(mItemButton4,3,5,150);
                doAnimateOpen(mItemButton5,4,5,150);
            }else {
                mIsMenuOpen = false;
                doAnimateClose(mItemButton1,0,5,150);
                doAnimateClose(mItemButton2,1,5,150);
                doAnimateClose(mItemButton3,2,5,150);
                doAnimateClose(mItemButton4,3,5,150);
                doAnimateClose(mItemButton5,4,5,150);
            }
        }else {
            Toast.makeText(getContext(),"你点击了"+view,Toast.LENGTH_SHORT).show();
        }
    }
}
