/*
 * Loads one order by its number and shows its items, prices, receiver, order number and creation
 * time, with cancel, pay and back actions. onCreate reads the extras and the cached login, then
 * loadData fetches the order and updateUI inflates one row per item into the product list.
 * Cancelling first asks for confirmation and, if the server reports status 1, returns to the order
 * list. Paying follows the same chain as the confirm page: pay dialog, sign request, PayTask on a
 * worker thread, then OrderDetailPayHandler. On failure that handler reopens ConfirmOrderActivity
 * with the loaded total. The same handler class also runs a once-per-second countdown for message
 * 1024, driven by the field second.
 */
package com.cynevia.haimao.ui.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.OrderDetailBean;
import com.cynevia.haimao.bean.PayResult;
import com.cynevia.haimao.bean.SignBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.utils.ActivityUtil;
import com.cynevia.haimao.widgets.dialog.AlertDialog;
import com.cynevia.haimao.widgets.dialog.PayDialog;
import com.orhanobut.hawk.Hawk;

import java.lang.ref.WeakReference;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, PayDialog.OnAliPayClickListener {

    private ImageView titleLeft;
    private TextView title;
    private TextView title_right;
    private LinearLayout titleLayout;

    private TextView receiverName;
    private TextView receiverAddress;
    private TextView receiverMobile;
    private TextView orderProductPrice;//商品总价
    private TextView orderTotalPrice;//总计
    private TextView freightTextView;
    private TextView cancelOrder;//取消订单
    private TextView topay;//去支付
    private LinearLayout linearLayout;
    private String orderSn;
    private TextView textTime;
    private PayDialog payDialog;

    /**
     * Remaining seconds for the countdown message 1024; each tick lowers it by one, and at zero or
     * below the pay and cancel buttons are disabled.
     */
    private int second;
    /**
     * Created for each successful sign request and cleared in onDestroy; pay() posts the result
     * only while it is non-null.
     */
    private OrderDetailPayHandler payHandler;
    private TextView productDiscount;
    private TextView productDiscountTicket;
    private RelativeLayout orderTicketLayout;
    private TextView orderNum;
    private TextView orderTime;
    private OrderDetailPayHandler timer;

    private LinearLayout orderBottomLayout;
    /**
     * Extra "position", or -1 when the caller used the two-argument jump; any value of 0 or more
     * hides the bottom action bar.
     */
    private int position;
    private RelativeLayout discountLayout;


    private LoginBean loginBean;
    /**
     * The last loaded order, null until loadData's reply arrives; the payment handler reads its
     * total price to reopen the confirm page after a failed payment.
     */
    private OrderDetailBean orderDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        init();
        addListener();
        loadData();
    }

    @SuppressLint("SetTextI18n")
    private void init() {

        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);

        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_arrow_left);
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);
        title.setText("订单详情");

        receiverName = findView(R.id.receiver_person);
        receiverAddress = findView(R.id.receiver_address);
        receiverMobile = findView(R.id.receiver_mobile);
        orderProductPrice = findView(R.id.product_total_price);
        orderTotalPrice = findView(R.id.order_total_price);
        freightTextView = findView(R.id.freight_txt);
        cancelOrder = findView(R.id.text_cancel_order);
        topay = findView(R.id.text_to_pay);
        linearLayout = findView(R.id.product_list);
        textTime = findView(R.id.text_timer);
        productDiscount = findView(R.id.product_discount_txt);
        productDiscountTicket = findView(R.id.product_discount_ticket);
        orderNum = findView(R.id.order_num);
        orderTime = findView(R.id.add_order_time);
        orderBottomLayout = findView(R.id.order_detail_bottom_layout);

        orderSn = getIntent().getStringExtra("orderSn");
        position = getIntent().getIntExtra("position", -1);
        loginBean = Hawk.get("login");
        // A caller that passes a position through the three-argument jump gets a view of the order
        // with no bottom pay or cancel actions.
        if (position >= 0) {
            orderBottomLayout.setVisibility(View.GONE);
        }

    }

    private void addListener() {
        cancelOrder.setOnClickListener(this);
        topay.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Skips the request when orderSn is null or empty. Otherwise it reads loginBean directly, so
     * the cached login has to be present. The reply arrives on the main thread and is stored in
     * the field before updateUI draws it.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(orderSn)) {
            Network.getApi().getOrderInfoBySn(orderSn, loginBean.getData().getUserId(), loginBean.getData().getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderDetailBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(OrderDetailBean orderDetailBean) {
                            OrderDetailActivity.this.orderDetailBean = orderDetailBean;
                            //更新界面等
                            updateUI(orderDetailBean);
                        }
                    });
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateUI(OrderDetailBean orderDetailBean) {
        // Nothing is drawn unless both the bean and its item list are non-null; with an empty list
        // no rows are added, but the totals and receiver fields below are still filled in.
        if (orderDetailBean != null && orderDetailBean.getData().getOrdersDetailList() != null) {

            for (int i = 0; i < orderDetailBean.getData().getOrdersDetailList().size(); i++) {
                // Each item gets its own inflated row appended to linearLayout; updateUI only adds
                // rows, so each call adds a full set to whatever is already there.
                View view = LayoutInflater.from(this).inflate(R.layout.item_product_layout, null);
                ImageView imageView = view.findViewById(R.id.item_img_product);
                TextView title = view.findViewById(R.id.title);
                TextView subTitle = view.findViewById(R.id.sub_title);
                TextView price = view.findViewById(R.id.item_product_price);
                TextView txtNum = view.findViewById(R.id.item_num_sum);

                int count = orderDetailBean.getData().getOrdersDetailList().get(i).getCount();
                double priceText = orderDetailBean.getData().getOrdersDetailList().get(i).getPrice();
                title.setText(orderDetailBean.getData().getOrdersDetailList().get(i).getProductName());


                // SKU property values are joined with no separator, so values "Red" and "XL" give
                // the subtitle "规格：RedXL"; with a null SKU list the subtitle is just "规格：".
                StringBuilder sb = new StringBuilder();
                if (orderDetailBean.getData().getOrdersDetailList().get(i).getOrderSkuProductList() != null) {
                    for (int j = 0; j < orderDetailBean.getData().getOrdersDetailList().get(i).
                            getOrderSkuProductList().size(); j++) {
                        sb.append(orderDetailBean.getData().getOrdersDetailList()
                                .get(i).getOrderSkuProductList().get(j).getPropertyValue());
                    }
                }
                subTitle.setText("规格：" + sb.toString());
                price.setText("¥" + String.format("%s", priceText));
                // The count is shown after an X, so a count of 3 reads X3.
                txtNum.setText("X" + String.format("%s", count));

                Glide.with(this)
                        .load(orderDetailBean.getData().getOrdersDetailList().get(i).getWebProductImg())
                        .placeholder(R.mipmap.ic_photo)
                        .into(imageView);
                //将这个View添加到商品列表
                linearLayout.addView(view);
            }
            // These prices use the same %s formatting, so a total of 99.9 shows as ¥99.9 and 100
            // as ¥100.0.
            orderTotalPrice.setText("¥" + String.format("%s", orderDetailBean.getData().getTotalPrice()));
            orderProductPrice.setText("¥" + String.format("%s", orderDetailBean.getData().getTotalProductPrice()));
            receiverMobile.setText(String.valueOf(orderDetailBean.getData().getMobile()));
            receiverName.setText(orderDetailBean.getData().getConsignee());
            // Province, city, country and street are joined with single spaces; a null part prints
            // as the text null.
            receiverAddress.setText(String.format("%s %s %s %s",
                    orderDetailBean.getData().getProvince(),
                    orderDetailBean.getData().getCity(),
                    orderDetailBean.getData().getCountry(),
                    orderDetailBean.getData().getAddress()));
            freightTextView.setText("¥" + String.format("%s", orderDetailBean.getData().getFreightPayable()));
            productDiscount.setText("¥" + String.format("%s", orderDetailBean.getData().getPromotionalPrice()));
            // The coupon price may be null, and then 0.0 is shown, since String.format("%s", 0D)
            // gives "0.0".
            if (orderDetailBean.getData().getCouponPrice() != null) {
                productDiscountTicket.setText("¥" + String.format("%s", (Double) orderDetailBean.getData().getCouponPrice()));
            } else {
                productDiscountTicket.setText("¥" + String.format("%s", 0D));
            }
            //下单时间
            orderTime.setText("下订单时间：" + String.format("%s", orderDetailBean.getData().getCreateTime()));
            orderNum.setText("订单编号：" + String.format("%s", orderDetailBean.getData().getOrderSn()));


        }
    }

    /**
     * 取消订单
     *
     * @param orderSn
     */
    private void cancelOrderDetail(String orderSn, int userId, String token) {


        Network.getApi().cancelOrder(orderSn, userId, token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonStatusBean commonStatusBean) {

                        if (commonStatusBean.getData().getStatus() == 1) {
                            OrderListActivity.jump(OrderDetailActivity.this, 0);
                            finish();
                        } else {
                            Toast.makeText(OrderDetailActivity.this, "取消订单失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel_order:
                //取消订单，确认后才发送请求
                AlertDialog alertDialog = new AlertDialog(OrderDetailActivity.this).builder();
                alertDialog.setCancelable(false);
                alertDialog.setTitle("取消订单");
                alertDialog.setMsg("确定取消订单");
                // The cancel request is sent only from this positive button, so nothing reaches
                // the server unless the user confirms; the negative button's listener has no
                // action of its own.
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrderDetail(orderSn, loginBean.getData().getUserId(), loginBean.getData().getToken());
                    }
                });
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                alertDialog.show();

                break;
            case R.id.text_to_pay:
                //去支付
                if (!TextUtils.isEmpty(orderSn)) {
                    // The dialog reports the chosen method to onClickAliPay, which is registered
                    // after show().
                    payDialog = new PayDialog(this).builderOrderPay();
                    payDialog.setCancelable(false);
                    payDialog.show();
                    payDialog.setOnAliPayClickListener(this);

                }
                break;
            case R.id.title_bar_left:

                // The back arrow finishes OrderListActivity through ActivityUtil, opens a fresh
                // order list with argument 0, and then finishes this page the same way.
                ActivityUtil.INSTANCE.finish(OrderListActivity.class);
                OrderListActivity.jump(OrderDetailActivity.this, 0);
                ActivityUtil.INSTANCE.finish(OrderDetailActivity.class);
                break;

        }
    }

    /**
     * This form leaves out position, so init() reads -1 and the bottom actions stay visible.
     */
    public static void jump(Context context, String orderSn) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderSn", orderSn);
        context.startActivity(intent);
    }


    /**
     * Any position of 0 or more hides the bottom bar; the value has no other use on this page.
     */
    public static void jump(Context context, String orderSn, int position) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void onClickAliPay(int position) {
        // Only choice 1 starts a payment; for any other choice the dialog stays open.
        if (position == 1) {
            //向后台获取签名后调起支付
            getSign(orderSn);

            // The dialog closes as soon as the sign request is started, before its reply comes
            // back.
            payDialog.dismiss();

        }


    }

    /**
     * Same flow as on the confirm page: it falls back to Hawk for the login and sends the user to
     * log in if there is none. A reply with status 1 starts pay() with the returned sign string;
     * any other status only shows a toast.
     */
    private void getSign(String orderSn) {
        if (loginBean == null)
            loginBean = Hawk.get("login");
        if (loginBean == null) {
            LoginActivity.jump(this);
            return;
        }

        Network.getApi().getSign(loginBean.getData().getUserId(), loginBean.getData().getToken(), orderSn).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SignBean signBean) {

                        if (signBean.getData().getStatus() == 1) {
                            // A new handler per payment, built inside onNext on the main thread,
                            // so the result message is handled there.
                            payHandler = new OrderDetailPayHandler(OrderDetailActivity.this);
                            pay(signBean.getData().getSign());

                        } else {
                            Toast.makeText(OrderDetailActivity.this, "调用失败", Toast.LENGTH_SHORT).show();

                        }

                    }
                });

    }

    /**
     * payV2 blocks until the payment screen returns, so it runs on a separate thread; its result
     * map comes back to payHandler as a message with what = 200.
     */
    private void pay(final String orderInfo) {


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("TAG", result.toString());

                Message message = new Message();
                message.what = 200;
                message.obj = result;
                if (payHandler != null)
                    payHandler.sendMessage(message);

            }
        };

        Thread payThread = new Thread(payRunnable);

        payThread.start();
    }


    /**
     * Handles two message codes on the thread it was created on: 200 carries the result map from
     * pay(), and 1024 is a countdown tick that keeps rescheduling itself.
     */
    public static class OrderDetailPayHandler extends Handler {

        WeakReference<OrderDetailActivity> weakReference;

        public OrderDetailPayHandler(OrderDetailActivity orderActivity) {

            //使用弱引用持有Activity，避免Handler导致内存泄漏
            weakReference = new WeakReference<OrderDetailActivity>(orderActivity);
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // Null once the activity has been collected; the 1024 branch checks for this before it
            // touches any view.
            OrderDetailActivity orderActivity = weakReference.get();
            if (msg.what == 200) {

                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                    Toast.makeText(orderActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    OrderListActivity.jump(orderActivity, 1);


                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(orderActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    // On failure it reopens ConfirmOrderActivity with this order number and the
                    // loaded total price, so payment can be retried there. That needs
                    // orderDetailBean with its data, so before loadData's answer arrives, or when
                    // it failed, only the toast is shown.
                    if (orderActivity.orderDetailBean != null && orderActivity.orderDetailBean.getData() != null) {
                        ConfirmOrderActivity.jump(orderActivity, orderActivity.orderSn,
                                orderActivity.orderDetailBean.getData().getTotalPrice());
                    }
                }

            } else if (msg.what == 1024) {

                // Each tick lowers second and splits it into minutes and seconds; for example, 125
                // becomes 124, which gives (124 - 4) / 60 = 2 minutes and 124 % 60 = 4 seconds, so
                // the text reads "2分4秒…".
                if (orderActivity != null && orderActivity.second > 0) {
                    orderActivity.second--;
                    orderActivity.textTime.setText(String.format("%s分%s秒后订单失效将被取消", (orderActivity.second - orderActivity.second % 60) / 60, orderActivity.second % 60));

                    // The handler posts the next tick one second later, so one 1024 message starts
                    // a loop that runs until second reaches zero or the activity is gone.
                    sendEmptyMessageDelayed(1024, 1000);
                } else {
                    // When time runs out, the cancel and pay buttons stop taking clicks, the pay
                    // button turns gray, and no further tick is posted.
                    if (orderActivity != null) {
                        orderActivity.cancelOrder.setClickable(false);
                        orderActivity.topay.setClickable(false);
                        orderActivity.topay.setBackgroundResource(R.color.gray);
                        orderActivity.textTime.setText("订单已过期");
                    }

                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With payHandler cleared, a payment that returns after this point has nowhere to post its
        // result.
        payHandler = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, this page's class is also finished through
        // ActivityUtil.
        ActivityUtil.INSTANCE.finish(OrderDetailActivity.class);
    }
}
