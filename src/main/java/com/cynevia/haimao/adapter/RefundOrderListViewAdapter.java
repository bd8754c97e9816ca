/*
 * Binds refund orders into list rows. updateRefundData stores the list, a display type and login
 * data, then asks the list to redraw. getView reuses each row's view holder through the view tag
 * and fills the row only when type is 4: it hides the pay button and calls refundProductList.
 * refundProductList rebuilds one product sub-row per bind and sets the refund amount and return
 * number. A tap on the status button reports to OnRefundStatusClickListener, and a tap on the
 * sub-row opens the product detail screen for that item.
 */
package com.cynevia.haimao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.RefundOrderBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;

import java.util.List;

public class RefundOrderListViewAdapter extends BaseAdapter {

    private List<RefundOrderBean.DataListBean> dataList;

    /**
     * Chooses how getView fills rows and is set only through updateRefundData; 4 is the only value
     * with a branch here.
     */
    private int type;

    private LoginBean loginBean;

    private ToPayListener toPayListener;

    private ReLoadListener reLoadListener;


    //退货状态改变

    private OnRefundStatusClickListener onRefundStatusClickListener;

    public interface OnRefundStatusClickListener {
        void onRefundStatusClick(View v, int type, int position);
    }

    public RefundOrderListViewAdapter() {
    }

    @Override
    public int getCount() {
        // dataList stays null until the first updateRefundData call, so the list shows no rows
        // before then.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * The list is kept by reference, so the adapter reads the caller's list on every later bind.
     */
    public void updateRefundData(List<RefundOrderBean.DataListBean> dataList, int type, LoginBean loginBean) {
        this.dataList = dataList;
        this.type = type;
        this.loginBean = loginBean;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Rows read dataList by position directly instead of going through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A new row is inflated once and its holder is stored as the tag; a recycled row reads the
        // holder back without looking up its views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_list_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any type other than 4 returns the row untouched, with its layout defaults or whatever a
        // recycled row last showed.
        switch (type) {
            case 4:
                // INVISIBLE hides the pay button but keeps its space in the layout.
                viewHolder.toPay.setVisibility(View.INVISIBLE);
                refundProductList(position, parent, type, viewHolder);
                break;

            default:
                break;
        }


        return convertView;
    }


    /**
     * Builds the product sub-row on every bind, as well as the refund amount and return number.
     */
    private void refundProductList(final int position, ViewGroup parent, int type, ViewHolder viewHolder) {

        // The container is emptied first, so a recycled row gets the sub-row of its current position.
        viewHolder.orderProductLayout.removeAllViews();
        if (viewHolder.orderProductLayout.getChildCount() == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_sub_item_layout, parent, false);
            ImageView avatar = view.findViewById(R.id.item_avatar);
            TextView stock = view.findViewById(R.id.stock_num);
            TextView price = view.findViewById(R.id.item_product_price);

            TextView refundOrCommend = view.findViewById(R.id.refund_order);
            TextView comment = view.findViewById(R.id.comment_order);

            TextView itemTitle = view.findViewById(R.id.title);
            TextView subTitle = view.findViewById(R.id.sub_title);

            if (type == 4) {
                comment.setVisibility(View.GONE);
                refundOrCommend.setVisibility(View.VISIBLE);
                refundOrCommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRefundStatusClickListener != null) {
                            // The listener gets the item's own getType() value rather than the
                            // adapter's type field, plus the row position.
                            onRefundStatusClickListener.onRefundStatusClick(v, dataList.get(position).getType(), position);
                        }

                    }
                });
                // Status 7 shows the completed label ("已完成"); every other status shows the
                // refunding label ("退款中").
                if (dataList.get(position).getStatus() == 7) {
                    refundOrCommend.setText("已完成");
                } else {
                    refundOrCommend.setText("退款中");
                }


            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time; the sub-row is rebuilt on each bind, so
                    // the captured value matches the row it sits in.
                    ProductDetailActivity.jumpProductDetailActivity(view.getContext(), dataList.get(position).getOrdersDetail().getProductId());
                }
            });

            viewHolder.orderProductLayout.addView(view);
            itemTitle.setText(dataList.get(position).getOrdersDetail().getProductName());
            StringBuilder sb = new StringBuilder();
            sb.append("规格：");
            // Each SKU property adds its name, a space and its value, with no separator between
            // pairs; (Color, Red) and (Size, L) give "规格：Color RedSize L".
            for (int j = 0; j < dataList.get(position).getOrdersDetail().getOrderSkuProductList().size(); j++) {
                sb.append(dataList.get(position).getOrdersDetail().getOrderSkuProductList().get(j).getPropertyName());
                sb.append(" ");
                sb.append(dataList.get(position).getOrdersDetail().getOrderSkuProductList().get(j).getPropertyValue());

            }
            subTitle.setText(sb.toString());
            // %s takes the raw values, so a count of 2 shows "X2" and a price of 9.9 shows "¥9.9".
            stock.setText(String.format("X%s", dataList.get(position).getOrdersDetail().getCount()));
            price.setText(String.format("¥%s", dataList.get(position).getOrdersDetail().getPrice()));

            // Glide loads the product image asynchronously into the sub-row's image view.
            Glide.with(avatar.getContext()).load(dataList.get(position).getOrdersDetail().getWebProductImg()).into(avatar);
        }


        viewHolder.payPrice.setVisibility(View.VISIBLE);
        // The refund amount is shown through String.valueOf, without a currency sign.
        viewHolder.payPrice.setText(String.valueOf(dataList.get(position).getRefundPayable()));
        viewHolder.orderSN.setText(String.format("退货单号：%s", dataList.get(position).getOrdersReturnSn()));
        viewHolder.orderSN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * Caches the row-level views once per inflated row so getView can reach them from the tag.
     */
    class ViewHolder {

        private LinearLayout orderProductLayout;

        private TextView orderSN;
        private TextView payPrice;

        private TextView toPay;
        private TextView checkLogistics;
        private TextView refund;

        public ViewHolder(View view) {
            toPay = view.findViewById(R.id.to_pay);
            checkLogistics = view.findViewById(R.id.check_logistics);
            orderProductLayout = view.findViewById(R.id.order_product_list_layout);
            orderSN = view.findViewById(R.id.order_SN);
            payPrice = view.findViewById(R.id.pay_price);
            refund = view.findViewById(R.id.return_choose);
        }
    }

    public interface ToPayListener {
        void toPay(int type, String orderSN);
    }

    public void setToPayListener(ToPayListener toPayListener) {
        this.toPayListener = toPayListener;
    }


    public interface ReLoadListener {
        void reloadData();
    }

    public void setReLoadListener(ReLoadListener reLoadListener) {
        this.reLoadListener = reLoadListener;
    }

    //设置退货状态改变点击事件

    public void setOnRefundStatusClickListener(OnRefundStatusClickListener onRefundStatusClickListener) {
        this.onRefundStatusClickListener = onRefundStatusClickListener;
    }
}
