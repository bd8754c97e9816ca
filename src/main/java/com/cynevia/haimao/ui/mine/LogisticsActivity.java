/*
 * Shows the shipping progress of one order. The order arrives as a serialized record inside a
 * bundle, and its line items are inflated into a product list. An express query is then sent for
 * the order number. init must fill the order and the stored login before loadData runs, because
 * loadData returns early when either is null. On result code 200, the JSON text inside the
 * response is parsed into a LogisticsBean, whose company and number fill the header. When that
 * bean has at least one entry, a vertical timeline replaces the waiting text; any other code
 * leaves the waiting text visible.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cynevia.haimao.DeliverBean;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.LogisticsBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.CommonOrderBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.widgets.stepview.Orientation;
import com.cynevia.haimao.widgets.stepview.TimeLineAdapter;
import com.orhanobut.hawk.Hawk;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 物流信息
 */

public class LogisticsActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, titleTextRight;
    private ImageView imgArrow;
    /**
     * Order record read from the launching intent in init. It stays null when no bundle was
     * passed, and loadData then sends no request.
     */
    CommonOrderBean.DataBean.RecordsBean orderBean;
    private LinearLayout titleLayout;
    private RecyclerView logisticsView;
    private TextView waitDeliver;
    private LinearLayout logisticProductLayout;
    private TextView orderTitle;
    private TextView orderSubTitle;
    /**
     * Login record read from Hawk under "login". It supplies the user id and token for the express
     * query.
     */
    private LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        // Runs after init because loadData depends on the orderBean and loginBean that init sets.
        init();
        loadData();
    }

    private void init() {
        titleTextRight = findView(R.id.title_bar_text_right);
        titleTextRight.setVisibility(View.GONE);
        imgArrow = findView(R.id.title_bar_left);
        imgArrow.setImageResource(R.mipmap.ic_back);
        imgArrow.setVisibility(View.VISIBLE);
        title = findView(R.id.title_bar_title);
        title.setText("查看物流");
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        imgArrow.setOnClickListener(this);
        logisticsView = findView(R.id.logistic_step_view);
        waitDeliver = findView(R.id.wait_deliver_text);
        logisticProductLayout = findView(R.id.logistic_product_layout);
        orderTitle = findView(R.id.order_title);
        orderSubTitle = findView(R.id.order_sub_title);
        // With no stored login this is null, and loadData returns without querying.
        loginBean = Hawk.get("login");
        // The outer key "orderBundle" and inner key "orderBean" must match the ones written by
        // jump.
        Bundle bundle = getIntent().getBundleExtra("orderBundle");
        if (bundle != null) {
            orderBean = (CommonOrderBean.DataBean.RecordsBean) bundle.getSerializable("orderBean");
            updateProduct(orderBean);
        }
    }

    /**
     * Adds one full-width row of height dp_84 for each order detail. The spec line joins every
     * property name and value with no separator, so two SKU properties produce "规格：" followed by
     * name1value1name2value2.
     */
    private void updateProduct(CommonOrderBean.DataBean.RecordsBean order) {
        for (int i = 0; i < order.getOrdersDetailList().size(); i++) {
            // Inflating with a null parent drops the XML root layout params, which is why explicit
            // params are set on the next lines.
            View view = LayoutInflater.from(this).inflate(R.layout.order_sub_item_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_84));
            view.setLayoutParams(params);
            ImageView avatar = view.findViewById(R.id.item_avatar);
            TextView stock = view.findViewById(R.id.stock_num);
            TextView price = view.findViewById(R.id.item_product_price);
            TextView title = view.findViewById(R.id.title);
            TextView subTitle = view.findViewById(R.id.sub_title);
            stock.setText(String.format("x%s", order.getOrdersDetailList().get(i).getCount()));
            price.setText(String.format("￥%s", order.getOrdersDetailList().get(i).getPrice()));
            title.setText(order.getOrdersDetailList().get(i).getProductName());
            StringBuilder builder = new StringBuilder();
            builder.append("规格：");
            for (int j = 0; j < order.getOrdersDetailList().get(i).getOrderSkuProductList().size(); j++) {
                builder.append(order.getOrdersDetailList().get(i).getOrderSkuProductList().get(j).getPropertyName());
                builder.append(order.getOrdersDetailList().get(i).getOrderSkuProductList().get(j).getPropertyValue());
            }
            subTitle.setText(builder.toString());
            // Glide shows the ic_photo placeholder until the product image loads.
            Glide.with(avatar.getContext()).load(order.getOrdersDetailList().get(i).getWebProductImg()).placeholder(R.mipmap.ic_photo).into(avatar);
            // Rows are appended, not replaced, so each call adds to whatever the layout already
            // holds; only init calls this.
            logisticProductLayout.addView(view);
        }
    }

    private void loadData() {
        if (loginBean == null) {
            return;
        }
        if (orderBean == null) {
            return;
        }
        // The request runs on the io scheduler and is observed on the main thread, so onNext can
        // touch views directly.
        Network.getApi().queryExpress(loginBean.getData().getUserId(), loginBean.getData().getToken(), orderBean.getOrderSn()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DeliverBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(DeliverBean deliverBean) {
                if (deliverBean.getResultCode() == 200) {
                    // Made visible first so it stays shown when the parsed list is null or empty.
                    // It is hidden only after the timeline is built.
                    waitDeliver.setVisibility(View.VISIBLE);
                    // The result field holds JSON text, which is parsed separately with a new Gson
                    // instance.
                    LogisticsBean logisticsBean = new Gson().fromJson(deliverBean.getData().getResult(), LogisticsBean.class);
                    orderTitle.setText(String.format("信息来源：%s", logisticsBean.getCompany()));
                    orderSubTitle.setText(String.format("订单编号：%s", logisticsBean.getNo()));
                    if (logisticsBean.getList() != null && logisticsBean.getList().size() > 0) {
                        updateStepView(logisticsBean);
                        waitDeliver.setVisibility(View.GONE);
                    }
                } else {
                    waitDeliver.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void updateStepView(LogisticsBean logistics) {
        // The timeline adapter receives the entries in the order the list holds them.
        TimeLineAdapter adapter = new TimeLineAdapter(logistics.getList(), Orientation.vertical);
        logisticsView.setAdapter(adapter);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        logisticsView.setLayoutManager(fullyLinearLayoutManager);
        logisticsView.setHasFixedSize(true);
    }

    /**
     * Packs the record as a Serializable inside a nested bundle, under the keys init reads back.
     */
    public static void jump(Context context, CommonOrderBean.DataBean.RecordsBean orderBean) {
        Intent intent = new Intent(context, LogisticsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderBean", orderBean);
        intent.putExtra("orderBundle", bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; other clicks fall through the switch.
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }
}
