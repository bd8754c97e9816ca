/*
 * Shows the logged-in user's shopping cart in a RecyclerView, keeps a running total of the checked
 * items, and switches between a buy mode and a delete mode. On each resume, loadData first uploads
 * any cart entries kept on the device under the Hawk key "localShopCar", then fetches the server
 * cart into the dataList field, which this activity reads and changes and which the adapter is
 * given through updateData. The adapter reports check changes through priceChange and single
 * deletions through deleteOrder. The bottom button either removes all checked entries in one
 * request or stores the adapter's list under "order_list" and opens OrderActivity, depending on
 * isEdit.
 */
package com.cynevia.haimao.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.ShopCarAdapter;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.LocalShopCarBean;
import com.cynevia.haimao.bean.mall.ProductShopCarBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.dialog.ProgressDialog;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.orhanobut.hawk.Hawk;

import java.math.BigDecimal;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopCarActivity extends BaseActivity implements View.OnClickListener,
                                                             PullToRefreshLayout.OnRefreshListener,
                                                             ShopCarAdapter.ShopCarPriceChangeListener,
                                                             ShopCarAdapter.ShopCarDeleteOrderListener {

    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView        recyclerView;

    private TextView       titleRight;
    private ImageView      icBack;
    private TextView       title;
    private LinearLayout   titleLayout;
    private CheckBox       allChoose;
    private TextView       txtSumPrice;
    private TextView       delAll;
    /**
     * Running total of checked items shown in txtSumPrice. It starts at -1 to mean not yet
     * counted: priceChange turns any negative value into 0 before adding, and select-all, bulk
     * delete and unselect-all reset it to 0.
     */
    private double         sumPrice = -1;
    private ShopCarAdapter adapter;
    /**
     * True in buy mode and false in delete mode; the title-bar button flips it, and the bottom
     * button reads it to choose between deleting and ordering.
     */
    private boolean        isEdit   = true;
    /**
     * Read from Hawk under "login"; while it is null, loadData fetches nothing and the list stays
     * empty.
     */
    private LoginBean      loginBean;
    /**
     * Cart rows from the last server fetch, null until one succeeds. The same reference is passed
     * to the adapter, and every removal here is followed by updateData so the list on screen
     * matches it.
     */
    private List<ProductShopCarBean.DataListBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        // init must run first, because addListener attaches listeners to the views and the adapter
        // that init creates.
        init();
        addListener();
    }


    /******************************** 初始化 ********************************/

    private void init() {
        pullToRefreshLayout = findView(R.id.refresh_view_shop_car);
        recyclerView = findView(R.id.shop_car_recycle_view);

        titleRight = findView(R.id.title_bar_text_right);
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        allChoose = findView(R.id.all_choose);
        delAll = findView(R.id.delete_collect);
        delAll.setText("立即购买");

        titleLayout.setBackgroundResource(R.color.white);
        title.setText("购物车");
        titleRight.setText("编辑");
        titleRight.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        icBack.setVisibility(View.VISIBLE);

        txtSumPrice = findView(R.id.txt_sum_price);

        adapter = new ShopCarAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loginBean = Hawk.get("login");
    }

    private void addListener() {
        icBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        adapter.setShopCarPriceChangeListener(this);
        adapter.setShopCarDeleteOrderListener(this);
        delAll.setOnClickListener(this);

        allChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全选
                if (adapter != null) {
                    // The adapter is told first so the rows redraw as checked or unchecked. The
                    // total is then rebuilt from every row rather than through priceChange; for
                    // example, rows at 12.5 × 2 and 3 × 1 give 25.0 + 3.0 = 28.0, shown as
                    // "¥28.0".
                    adapter.setAllChoose(allChoose.isChecked());
                    if (allChoose.isChecked()) {
                        sumPrice = 0;
                        if (dataList != null) {
                            for (int i = 0; i < dataList.size(); i++) {
                                // BigDecimal keeps the sum exact per step. For example, 0.1 + 0.2
                                // gives 0.3, not 0.30000000000000004. Each entry adds its price
                                // times its quantity.
                                sumPrice = BigDecimal.valueOf(sumPrice)
                                        .add(BigDecimal.valueOf(dataList.get(i)
                                                .getPrice()).multiply(BigDecimal.valueOf(dataList.get(i).getNum()))).doubleValue();
                            }
                        }
                        txtSumPrice.setText(String.format("¥%s", sumPrice));
                        delAll.setBackgroundResource(R.color.yellow2);
                    } else {
                        //全不选  0.0
                        sumPrice = 0;
                        txtSumPrice.setText(String.format("¥%s", "0.00"));
                        delAll.setBackgroundResource(R.color.yellow2);
                    }
                }

            }
        });

    }


    /******************************** 网络请求 ********************************/

    @Override
    protected void onResume() {
        super.onResume();
        // A login already cached is kept; Hawk is read again only when none was found in init, so
        // a login made on another screen is picked up here.
        if (loginBean == null) {
            loginBean = Hawk.get("login");
        }
        // The cart is reloaded each time the screen comes back to the front.
        loadData();
    }

    //获取购物车产品，先把本地购物车同步到服务器
    private void loadData() {
        // Without a login nothing is requested, so the adapter keeps whatever it already shows.
        if (loginBean != null) {
            // This local list is not the dataList field; it holds cart entries saved on the device
            // under "localShopCar".
            List<LocalShopCarBean> dataList = Hawk.get("localShopCar", null);
            if (dataList != null && dataList.size() > 0) {
                // One add request is sent per local entry, all started at once on the io
                // scheduler, and each reply is handled on the main thread.
                for (int i = 0; i < dataList.size(); i++) {
                    final int finalI = i;
                    Network.getApi().addToShoppingCar(dataList.get(i).getDataListBean().getId(),
                            loginBean.getData().getUserId(),
                            dataList.get(i).getNum(), dataList.get(i).getDataListBean().getPrice(),
                            loginBean.getData().getToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<UserInfoBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(UserInfoBean userInfoBean) {
                                    if (userInfoBean.getResultCode() == 200) {
                                        if (userInfoBean.getData().getStatus() == 1) {
                                            // Only the reply for the last local entry triggers the
                                            // server fetch and deletes the local list. For
                                            // example, with 3 local entries only finalI == 2
                                            // counts; if that reply fails or has another status,
                                            // the entries stay and are sent again on the next
                                            // resume.
                                            if (finalI == dataList.size() - 1) {
                                                getShoppingCarProduct(loginBean.getData()
                                                        .getUserId(), loginBean.getData()
                                                        .getToken());
                                                Hawk.delete("localShopCar");
                                            }
                                        }
                                    }
                                }
                            });

                }

            } else {
                // With no local entries the server cart is fetched at once.
                getShoppingCarProduct(loginBean.getData().getUserId(), loginBean.getData().getToken());
            }
        }

    }

    private void getShoppingCarProduct(int userId, String token) {
        // Errors are ignored, so a failed fetch leaves the previous rows on screen.
        Network.getApi().getShoppingCarProduct(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductShopCarBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ProductShopCarBean shopCarBean) {
                        KLog.e("shopCar", shopCarBean.toString());
                        // Replaces the field with the server list, and the adapter receives the
                        // same reference.
                        dataList = shopCarBean.getDataList();
                        adapter.updateData(dataList);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_text_right:
                // Entering delete mode: the adapter gets true before isEdit flips, and the bottom
                // button turns into a red delete button.
                if (isEdit) {
                    adapter.setDelete(isEdit);
                    titleRight.setText("完成");
                    isEdit = false;
                    delAll.setBackgroundResource(R.color.red);
                    delAll.setText("删除选中");

                } else {
                    // Leaving delete mode: isEdit is still false at this point, so the adapter
                    // receives false and the button returns to buy mode.
                    adapter.setDelete(isEdit);
                    titleRight.setText("编辑");
                    isEdit = true;
                    delAll.setBackgroundResource(R.color.yellow2);
                    delAll.setText("立即购买");

                }
                break;
            case R.id.delete_collect:
                // In delete mode the checked rows are removed on the server. In buy mode the
                // adapter's list is stored under "order_list" before OrderActivity starts.
                if (!isEdit) {
                    final ProgressDialog progressDialog = new ProgressDialog(this).builder();

                    //删除选中
                    if (dataList != null) {
                        // The progress dialog shows only once the request is sent.
                        if (loginBean == null) {
                            Toast.makeText(this, "尚未登录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        progressDialog.show();
                        // Joins the skuId of every checked entry in dataList, e.g. "11,13", and
                        // sends them in one request.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).isChoose) {
                                if (sb.length() > 0) {
                                    sb.append(",");
                                }
                                sb.append(dataList.get(i).getSkuId());
                            }
                        }
                        // If no row is checked, the id string is empty and the request is still
                        // sent.
                        Network.getApi().removeShoppingCar(sb.toString(), loginBean.getData()
                                .getUserId(), loginBean.getData().getToken())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<CommonStatusBean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On error only the dialog closes; the rows and the total
                                        // stay as they were.
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onNext(CommonStatusBean statusBean) {
                                        // Only a 200 result with status 1 drops the checked rows
                                        // and returns the screen to buy mode with a zero total.
                                        if (statusBean.getResultCode() == 200) {
                                            if (statusBean.getData()
                                                    .getStatus() == 1) {
                                                // The loop walks backwards, so removing an index
                                                // does not shift rows that have not been checked
                                                // yet.
                                                for (int i = dataList.size() - 1; i >= 0; i--) {
                                                    if (dataList.get(i).isChoose) {
                                                        dataList.remove(i);
                                                    }
                                                }
                                                adapter.updateData(dataList);
                                                delAll.setBackgroundResource(R.color.yellow2);
                                                allChoose.setChecked(false);
                                                titleRight.setText("编辑");
                                                isEdit = true;
                                                adapter.setDelete(false);
                                                delAll.setText("立即购买");
                                                sumPrice = 0;

                                                txtSumPrice.setText(String.format("￥%s", "0.00"));
                                            }
                                        }
                                        // The server message is shown whatever the status, and the
                                        // dialog closes in every reply.
                                        Toast.makeText(ShopCarActivity.this, statusBean.getMsg(), Toast.LENGTH_SHORT)
                                                .show();
                                        progressDialog.dismiss();
                                    }
                                });
                    }
                } else {
                    //跳转到订单界面
                    Hawk.put("order_list", adapter.getDataList());
                    OrderActivity.jump(this);
                }

                break;
        }

    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Nothing is reloaded. The Handler is bound to the looper of the thread that creates it,
        // here the main thread, and only ends the refresh animation 3000 ms later.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // As in onRefresh, the load-more state ends after 3000 ms without fetching anything.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 3000);

    }

    /**
     * 当某一个产品被选中时，回调此方法
     *
     * @param price    当前产品的金额（单价×数量）
     * @param isAdd    true 为选中 false 为未选中
     * @param position 当前产品的位置
     */
    @Override
    public void priceChange(double price, boolean isAdd, int position) {
        // sumPrice starts at -1, so the first change raises it to 0 before any adding.
        if (sumPrice < 0) {
            sumPrice = 0;
        }
        // While the adapter is in select-all state, the total set by the select-all listener is
        // kept and only a log line is written.
        if (adapter.isAllChoose) {
            KLog.e("shop_car_price", adapter.isAllChoose + "" + "");
        } else {
            // Any single change outside select-all clears the select-all box.
            allChoose.setChecked(false);

            KLog.e("shop_car_price", " price " + price + "" + " sumPrice = " + sumPrice + "" + " isAdd = " + isAdd + "" + " position = " + position);
            if (isAdd) {
                // For example, sumPrice 0 with price 25.0 gives 25.0, and unchecking that row then
                // brings it back to 0.0.
                sumPrice = BigDecimal.valueOf(sumPrice).add(BigDecimal.valueOf(price)).doubleValue();
                txtSumPrice.setText(String.format("￥%s", sumPrice));
            } else {
                // The subtraction runs only while the total is above 0.
                if (sumPrice > 0) {
                    sumPrice = BigDecimal.valueOf(sumPrice).subtract(BigDecimal.valueOf(price)).doubleValue();
                }
                txtSumPrice.setText(String.format("￥%s", sumPrice));
            }
        }

    }

    /**
     * 删除指定位置的产品
     *
     * @param position 要删除的产品的位置
     */
    @Override
    public void deleteOrder(final int position) {
        // Only positions inside dataList are handled; any other position does nothing.
        if (dataList != null && dataList.size() > position) {
            // A single skuId is sent as a string, the same format as the comma-joined list used
            // for bulk deletion.
            Network.getApi().removeShoppingCar(String.valueOf(dataList.get(position).getSkuId()), loginBean.getData()
                    .getUserId(), loginBean.getData().getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonStatusBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(CommonStatusBean statusBean) {
                            KLog.e("remove", statusBean.toString());
                            // The row is dropped locally whatever status the server returns. A
                            // checked row's price times its quantity is taken off the total first.
                            if (dataList.get(position).isChoose) {
                                if (sumPrice > 0) {
                                    sumPrice = BigDecimal.valueOf(sumPrice)
                                            .subtract(BigDecimal.valueOf(dataList.get(position)
                                                    .getPrice()).multiply(BigDecimal.valueOf(dataList.get(position).getNum()))).doubleValue();
                                }
                                txtSumPrice.setText(String.format("￥%s", sumPrice));
                            }
                            // position is the value captured when the request started, so it must
                            // still point at the same row when the reply arrives.
                            dataList.remove(position);
                            adapter.updateData(dataList);
                        }
                    });
        }

    }

    /********************************* 启动此页面 *******************************/

    public static void jump(Context context) {
        // Opens the cart with no extras, because its content comes from Hawk and the server rather
        // than from the Intent.
        Intent intent = new Intent(context, ShopCarActivity.class);
        context.startActivity(intent);
    }

}
