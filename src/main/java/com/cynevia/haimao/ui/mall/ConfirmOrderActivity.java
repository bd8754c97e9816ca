/*
 * Shows the price of an order handed over by jump() and lets the user open the order's detail
 * page, return to the order list, or pay. Paying runs as a chain: PayDialog calls onClickAliPay,
 * which asks the server for a signed order string through getSign. A reply with status 1 creates a
 * fresh ConfirmOrderHandler and starts pay(), which runs PayTask.payV2 on a new thread and posts
 * the result map back as message 200. The handler holds the activity only weakly, shows a toast,
 * and on status "9000" opens the order list and finishes this page.
 */
package com.cynevia.haimao.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.PayResult;
import com.cynevia.haimao.bean.SignBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.widgets.dialog.PayDialog;
import com.orhanobut.hawk.Hawk;

import java.lang.ref.WeakReference;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//生成订单之后，跳到这个页面
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, PayDialog.OnAliPayClickListener {

    private ImageView titleLeft;
    private TextView title;
    private TextView title_right;
    private LinearLayout titleLayout;


    private TextView orderDetail;//订单详情
    private TextView topay;//去支付
    /**
     * Read from the intent extra "orderSn"; when it is null or empty, the detail and pay buttons
     * do nothing.
     */
    private String orderSn; //订单号
    /**
     * Read from the extra "orderPrice" with a default of 0 when absent, and used only for display.
     */
    private double price;
    private TextView orderPrice;//订单价格
    private PayDialog payDialog;

    /**
     * Built anew for each successful sign request and cleared in onDestroy; the worker thread in
     * pay() reads it to deliver the payment result.
     */
    private ConfirmOrderHandler payHandler;
    /**
     * Cached session read from the Hawk key "login"; it may be null, in which case getSign repeats
     * the lookup before sending the user to log in.
     */
    private LoginBean loginBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        init();
        addListener();
    }

    @SuppressLint("SetTextI18n")
    private void init() {

        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);

        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);
        title.setText("确认订单");

        orderDetail = findView(R.id.text_order_detail);
        topay = findView(R.id.text_order_to_pay);
        orderPrice = findView(R.id.order_price);
        orderSn = getIntent().getStringExtra("orderSn");
        price = getIntent().getDoubleExtra("orderPrice", 0);
        loginBean = Hawk.get("login");
        // %s on a double gives Java's default text, so 12.5 shows as ¥12.5 and 10 as ¥10.0, with
        // no fixed two decimals.
        orderPrice.setText("¥" + String.format("%s", price));
    }

    private void addListener() {
        orderDetail.setOnClickListener(this);
        topay.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_order_detail:
                //查看订单详细
                if (!TextUtils.isEmpty(orderSn)) {
                    OrderDetailActivity.jump(this, orderSn);
                    // Finishing here takes this page off the back stack, so leaving the detail
                    // page does not return to it.
                    finish();//销毁当前页面
                }
                break;
            case R.id.text_order_to_pay:
                //去支付
                if (!TextUtils.isEmpty(orderSn)) {
                    // The dialog reports the chosen payment method through onClickAliPay, which is
                    // registered just below, after show().
                    payDialog = new PayDialog(this).builderOrderPay();
                    payDialog.setCancelable(false);
                    payDialog.show();
                    payDialog.setOnAliPayClickListener(this);
                }
                break;
            case R.id.title_bar_left:
                //返回到订单列表
                OrderListActivity.jump(ConfirmOrderActivity.this, 0);
                finish();
                break;
        }
    }

    /**
     * The two extras written here are exactly the keys that init() reads back.
     */
    public static void jump(Activity activity, String orderSn, double price) {
        Intent intent = new Intent(activity, ConfirmOrderActivity.class);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("orderPrice", price);
        activity.startActivity(intent);
    }

    /**
     * Needs a login and an order number. A reply with status 1 carries the sign string; any other
     * status only shows a toast, and onError does nothing, so a failed request leaves the screen
     * unchanged.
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

                            // A new handler per payment, so its weak reference points at this
                            // activity instance; it is created in onNext, which runs on the main
                            // thread.
                            payHandler = new ConfirmOrderHandler(ConfirmOrderActivity.this);
                            pay(signBean.getData().getSign());

                        } else {
                            Toast.makeText(ConfirmOrderActivity.this, "调用失败", Toast.LENGTH_SHORT).show();

                        }

                    }
                });

    }

    /**
     * payV2 blocks until the payment screen returns, so it runs on its own thread. The result map
     * travels back in a message with what = 200 to payHandler, which handles it on the thread it
     * was created on.
     */
    private void pay(final String orderInfo) {


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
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


    @Override
    public void onClickAliPay(int position) {

        //1==支付宝
        if (position == 1) {
            //向后台获取签名后调起支付
            getSign(orderSn);
            // The dialog closes right after the sign request is started, without waiting for its
            // reply.
            payDialog.dismiss();

        }


    }

    public static class ConfirmOrderHandler extends Handler {

        WeakReference<ConfirmOrderActivity> weakReference;

        public ConfirmOrderHandler(ConfirmOrderActivity activity) {

            //使用弱引用持有Activity，避免Handler导致内存泄漏
            weakReference = new WeakReference<ConfirmOrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ConfirmOrderActivity activity = weakReference.get();

            // Only message 200, the payment result posted by pay(), is handled; any other code is
            // ignored.
            switch (msg.what) {
                case 200:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // After a success the order list opens with argument 1, while the back
                        // arrow uses 0.
                        OrderListActivity.jump(activity, 1);
                        activity.finish();


                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the field cleared, a payment that returns after this point finds payHandler null
        // and posts nothing.
        payHandler = null;
    }
}
