/*
 * Builds the mall home screen and fills it through a chain of network requests whose order
 * matters. loadData starts three requests at once: the top bar carousel, the style carousel for
 * the hot-recommend area, and the "recommendIndex" package whose products fill that area
 * horizontally. A successful top bar response starts the category request, which stores
 * productCategoryIndex and then asks for the "free" package. That package fills the header
 * categories and starts a one-by-one chain of carousel codes; each successful code appends a
 * WomenToyView to styleLayout and fetches its products. Separately, initView sets up a two-tab
 * container that shows the new-arrival child until a flash-sale response adds a BuyOnTimeFragment,
 * and every request is held in one CompositeSubscription that is cleared with the view.
 */
package com.cynevia.haimao.fragments;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.ShopOnTimeBean;
import com.cynevia.haimao.bean.mall.CommonProductPage;
import com.cynevia.haimao.bean.mall.IndexTopImagesBean;
import com.cynevia.haimao.bean.mall.ProductCategory;
import com.cynevia.haimao.bean.mall.SMFreeBean;
import com.cynevia.haimao.fragments.mall.BuyOnTimeFragment;
import com.cynevia.haimao.fragments.mall.NewArriveFragment;
import com.cynevia.haimao.network.CreateInterceptor;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.SearchActivity;
import com.cynevia.haimao.ui.mall.ShopCarActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.views.HotRecommendViews;
import com.cynevia.haimao.views.MallHeaderView;
import com.cynevia.haimao.views.WomenToyView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 应用首页
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener, BuyOnTimeFragment.ShowViewChangeListener {

    /**
     * Key for the single string argument that newInstance puts in the bundle and onCreate reads
     * back into mParam1.
     */
    private static final String ARG_PARAM1 = "index";
    /**
     * The inflated root, stored in onCreateView before initView runs; getContentView returns this
     * same view.
     */
    private View view;

    private ImageView search_img;
    private ImageView title_right;
    private TextView title;
    private TextView buyOnTime;
    private TextView newArrival;
    private LinearLayout styleLayout;

    /**
     * Created only when a flash-sale response has data, so it stays null until then; the
     * new-arrival click checks for null, and showViewChange comes from the listener set on this
     * fragment.
     */
    private BuyOnTimeFragment onTimeFragment;
    /**
     * Found again by the "arrive" tag on a recreated view, otherwise made in initView, so it is
     * non-null once initView has run.
     */
    private NewArriveFragment arriveFragment;

    private ScrollView scrollView;

    private List<Fragment> list = new ArrayList<>();
    /**
     * Reassigned before every switch, since a committed FragmentTransaction cannot be committed a
     * second time.
     */
    private FragmentTransaction transaction;
    private FrameLayout container;
    private View line;
    /**
     * Screen size in pixels, read in initView; width sets the indicator line to half the screen
     * and gives its offset for the second tab.
     */
    private int width, height;
    private HotRecommendViews hotRecommendViews;

    private MallHeaderView mallHeaderView;
    /**
     * Rebuilt on each "free" response to hold that one package, then passed with the category list
     * to the header.
     */
    private List<SMFreeBean.DataBean> SFList = new ArrayList<>();
    /**
     * Set only by a 200 category response; the "free" step and initStyleView read it.
     */
    private ProductCategory productCategoryIndex;

    private String mParam1;

    /**
     * The requests of the current view, dropped in onDestroyView.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 0 while the flash-sale tab is selected and 1 for new arrival; set by onClick and
     * showViewChange.
     */
    private int currentPosition = 0;

    /**
     * Packs param1 under ARG_PARAM1 so it comes back with the arguments bundle when the fragment
     * is recreated.
     */
    public static IndexFragment newInstance(String param1) {
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance; mParam1 then stays
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_index, container, false);
        // initView must come first: addListener sets listeners on the views it looks up, and the
        // callbacks from loadData write to mallHeaderView, hotRecommendViews and styleLayout.
        initView();
        addListener();
        loadData();
        return view;
    }

    /**
     * Starts the three independent entry requests; their responses can arrive in any order, and
     * each one updates its own area of the screen.
     */
    private void loadData() {

        // Top bar carousel. Its success is the only trigger for getProductCategory, so if this
        // request fails nothing after it runs: no header categories, no free package and no style
        // sections.
        subscriptions.add(Network.getApi().getTopCarouselInfo("topBar")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IndexTopImagesBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised through CreateInterceptor carry a code, which is logged
                        // first; every error is then logged as text.
                        if (e instanceof CreateInterceptor.CreateInterceptorException) {
                            CreateInterceptor.CreateInterceptorException createInterceptorException = (CreateInterceptor.CreateInterceptorException) e;
                            KLog.e("TopCarouselBeanError", "code = " + createInterceptorException.getErrorCode());
                        }
                        KLog.e("TopCarouselBeanError", e.toString());
                    }

                    @Override
                    public void onNext(IndexTopImagesBean topCarouselBean) {
                        KLog.e("TopCarouselBean", topCarouselBean.toString());
                        mallHeaderView.updateData(topCarouselBean);
                        getProductCategory();
                    }
                }));

        // 样式区域的请求
        subscriptions.add(Network.getApi().getTopCarouselInfo("style")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IndexTopImagesBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final IndexTopImagesBean indexTopImagesBean) {
                        KLog.e("style", indexTopImagesBean.toString());
                        // Non-200 style responses and errors are dropped, leaving
                        // hotRecommendViews as initView left it.
                        if (indexTopImagesBean.getResultCode() == 200) {
                            // The Handler is created on the main thread here, so the update runs
                            // in a later pass of the main looper instead of inside this callback.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    hotRecommendViews.upDateData(indexTopImagesBean);
                                }
                            });


                        }
                    }
                }));

        // Any code other than "free" goes to the hot-recommend branch: its package fills
        // hotRecommendViews, and then its products fill the horizontal list.
        getProductCategoryByCode("recommendIndex");
    }

    /**
     * 第二步，获取大分类列表
     */
    private void getProductCategory() {
        // Step two of the chain started by the top bar success. Errors only log and a non-200
        // shows the server message; in both cases the "free" step never runs.
        subscriptions.add(Network.getApi().getProductCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductCategory>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("ProductCategory", e.toString());
                    }

                    @Override
                    public void onNext(ProductCategory productCategory) {
                        KLog.e("ProductCategory", productCategory.toString());
                        if (productCategory.getResultCode() == 200) {
                            // Must be set before "free" is requested, since that branch reads its
                            // data list.
                            productCategoryIndex = productCategory;
                            getProductCategoryByCode("free");
                        } else {
                            Toast.makeText(getContext(), productCategory.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }));
    }

    /**
     * 一、通过code获取应用的轮播图和标题
     */
    public void getProductClassByCode(final String code) {
        // Chain order after "free": safeCarousel, sexCarousel, womenToyCarousel, menToyCarousel,
        // timeCarousel, flirtCarousel, then SMToyCarousel, which has no next case and ends it.
        // Each request starts only after the previous one ends, so sections are appended to
        // styleLayout in that order, skipping codes whose response is not 200.
        subscriptions.add(Network.getApi().getTopCarouselInfo(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IndexTopImagesBean>() {
                    @Override
                    public void onCompleted() {
                        // 依次请求下一个分类区域，本区域失败时也一样
                        switch (code) {
                            case "womenToyCarousel":
                                getProductClassByCode("menToyCarousel");
                                break;
                            case "menToyCarousel":
                                getProductClassByCode("timeCarousel");
                                break;
                            case "safeCarousel":
                                getProductClassByCode("sexCarousel");
                                break;
                            case "sexCarousel":
                                getProductClassByCode("womenToyCarousel");
                                break;
                            case "timeCarousel":
                                getProductClassByCode("flirtCarousel");
                                break;
                            case "flirtCarousel":
                                getProductClassByCode("SMToyCarousel");
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In RxJava an error ends the stream without onCompleted, so calling it
                        // here is what moves the chain on after a failure.
                        onCompleted();
                    }

                    @Override
                    public void onNext(IndexTopImagesBean indexTopImagesBean) {
                        // Each carousel code maps to its product list code; a non-200 adds no
                        // section, but onCompleted still requests the next code.
                        if (indexTopImagesBean.getResultCode() == 200) {
                            switch (code) {
                                case "womenToyCarousel":
                                    initStyleView(indexTopImagesBean, "womenToyProductList");
                                    break;

                                case "menToyCarousel":
                                    initStyleView(indexTopImagesBean, "menToyProductList");
                                    break;

                                case "safeCarousel":
                                    initStyleView(indexTopImagesBean, "safeProductList");
                                    break;

                                case "SMToyCarousel":
                                    initStyleView(indexTopImagesBean, "SMToyProductList");
                                    break;

                                case "sexCarousel":
                                    initStyleView(indexTopImagesBean, "sexProductList");
                                    break;

                                case "timeCarousel":
                                    initStyleView(indexTopImagesBean, "timeProductList");
                                    break;

                                case "flirtCarousel":
                                    initStyleView(indexTopImagesBean, "flirtProductList");
                                    break;
                            }

                        } else {
                            Toast.makeText(getContext(), indexTopImagesBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * 二、初始化视图，动态的添加到 styleLayout 视图上
     */
    private void initStyleView(IndexTopImagesBean indexTopImagesBean, final String code) {

        // Added to styleLayout before its data arrives. The product requests of several sections
        // overlap, so each request keeps a reference to its own view and its results land there.
        WomenToyView womenToyView = new WomenToyView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width with the margin_10 dimension above it, so sections stack with a gap on a
        // white background.
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.margin_10);
        womenToyView.setBackgroundResource(R.color.white);
        womenToyView.setLayoutParams(layoutParams);
        styleLayout.addView(womenToyView);

        // None of the codes passed from getProductClassByCode is "free", and the chain only runs
        // after the category step has set productCategoryIndex, so for those callers the index is
        // always passed.
        if (!TextUtils.equals(code, "free") && productCategoryIndex != null) {
            womenToyView.setProductCategoryIndex(productCategoryIndex);
        }

        // Two lookups: the product list code gives a position from 0 to 6, and the position picks
        // the third updateUI argument. For example "sexProductList" gives position 4, which passes
        // 1, and "safeProductList" gives 2, which passes 0. An unknown code keeps -1 and skips
        // updateUI.
        int position = -1;
        switch (code) {
            case "womenToyProductList":
                position = 0;
                break;

            case "menToyProductList":
                position = 1;
                break;

            case "safeProductList":
                position = 2;
                break;

            case "SMToyProductList":
                position = 3;
                break;

            case "sexProductList":
                position = 4;
                break;

            case "timeProductList":
                position = 5;
                break;

            case "flirtProductList":
                position = 6;
                break;

        }

        // Position to argument: 0 passes 2, 1 passes 3, 2 passes 0, 3 passes 6, 4 passes 1, 5
        // passes 4, 6 passes 5.
        switch (position) {
            case 0:
                womenToyView.updateUI(indexTopImagesBean.getData().getCarouselBarInfoList(), indexTopImagesBean.getData().getName(), 2);
                break;

            case 1:
                womenToyView.updateUI(indexTopImagesBean.getData().getCarouselBarInfoList(), indexTopImagesBean.getData().getName(), 3);
                break;

            case 2:
                womenToyView.updateUI(indexTopImagesBean.getData().getCarouselBarInfoList(), indexTopImagesBean.getData().getName(), 0);
                break;

            case 3:
                womenToyView.updateUI(indexTopImagesBean.getData().getCarouselBarInfoList(), indexTopImagesBean.getData().getName(), 6);
                break;

            case 4:
                womenToyView.updateUI(indexTopImagesBean.getData().getCarouselBarInfoList(), indexTopImagesBean.getData().getName(), 1);
                break;

            case 5:
                womenToyView.updateUI(indexTopImagesBean.getData().getCarouselBarInfoList(), indexTopImagesBean.getData().getName(), 4);
                break;

            case 6:
                womenToyView.updateUI(indexTopImagesBean.getData().getCarouselBarInfoList(), indexTopImagesBean.getData().getName(), 5);
                break;
        }

        // 这里获取相应code的所属的商品信息
        if (!TextUtils.isEmpty(code)) {
            // The list code names a package whose id then drives getProductByPackageId with this
            // section's view. Errors and non-200 responses leave the section with only its
            // carousel.
            subscriptions.add(Network.getApi().getProductCategoryByCode(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SMFreeBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(SMFreeBean smFreeBean) {
                            KLog.e("productList", smFreeBean.toString());
                            if (smFreeBean.getResultCode() == 200) {
                                getProductByPackageId(smFreeBean, false, womenToyView);
                            }
                        }
                    }));
        }
    }

    /**
     * 一、单个一级标签，获取一级标签所属的大分类及精品商城里的精品推荐视图
     */
    public void getProductCategoryByCode(final String code) {
        // The "free" code is only requested from getProductCategory, after productCategoryIndex
        // has been set. Calling it with "free" any earlier would dereference a null field. Any
        // other code feeds the hot-recommend area.
        subscriptions.add(Network.getApi().getProductCategoryByCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SMFreeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SMFreeBean smFreeBean) {
                        if (smFreeBean.getResultCode() == 200) {
                            if (TextUtils.equals(code, "free")) {
                                // Cleared first so that a repeated "free" response replaces the
                                // single package shown in the header rather than adding to it.
                                SFList.clear();
                                KLog.e("smFreeBean", smFreeBean.toString());
                                if (smFreeBean.getResultCode() == 200) {
                                    SFList.add(smFreeBean.getData());
                                    mallHeaderView.updateCategory(productCategoryIndex.getDataList(), SFList);
                                    // The carousel chain starts only here, after the header has
                                    // its categories.
                                    getProductClassByCode("safeCarousel");
                                }
                            } else {
                                // The package updates the hot-recommend header first; then its id
                                // is used to load the products shown horizontally.
                                KLog.e("SMFreeBean", smFreeBean.toString());
                                hotRecommendViews.updateUI(smFreeBean);
                                getProductByPackageId(smFreeBean, true, null);
                            }
                        } else {
                            // A non-200 for "free" stops the carousel chain as well; errors on any
                            // code are silent.
                            Toast.makeText(getContext(), smFreeBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }));
    }

    /**
     * 二、根据大分类的id，获取大分类下的商品列表
     */
    public void getProductByPackageId(final SMFreeBean smFreeBean, final boolean toHotRecommend, final WomenToyView womenToyView) {
        // Only the package id is sent; the five other arguments are empty strings. Calls with
        // toHotRecommend true pass a null view, so the flag, not the view, picks the target.
        subscriptions.add(Network.getApi().getProductByPackageId(smFreeBean.getData().getId(), "", "", "", "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonProductPage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CommonProductPage commonProductPage) {
                        if (toHotRecommend) {
                            hotRecommendViews.updateHorizontalUI(commonProductPage);
                        } else {
                            // Section results need both the view and a non-null data page; a
                            // missing page leaves the section as it is.
                            if (womenToyView != null && commonProductPage.getData() != null) {
                                womenToyView.updateProductList(commonProductPage.getData().getRecords());
                            }
                        }
                    }
                }));
    }

    /**
     * Looks up the views, sizes the tab indicator and sets up the child fragments before any
     * request is made.
     */
    private void initView() {
        scrollView = findView(R.id.scroll_view_index);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        search_img = findView(R.id.title_bar_left);
        title_right = findView(R.id.title_bar_right);
        title = findView(R.id.title_bar_title);
        hotRecommendViews = findView(R.id.mall_hot_recommand_view);
        // Called with null before any response so the area starts empty; the recommendIndex and
        // style responses fill it later.
        hotRecommendViews.updateUI(null);
        title.setText("商城");
        mallHeaderView = findView(R.id.mall_head_view);
        styleLayout = findView(R.id.style_layout);

        // The cast requires the hosting context to be an Activity in order to reach its window
        // manager.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();

        // 获取屏幕尺寸
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        line = findView(R.id.mall_line);
        // The indicator is half the screen wide and 2 px tall. On a 1080 px wide screen it is 540
        // px wide, sits at 0 under the flash-sale tab and moves to 540 under the new-arrival tab.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 2, 2);
        line.setLayoutParams(layoutParams);
        line.setTranslationX(0);

        buyOnTime = findView(R.id.buy_on_time);
        newArrival = findView(R.id.new_arrival);


        container = findView(R.id.buy_on_time_container);
        // One transaction collects the restore, add, remove and show steps, and is committed once
        // at the end.
        transaction = getChildFragmentManager().beginTransaction();
        // A recreated fragment gets its child fragments back: the new-arrival one is shown again,
        // and a flash-sale one goes, since initFragment adds one for the data it fetches.
        arriveFragment = (NewArriveFragment) getChildFragmentManager().findFragmentByTag("arrive");
        if (arriveFragment == null) {
            arriveFragment = new NewArriveFragment();
            transaction.add(R.id.buy_on_time_container, arriveFragment, "arrive");
        }
        Fragment restoredOnTime = getChildFragmentManager().findFragmentByTag("onTime");
        if (restoredOnTime != null) {
            transaction.remove(restoredOnTime);
        }


        // The flash-sale tab and the indicator stay hidden until initFragment gets data, so new
        // arrival is the only content at first.
        buyOnTime.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        transaction.show(arriveFragment).commit();
        // Its transaction is queued after the one committed above, which adds the new-arrival
        // fragment that a flash-sale result then hides.
        initFragment();

    }

    private void initFragment() {

        // A response with null data, or an error, leaves the screen on new arrival with the tab
        // hidden.
        subscriptions.add(Network.getApi().getFlashSale()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ShopOnTimeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ShopOnTimeBean shopOnTimeBean) {
                        if (shopOnTimeBean.getData() != null) {
                            buyOnTime.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            // A fresh transaction, since the one from initView has already been
                            // committed.
                            transaction = getChildFragmentManager().beginTransaction();
                            onTimeFragment = BuyOnTimeFragment.newInstance(shopOnTimeBean);
                            onTimeFragment.setShowViewChangeListener(IndexFragment.this);
                            if (onTimeFragment.isAdded()) {
                                transaction.hide(arriveFragment).show(onTimeFragment).commit();
                            } else {
                                transaction.hide(arriveFragment);
                                // Tagged "onTime", the tag that initView removes when the view is
                                // recreated, so each new view gets a flash-sale fragment built
                                // from fresh data.
                                transaction.add(R.id.buy_on_time_container, onTimeFragment, "onTime").show(onTimeFragment).commit();
                            }
                        }
                    }
                }));

    }

    /**
     * Relies on initView having looked up these four views.
     */
    private void addListener() {
        search_img.setOnClickListener(this);
        title_right.setOnClickListener(this);
        buyOnTime.setOnClickListener(this);
        newArrival.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View getContentView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                SearchActivity.jump(getActivity());
                break;
            case R.id.title_bar_right:
                // The cart opens only if Hawk holds a value under "login"; otherwise a toast asks
                // the user to log in first.
                if (Hawk.get("login") != null) {
                    ShopCarActivity.jump(getContext());
                } else {
                    Toast.makeText(getContext(), "需登录后才可进入购物车", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buy_on_time:
                // This tab only becomes visible after initFragment has set onTimeFragment, so that
                // field is non-null here.
                transaction = getChildFragmentManager().beginTransaction();
                transaction.hide(arriveFragment).show(onTimeFragment).commit();

                line.setTranslationX(0);
                currentPosition = 0;
                break;
            case R.id.new_arrival:
                // Moves the indicator under the right half; without a flash-sale fragment the
                // new-arrival one is already showing, so only the line moves.
                line.setTranslationX(width / 2);
                transaction = getChildFragmentManager().beginTransaction();
                if (onTimeFragment != null) {
                    transaction.hide(onTimeFragment).show(arriveFragment).commit();
                }
                currentPosition = 1;
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * clear unsubscribes every request but keeps the composite open, so requests added for the
     * next view are not rejected.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The requests of this view end with it; onCreateView makes them again for the next one.
        subscriptions.clear();
    }

    /**
     * Replaces the container content with the entry of list at position; list.get throws
     * IndexOutOfBoundsException for a position outside the list.
     */
    private void setCurrentFragment(int position) {
        transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.buy_on_time_container, list.get(position)).commit();

    }

    @Override
    public void showViewChange(boolean isShow) {
        // The flash-sale fragment reports false to step back: its tab and indicator are hidden and
        // the container returns to new arrival. A true report changes nothing.
        if (!isShow) {
            buyOnTime.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(onTimeFragment).show(arriveFragment).commit();
            // Matches the state set by a click on the new-arrival tab.
            currentPosition = 1;
        }

    }
}
