/*
 * Builds a horizontal strip of new-arrival cards, one inflated arrival_item per product record,
 * each showing the product name and its default image. Each card is a third of the screen minus
 * the margin_20 dimension wide. A click does no navigation here; it only passes the view, the card
 * index and the record id to the OnNewArrivalItemClick listener, if one is set. The constructor
 * Context must be an Activity so updateUI can read the screen width.
 */
package com.cynevia.haimao.views;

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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.CommonProductPage;

public class NewArrivalScrollView extends HorizontalScrollView {

    private Context context;
    /**
     * The scroll view's only child; cards are added to it in record order, inside 10 px of padding
     * around the row.
     */
    LinearLayout linearLayout;

    private OnNewArrivalItemClick newArrivalItemClick;

    public void setOnNewArrivalItemClick(OnNewArrivalItemClick newArrivalItemClick) {
        this.newArrivalItemClick = newArrivalItemClick;
    }

    public interface OnNewArrivalItemClick {
        void newArrivalClickItem(View view, int position, int id);
    }

    public NewArrivalScrollView(Context context) {
        this(context, null);
    }

    public NewArrivalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewArrivalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(10, 10, 10, 10);
        addView(linearLayout);
    }

    /**
     * Does nothing unless the page, its data and its records list are all non-null. Cards are
     * appended, so cards from an earlier call are not removed.
     */
    public void updateUI(final CommonProductPage commonProductPage) {
        if (commonProductPage != null&&commonProductPage.getData()!=null&&commonProductPage.getData().getRecords()!=null) {
            WindowManager wm = ((Activity) context).getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            final int width = point.x;
            for (int i = 0; i < commonProductPage.getData().getRecords().size(); i++) {
                final View itemView = LayoutInflater.from(context).inflate(R.layout.arrival_item, null);
                ImageView imageView = itemView.findViewById(R.id.arrival_image_item);
                TextView textView = itemView.findViewById(R.id.arrival_text_item);
                // getDimension returns pixels as a float and the cast truncates it: on a 1080 px
                // screen with a 30.5 px margin a card is 360 - 30 = 330 px wide.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3 - (int) getResources().getDimension(R.dimen.margin_20),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_10);
                itemView.setLayoutParams(params);
                final int position = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (newArrivalItemClick != null) {
                            // The id is looked up in the records list when the card is tapped,
                            // using the index captured for this card.
                            newArrivalItemClick.newArrivalClickItem(itemView, position, commonProductPage
                                    .getData().getRecords().get(position).getId());
                        }
                    }
                });
                linearLayout.addView(itemView);
                // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so
                // later loads of the same URL can skip the network.
                Glide.with(getContext()).load(commonProductPage.getData().getRecords().get(i)
                        .getDefImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_photo).into(imageView);
                textView.setText(commonProductPage.getData().getRecords().get(i).getName());
            }
        }
    }
}
