/*
 * Shows the state of one refund or return request and lets the buyer cancel it or, after a return
 * is accepted, send the return shipment details. jump passes type, order number and status as
 * extras. init reads them once and picks which steps, cards and tips to show. loadData then
 * fetches the request details and, only for type 0 with status 1, the courier list. That list
 * fills a bottom popup wheel whose choice is kept in currentExpress and expressCode, and the
 * submit click sends both with the typed tracking number.
 */
package com.cynevia.haimao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.ExpressCompanyBean;
import com.cynevia.haimao.bean.OrderReturnBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.wheel.OnWheelChangedListener;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.cynevia.haimao.widgets.wheel.adapters.ArrayWheelAdapter;
import com.orhanobut.hawk.Hawk;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    private ImageView icBack;
    private WheelView wheelView;
    private ImageView titleRight;
    private LinearLayout titleLayout;
    private TextView title,logisticCom;
    private PopupWindow popupWindow;
    private TextView cancel, confirm, lineOne, lineTwo, lineThree, refundTime,returnExpressNumber,txtMobile;
    private TextView stepTwo, stepThree, stepFour, cancelRefund,returnExpressCompany;
    /**
     * Name of the courier chosen on the wheel. It stays null until the courier list loads, and the
     * submit click sends nothing while it is empty.
     */
    private String currentExpress;
    private LinearLayout logisticInfoLayout;
    private EditText edtLogisticOrderSn;
    private RelativeLayout expressCompanyLayout;
    private Button submitLogistic;
    private LoginBean loginBean;
    private String refundOrderSn;
    /**
     * Read from the launching intent. When an extra is missing the value is -1, which no branch in
     * init or loadData matches, so the layout keeps its default state.
     */
    private int type, status;
    private TextView refundNote, refundMoney, refundReason, expressCompany,stepSend,textThreeStatus,stepInfo,tipContent,tipTime;
    private CardView buyerRefundView,tipCardView,expressInfoCardView;
    /**
     * Code of the same courier as currentExpress. The two are always set together from one array
     * element.
     */
    private String expressCode;
    private TextView statusTime,titleStatus;
    /**
     * Filled by loadExpress in the order the server sends. The wheel adapter shows the same array,
     * so a wheel index reads the matching element.
     */
    private ExpressCompanyBean.DataListBean[] expressCompanies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        // init must run first. addListener attaches to views and to the popup that init creates,
        // and loadData reads type, status, refundOrderSn and loginBean, which init sets.
        init();
        addListener();
        loadData();
    }

    private void init() {
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("等待处理");
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);

        titleRight = findView(R.id.title_bar_right);
        titleRight.setVisibility(View.VISIBLE);

        type = getIntent().getIntExtra("type", -1);
        refundOrderSn = getIntent().getStringExtra("orderSn");
        status = getIntent().getIntExtra("status", -1);
        lineOne = findView(R.id.refund_line_one);
        lineTwo = findView(R.id.refund_line_two);
        lineThree = findView(R.id.refund_line_three_status);

        stepTwo = findView(R.id.refund_step_two);
        stepThree = findView(R.id.refund_step_three_status);
        stepFour = findView(R.id.refund_step_three);

        logisticCom = findView(R.id.logistic_company);
        edtLogisticOrderSn = findView(R.id.edt_logistic_orderSn);
        logisticInfoLayout = findView(R.id.refund_logistic_info_layout);
        refundTime = findView(R.id.refund_time_card);
        cancelRefund = findView(R.id.cancel_refund);
        submitLogistic = findView(R.id.btn_submit_logistic_info);
        expressCompany = findView(R.id.logistic_company);
        stepSend = findView(R.id.step_send);
        textThreeStatus = findView(R.id.text_three_status);
        stepInfo = findView(R.id.step_info);
        tipCardView = findView(R.id.tip_card_view);
        tipContent = findView(R.id.tip_content);
        tipTime = findView(R.id.tip_time);
        expressInfoCardView = findView(R.id.express_info_card_view);
        returnExpressCompany = findView(R.id.return_express_company);
        returnExpressNumber = findView(R.id.return_express_number);
        titleStatus = findView(R.id.title_status);
        txtMobile = findView(R.id.mobile_txt);
        statusTime = findView(R.id.title_time);


        KLog.e("okhttp", "status = " + status);
        // Progress is marked by painting step circles yellow. For example, type 0 with status 3
        // turns the third step yellow, shows the express info card and hides the tracking entry
        // form. getRefundOrderInfo later fills that card with the shipped courier and tracking
        // number.
        if (type == 0) {
            stepThree.setVisibility(View.VISIBLE);
            lineThree.setVisibility(View.VISIBLE);
            stepSend.setVisibility(View.VISIBLE);
            textThreeStatus.setVisibility(View.VISIBLE);
            if (status == 0) {
                stepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
                stepInfo.setText("等待商家处理");
            } else if (status == 1 || status == 2 || status == 3) {
                stepThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
                stepInfo.setText("商家已同意退款申请");
                expressInfoCardView.setVisibility(View.VISIBLE);
                if (status == 1) {
                    // Only status 1 shows the form for entering the return shipment. This matches
                    // loadData, which loads couriers only in this state.
                    logisticInfoLayout.setVisibility(View.VISIBLE);
                    tipCardView.setVisibility(View.VISIBLE);
                    tipContent.setText("客服提醒：商家审核已通过，请尽快办理退货");
                }else if (status == 2 || status == 3) {
                    logisticInfoLayout.setVisibility(View.GONE);
                }

            } else if (status == 4 || status == 5) {
                stepThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
                stepFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
            }else if(status == 6){
                tipCardView.setVisibility(View.VISIBLE);
                tipContent.setText("客服提醒：商家已驳回");
            }
        } else if (type == 1) {
            if (status == 0) {
                stepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
            } else if (status == 4 || status == 5) {
                tipCardView.setVisibility(View.VISIBLE);
                tipContent.setText("商家审核已通过，退款将在2-7个工作日返还原支付账户中，请注意查收。");
                stepFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
            }
        }

        // The courier picker is inflated separately from the activity layout, so its views come
        // from this view and not from findView.
        View view = getLayoutInflater().inflate(R.layout.pop_up_refund_layout, null);
        wheelView = view.findViewById(R.id.refund_reason_wheel_view);
        cancel = view.findViewById(R.id.pop_up_cancel);
        confirm = view.findViewById(R.id.pop_up_confirm);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Gives the popup a background so that the outside touches allowed above can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        buyerRefundView = findView(R.id.buyer_refund_info_card);
        refundReason = findView(R.id.refund_reason_card);
        refundMoney = findView(R.id.refund_money_card);
        refundNote = findView(R.id.refund_note_card);
        expressCompanyLayout = findView(R.id.rl_logistic_company);
        // Stored login session. Every request below takes the user id and token from it, so it
        // must be present when this screen opens.
        loginBean = Hawk.get("login");
    }

    private void addListener() {
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        cancelRefund.setOnClickListener(this);
        submitLogistic.setOnClickListener(this);
        expressCompanyLayout.setOnClickListener(this);
        icBack.setOnClickListener(this);

        // Keeps the company name and code paired with the wheel position. newValue indexes expressCompanies,
        // which is filled in the same order the adapter shows.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentExpress = expressCompanies[newValue].getCompany();
                expressCode = expressCompanies[newValue].getCode();
            }
        });
    }

    private void loadData() {
        getRefundOrderInfo();
        // The courier list is needed only where the shipment form is shown, and init shows that
        // form only for type 0 with status 1.
        if (type == 0 && status == 1)
            loadExpress();
    }

    private void getRefundOrderInfo() {
        // Fills the info card when the server replies, with results applied on the main thread.
        // Errors are ignored, so the layout keeps its own texts.
        Network.getApi().getOrderReturnBySn(refundOrderSn, loginBean.getData().getUserId(), loginBean.getData().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderReturnBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(OrderReturnBean bean) {
                        if (bean.getData() != null) {
                            refundReason.setText(String.format("退款原因：%s", bean.getData().getCustomReturnReason()));
                            refundMoney.setText(String.format("退款金额：%s", bean.getData().getRefundPayable()));
                            refundNote.setText(String.format("退款说明：%s", bean.getData().getRemarkCustomer()));
                            refundTime.setText(bean.getData().getCreateTime());
                            tipTime.setText(bean.getData().getCreateTime());


                            // These branches depend on the status passed in the intent, not on
                            // anything in the reply. Status 1 shows where to send the goods.
                            // Statuses 2 and 3 reuse the same rows for the courier and tracking
                            // number and hide the phone row.
                            if(status == 1){
                                titleStatus.setText("退货的地址收货人与手机");
                                returnExpressCompany.setText(String.format("退货地址：%s",bean.getData().getAddress()));
                                returnExpressNumber.setText(String.format("收货人：%s",bean.getData().getConsignee()));
                                txtMobile.setText(String.format("手机号：%s",bean.getData().getMobile()));
                            }
                            if(status == 2 || status == 3){
                                returnExpressCompany.setText(String.format("快递公司：%s",bean.getData().getExpressCompany()));
                                returnExpressNumber.setText(String.format("快递单号：%s",bean.getData().getExpressNumber()));
                                txtMobile.setVisibility(View.GONE);
                            }

                        }

                    }
                });
    }

    private void loadExpress() {
        Network.getApi().getExpressCompanyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExpressCompanyBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ExpressCompanyBean bean) {
                        // The wheel is filled only for a result code of 200 with a list. Otherwise
                        // the wheel stays empty and currentExpress stays null, so the submit click
                        // shows its toast.
                        if (bean.getResultCode() == 200 && bean.getDataList() != null) {
                            expressCompanies = new ExpressCompanyBean.DataListBean[bean.getDataList().size()];
                            bean.getDataList().toArray(expressCompanies);
                            // Preselects the first courier because the change listener fires only
                            // when the wheel moves. A buyer who keeps the first entry therefore
                            // still has a company and code to submit.
                            currentExpress = expressCompanies[0].getCompany();
                            expressCode = expressCompanies[0].getCode();
                            wheelView.setViewAdapter(new ArrayWheelAdapter<>(ApplyRefundActivity.this, expressCompanies));
                            wheelView.setCurrentItem(0);
                        }
                    }
                });

    }

    /**
     * Closes the request on the server. On any reply the server's message is shown and the screen
     * closes, whatever that message says.
     */
    private void cancelRefund(int userId, String token, String sn) {
        Network.getApi().closeOrderReturns(userId, token, sn).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Re-enables the button that the click disabled, so a failed request can
                        // be tried again.
                        cancelRefund.setClickable(true);
                    }

                    @Override
                    public void onNext(CommonStatusBean commonStatusBean) {
                        Toast.makeText(ApplyRefundActivity.this, commonStatusBean.getData().getMsg(), Toast.LENGTH_SHORT).show();
                        cancelRefund.setClickable(true);
                        finish();
                    }
                });
    }

    /**
     * Sends the tracking number with the courier name and code. Only a reply status of 1 shows the
     * message and closes the screen. Any other status, or an error, leaves the form open for
     * another try.
     */
    private void submitLogisticInfo(int userId, String token, String logisticOrder, String company, String code, String sn) {
        Network.getApi().submitReturnOrderSetExpress(userId, token, logisticOrder, company, code, sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonStatusBean bean) {
                        if (bean.getData().getStatus() == 1) {
                            Toast.makeText(ApplyRefundActivity.this, bean.getData().getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * These extra keys must match the ones init reads.
     */
    public static void jump(Activity context, int type, String orderSn, int status) {
        Intent intent = new Intent(context, ApplyRefundActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_refund:
                // Disabled before the request so repeated taps can't send it again. onNext or
                // onError turns it back on.
                cancelRefund.setClickable(false);
                cancelRefund(loginBean.getData().getUserId(), loginBean.getData().getToken(), refundOrderSn);
                break;
            case R.id.rl_logistic_company:
                // Shows the current wheel choice in the field as the popup opens.
                expressCompany.setText(currentExpress);
                popupWindow.showAtLocation((View) findViewById(R.id.activity_apply_refund), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_submit_logistic_info:
                // Both checks run before anything is sent. currentExpress is empty when the
                // courier list never loaded.
                if (TextUtils.isEmpty(currentExpress)) {
                    Toast.makeText(this, "未选中快递公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                String logisticOrderSn = edtLogisticOrderSn.getText().toString();
                if (TextUtils.isEmpty(logisticOrderSn)) {
                    Toast.makeText(this, "未填写物流订单", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitLogisticInfo(loginBean.getData().getUserId(), loginBean.getData().getToken(), logisticOrderSn, currentExpress, expressCode, refundOrderSn);
                break;
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.pop_up_cancel:
                expressCompany.setText("");
                popupWindow.dismiss();
                break;
            case R.id.pop_up_confirm:
                expressCompany.setText(currentExpress);
                popupWindow.dismiss();
                break;
        }
    }
}
