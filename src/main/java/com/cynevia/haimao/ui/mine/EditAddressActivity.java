/*
 * Shows the signed-in buyer's shipping addresses in a list, reloading them from the server each
 * time the screen resumes, and lets the user add, delete or choose a default address. The login
 * record read from Hawk in init supplies the user id and token for every request. The last
 * non-empty response is kept in addressBean, and the adapter's delete, default and item callbacks
 * pass positions that index into its list. Delete and default changes go to the server first and
 * alter the local list only when the reply reports status 1 with result code 200. When opened with
 * isOrder true, tapping an address stores it in Hawk under "address" and closes the screen.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.EditAddressAdapter;
import com.cynevia.haimao.bean.BuyerAddressBean;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.dialog.AlertDialog;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener, EditAddressAdapter.DeleteAddressListener, EditAddressAdapter.DefaultChooseListener {

    private View emptyView;
    private TextView title, titleRight, emptyTextView;
    private ImageView icBack, emptyImageView;
    private LinearLayout titleLayout;
    private ListView listViewAddress;
    private EditAddressAdapter addressAdapter;
    private List<BuyerAddressBean> list = new ArrayList<>();
    /**
     * Last non-empty address response from load. It stays null until one arrives, and while it is
     * null, taps on items in order mode do nothing.
     */
    private BuyerAddressBean addressBean;
    private LoginBean loginBean;
    /**
     * Taken from the "isOrder" intent extra. When true, tapping an item returns that address to
     * the caller through Hawk instead of doing nothing.
     */
    private boolean isOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        // init must run before addListener, because addListener registers on the views and the
        // adapter that init creates.
        init();
        addListener();
    }

    private void init() {
        titleRight = findView(R.id.title_bar_text_right);
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("收货地址");
        titleRight.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        titleRight.setText("新增");
        emptyView = findView(R.id.empty_view);
        emptyImageView = findView(R.id.empty_image);
        listViewAddress = findView(R.id.add_address_list);
        emptyImageView.setImageResource(R.mipmap.ic_position);
        emptyTextView = findView(R.id.textView_empty);
        emptyTextView.setText("还没有添加地址");
        // Defaults to false, so the one-argument jump overload opens the screen in browse-only
        // mode.
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        addressAdapter = new EditAddressAdapter();
        // Checked before any data is loaded, so this only sets the starting state of the empty
        // view. load shows or hides it again once the server replies.
        if (addressAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            emptyImageView.setLayoutParams(layoutParams);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        listViewAddress.setAdapter(addressAdapter);
        // Read once here. If no login is stored, load never sends a request and the list stays
        // empty.
        loginBean = Hawk.get("login");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means an address added on the screen opened by the 新增 button
        // appears once the user comes back.
        load();
    }

    private void load() {
        if (loginBean != null) {
            Network.getApi().getUserAddrList(loginBean.getData().getUserId(), loginBean.getData().getToken()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BuyerAddressBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BuyerAddressBean addresses) {
                            KLog.e("userInfoBean", addresses.toString());
                            // A missing or empty list shows the empty view but leaves addressBean
                            // and the adapter's current data unchanged.
                            if (addresses.getDataList() != null && addresses.getDataList().size() > 0) {
                                addressBean = addresses;
                                addressAdapter.updateData(addresses.getDataList());
                                emptyView.setVisibility(View.GONE);
                                // a single address is made the default one
                                if (addresses.getDataList().size() == 1) {
                                    // The reply is not inspected, so the local item's default flag
                                    // is not changed by this call.
                                    Network.getApi().setDefaultAddress(loginBean.getData().getUserId(), loginBean.getData().getToken(),
                                            addressBean.getDataList().get(0).getId())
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
                                                public void onNext(CommonStatusBean statusBean) {


                                                }
                                            });
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    private void addListener() {
        icBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        addressAdapter.setDeleteAddressListener(this);
        addressAdapter.setDefaultChooseListener(this);
        addressAdapter.setOnItemClickListener(new EditAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Both conditions must hold. Outside order mode, or before any addresses have
                // loaded, a tap has no effect.
                if (addressBean != null && isOrder) {
                    // The position is looked up in addressBean's list, which is the list last
                    // handed to the adapter by load.
                    Hawk.put("address", addressBean.getDataList().get(position));
                    finish();
                }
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
                // Opens the add-address screen. On return, onResume fetches the list again,
                // including the new entry.
                Intent intent = new Intent(this, AddressForBuyerActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转地址设置
     *
     * @param context 上下文对象
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        context.startActivity(intent);
    }

    /**
     * Used by order flows with true, so that the address the user taps is handed back through
     * Hawk.
     */
    public static void jump(Context context, boolean isOrder) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra("isOrder", isOrder);
        context.startActivity(intent);
    }

    @Override
    public void onDeleteAddressListener(final int position) {

        // Only the confirm button triggers the delete request. The cancel handler is empty.
        new AlertDialog(EditAddressActivity.this).builder().setCancelable(true).setTitle("确定删除地址吗？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(position);
            }
        }).show();
    }

    private void deleteAddress(final int position) {
        // The id sent is read from addressBean at the given position, so that position must exist
        // in the loaded list.
        Network.getApi().delUserAddress(loginBean.getData().getUserId(), loginBean.getData().getToken(), addressBean.getDataList().get(position).getId())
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
                    public void onNext(CommonStatusBean commonStatusBean) {
                        // The item is removed locally only when both the data status and the
                        // result code match. Otherwise the list stays as it was. The server's
                        // message is shown in either case.
                        if (commonStatusBean.getData().getStatus() == 1 && commonStatusBean.getResultCode() == 200) {
                            addressBean.getDataList().remove(position);
                            addressAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(EditAddressActivity.this, commonStatusBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDefaultChooseClick(CheckBox checkBox, int position, int oldChoosePosition) {
        // Unchecking a box sends nothing. Only a box that has just been checked makes its address
        // the default.
        if (checkBox.isChecked()) {
            setDefaultAddress(oldChoosePosition, position);
        }
    }

    private void setDefaultAddress(final int oldChoosePosition, final int position) {
        // A value of -1 for oldChoosePosition is treated below as meaning there was no previous
        // default.
        Network.getApi().setDefaultAddress(loginBean.getData().getUserId(), loginBean.getData().getToken(), addressBean.getDataList().get(position).getId())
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
                    public void onNext(CommonStatusBean statusBean) {
                        if (statusBean.getData().getStatus() == 1 && statusBean.getResultCode() == 200) {
                            // For example, moving the default from position 2 to position 0 sets
                            // item 0's flag to 1 and item 2's flag to 0. With an old position of
                            // -1, only item 0 changes.
                            addressBean.getDataList().get(position).setIsDefault(1);
                            if (oldChoosePosition != -1) {
                                addressBean.getDataList().get(oldChoosePosition).setIsDefault(0);
                            }
                        }
                        // The adapter is refreshed whether or not the change succeeded, so it
                        // redraws from the flags as they now stand.
                        addressAdapter.updateData(addressBean.getDataList());
                        Toast.makeText(EditAddressActivity.this, statusBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
