/*
 * Fills a horizontal scrolling strip with one inflated card per product record, each a third of
 * the screen wide. A card shows the current price, a struck-through original price and the default
 * image loaded by Glide. A click first tells the optional OnHorizontalItemClickListener the card
 * index, then opens the product detail screen for that record's id. The constructor Context must
 * be an Activity, because updateUI reads the screen width from its window manager.
 */
package com.cynevia.haimao.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.CommonProductPage;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;

public class MyHorizontalScrollView extends HorizontalScrollView {

    private Context context;
    /**
     * The single horizontal child that holds every card, since a HorizontalScrollView takes only
     * one direct child.
     */
    private LinearLayout linearLayout;
    private OnHorizontalItemClickListener horizontalItemClickListener;

    public void setOnHorizontalItemClickListener(OnHorizontalItemClickListener horizontalItemClickListener) {
        this.horizontalItemClickListener = horizontalItemClickListener;
    }

    public interface OnHorizontalItemClickListener {
        void onItemClick(View view, int position);
    }

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context){
        this.context = context;
        linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
    }

    /**
     * Only a null page is skipped; getData and getRecords are called without checks. Cards are
     * appended to linearLayout, so cards from an earlier call stay.
     */
    public void updateUI(final CommonProductPage commonProductPage) {
        if (commonProductPage != null) {
            WindowManager wm = ((Activity) context).getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            final int width = point.x;

            for (int i = 0; i < commonProductPage.getData().getRecords().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.horizontal_item_layout, null);
                ImageView imageView = view.findViewById(R.id.img_nerbo_horizontal);
                TextView title = view.findViewById(R.id.text_title);
                TextView subTitle = view.findViewById(R.id.text_subtitle);
                // Each card gets a third of the screen width, e.g. 360 px on a 1080 px screen, so
                // about three cards show at once.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                linearLayout.addView(view);
                // The strike-through marks subTitle as the original price, shown beside the
                // current price in title.
                subTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                subTitle.getPaint().setAntiAlias(true);
                // Copied into a final local so the click listener captures this card's index.
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (horizontalItemClickListener != null) {
                            horizontalItemClickListener.onItemClick(view, position);
                        }
                        // Navigation runs whether or not a listener is set, and after the listener
                        // when there is one.
                        ProductDetailActivity.jumpProductDetailActivity(getContext(),commonProductPage
                                .getData().getRecords().get(position).getId());
                    }
                });
                title.setText(String.format("\uffe5%s", commonProductPage.getData().getRecords().get(i).getPrice()));
                subTitle.setText(String.format("\uffe5%s", commonProductPage.getData().getRecords().get(i).getOriginalPrice()));
                Glide.with(getContext()).load(commonProductPage.getData().getRecords().get(i).getDefImg()).placeholder(R.mipmap.ic_photo).into(imageView);
            }
        }
    }

}
