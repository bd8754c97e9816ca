/*
 * Horizontal strip of five photo slots for picking images to submit, each starting as an upload
 * placeholder. The constructor builds the slots through updateUI, and a tap reports the slot's
 * index to the listener. The caller then passes the chosen image to refreshUI with that same index
 * to show it in the slot. imageViews holds the slots in on-screen order, so these indices match.
 */
package com.cynevia.haimao.views.mineviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;

import java.util.ArrayList;
import java.util.List;

public class SubmitPhotoScrollView extends HorizontalScrollView {

    private Context context;
    LinearLayout linearLayout;
    /**
     * Slot views in the order they were added, indexed by the position each click reports.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    public SubmitPhotoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SubmitPhotoScrollView(Context context) {
        this(context, null);
    }

    public SubmitPhotoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(10, 10, 10, 10);

        addView(linearLayout);

        // Creates the initial five slots; the context must be an Activity for the cast in
        // updateUI.
        updateUI();
    }

    public void updateUI() {
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Each call appends five more slots; their clicks report 0 to 4 again while imageViews
        // keeps growing.
        for (int i = 0; i < 5; i++) {
            final int position = i;
            ImageView imageView = new ImageView(context);
            // On a 1080 px wide screen each slot is 1080 / 5 - 3 = 213 px wide, which is 15 px
            // narrower in total across the five slots than the screen.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((width / 5) - 3), ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.ic_photo_upload);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (submitScrollItemClickListener != null) {
                        submitScrollItemClickListener.onItemClick(v, position);
                    }
                }
            });
            linearLayout.addView(imageView);
            imageViews.add(imageView);
        }
    }

    /**
     * position must be a valid imageViews index, or get throws IndexOutOfBoundsException; the
     * upload placeholder shows while the image loads.
     */
    public void refreshUI(String content, int position) {
        Log.e("content", content + "position = " + position);
        Glide.with(getContext()).load(content).placeholder(R.mipmap.ic_photo_upload).into(imageViews.get(position));
    }


    private OnSubmitScrollItemClickListener submitScrollItemClickListener;

    public void setSubmitScrollItemClickListener(OnSubmitScrollItemClickListener submitScrollItemClickListener) {
        this.submitScrollItemClickListener = submitScrollItemClickListener;
    }

    public interface OnSubmitScrollItemClickListener {
        void onItemClick(View view, int position);
    }
}
