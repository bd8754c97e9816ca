/*
 * Shows a two-column grid of products chosen by one of four launch extras: a category, a bar id, a
 * carousel entry or a package. Requests run through RxJava on the io scheduler, and their results
 * are applied on the main thread. init reads the extras, and loadData picks the first request. The
 * four sort tabs, pull-down refresh and pull-up load-more all reuse the same request methods.
 * Those methods share the refresh and loadMore flags, the currentPage field and the accumulated
 * page objects, so each response decides from the flags whether to replace or append records.
 */
package com.cynevia.haimao.ui.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.ClassifyGridAdapter;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.CommonProductPage;
import com.cynevia.haimao.bean.mall.IndexTopImagesBean;
import com.cynevia.haimao.bean.mall.ProductBarBean;
import com.cynevia.haimao.bean.mall.ProductCategory;
import com.cynevia.haimao.bean.mall.SMFreeBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.utils.FullyGridLayoutManager;
import com.cynevia.haimao.utils.GridItemDecoration;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.orhanobut.hawk.Hawk;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商品列表页面
 */

public class ClassifyActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * The four sort tabs. The selected one is tinted yellow2 and the rest text_title_color.
     */
    private TextView txtAll, txtSale, txtNew, txtPrice;
    private ClassifyGridAdapter adapter;
    private RecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    /**
     * Category whose id feeds getProductList. init also builds one from a carousel entry's cateId,
     * so carousel launches sort and page through this same path.
     */
    private ProductCategory.DataListBean dataListBean;
    /**
     * Accumulated category records handed to the adapter. A refresh or a tab change replaces it,
     * and each load-more page extends it.
     */
    private ProductBarBean.DataBean data;
    /**
     * Last successful category response, kept so onLoadMore can read its page count.
     */
    private ProductBarBean productListBean;
    private TextView title;
    private ImageView titleRight;
    private ImageView icBack;
    /**
     * Order values sent as strings to bar, package and new-arrival requests, null until a tab is
     * tapped. sort is always "0", and sortType is "0" to "3" for the all, sales, new and price
     * tabs.
     */
    private String sort;
    private String sortType;
    /**
     * smFreeBean is the package found by the new-arrival lookup and reused for its later pages.
     * recommendFreeBean is the package passed in at launch.
     */
    private SMFreeBean smFreeBean, recommendFreeBean = null;
    private IndexTopImagesBean.DataBean.CarouselBarInfoListBean infoListBean;
    private LoginBean loginBean;

    /**
     * Column count and gap for GridItemDecoration. The layout manager is given a literal 2, so
     * both must change together.
     */
    int spanCount = 2; // 列数
    int spacing = 40; // 间隔
    boolean includeEdge = false;
    /**
     * Page last reported by the server, starting at 1. Load-more asks for currentPage + 1, and
     * each successful paged response overwrites this with its own current value.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private LinearLayout titleLayout;
    /**
     * Accumulated package or new-arrival records, grown by load-more in the same way as data.
     */
    private CommonProductPage commonProductPage;
    /**
     * -1 when the extra is absent, -2 selects the new-arrival list, and 0 or more selects a bar
     * list.
     */
    private int barId;
    /**
     * Set by onRefresh and cleared by the next response or error, which then ends the pull-down
     * animation.
     */
    private boolean refresh = false;
    /**
     * Starts true, so the first paged response takes the load-more branch; with nothing stored
     * yet, that branch just keeps the page. onLoadMore sets it again before each next-page
     * request.
     */
    private boolean loadMore = true;
    /**
     * Int order values for category lists. The first request sends 1 and 1, while the All tab
     * sends 0 and 0.
     */
    private int productSort = 1;
    private int productSortType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        // init must run first: addListener uses the views and adapter it creates, and loadData
        // uses the extras it reads.
        init();
        addListener();
        loadData();
    }

    private void init() {
        txtAll = findView(R.id.mall_all);
        txtSale = findView(R.id.mall_txt_sale);
        txtNew = findView(R.id.mall_txt_new);
        txtPrice = findView(R.id.mall_txt_price);
        txtAll.setTextColor(getResources().getColor(R.color.yellow2));
        // Without a barId extra the value is -1, which loadData does not treat as a bar list.
        barId = getIntent().getIntExtra("barId", -1);
        Bundle bundle = getIntent().getBundleExtra("product_id");
        Bundle recommendBundle = getIntent().getBundleExtra("recommendIndex");
        if (bundle != null) {
            dataListBean = (ProductCategory.DataListBean) bundle.getSerializable("product_id");
        }
        Bundle cateBundle = getIntent().getBundleExtra("cateBundle");
        if (cateBundle != null) {
            infoListBean = (IndexTopImagesBean.DataBean.CarouselBarInfoListBean) cateBundle.getSerializable("cate");
        }
        if (recommendBundle != null) {
            recommendFreeBean = (SMFreeBean) recommendBundle.getSerializable("recommendIndex");
        }
        titleRight = findView(R.id.title_bar_right);
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        if (dataListBean != null) {
            title.setText(dataListBean.getName());
        }
        // Checked after the category bundle, so a carousel entry's title and cateId win if both
        // are present.
        if (infoListBean != null) {
            title.setText(infoListBean.getTitle());
            // A carousel entry lists its category the same way a category cell does.
            dataListBean = new ProductCategory.DataListBean();
            dataListBean.setId(infoListBean.getCateId());
        }
        titleRight.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_arrow_left);
        titleRight.setImageResource(R.mipmap.ic_shop_car);
        refreshLayout = findView(R.id.refresh_view);
        recyclerView = findView(R.id.classify_grid_view);
        adapter = new ClassifyGridAdapter();
        recyclerView.setAdapter(adapter);
        // Two columns, matching spanCount.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 2);
        recyclerView.addItemDecoration(new GridItemDecoration(spanCount, spacing, includeEdge));
        recyclerView.setLayoutManager(fullyGridLayoutManager);
    }

    /**
     * 从服务器获取数据
     */
    private void loadData() {
        // The barId cases are tested first, then a category (including one built from a carousel
        // entry), then a passed-in package. A refresh keeps the chosen tab's order for category
        // and package lists but sends null order values for bar and new-arrival lists.
        if (barId == -2) {
            getProductCategoryByCode(null, null, null);
        } else if (barId > 0 || barId == 0) {
            getProductByBarId(barId, null, null, null);
        } else if (dataListBean != null) {
            // currentPage is 1 here both at start and after onRefresh.
            getProductList(dataListBean.getId(), currentPage, pageSize, productSort, productSortType);
        } else if (recommendFreeBean != null) {
            getProductByPackageId(recommendFreeBean, null, sort, sortType, currentPage, pageSize);
        } else if (infoListBean != null) {
            getProductList(infoListBean.getCateId(), currentPage, pageSize, productSort, productSortType);
        }
    }

    /**
     * Bar lists are not paged. Each response replaces the adapter contents and ends a pull-down
     * refresh.
     */
    public void getProductByBarId(int barId, String search, String sort, String sortType) {
        // search, sort and sortType go to the server as given: null from loadData, and "0" with
        // "0" to "3" from the tabs.
        Network.getApi()
                .getProductByBarId(barId, search, sort, sortType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductBarBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("ProductListBean", e.toString());
                        // Only a pull-down refresh has an animation to end; the first load and tab
                        // requests have none.
                        if (refresh) {
                            refresh = false;
                            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                        txtAll.setClickable(true);
                        txtPrice.setClickable(true);
                        txtSale.setClickable(true);
                        txtNew.setClickable(true);
                    }

                    @Override
                    public void onNext(ProductBarBean productBarBean) {
                        KLog.e("ProductListBean", productBarBean.toString());
                        if (refresh) {
                            refresh = false;
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        txtAll.setClickable(true);
                        txtPrice.setClickable(true);
                        txtSale.setClickable(true);
                        txtNew.setClickable(true);
                        // Any other result code leaves the grid as it was, though the tabs are
                        // already clickable again.
                        if (productBarBean.getResultCode() == 200) {
                            adapter.update(productBarBean.getData());
                        }
                    }
                });
    }

    /**
     * Fetches one page of a category and merges it into data according to the flags: a refresh
     * replaces, a load-more appends, and anything else, such as a tab change, replaces. Example
     * with pageSize 10 and 3 pages: page 1 gives 10 records and currentPage 1. Load-more asks for
     * page 2, the list grows to 20 and currentPage becomes 2. Page 3 makes 30, after which
     * onLoadMore finds 3 not below 3 and stops.
     */
    public void getProductList(int categoryId, int currPage, int pageSize, int sort, int sortType) {
        Network.getApi()
                .getProductList(categoryId, currPage, pageSize, sort, sortType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductBarBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("ProductListBean", e.toString());
                        if (refresh) {
                            refresh = false;
                            // new Handler() binds to the calling thread's looper, the main thread
                            // here, so the finish runs on the UI 800 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                }
                            }, 800);
                        } else if (loadMore) {
                            // Clearing loadMore keeps a later tab response from being appended to
                            // the list.
                            loadMore = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                }
                            }, 800);
                        }
                        txtAll.setClickable(true);
                        txtPrice.setClickable(true);
                        txtSale.setClickable(true);
                        txtNew.setClickable(true);
                    }

                    @Override
                    public void onNext(ProductBarBean productListBean) {
                        KLog.e("ProductListBean", productListBean.toString());
                        txtAll.setClickable(true);
                        txtPrice.setClickable(true);
                        txtSale.setClickable(true);
                        txtNew.setClickable(true);
                        if (productListBean.getResultCode() == 200) {
                            // Kept for its page count, which onLoadMore compares with currentPage.
                            ClassifyActivity.this.productListBean = productListBean;
                            // The server's current page, not the requested one, becomes the base
                            // for the next load-more.
                            currentPage = productListBean.getData().getCurrent();
                            if (refresh) {
                                refresh = false;
                                data = productListBean.getData();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 800);
                            } else if (loadMore) {
                                loadMore = false;
                                // Because loadMore starts true, the first response lands here with
                                // data null and is stored as it is.
                                if (data == null) {
                                    data = productListBean.getData();
                                } else {
                                    // Appends at the end of the stored list, so the adapter
                                    // receives the whole accumulated list and not just the new
                                    // page.
                                    data.getRecords().addAll(data.getRecords().size(), productListBean.getData().getRecords());
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 800);
                            } else {
                                // Tab requests ask for page 1 with neither flag set, so their
                                // result replaces the list.
                                data = productListBean.getData();
                            }
                            // Reached by every success branch, so the grid always shows data.
                            adapter.update(data);
                        } else {
                            // A refused answer ends the refresh or load-more as an error does.
                            onError(new IllegalStateException("resultCode " + productListBean.getResultCode()));
                        }
                    }
                });
    }


    /**
     * Wires the title icons, the pull layout and the tabs to this activity. Item taps open product
     * details by the id the adapter supplies.
     */
    private void addListener() {
        icBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnClassifyItemClickListener(new ClassifyGridAdapter.OnClassifyItemClickListener() {
            @Override
            public void onItemClick(int position, int id) {
                KLog.e("position", "position = " + position);
                ProductDetailActivity.jumpProductDetailActivity(ClassifyActivity.this, id);
            }
        });
        txtAll.setOnClickListener(this);
        txtSale.setOnClickListener(this);
        txtNew.setOnClickListener(this);
        txtPrice.setOnClickListener(this);
        titleRight.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops drawable callbacks, which point back to their views, and removes the grid's child
        // views as the screen is destroyed.
        unbindDrawables(recyclerView);
    }

    @Override
    public void onClick(View v) {
        // Each tab makes itself unclickable until a response or error re-enables all four. It then
        // tints itself and sends page 1 of its order to the request that matches the launch kind.
        switch (v.getId()) {
            case R.id.title_bar_left:
                this.finish();
                break;
            case R.id.title_bar_right:
                // A LoginBean stored in Hawk under "login" counts as signed in. Without it, the
                // login screen opens instead of the cart.
                loginBean = Hawk.get("login");
                if (loginBean == null) {
                    LoginActivity.jump(ClassifyActivity.this);
                } else {
                    ShopCarActivity.jump(this);
                }
                break;
            case R.id.mall_all:
                txtAll.setClickable(false);
                txtAll.setTextColor(getResources().getColor(R.color.yellow2));
                txtNew.setTextColor(getResources().getColor(R.color.text_title_color));
                txtSale.setTextColor(getResources().getColor(R.color.text_title_color));
                txtPrice.setTextColor(getResources().getColor(R.color.text_title_color));
                // barId of 0 or more means a bar list.
                if (barId > 0 || barId == 0) {
                    sort = "0";
                    sortType = "0";
                    getProductByBarId(barId, null, sort, sortType);
                } else if (barId == -2) {
                    sort = "0";
                    sortType = "0";
                    // The new-arrival lookup then asks for the package's products at the
                    // currentPage field.
                    getProductCategoryByCode(null, sort, sortType);
                } else if (dataListBean != null) {
                    // Category and carousel lists send the int fields productSort and
                    // productSortType. Bar, package and new-arrival lists send the String fields sort
                    // and sortType. A tab always starts again at page 1.
                    productSort = 0;
                    productSortType = 0;
                    getProductList(dataListBean.getId(), 1, pageSize, productSort, productSortType);
                } else if (recommendFreeBean != null) {
                    sort = "0";
                    sortType = "0";
                    // Passes an empty search here, where loadData passes null.
                    getProductByPackageId(recommendFreeBean, "", sort, sortType, 1, pageSize);
                }
                break;
            case R.id.mall_txt_sale:
                txtSale.setClickable(false);
                txtAll.setTextColor(getResources().getColor(R.color.text_title_color));
                txtNew.setTextColor(getResources().getColor(R.color.text_title_color));
                txtSale.setTextColor(getResources().getColor(R.color.yellow2));
                txtPrice.setTextColor(getResources().getColor(R.color.text_title_color));
                if (barId > 0 || barId == 0) {
                    sort = "0";
                    sortType = "1";
                    getProductByBarId(barId, null, sort, sortType);
                } else if (barId == -2) {
                    sort = "0";
                    sortType = "1";
                    getProductCategoryByCode(null, sort, sortType);
                } else if (dataListBean != null) {
                    productSort = 0;
                    productSortType = 1;
                    getProductList(dataListBean.getId(), 1, pageSize, productSort, productSortType);
                } else if (recommendFreeBean != null) {
                    sort = "0";
                    sortType = "1";
                    getProductByPackageId(recommendFreeBean, "", sort, sortType, 1, pageSize);
                }
                break;
            case R.id.mall_txt_new:
                txtNew.setClickable(false);
                txtAll.setTextColor(getResources().getColor(R.color.text_title_color));
                txtNew.setTextColor(getResources().getColor(R.color.yellow2));
                txtSale.setTextColor(getResources().getColor(R.color.text_title_color));
                txtPrice.setTextColor(getResources().getColor(R.color.text_title_color));
                if (barId > 0 || barId == 0) {
                    sort = "0";
                    sortType = "2";
                    // The literals match the fields just set.
                    getProductByBarId(barId, null, "0", "2");
                } else if (barId == -2) {
                    sort = "0";
                    sortType = "2";
                    getProductCategoryByCode(null, "0", "2");
                } else if (dataListBean != null) {
                    productSort = 0;
                    productSortType = 2;
                    getProductList(dataListBean.getId(), 1, pageSize, productSort, productSortType);
                } else if (recommendFreeBean != null) {
                    sort = "0";
                    sortType = "2";
                    getProductByPackageId(recommendFreeBean, "", sort, sortType, 1, pageSize);
                }
                break;
            case R.id.mall_txt_price:
                txtPrice.setClickable(false);
                txtAll.setTextColor(getResources().getColor(R.color.text_title_color));
                txtNew.setTextColor(getResources().getColor(R.color.text_title_color));
                txtSale.setTextColor(getResources().getColor(R.color.text_title_color));
                txtPrice.setTextColor(getResources().getColor(R.color.yellow2));
                if (barId > 0 || barId == 0) {
                    sort = "0";
                    sortType = "3";
                    getProductByBarId(barId, null, "0", "3");
                } else if (barId == -2) {
                    sort = "0";
                    sortType = "3";
                    getProductCategoryByCode(null, "0", "3");
                } else if (dataListBean != null) {
                    productSort = 0;
                    productSortType = 3;
                    getProductList(dataListBean.getId(), 1, pageSize, productSort, productSortType);
                } else if (recommendFreeBean != null) {
                    sort = "0";
                    sortType = "3";
                    getProductByPackageId(recommendFreeBean, "", sort, sortType, 1, pageSize);
                }
                break;
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // refresh makes the next response replace the list and end the pull animation, and
        // currentPage 1 restarts paging.
        refresh = true;
        currentPage = 1;
        loadData();
    }

    /**
     * Lint's leak warning is silenced for the anonymous Handler subclasses below.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Each paging branch asks for currentPage + 1 only while currentPage is below the page
        // count of the last stored response. Otherwise it shows a no-more-content toast and still
        // ends the load-more animation after a delay.
        if (barId == -2) { //最新上市
            // Goes straight to the package request with the stored package, without repeating the
            // new-arrival lookup. Example: with 4 pages, currentPage 2 asks for page 3, while
            // currentPage 4 ends in the toast.
            if (smFreeBean != null && commonProductPage != null && currentPage < commonProductPage.getData().getPages()) {
                loadMore = true;
                getProductByPackageId(smFreeBean, null, sort, sortType, currentPage + 1, pageSize);
            } else {
                Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 800);
            }
        } else if (dataListBean != null) { //商城
            if (productListBean != null && currentPage < productListBean.getData().getPages()) {
                loadMore = true;
                getProductList(dataListBean.getId(), currentPage + 1, pageSize, productSort, productSortType);
            } else {
                Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 800);
            }
        } else if (recommendFreeBean != null && commonProductPage != null) {
            if (currentPage < commonProductPage.getData().getPages()) {
                loadMore = true;
                getProductByPackageId(recommendFreeBean, null, sort, sortType, currentPage + 1, pageSize);
            } else {
                Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        } else if (infoListBean != null && productListBean != null) {
            if (currentPage < productListBean.getData().getPages()) {
                loadMore = true;
                getProductList(infoListBean.getCateId(), currentPage + 1, pageSize, productSort, productSortType);
            } else {
                Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        } else {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Opens a category list. The bean is wrapped in a Bundle under "product_id", the same key as
     * the extra, matching what init reads.
     */
    public static void jump(Context context, ProductCategory.DataListBean product) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product_id", product);
        intent.putExtra("product_id", bundle);
        context.startActivity(intent);
    }

    /**
     * Opens a bar list, or the new-arrival list when barId is -2.
     */
    public static void jump(Context context, int barId) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        intent.putExtra("barId", barId);
        context.startActivity(intent);
    }

    /**
     * Opens the list for a carousel entry; init reads its title and cateId.
     */
    public static void jump(Context context, IndexTopImagesBean.DataBean.CarouselBarInfoListBean carouselBarInfoListBean) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cate", carouselBarInfoListBean);
        intent.putExtra("cateBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the products of a given package. The same key names both the extra and the Bundle
     * entry.
     */
    public static void jump(Context context, SMFreeBean smFreeBean) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("recommendIndex", smFreeBean);
        intent.putExtra("recommendIndex", bundle);
        context.startActivity(intent);
    }

    /**
     * Looks up the package behind the fixed "newArrival" code, stores it for load-more and then
     * loads its products. The search and order arguments are only passed on to
     * getProductByPackageId.
     */
    public void getProductCategoryByCode(final String search, final String sort, final String sortType) {
        Network.getApi()
                .getProductCategoryByCode("newArrival")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SMFreeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failure here starts no package request; it ends a pull-down refresh and
                    // makes the tabs clickable again, as the bar request's error path does.
                    @Override
                    public void onError(Throwable e) {
                        if (refresh) {
                            refresh = false;
                            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                        txtAll.setClickable(true);
                        txtPrice.setClickable(true);
                        txtSale.setClickable(true);
                        txtNew.setClickable(true);
                    }

                    @Override
                    public void onNext(SMFreeBean smFreeBean) {
                        if (smFreeBean.getResultCode() == 200) {
                            ClassifyActivity.this.smFreeBean = smFreeBean;
                            // Uses the currentPage field, which onRefresh sets to 1.
                            getProductByPackageId(smFreeBean, search, sort, sortType, currentPage, pageSize);
                        } else {
                            onError(new IllegalStateException("resultCode " + smFreeBean.getResultCode()));
                        }
                    }
                });
    }


    /**
     * Sends the page index and size to the server as strings. The currentPage parameter shadows
     * the field, so the field is written only through ClassifyActivity.this. Responses merge into
     * commonProductPage by the same refresh, load-more and replace rules as getProductList.
     */
    public void getProductByPackageId(SMFreeBean smFreeBean, String search, String sort, String sortType, int currentPage, int pageSize) {
        Network.getApi()
                .getProductByPackageId(smFreeBean.getData().getId(), search, sort, sortType, String.valueOf(currentPage), String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonProductPage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refresh) {
                            refresh = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The package, bar and new-arrival lookup error paths pass
                                    // FAIL to refreshFinish (and here loadmoreFinish). Every other
                                    // finish call in this class passes SUCCEED.
                                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                }
                            }, 800);
                        } else if (loadMore) {
                            loadMore = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            }, 800);
                        }
                        txtAll.setClickable(true);
                        txtPrice.setClickable(true);
                        txtSale.setClickable(true);
                        txtNew.setClickable(true);
                    }

                    @Override
                    public void onNext(CommonProductPage commonProductPage) {
                        txtAll.setClickable(true);
                        txtPrice.setClickable(true);
                        txtSale.setClickable(true);
                        txtNew.setClickable(true);
                        if (commonProductPage.getResultCode() == 200) {
                            // The server's page number becomes the base for the next load-more.
                            ClassifyActivity.this.currentPage = commonProductPage.getData().getCurrent();
                            if (refresh) {
                                refresh = false;
                                ClassifyActivity.this.commonProductPage = commonProductPage;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 800);
                            } else if (loadMore) {
                                loadMore = false;
                                // With loadMore true from start, the first response lands here
                                // with nothing stored.
                                if (ClassifyActivity.this.commonProductPage == null) {
                                    ClassifyActivity.this.commonProductPage = commonProductPage;
                                } else {
                                    // Appends the new records after the stored ones.
                                    ClassifyActivity.this.commonProductPage.getData().getRecords().addAll(ClassifyActivity.this.commonProductPage.getData().getRecords().size(), commonProductPage.getData().getRecords());
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                }, 800);
                            } else {
                                ClassifyActivity.this.commonProductPage = commonProductPage;
                            }
                            // The adapter always gets the accumulated page, not just this
                            // response.
                            adapter.updateNewArrival(ClassifyActivity.this.commonProductPage);
                        } else {
                            // A non-200 code takes the error path, ending the active refresh or
                            // load-more with FAIL.
                            onError(new IllegalStateException("resultCode " + commonProductPage.getResultCode()));
                        }
                    }
                });
    }

    /**
     * Walks the view tree depth-first. It clears each background's callback and empties each group
     * after handling its children.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
