package com.cynevia.haimao.widgets.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.TopicBean;

import java.util.List;

/**
 * 话题列表中的图片九宫格：每行三张，点击回调图片位置
 */
public class MultiImageView extends LinearLayout {

    private static final int COLUMNS = 3;

    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setList(List<TopicBean.DataBean.ImgListBean> list) {
        removeAllViews();
        int size = (int) (getResources().getDisplayMetrics().widthPixels / COLUMNS * 0.9f);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(0, margin, margin, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            row.addView(imageView);
            Glide.with(getContext()).load(list.get(i).getWebImg()).placeholder(R.mipmap.ic_photo).into(imageView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
