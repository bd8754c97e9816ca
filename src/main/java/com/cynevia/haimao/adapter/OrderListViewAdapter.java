/*
 * Shows a list of orders in a ListView, where the order records and a mode number are both set
 * through updateData. Each time a row is bound, getView first calls productList to rebuild that
 * order's product rows, price, order number and toPay handler. It then rearranges the refund,
 * toPay and checkLogistics buttons according to the mode and the order's cancelStatus. Taps either
 * go out through the listener interfaces or open another screen. In mode 2, confirming receipt
 * calls the network through confirmReceipt, which on success removes the order from the list and
 * reports the new size to ReLoadListener.
 */
package com.cynevia.haimao.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.RefundOrderBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.CommonOrderBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.mall.OrderDetailActivity;
import com.cynevia.haimao.ui.mine.CommentOrderActivity;
import com.cynevia.haimao.ui.mine.LogisticsActivity;
import com.cynevia.haimao.ui.mine.ReturnGoodsActivity;
import com.cynevia.haimao.widgets.dialog.AlertDialog;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderListViewAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so removing an entry in confirmReceipt also changes the
     * caller's list; a null list counts as empty.
     */
    private List<CommonOrderBean.DataBean.RecordsBean> list;
    private List<RefundOrderBean.DataListBean> dataList;
    private ToPayListener toPayListener;
    private ReLoadListener reLoadListener;
    /**
     * Chooses which switch case getView applies; only 0 to 3 have a case, so any other value
     * leaves a row unbound and returns it as it was.
     */
    private int type;
    /**
     * Supplies the user id and token for confirming receipt; while it is null, tapping confirm in
     * the dialog does nothing.
     */
    private LoginBean loginBean;
    private CancleOrderListener cancleOrderListener;
    private OnRefundStatusClickListener onRefundStatusClickListener;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces all three inputs together and redraws every visible row, so each row is rebound
     * under the new mode.
     */
    public void updateData(List<CommonOrderBean.DataBean.RecordsBean> list, int type, LoginBean loginBean) {
        this.list = list;
        this.type = type;
        this.loginBean = loginBean;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items, so getItemAtPosition on the list view yields null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated once per new row, and the holder is stored as its tag; recycled rows
        // keep whatever state the previous binding left on them.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_list_layout, parent, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case 0:
                viewHolder.refund.setVisibility(View.VISIBLE);
                // A recycled row may hold the cancel handler of an earlier order; only
                // cancelStatus 0 sets it again below.
                viewHolder.refund.setOnClickListener(null);
                productList(position, parent, type, viewHolder);

                if (list.get(position).getCancelStatus() == 0) {
                    // A recycled row of a cancelled order had the label moved over toPay; it goes
                    // back to its place from the layout file.
                    viewHolder.refund.setLayoutParams(viewHolder.refundParams);
                    viewHolder.refund.setPadding(0, 0, 0, 0);
                    viewHolder.refund.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.refundTextSize);
                    viewHolder.refund.setText("取消订单");
                    viewHolder.refund.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cancleOrderListener != null) {
                                cancleOrderListener.cancelOrder(list.get(position).getOrderSn(), position);
                            }
                        }
                    });
                } else if (list.get(position).getCancelStatus() == 1 || list.get(position).getCancelStatus() == 2) {
                    // Cancelled orders replace the layout params from the layout file with fresh
                    // right-aligned ones, which is why case 0 must restore the saved refundParams;
                    // the padding is in raw pixels.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    viewHolder.refund.setLayoutParams(layoutParams);
                    viewHolder.refund.setPadding(18, 12, 18, 12);
                    viewHolder.toPay.setVisibility(View.GONE);
                    // Both branches give status 1 and 2 the same label and the same 10sp text.
                    if (list.get(position).getCancelStatus() == 1) {
                        viewHolder.refund.setText("已取消");
                        viewHolder.refund.setTextSize(10);
                    } else {
                        viewHolder.refund.setText("已取消");
                        viewHolder.refund.setTextSize(10);
                    }
                } else {
                    // Any cancelStatus other than 0, 1 or 2 gets the same cancelled look and also
                    // hides toPay.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    viewHolder.refund.setLayoutParams(layoutParams);
                    viewHolder.refund.setPadding(18, 12, 18, 12);
                    viewHolder.refund.setText("已取消");
                    viewHolder.refund.setTextSize(10);
                    viewHolder.toPay.setVisibility(View.GONE);
                }
                break;
            case 1:
                // In mode 1 the toPay label follows cancelStatus (0 cancel order, 1 under review,
                // 2 cancelled), but its click is set in productList and only acts when
                // cancelStatus is 0.
                productList(position, parent, type, viewHolder);
                viewHolder.toPay.setPadding(5, 7, 5, 7);
                if (list.get(position).getCancelStatus() == 0) {
                    viewHolder.toPay.setText("取消订单");
                } else if (list.get(position).getCancelStatus() == 1) {
                    viewHolder.toPay.setText("审核中");
                } else if (list.get(position).getCancelStatus() == 2) {
                    viewHolder.toPay.setText("已取消");
                }

                break;
            case 2://待收货
                productList(position, parent, type, viewHolder);
                // Mode 2 (awaiting receipt) shows the logistics and refund buttons and turns toPay
                // into confirm receipt.
                viewHolder.checkLogistics.setVisibility(View.VISIBLE);
                viewHolder.refund.setVisibility(View.VISIBLE);
                // This clears any cancel handler left by an earlier binding, because only
                // cancelStatus 0 below sets a new one.
                viewHolder.refund.setOnClickListener(null);
                viewHolder.checkLogistics.setPadding(10, 12, 10, 12);
                viewHolder.toPay.setPadding(10, 12, 10, 12);
                viewHolder.toPay.setText("确认收货");
                // This handler replaces the one productList just installed, so productList must
                // run first or the confirm-receipt action would be overwritten.
                viewHolder.toPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new AlertDialog(parent.getContext())
                                .builder()
                                .setMsg("确定已收货")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // The position is read when the dialog is confirmed; it
                                        // still matches the row because every list change is
                                        // followed by notifyDataSetChanged, which rebinds the
                                        // handlers.
                                        if (loginBean != null) {
                                            confirmReceipt(loginBean.getData().getUserId(), loginBean.getData().getToken(), list.get(position).getOrderSn(), position);
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }
                });
                viewHolder.checkLogistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole order record to the logistics screen.
                        LogisticsActivity.jump(parent.getContext(), list.get(position));
                    }
                });

                if (list.get(position).getCancelStatus() == 0) {
                    viewHolder.refund.setText("取消订单");
                    viewHolder.refund.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cancleOrderListener != null) {
                                cancleOrderListener.cancelOrder(list.get(position).getOrderSn(), position);
                            }
                        }
                    });
                } else if (list.get(position).getCancelStatus() == 1) {
                    viewHolder.refund.setText("审核中");
                } else if (list.get(position).getCancelStatus() == 2) {
                    viewHolder.refund.setText("已取消");
                }
                break;
            case 3://已完成
                productList(position, parent, type, viewHolder);
                // Mode 3 (completed) moves checkLogistics to the right edge with new params and
                // hides toPay; after-sale and review actions are per product and are set in
                // productList.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                viewHolder.checkLogistics.setLayoutParams(layoutParams);
                viewHolder.checkLogistics.setVisibility(View.VISIBLE);
                viewHolder.checkLogistics.setPadding(10, 12, 10, 12);
                viewHolder.toPay.setVisibility(View.GONE);
                viewHolder.checkLogistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogisticsActivity.jump(parent.getContext(), list.get(position));
                    }
                });


                break;
        }
        return convertView;
    }

    /**
     * Builds one sub-row per order detail, then sets the order-level price, order number and toPay
     * handler. The container is emptied first, so a recycled row shows its current order.
     */
    private void productList(final int position, final ViewGroup parent, final int type, ViewHolder viewHolder) {
        // Right after removeAllViews the child count is zero, so the block runs on every bind and
        // rebuilds all product rows from the data.
        viewHolder.orderProductLayout.removeAllViews();
        if (viewHolder.orderProductLayout.getChildCount() == 0) {
            // There is one inflated sub-row per entry in the order's detail list; an empty detail
            // list leaves only the order-level fields filled.
            for (int i = 0; i < list.get(position).getOrdersDetailList().size(); i++) {
                final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_sub_item_layout, parent, false);
                final ImageView avatar = layout.findViewById(R.id.item_avatar);
                TextView stock = layout.findViewById(R.id.stock_num);
                TextView price = layout.findViewById(R.id.item_product_price);
                TextView refundOrCommend = layout.findViewById(R.id.refund_order);
                TextView comment = layout.findViewById(R.id.comment_order);
                TextView itemTitle = layout.findViewById(R.id.title);
                TextView subTitle = layout.findViewById(R.id.sub_title);
                // The anonymous click handlers below can only capture an effectively final copy of
                // the loop index.
                final int finalI = i;
                // In mode 3 each product gets a review button, labelled by isComment (0 means not
                // yet reviewed), next to an after-sale button.
                if (type == 3) {
                    comment.setVisibility(View.VISIBLE);
                    refundOrCommend.setVisibility(View.VISIBLE);
                    refundOrCommend.setPadding(10, 12, 10, 12);
                    if (list.get(position).getOrdersDetailList().get(i).getIsComment() == 0) {
                        comment.setText("评价订单");
                    } else {
                        comment.setText("已评价");
                    }
                    // With isReturn 1 the after-sale button is greyed and the review button
                    // hidden, and neither gets a listener; sub-rows are freshly inflated, so no
                    // handler survives from an earlier order.
                    if (list.get(position).getOrdersDetailList().get(i).getIsReturn() == 1) {
                        comment.setVisibility(View.GONE);
                        refundOrCommend.setVisibility(View.VISIBLE);
                        refundOrCommend.setText("申请售后");
                        refundOrCommend.setTextColor(parent.getResources().getColor(R.color.gray));
                        refundOrCommend.setBackgroundResource(R.drawable.shape_btn_gray_bg);
                    } else {
                        comment.setVisibility(View.VISIBLE);
                        refundOrCommend.setVisibility(View.VISIBLE);
                        comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommentOrderActivity.jump(parent.getContext(), list.get(position).getOrdersDetailList().get(finalI));
                            }
                        });
                        refundOrCommend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReturnGoodsActivity.jump(parent.getContext(), list.get(position).getOrdersDetailList().get(finalI), list.get(position).getOrderSn());
                            }
                        });
                    }

                } else if (type == 1) {
                    // In mode 1 only the label changes; the button's visibility comes from the
                    // sub-row layout.
                    comment.setText("待发货");
                }
                // A tap opens the order detail. Mode 0 with cancelStatus 0 uses the overload
                // without a mode, and every other case passes the mode along.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 0 && list.get(position).getCancelStatus() == 0) {
                            OrderDetailActivity.jump(layout.getContext(), list.get(position).getOrderSn());
                        } else {
                            OrderDetailActivity.jump(layout.getContext(), list.get(position).getOrderSn(), type);
                        }
                    }
                });

                viewHolder.orderProductLayout.addView(layout);
                itemTitle.setText(list.get(position).getOrdersDetailList().get(i).getProductName());
                StringBuilder sb = new StringBuilder();
                // This joins each SKU property as "name:value " with a trailing space, so two
                // properties give "color:red size:M "; with no properties the subtitle is empty.
                for (int j = 0; j < list.get(position).getOrdersDetailList().get(i).getOrderSkuProductList().size(); j++) {
                    sb.append(list.get(position).getOrdersDetailList().get(i).getOrderSkuProductList().get(j).getPropertyName());
                    sb.append(":");
                    sb.append(list.get(position).getOrdersDetailList().get(i).getOrderSkuProductList().get(j).getPropertyValue());
                    sb.append(" ");
                }
                subTitle.setText(sb.toString());
                // The count is shown with an X prefix, for example 2 becomes "X2"; prices get a ¥
                // prefix in the same way.
                stock.setText(String.format("X%s", list.get(position).getOrdersDetailList().get(i).getCount()));
                price.setText(String.format("¥%s", list.get(position).getOrdersDetailList().get(i).getPrice()));
                Glide.with(avatar.getContext()).load(list.get(position).getOrdersDetailList().get(i).getWebProductImg()).into(avatar);
            }


            viewHolder.payPrice.setText(String.format("¥%s", list.get(position).getTotalPrice()));
            viewHolder.orderSN.setText(String.format("订单号：%s", list.get(position).getOrderSn()));
            viewHolder.orderSN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // toPay is made visible again on each bind because modes 0 and 3 hide it, and a
            // recycled row would otherwise keep it hidden.
            viewHolder.toPay.setVisibility(View.VISIBLE);
            // The tap goes to the cancel listener only in mode 1 with cancelStatus 0, and to the
            // pay listener in modes 0 and 2. Mode 2 then overrides this handler in getView, and
            // any other case does nothing.
            viewHolder.toPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1 && list.get(position).getCancelStatus() == 0) {
                        if (cancleOrderListener != null) {
                            cancleOrderListener.cancelOrder(list.get(position).getOrderSn(), position);
                        }
                    } else if (type == 0 || type == 2) {
                        if (toPayListener != null) {
                            toPayListener.toPay(position, list.get(position).getOrderSn());
                        }
                    }
                }
            });

        }
    }

    /**
     * The request runs on the io scheduler and is observed on the main thread so that the list and
     * the views change on the UI thread. Errors and completion are ignored, and a change happens
     * only for resultCode 200 together with status 1.
     */
    private void confirmReceipt(final int userId, final String token, final String orderSN, final int position) {
        Network.getApi().confirmReceipt(userId, token, orderSN).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonStatusBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CommonStatusBean commonStatusBean) {
                if (commonStatusBean.getResultCode() == 200 && commonStatusBean.getData().getStatus() == 1) {
                    // This removes the row by its bound position and redraws; reloadData receives
                    // the remaining count, so three orders become 2.
                    list.remove(position);

                    notifyDataSetChanged();
                    if (reLoadListener != null) {
                        reLoadListener.reloadData(list.size());
                    }
                }
            }
        });
    }

    class ViewHolder {
        private TextView toPay;
        private TextView checkLogistics;
        private LinearLayout orderProductLayout;
        private TextView orderSN;
        private TextView payPrice;
        private TextView refund;
        /**
         * The original params and text size are captured once, from the freshly inflated view,
         * before any binding changes them. getTextSize is in pixels, which is why case 0 restores
         * it with COMPLEX_UNIT_PX.
         */
        private ViewGroup.LayoutParams refundParams;
        private float refundTextSize;

        public ViewHolder(View view) {
            toPay = view.findViewById(R.id.to_pay);
            checkLogistics = view.findViewById(R.id.check_logistics);
            orderProductLayout = view.findViewById(R.id.order_product_list_layout);
            orderSN = view.findViewById(R.id.order_SN);
            payPrice = view.findViewById(R.id.pay_price);
            refund = view.findViewById(R.id.return_choose);
            refundParams = refund.getLayoutParams();
            refundTextSize = refund.getTextSize();
        }
    }

    public void setToPayListener(ToPayListener toPayListener) {
        this.toPayListener = toPayListener;
    }

    /**
     * This is called from toPay in modes 0 and 2 with the row position and order number.
     */
    public interface ToPayListener {
        void toPay(int position, String orderSN);
    }

    /**
     * This receives the list size after a confirmed receipt has removed an order, which can be
     * zero.
     */
    public interface ReLoadListener {
        void reloadData(int listSize);
    }

    public void setReLoadListener(ReLoadListener reLoadListener) {
        this.reLoadListener = reLoadListener;
    }

    public void setCancleOrderListener(CancleOrderListener cancleOrderListener) {
        this.cancleOrderListener = cancleOrderListener;
    }

    /**
     * This is called from the refund button in modes 0 and 2, and from toPay in mode 1, only when
     * cancelStatus is 0.
     */
    public interface CancleOrderListener {
        void cancelOrder(String orderSn, int position);
    }

    public interface OnRefundStatusClickListener {
        void onRefundStatusClick(View view, int position);
    }

    public void setOnRefundStatusClickListener(OnRefundStatusClickListener onRefundStatusClickListener) {
        this.onRefundStatusClickListener = onRefundStatusClickListener;
    }
}
