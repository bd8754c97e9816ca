/*
 * Shows a product's detail images stacked vertically, one ImageView per image in the order of the
 * bean's image list. The bean passed to newInstance travels through the arguments Bundle as a
 * Serializable and is read back in onCreate, so it is still there when the fragment is recreated;
 * onCreateView then builds the image views from it.
 */
package com.cynevia.haimao.fragments.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.ProductDetailBean;
import com.cynevia.haimao.fragments.BaseFragment;

/**
 * 图文详情：商品的详情图片自上而下排列
 */
public class PicDetailFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the detail bean.
     */
    private static final String ARG_DATA_BEAN = "param1";
    private View view;
    private ProductDetailBean.DataBean dataBean;

    public PicDetailFragment() {
    }

    public static PicDetailFragment newInstance(ProductDetailBean.DataBean dataBean) {
        PicDetailFragment fragment = new PicDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA_BEAN, dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the bean stays null and onCreateView adds no images.
        if (getArguments() != null) {
            dataBean = (ProductDetailBean.DataBean) getArguments().getSerializable(ARG_DATA_BEAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pic_detail, container, false);
        LinearLayout layout = findView(R.id.pic_detail_layout);
        // Nothing is added when the bean or its image list is null; an empty list also adds
        // nothing.
        if (dataBean != null && dataBean.getDetailImgs() != null) {
            for (String img : dataBean.getDetailImgs()) {
                ImageView imageView = new ImageView(getContext());
                // With bounds adjusted, full width and wrap-content height, each image's height
                // follows its aspect ratio at the full width.
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Glide is tied to this fragment, so loads follow its lifecycle; the placeholder
                // shows until each image arrives.
                Glide.with(this).load(img).placeholder(R.mipmap.ic_photo).into(imageView);
                layout.addView(imageView);
            }
        }
        return view;
    }

    @Override
    public View getContentView() {
        return view;
    }
}
