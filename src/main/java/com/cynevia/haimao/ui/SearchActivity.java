/*
 * Lets the user search products by typed text, by a fixed set of suggested tags or by earlier
 * searches, and lists the results. Search history is kept with Hawk under one key as a list of
 * Flow items; it is loaded when the screen opens and rewritten on every search and on clearing.
 * Every way into a search, whether a tag tap, the search icon or the Enter key, goes through
 * btnSearch, which records the keyword, sends the request and swaps in the result list that
 * SearchAdapter reads. Until results arrive, the empty view is shown instead of the list.
 */
package com.cynevia.haimao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.SearchBean;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.flowlayout.Flow;
import com.cynevia.haimao.widgets.flowlayout.FlowLayout;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    FlowLayout flowLayout;
    FlowLayout lastFlowLayout;
    private ImageView search;
    private TextView cancel;
    private EditText editText;
    private ImageView back;
    private ImageView delete;
    /**
     * Default suggestion tags; their order must match the positions FlowLayout reports, because
     * the tag listener indexes this array directly.
     */
    private String[] searchTags = new String[]{
            "情趣内衣","飞机杯", "丁字裤","安全套", "延时", "震动棒", "跳蛋", "震动棒",
    };
    /**
     * The history list shared by the history layout, the history tap listener and Hawk; the same
     * list object is changed in place and handed back to all three.
     */
    private ArrayList<Flow> localCacheList;
    private RecyclerView recyclerView;
    private SearchAdapter searchAdapter;
    /**
     * Replaced as a whole by each successful search; SearchAdapter reads this field directly, so
     * it is null until the first response and the adapter reports no items until then.
     */
    private List<SearchBean.DataListBean> dataList;
    private RelativeLayout emptyView;
    private ImageView emptyImg;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must come first, because addListener and loadData use the views it finds.
        initView();
        addListener();
        loadData();
    }

    private void loadData(){
        // Hawk returns the given empty list when nothing is stored yet; the null check below still
        // covers a stored null.
        localCacheList = Hawk.get(HawkConstant.SEARCH_HISTORY_KEY,new ArrayList<Flow>());
        KLog.e(localCacheList);
        if (localCacheList== null){
            localCacheList = new ArrayList<>();
        }
        /**
         * 系统默认数据
         */
        List<Flow> list = new ArrayList<>();
        for (int i = 0; i < searchTags.length; i++) {
            Flow flow = new Flow();
            flow.setFlowName(searchTags[i]);
            // The id is the index joined with the text "1", not a sum: index 2 gives "21".
            flow.setFlowId(i +"1");
            list.add(flow);
        }
        flowLayout.setFlowData(list);
        //获取屏幕宽度,用于控制每个分类的宽度
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The screen width in pixels is given to both layouts, so each spreads its tags across the
        // full width.
        int width = point.x;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.WRAP_CONTENT);
        flowLayout.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.WRAP_CONTENT);
        lastFlowLayout.setLayoutParams(params2);
        lastFlowLayout.setFlowData(localCacheList);

    }

    private void initView() {
        flowLayout = findView(R.id.search_tag_flow_layout);
        lastFlowLayout = findView(R.id.last_search_tag_flow_layout);
        search = findView(R.id.click_search);
        cancel = findView(R.id.cancel_search);
        editText = findView(R.id.edit_content);
        back = findView(R.id.return_arrow_search);
        delete = findView(R.id.delete_history);
        recyclerView = findView(R.id.search_recycler_view);

        searchAdapter = new SearchAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        emptyView = findView(R.id.empty_view);
        emptyImg = findView(R.id.empty_image);
        emptyText = findView(R.id.textView_empty);
        emptyImg.setImageResource(R.mipmap.ic_search_bg);
        // The list starts hidden, and the empty view with the search image shows until a search
        // returns results.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    private void addListener() {
        cancel.setOnClickListener(this);
        search.setOnClickListener(this);
        back.setOnClickListener(this);
        delete.setOnClickListener(this);
        flowLayout.setOnSelectListener(new FlowLayout.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                btnSearch(searchTags[position]);
            }

            @Override
            public void onOutLimit() {

            }
        });
        lastFlowLayout.setOnSelectListener(new FlowLayout.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // History taps reuse the stored name, and btnSearch appends it again, so each
                // repeat adds another history entry.
                btnSearch(localCacheList.get(position).getFlowName());
            }

            @Override
            public void onOutLimit() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_arrow_search:
                finish();
                break;
            case R.id.click_search:
                String shortKey = editText.getText().toString();

                if (!TextUtils.isEmpty(shortKey)){
                    btnSearch(shortKey);
                    // The keyboard is hidden only after a non-empty search is sent; an empty input
                    // just shows the toast.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }else {
                    Toast.makeText(this,"搜索内容不能为空",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.cancel_search:
                // Only clears the input; the history and the current results stay.
                editText.setText("");
                break;

            case R.id.delete_history:
                // The cleared list is saved and redrawn in the same step, so the stored history
                // and the shown history match.
                localCacheList.clear();
                Hawk.put(HawkConstant.SEARCH_HISTORY_KEY, localCacheList);
                lastFlowLayout.setFlowData(localCacheList);
                break;
        }
    }

    /**
     * 搜索接口
     * */
    private void btnSearch(String shortKey) {
        // The keyword becomes both the name and the id of the new history entry, and it is added
        // without checking for an earlier identical entry.
        Flow flow = new Flow();
        flow.setFlowName(shortKey);
        flow.setFlowId(shortKey);
        localCacheList.add(flow);
        // History is saved before the request is sent, so a keyword is kept even when the search
        // fails.
        Hawk.put(HawkConstant.SEARCH_HISTORY_KEY, localCacheList);
        lastFlowLayout.setFlowData(localCacheList);
        // The request runs on the IO scheduler with callbacks on the main thread; its two
        // remaining parameters are sent as empty strings.
        Network.getApi()
                .getSearchProduct(shortKey,"","")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Request failures change nothing on screen: the views keep showing whatever
                    // they showed before.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SearchBean searchBean) {
                        KLog.e("search",searchBean.toString());
                        // Only result code 200 updates the views; any other code leaves the
                        // previous list in place, though the server message is still shown below.
                        if (searchBean.getResultCode() == 200){
                            dataList = searchBean.getDataList();
                            // A non-empty list shows the recycler and refreshes it; an empty one
                            // brings back the empty view and hides the recycler without redrawing
                            // it.
                            if (dataList.size() >0){
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                searchAdapter.notifyDataSetChanged();
                            }else {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        Toast.makeText(SearchActivity.this,searchBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public static void jump(Activity context) {//跳转刚方法
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is handled here for the whole screen instead of reaching the focused view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
            // Key-down and repeat events are consumed without action, so one press of Enter runs a
            // single search, on key-up.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            String shortKey = editText.getText().toString();
            if (!TextUtils.isEmpty(shortKey)) {
                btnSearch(shortKey);
            } else {
                Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_LONG).show();
            }
        }else {
            // Every other key takes the normal dispatch path.
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Shows dataList with the shared collect item layout; its stock label and checkbox are hidden
     * because search results use neither.
     */
    class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder>{

        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_item_layout, parent, false);
            return new SearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SearchViewHolder holder, final int position) {
            holder.stock.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            // The price is shown after a yuan sign, so a price of 12.5 appears as "¥12.5".
            holder.price.setText(String.format("¥%s",dataList.get(position).getPrice()));
            holder.title.setText(dataList.get(position).getName());
            holder.subTitle.setText(dataList.get(position).getTitle());
            Glide.with(holder.imageView.getContext())
                    .load(dataList.get(position).getDefImg())
                    .placeholder(R.mipmap.ic_photo)
                    .into(holder.imageView);

            // The listener captures the position at bind time and opens the product detail for
            // that item's id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.jumpProductDetailActivity(holder.imageView.getContext(),
                            dataList.get(position).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero items before the first successful search, while dataList is still null.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Looks up the item views once per inflated row, so binding only sets their content.
         */
        class SearchViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBox;
            private ImageView imageView;
            private TextView title,subTitle,price,stock;

            public SearchViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.check_collect);
                imageView = itemView.findViewById(R.id.item_avatar);
                title = itemView.findViewById(R.id.title);
                subTitle = itemView.findViewById(R.id.sub_title);
                price = itemView.findViewById(R.id.item_product_price);
                stock = itemView.findViewById(R.id.stock_num);
            }
        }
    }
}
