/*
 * Shows one tab of a signed-in user's orders. Tabs 0 to 3 list orders filtered by a status, and
 * tab 4 lists after-sale orders. loadData picks the request from position, and getOrderList or
 * getRefundOrders runs it on the io scheduler and handles the result on the main thread. The
 * shared refresh and loadMore flags, set by onRefresh and onLoadMore, decide whether a response
 * replaces or extends the rows before they go to the adapter and the empty view is toggled.
 * Adapter callbacks lead to payment (toPay, getSign, then Alipay through OrderPayHandler or a
 * WeChat PayReq), to cancelling an order, or to the refund screen. Every callback touches views,
 * so init must have run first.
 */
package com.cynevia.haimao.fragments.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cynevia.haimao.R;
import com.cynevia.haimao.WXSignBean;
import com.cynevia.haimao.adapter.OrderListViewAdapter;
import com.cynevia.haimao.adapter.RefundOrderListViewAdapter;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.PayResult;
import com.cynevia.haimao.bean.RefundOrderBean;
import com.cynevia.haimao.bean.SignBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.CommonOrderBean;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.mine.ApplyRefundActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.dialog.AlertDialog;
import com.cynevia.haimao.widgets.dialog.PayDialog;
import com.cynevia.haimao.widgets.dialog.catdialog.CatLoadingView;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the pull-to-refresh listener and as the listener for both adapters' callbacks; init
 * creates only the adapter that matches position, and the other stays null.
 */
public class OrderListFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, OrderListViewAdapter.ReLoadListener,
        OrderListViewAdapter.ToPayListener,RefundOrderListViewAdapter.OnRefundStatusClickListener,OrderListViewAdapter.CancleOrderListener{

    private View view;
    /**
     * Argument key under which newInstance stores the tab index.
     */
    private static final String ARG_POSITION = "param1";
    /**
     * Argument key for the serialized LoginBean.
     */
    private static final String LOGIN_BEAN = "loginBean";
    /**
     * Tab index from 0 to 4. It picks the adapter in init and the request in loadData, and 4
     * selects the after-sale list.
     */
    private int position;
    private LoginBean loginBean;
    private ListView listView;
    private OrderListViewAdapter adapter;
    private PullToRefreshLayout ptrl;
    /**
     * 1-based page of the last load. loadData and onRefresh reset it to 1, and load-more requests
     * currentPage+1.
     */
    private int currentPage = 1;
    /**
     * Rows per request; onRefresh sets it back to 5.
     */
    private int pageSize = 5;
    /**
     * Last order response with resultCode 200; onLoadMore compares currentPage against its page
     * count.
     */
    private CommonOrderBean commonOrderBean;
    /**
     * Last refund response with resultCode 200; onLoadMore only checks that it exists.
     */
    private RefundOrderBean refundOrderBean;
    /**
     * Set just before a pull-to-refresh request and cleared by the callback. It is shared with
     * loadMore, and when both are false a response counts as a plain load.
     */
    private boolean refresh = false;
    /**
     * Set just before a load-more request. A callback that sees it appends rows instead of
     * replacing them.
     */
    private boolean loadMore = false;
    /**
     * Order rows now held by the adapter; toPay reads the tapped row from it by index.
     */
    private List<CommonOrderBean.DataBean.RecordsBean> list;
    /**
     * After-sale rows now shown; onRefundStatusClick reads rows from it by index.
     */
    private List<RefundOrderBean.DataListBean> dataList;
    /**
     * Receives the Alipay result on the main thread. It is null until init runs, and pay checks
     * for that.
     */
    private OrderPayHandler payHandler;
    private RefundOrderListViewAdapter refundOrderListViewAdapter;
    private TextView emptyTextView;
    private View emptyView;
    /**
     * Loading dialog made fresh on each confirmed cancel and dismissed by cancelOrder's callbacks.
     */
    private CatLoadingView catLoadingView;

    public OrderListFragment() {
    }

    /**
     * The values go into the arguments Bundle so they survive re-creation of the fragment.
     */
    public static OrderListFragment newInstance(int position, LoginBean loginBean) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putSerializable(LOGIN_BEAN, loginBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment was built without newInstance, no arguments exist. position then stays
        // 0 and loginBean stays null, so loadData requests nothing.
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
            loginBean = (LoginBean) getArguments().getSerializable(LOGIN_BEAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_order_list, container, false);
        init();
        return view;
    }

    private void init() {
        ptrl = findView(R.id.refresh_view);
        listView = findView(R.id.order_list_content_view);
        ptrl.setOnRefreshListener(this);
        emptyView = findView(R.id.empty_view);
        emptyTextView = findView(R.id.textView_empty);
        // Tab 4 gets the refund adapter and listens for status clicks; other tabs get the order
        // adapter with its reload, pay and cancel callbacks.
        if (position == 4){
            refundOrderListViewAdapter = new RefundOrderListViewAdapter();
            listView.setAdapter(refundOrderListViewAdapter);
            refundOrderListViewAdapter.setOnRefundStatusClickListener(this);
        } else{
            adapter = new OrderListViewAdapter();
            listView.setAdapter(adapter);
            adapter.setReLoadListener(this);
            adapter.setToPayListener(this);
            adapter.setCancleOrderListener(this);
        }
        // Created in onCreateView on the main thread, so the no-argument Handler constructor binds
        // it to the main looper and handleMessage runs there.
        payHandler = new OrderPayHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches again, for example after returning from payment or refund screens.
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is only logged here; onResume and onAttach(int) trigger the loads.
        KLog.e("okhttp"," isVisibleToUser = " + isVisibleToUser);
    }

    private void loadData() {
        // Always starts from page 1. The flags are left as they are, so a plain load replaces the
        // rows unless a gesture is still pending.
        currentPage = 1;
        // Without a login nothing is requested and the current rows stay.
        if (loginBean != null){
            switch (position){
                case 0:
                    // For tabs 0 to 3 the status sent equals position; tab 2, for example, asks
                    // for status 2, page 1, 5 rows, with type 2 for the adapter.
                    getOrderList(loginBean.getData().getUserId(),loginBean.getData().getToken(),0,position,currentPage,pageSize);
                    break;
                case 1:
                    getOrderList(loginBean.getData().getUserId(),loginBean.getData().getToken(),1,position,currentPage,pageSize);
                    break;
                case 2:
                    getOrderList(loginBean.getData().getUserId(),loginBean.getData().getToken(),2,position,currentPage,pageSize);
                    break;
                case 3:
                    getOrderList(loginBean.getData().getUserId(),loginBean.getData().getToken(),3,position,currentPage,pageSize);
                    break;
                case 4:
                    getRefundOrders(loginBean.getData().getUserId(),loginBean.getData().getToken(),currentPage,pageSize);
                    break;
            }
        }

    }

    /**
     * position : 0为代付款列表  1为代发货列表 2为待收货 3为所有
     */
    private void getOrderList(int userId, String token, int status, int type, int currentPage, int pageSize) {
        // The API takes pageSize before currentPage, the reverse of this method's parameters.
        Network.getApi()
                .getOrderList(userId, token, status, pageSize, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonOrderBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("okhttp",e.toString());
                        // A pending refresh takes priority over a load-more. A failed plain load
                        // closes nothing and leaves the views as they were.
                        if (OrderListFragment.this.refresh) {
                            OrderListFragment.this.refresh = false;
                            // The callback runs on the main thread, so this Handler posts there;
                            // the indicator closes 800 ms later.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    OrderListFragment.this.ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                                }
                            }, 800);
                        } else if (OrderListFragment.this.loadMore) {
                            OrderListFragment.this.loadMore = false;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    OrderListFragment.this.ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            }, 800);
                        }
                    }

                    @Override
                    public void onNext(final CommonOrderBean orderBean) {
                        // Only resultCode 200 changes the list. Any other code ends the gesture
                        // as an error does: the flags are cleared and the indicator closed.
                        if (orderBean.getResultCode() == 200) {
                            commonOrderBean = orderBean;
                            if (orderBean.getData() != null && orderBean.getData().getRecords() != null  && orderBean.getData().getRecords().size() > 0) {
                                // The page number comes from the server. If page 2 arrives,
                                // currentPage becomes 2 and the next load-more asks for 3.
                                OrderListFragment.this.currentPage = orderBean.getData().getCurrent();
                                if (OrderListFragment.this.refresh) {
                                    OrderListFragment.this.refresh = false;
                                    // Refresh replaces the list, load-more appends, and a plain
                                    // load (resume or tab select) replaces it with page 1.
                                    list = orderBean.getData().getRecords();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            OrderListFragment.this.ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                                        }
                                    }, 800);
                                } else if (OrderListFragment.this.loadMore) {
                                    loadMore = false;
                                    if (list == null) {
                                        list = orderBean.getData().getRecords();
                                    } else {
                                        // Appends to the list object kept from earlier responses,
                                        // after its last row.
                                        list.addAll(list.size(), orderBean.getData().getRecords());
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            OrderListFragment.this.ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                        }
                                    }, 800);
                                } else {
                                    list = orderBean.getData().getRecords();
                                }
                                // Each success makes the list visible, sets the adapter on the
                                // ListView again, and passes the tab index as type.
                                ptrl.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                listView.setAdapter(adapter);
                                adapter.updateData(list, type,loginBean);
                            } else if (OrderListFragment.this.loadMore) {
                                // A page that came back empty (orders left the tab meanwhile)
                                // keeps the list shown and ends the gesture.
                                loadMore = false;
                                ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                // Shown again by the next response that has records.
                                ptrl.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                // The empty message depends on type; types 3 and 4 share the same
                                // text.
                                switch (type) {
                                    case 0:
                                        emptyTextView.setText("无待付款产品");
                                        break;
                                    case 1:
                                        emptyTextView.setText("无待发货产品");
                                        break;
                                    case 2:
                                        emptyTextView.setText("无待收货商品");
                                        break;
                                    case 3:
                                        emptyTextView.setText("无产品");
                                        break;
                                    case 4:
                                        emptyTextView.setText("无产品");
                                        break;
                                }
                            }
                        } else {
                            onError(new IllegalStateException("resultCode " + orderBean.getResultCode()));
                        }
                    }
                });
    }

    /**
     * 获取售后订单
     */
    private void getRefundOrders(int userId,String token, int currentPage, int pageSize){
        // Unlike the order API, this one takes currentPage before pageSize.
        Network.getApi()
                .getOrderReturns(userId,token, currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RefundOrderBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("okhttp",e.toString());
                        // Closes whichever gesture is pending after 500 ms. Then, for any kind of
                        // load, the empty view replaces the list.
                        if (OrderListFragment.this.refresh) {
                            OrderListFragment.this.refresh = false;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    OrderListFragment.this.ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                                }
                            }, 500);
                        } else if (OrderListFragment.this.loadMore) {
                            OrderListFragment.this.loadMore = false;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    OrderListFragment.this.ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                }
                            }, 500);
                        }
                        ptrl.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(RefundOrderBean refundBean) {
                        if (refundBean.getResultCode() == 200) {
                            refundOrderBean = refundBean;
                            if (OrderListFragment.this.refresh) {
                                OrderListFragment.this.refresh = false;
                                dataList = refundBean.getDataList();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        OrderListFragment.this.ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 500);
                            } else if (OrderListFragment.this.loadMore) {
                                loadMore = false;
                                // The method parameter shadows the field here, so the page that
                                // was requested becomes currentPage. From page 1, a load-more asks
                                // for 2 and on success sets currentPage to 2.
                                OrderListFragment.this.currentPage = currentPage;
                                // Past the last page the server may send no list; then nothing is added.
                                if (dataList == null) {
                                    dataList = refundBean.getDataList();
                                } else if (refundBean.getDataList() != null) {
                                    dataList.addAll(dataList.size(), refundBean.getDataList());
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        OrderListFragment.this.ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 500);
                            } else {
                                dataList = refundBean.getDataList();
                            }
                            // The refund adapter exists only when position is 4, which is the only
                            // tab that calls this method.
                            if (refundOrderListViewAdapter != null){
                                refundOrderListViewAdapter.updateRefundData(dataList,position,loginBean);
                            }
                            // Emptiness is judged after merging, and a null list counts as empty,
                            // so the empty view and its after-sale message appear.
                            if (dataList == null || dataList.size() == 0) {
                                ptrl.setVisibility(View.GONE);
                                emptyTextView.setText("无售后订单 ");
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                ptrl.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                        } else {
                            // A refused gesture must not make the next plain load a refresh or an append.
                            refresh = false;
                            loadMore = false;
                        }
                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String sn, int userId, String token) {
        // catLoadingView must already be shown by the confirm button before this runs. It is
        // dismissed one second after either outcome, also when the user has left the screen
        // meanwhile; a screen already gone took it along. On a response, the current tab reloads
        // first, and resultCode is not checked before the message is shown.
        Network.getApi()
                .cancelOrder(sn, userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only dismisses the loading dialog; no message or reload
                        // follows.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                catLoadingView.dismiss();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onNext(final CommonStatusBean commonStatusBean) {
                        // The toast text comes from the response's data message.
                        Toast.makeText(getContext(), commonStatusBean.getData().getMsg(), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                                catLoadingView.dismiss();
                            }
                        }, 1000);
                    }
                });
    }

    @Override
    public View getContentView() {
        return view;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Marks the request as a refresh, so its callback replaces the rows and closes the refresh
        // indicator.
        this.refresh = true;
        this.currentPage = 1;
        this.pageSize = 5;
        if (position == 4){
            getRefundOrders(loginBean.getData().getUserId(),loginBean.getData().getToken(),currentPage,pageSize);
        }else{
            // position is passed as both status and type, the same values loadData uses for tabs 0
            // to 3.
            getOrderList(loginBean.getData().getUserId(),loginBean.getData().getToken(),position,position,currentPage,pageSize);
        }

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Refund load-more only needs one earlier response and does no page-count check; a page
        // that arrives becomes currentPage. The indicator is finished after 800 ms on both branches, and again by the request callbacks.
        if (position == 4){
            if (refundOrderBean != null) {
                this.loadMore = true;
                getRefundOrders(loginBean.getData().getUserId(),loginBean.getData().getToken(),currentPage+1,pageSize);
            } else {
                Toast.makeText(getContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
            }

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }, 800);
        }else{
            // Asks for the next page only below the server's page count. With 3 pages, currentPage
            // 2 requests page 3, while currentPage 3 shows the no-more toast.
            if (commonOrderBean != null && currentPage < commonOrderBean.getData().getPages()) {
                this.loadMore = true;
                getOrderList(loginBean.getData().getUserId(),loginBean.getData().getToken(),position,position,currentPage+1,pageSize);
            } else {
                Toast.makeText(getContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }, 800);
            }
        }
    }

    @Override
    public void reloadData(int size) {
        // Called from the order adapter with its remaining row count. The listener always receives
        // 3, whatever the size.
        if (onConnectFragmentListener != null){
            onConnectFragmentListener.onConnectFragment(3);
        }
        // Only a count of 0 changes the screen: the list hides and the tab's empty message shows.
        if (size == 0) {
            ptrl.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    emptyTextView.setText("无待付款产品");
                    break;
                case 1:
                    emptyTextView.setText("无待发货产品");
                    break;
                case 2:
                    emptyTextView.setText("无待收货商品");
                    break;
                case 3:
                    emptyTextView.setText("无产品");
                    break;
                case 4:
                    emptyTextView.setText("无产品");
                    break;
            }
        }
    }


    @Override
    public void toPay(int position,final String orderSN) {
        // Here position is the adapter row, which shadows the tab field. If no rows have loaded,
        // nothing happens.
        if (list != null){
            // The order number and the row's total price are put into HawkConstant's static fields
            // before the dialog opens.
            HawkConstant.orderSN = orderSN;
            HawkConstant.totalPrice = list.get(position).getTotalPrice();
            PayDialog payDialog = new PayDialog(getContext())
                    .builderOrderPay();
            payDialog.show();
            payDialog.setOnAliPayClickListener(new PayDialog.OnAliPayClickListener() {
                @Override
                public void onClickAliPay(int position) {
                    // This position is the payment method chosen in the dialog; getSign treats 1
                    // as Alipay and 2 as WeChat.
                    getSign(orderSN,position);
                }
            });
        }
    }


    private void getSign(String orderSN,int position) {
        // Falls back to the login stored in Hawk under "login". If there is still none, the login
        // screen opens and no request is made.
        if (loginBean == null) {
            loginBean = Hawk.get("login");
        }
        if (loginBean == null){
            //未登陆
            LoginActivity.jump(getContext());
            return;
        }

        // Fetches an Alipay order string and pays only when its status is 1. Errors end silently.
        if (position == 1){
            Network.getApi()
                    .getSign(loginBean.getData().getUserId(), loginBean.getData().getToken(), orderSN)
                    .subscribeOn(Schedulers.io())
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
                            // Any other status drops the payment without a message.
                            if (signBean.getData().getStatus() == 1) {
                                pay(signBean.getData().getSign());
                            }
                        }
                    });
        }else if (position == 2){
            Network.getApi()
                    .getWXPayInfo(loginBean.getData().getUserId(), loginBean.getData().getToken(), orderSN)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WXSignBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(WXSignBean wxSignBean) {
                            // Creates and registers the WeChat API with a fixed app id, fills a
                            // PayReq from the server's fields and sends it; nothing in this
                            // fragment receives the result.
                            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            PayReq req = new PayReq();
                            req.appId = wxSignBean.getData().getAppid();
                            req.partnerId = wxSignBean.getData().getPartnerid();
                            req.prepayId = wxSignBean.getData().getPrepayid();
                            req.nonceStr = wxSignBean.getData().getNoncestr();
                            req.sign = wxSignBean.getData().getSign();
                            req.packageValue = wxSignBean.getData().getPackageX();
                            req.timeStamp = wxSignBean.getData().getTimestamp();
                            api.sendReq(req);
                        }
                    });
        }

    }

    /**
     * Static, and holds the fragment only weakly, so a pending payment message does not keep a
     * discarded fragment alive; a cleared reference drops the message.
     */
    public static class OrderPayHandler extends Handler {
        WeakReference<OrderListFragment> weakReference;

        public OrderPayHandler(OrderListFragment fragment) {
            this.weakReference = new WeakReference<OrderListFragment>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderListFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            // 200 is the what value that pay posts with the Alipay result map.
            if (msg.what == 200) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    Toast.makeText(fragment.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    // On success the order list activity opens with 1 and the current activity
                    // finishes.
                    OrderListActivity.jump(fragment.getActivity(), 1);
                    fragment.getActivity().finish();
                } else {
                    Toast.makeText(fragment.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRefundStatusClick(View v, int type,int position) {
        // Rows with status 7 ignore the click. Other rows open the refund screen with the click
        // type, the return number and the row's status.
        if (dataList.get(position).getStatus() != 7){
            ApplyRefundActivity.jump(getActivity(),type,dataList.get(position).getOrdersReturnSn(),dataList.get(position).getStatus());
        }
    }


    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is posted to payHandler, which handles it on the main thread.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("TAG", result.toString());

                Message message = new Message();
                message.what = 200;
                message.obj = result;
                // payHandler is null only if init never ran; the result is then dropped.
                if (payHandler != null) {
                    payHandler.sendMessage(message);
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A public hook that takes a tab index and is not the lifecycle onAttach. It reloads only when
     * the index matches this fragment's tab.
     */
    public void onAttach(int position) {
        KLog.e("okhttp","onAttach = "+position);
        if (this.position == position){
            loadData();
        }
    }

    @Override
    public void cancelOrder(final String orderSn,int position) {
        new AlertDialog(getContext()).builder().setMsg("确认取消订单？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request and made not cancelable, so it stays until
                // cancelOrder's callback dismisses it.
                catLoadingView = new CatLoadingView();
                catLoadingView.show( getChildFragmentManager(), "");
                catLoadingView.setCancelable(false);
                // Uses loginBean directly, with no Hawk fallback as in getSign.
                cancelOrder(orderSn,loginBean.getData().getUserId(),loginBean.getData().getToken());
            }
        }).show();
    }

    //定义Listener接口
    public interface OnConnectFragmentListener {
        /**
         * Lets a host react to this fragment; reloadData is the only caller, always with 3.
         */
        void onConnectFragment(int i);
    }

    /**
     * Null until a host sets it, which is why reloadData checks it first.
     */
    private OnConnectFragmentListener onConnectFragmentListener;

    public void setOnConnectFragmentListener(OnConnectFragmentListener onConnectFragmentListener) {
        this.onConnectFragmentListener = onConnectFragmentListener;
    }
}
