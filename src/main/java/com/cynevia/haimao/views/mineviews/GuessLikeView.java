/*
 * Shows a horizontally scrolling row of recommended products, one inflated card for each entry of
 * a ProductRecommendBean. The constructor adds a single horizontal LinearLayout as the scroll
 * view's only child. updateUI rebuilds that row's cards from the bean and sizes each card from the
 * screen dimensions. Tapping a card reports its index and product id to the listener set through
 * setGuessLikeItemClickListener. The listener is read at click time, so it may be set before or
 * after updateUI.
 */
package com.cynevia.haimao.views.mineviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.ProductRecommendBean;

public class GuessLikeView extends HorizontalScrollView {

    private Context context;
    /**
     * Sole child of the scroll view; every card is added here, and updateUI clears it before
     * refilling it.
     */
    private LinearLayout linearLayout;

    public GuessLikeView(Context context) {
        this(context, null);
    }

    public GuessLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuessLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
    }

    public void updateUI(final ProductRecommendBean productRecommendBean) {
        // A null bean or null list returns before the row is cleared, so the cards from the
        // previous call stay on screen.
        if (productRecommendBean == null || productRecommendBean.getDataList() == null) {
            return;
        }
        linearLayout.removeAllViews();
        // The context passed to the constructor must be an Activity, or this cast throws.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        for (int i = 0; i < productRecommendBean.getDataList().size(); i++) {
            final int position = i;
            View view = LayoutInflater.from(context).inflate(R.layout.guess_like_layout, null);
            final ImageView imageView = view.findViewById(R.id.guess_like_img);
            TextView title = view.findViewById(R.id.guess_like_title);
            TextView price = view.findViewById(R.id.guess_like_price);
            RelativeLayout relativeLayout = view.findViewById(R.id.rl_guess_like);
            // On a 1080 by 1920 screen each card is (1080 - 60) / 3 = 340 px wide and 1920 / 6 =
            // 320 px tall, so about three cards fit across.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((width - 60) / 3), (height / 6));
            view.setLayoutParams(layoutParams);
            view.setPadding(15, 5, 15, 15);
            // The bottom strip keeps the card's width and a third of its height; on a 1920 px tall
            // screen that is 1920 / 18 = 106 px after integer division.
            RelativeLayout.LayoutParams layoutParamRl = new RelativeLayout.LayoutParams(((width - 60) / 3), height / 18);
            layoutParamRl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.setLayoutParams(layoutParamRl);
            linearLayout.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guessLikeItemClickListener != null) {
                        // The item is looked up at click time, from the bean captured for this
                        // updateUI call, using the index fixed when the card was built.
                        guessLikeItemClickListener.onGuessLikeItemClick(position, productRecommendBean.getDataList().get(position).getId());
                    }
                }
            });
            title.setText(productRecommendBean.getDataList().get(i).getName());
            // Double.valueOf followed by %s prints Double's toString, so a price of 12 shows as
            // 12.0 after the currency sign.
            price.setText(String.format("\uffe5%s", Double.valueOf(productRecommendBean.getDataList().get(i).getPrice())));
            Glide.with(getContext()).load(productRecommendBean.getDataList().get(i).getDefImg()).placeholder(R.mipmap.ic_photo).into(imageView);
        }
    }

    private GuessLikeItemClickListener guessLikeItemClickListener;

    public void setGuessLikeItemClickListener(GuessLikeItemClickListener guessLikeItemClickListener) {
        this.guessLikeItemClickListener = guessLikeItemClickListener;
    }


    public interface GuessLikeItemClickListener {
        void onGuessLikeItemClick(int position,int id);
    }
}
