/*
 * Lists the signed-in user's collected products and lets the user delete a chosen set of them.
 * loadData runs on every resume and uses the login that init read from the Hawk key "login" to
 * fetch the collections; the reply decides whether the list or the empty view is shown. The host
 * ProductCollectActivity switches edit mode through change(), which shows the bottom bar with
 * select-all and delete. onClick sends the selected product ids to the server through
 * deleteProduct and removes the rows from the adapter at once.
 */
package com.cynevia.haimao.fragments.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.CollectListAdapter;
import com.cynevia.haimao.bean.CollectionsBean;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.mine.ProductCollectActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.cynevia.haimao.widgets.pulltorefresh.pullableview.PullableListView;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收藏界面
 * Use the {@link CollectFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 列表展示收藏信息，可以删除
 */
public class CollectFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, ProductCollectActivity.ChangeListener, View.OnClickListener {
    /**
     * Bundle key under which newInstance stores param1 and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";


    private String mParam1;

    private View view;
    private PullToRefreshLayout ptrl;
    private PullableListView listView;
    private CollectListAdapter adapter;
    private RelativeLayout bottomLayout;
    private TextView delete;
    private CheckBox allChoose;
    private LoginBean loginBean;
    private View emptyView;
    /**
     * The list request started by the latest loadData call; each call replaces it, and
     * onDestroyView cancels the one held.
     */
    private Subscription loading;

    public CollectFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment CollectFragment.
     */
    public static CollectFragment newInstance(String param1) {
        CollectFragment fragment = new CollectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_collect, container, false);
        // init must run before addListener, because the listeners are set on the views and the
        // adapter that init looks up and creates.
        init();
        addListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the fragment comes back,
        // not only when it is first shown.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply still on its way must not reach the views of this fragment once they are gone.
        if (loading != null) {
            loading.unsubscribe();
        }
    }

    private void loadData() {
        //真正加载数据

        if (loginBean != null) {
            // Without a stored login nothing is requested and the views stay as init left them.
            // The request runs on an IO thread and its callbacks run on the main thread, where the
            // views can be touched; an error leaves the views unchanged.
            loading = Network.getApi()
                    .getCollectionsProduct(loginBean.getData().getUserId(), loginBean.getData().getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CollectionsBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(CollectionsBean collectionsBean) {
                            KLog.e("collections", collectionsBean.toString());
                            // Only result code 200 fills the list, shown in place of the empty view
                            // when it has rows. Any other code hides the pull-to-refresh list and
                            // shows the empty view, with the server's message as a toast.
                            if (collectionsBean.getResultCode() == 200) {
                                adapter.updateData(collectionsBean.getData().getRecords());
                                ptrl.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                                emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                                Toast.makeText(getContext(), collectionsBean.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                ptrl.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), collectionsBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }

    private void init() {
        ptrl = findView(R.id.refresh_view_collect);
        listView = findView(R.id.my_collect_content_view);
        bottomLayout = findView(R.id.collect_bottom_layout);
        delete = findView(R.id.delete_collect);
        allChoose = findView(R.id.all_choose);
        emptyView = findView(R.id.empty_view);
        ptrl.setOnRefreshListener(this);
        adapter = new CollectListAdapter();
        listView.setAdapter(adapter);
        // Both the list and the empty view start visible; the first reply in loadData decides
        // which one stays.
        ptrl.setVisibility(View.VISIBLE);
        loginBean = Hawk.get("login");
        emptyView.setVisibility(View.VISIBLE);

    }

    private void addListener() {
        // The cast means only ProductCollectActivity can host this fragment; any other host throws
        // a ClassCastException here. Registering lets the activity switch edit mode through
        // change().
        ProductCollectActivity activity = (ProductCollectActivity) getActivity();
        activity.setChangeListener(this);

        allChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Select-all only passes the checked state to the adapter; onClick later reads the
                // same checkbox to decide whether to drop the whole list.
                adapter.setChoose(isChecked);
            }
        });
        delete.setOnClickListener(this);

    }

    @Override
    public View getContentView() {
        return view;
    }


    /**
     * Pull-to-refresh makes no request: a Handler closes the indicator as SUCCEED 1500 ms later
     * and the list stays as it is. New data comes only from loadData on resume.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Load-more works the same way: no page is fetched, and the indicator is closed as SUCCEED
     * after 1500 ms.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void change(boolean isChange) {
        // true enters edit mode and shows the bottom bar with delete and select-all; false hides
        // it. The same flag goes to the adapter through setShow.
        if (isChange) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        adapter.setShow(isChange);

    }

    @Override
    public void onClick(View view) {

        KLog.e("delete", "delete");

        // The selected records go out as one comma-joined id string; ids 3, 7 and 9 give "3,7,9",
        // because a comma follows each id except the last. Nothing is sent when the selection is
        // empty.
        if (adapter.getStoreList().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < adapter.getStoreList().size(); i++) {
                builder.append(adapter.getStoreList().get(i).getProductId());
                if (i != adapter.getStoreList().size() - 1) {
                    builder.append(",");
                }
            }

            deleteProduct(loginBean.getData().getUserId(), builder.toString());
        }

        // The local list changes right away, without waiting for the server's reply, so the rows
        // are removed whatever the delete request returns. With select-all checked, the whole list
        // is dropped and the empty view is shown.
        if (allChoose.isChecked()) {
            adapter.updateData(null);
            bottomLayout.setVisibility(View.GONE);
            ptrl.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {

            List<CollectionsBean.DataBean.RecordsBean> storeList = adapter.getStoreList();
            Log.e("storeList", "" + storeList.size());
            // When every row is selected, the result is the same as select-all, and the selection
            // list is cleared too.
            if (storeList.size() == adapter.getCount()) {
                adapter.getStoreList().clear();
                adapter.updateData(null);
                bottomLayout.setVisibility(View.GONE);
                ptrl.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                List<CollectionsBean.DataBean.RecordsBean> list = adapter.getList();
                // Otherwise the selected records are removed from the adapter's list only when all
                // of them are in it. The selection is cleared before the list is handed back to
                // the adapter.
                if (list.containsAll(storeList)) {
                    list.removeAll(storeList);
                }
                adapter.getStoreList().clear();
                adapter.updateData(list);
            }

        }

    }

    /**
     * productIds is the comma-joined id string built in onClick. The reply is only shown as a toast, and
     * errors are dropped.
     */
    private void deleteProduct(int userId, String productIds) {
        Network.getApi().removeCollectionsProduct(productIds, userId, loginBean.getData().getToken())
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
                        Toast.makeText(getContext(), userInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
