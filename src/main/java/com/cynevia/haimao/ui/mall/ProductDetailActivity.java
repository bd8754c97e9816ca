/*
 * Shows one product's detail screen, choosing its data source from the launching intent's extras:
 * a plain product id, a bar id whose first record becomes the product, or a flash-sale triple of
 * sale, product and sku ids. Each onResume reloads the stored login and calls loadData, whose
 * RxJava requests run on the io scheduler and deliver results on the main thread to the head view,
 * comment view, recommendation list and collect checkbox. The productDetailBean set by either
 * detail request gates the cart and buy buttons, which overlay a ProductDetailFragment on
 * root_detail; the back key and hideDialog animate that overlay out and remove it. In flash mode
 * the head view's ShopTimeListener callback enables or greys the buy button.
 */
package com.cynevia.haimao.ui.mall;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.CommentBean;
import com.cynevia.haimao.bean.mall.ProductBarBean;
import com.cynevia.haimao.bean.mall.ProductDetailBean;
import com.cynevia.haimao.bean.mall.ProductRecommendBean;
import com.cynevia.haimao.fragments.ProductDetailFragment;
import com.cynevia.haimao.fragments.SharedDetailFragment;
import com.cynevia.haimao.network.CreateInterceptor;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.views.mineviews.GuessLikeView;
import com.cynevia.haimao.views.product_detail_views.ProductCommentAndParameterView;
import com.cynevia.haimao.views.product_detail_views.ProductDetailHeadView;
import com.cynevia.haimao.views.product_detail_views.UserCommentView;
import com.orhanobut.hawk.Hawk;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, GuessLikeView.GuessLikeItemClickListener, ProductDetailHeadView.ShopTimeListener {

    /**
     * Read by onKeyUp: while true, the back key dismisses the overlay fragment instead of leaving
     * the screen, and hideDialog clears it. Being static, it is shared by every instance of this
     * activity.
     */
    public static boolean dialogShown = false;
    private Button btn_share,btn_buy;
    private CheckBox collection;
    /**
     * Tag handed to SharedDetailFragment.newInstance in initView.
     */
    private String product = "product";
    /**
     * -1 means not supplied, and loadData and onClick choose a mode by which of these differ from
     * -1. barProductId is filled by getProductByBarId with the first record's id; flashProductId
     * gets its -1 default from initView's getIntExtra.
     */
    private int productId = -1,barId = -1,barProductId = -1,flashSkuId = -1,flashSaleId = -1,flashProductId;
    private View rootView;
    private ImageView back;
    private TextView title,titleRight;
    private LinearLayout title_layout, linearLayout;
    private Fragment shareFragment, currentFragment;
    private ProductDetailHeadView headView;
    private GuessLikeView guessLikeView;
    private ScrollView scrollView;
    private UserCommentView userCommentView;
    private ProductDetailFragment detailFragment;
    private ProductCommentAndParameterView productInfoView;
    private ProductDetailBean productDetailBean;
    private Button btn_shop_car;
    /**
     * Read from the Hawk key "login" in onResume; null means logged out, which blocks collecting
     * and flash buying.
     */
    private LoginBean loginBean;
    /**
     * Runs the delayed fragment removal in hideDialog; onDestroy nulls it so a pending runnable
     * skips the transaction and onKeyUp stops hiding.
     */
    private Handler handler = new Handler();
    /**
     * Guards against repeated back presses: false while a hide is in flight, set back to true by
     * hideDialog's delayed runnable after 800 ms.
     */
    private boolean isHide = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initView();
    }

    private void initView() {
        // Each jump helper sets only its own group of extras, and absent keys fall back to -1,
        // which loadData reads as not supplied.
        productId = getIntent().getIntExtra("productID",-1);
        barId = getIntent().getIntExtra("barId", -1);
        flashProductId = getIntent().getIntExtra("flashProductId", -1);
        flashSaleId = getIntent().getIntExtra("flashSaleId",-1);
        flashSkuId = getIntent().getIntExtra("flashSkuId", -1);
        rootView = findView(R.id.root_detail);
        title = findView(R.id.title_bar_title);
        title_layout = findView(R.id.title_layout);

        titleRight = findView(R.id.title_bar_text_right);
        titleRight.setVisibility(View.VISIBLE);
        back = findView(R.id.title_bar_left);
        back.setImageResource(R.mipmap.ic_back);
        back.setVisibility(View.VISIBLE);
        btn_share = findView(R.id.btn_share);
        collection = findView(R.id.btn_soucang);
        btn_shop_car = findView(R.id.btn_shop_car);

        headView = findView(R.id.product_head_view);
        guessLikeView = findView(R.id.guess_like_view);

        linearLayout = findView(R.id.product_detail_linearLayout);
        scrollView = findView(R.id.scroll_view_product);
        userCommentView = findView(R.id.user_comment_view);
        shareFragment = SharedDetailFragment.newInstance(product);
        btn_buy = findView(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        collection.setOnClickListener(this);
        btn_shop_car.setOnClickListener(this);
        back.setOnClickListener(this);
        title_layout.setBackgroundResource(android.R.color.white);
        title.setText("商品详情");
        guessLikeView.setGuessLikeItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only fetched while still null, so a user who logs in via LoginActivity and returns is
        // picked up on the next resume, but a loaded bean is not re-read.
        if (loginBean == null) {
            loginBean = Hawk.get("login");
        }
        // Runs on every resume, so returning from login or an order refreshes detail, collect
        // state and comments; the productInfoView null check keeps repeated loads from adding the
        // info view twice.
        loadData();
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Priority is productId, then barId, then flash mode, which needs all three flash extras. If
     * nothing matches, nothing loads and productDetailBean stays null, so cart and buy only show
     * the load-failed toast.
     */
    private void loadData() {
        if (productId != -1)
        {
            getProductDetailById(productId);
            isCollect(productId);
            // Requests page 1 with a page size of 2.
            getCommentList(productId, 2, 1);
        }
       else if(barId != -1)
        {
            // Passes a null search with "0" for both sort and sortType.
            getProductByBarId(barId, null, "0", "0");
        }
       else if (flashSaleId != -1 && flashProductId != -1 && flashSkuId != -1) {
            // Registers for the head view's timer callback start(), which toggles the buy button
            // while the sale is or isn't running.
            headView.setShopTimeListener(this);
            getFlashProductDetail(flashProductId,flashSaleId);
            isCollect(flashProductId);
            getCommentList(flashProductId, 2, 1);
            // Flash products have no cart entry; only the buy button remains.
            btn_shop_car.setVisibility(View.GONE);
        }
    }

    public void getProductByBarId(int barId, String search, String sort, String sortType) {
        Network.getApi().getProductByBarId(barId, search, sort, sortType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductBarBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ProductBarBean productBarBean) {
                        KLog.e("ProductListBean", productBarBean.toString());
                        // Only the first record is used; a null or empty list leaves barProductId
                        // at -1 and loads nothing, so the collect button does nothing in bar mode.
                        if (productBarBean.getData().getRecords() != null && productBarBean.getData().getRecords().size() > 0) {
                            getProductDetailById(productBarBean.getData().getRecords().get(0).getId());
                            isCollect(productBarBean.getData().getRecords().get(0).getId());
                            getCommentList(productBarBean.getData().getRecords().get(0).getId(), 2, 1);
                            // Kept so onClick can collect or uncollect this product in bar mode.
                            barProductId = productBarBean.getData().getRecords().get(0).getId();
                        }
                    }
                });
    }

    private void getProductDetailById(int productId) {
        Network.getApi().getProductDetailById(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductDetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof CreateInterceptor.CreateInterceptorException)
                            KLog.e(e.toString());
                    }

                    @Override
                    public void onNext(ProductDetailBean productDetailBean) {
                        KLog.e(getClass().getName(), productDetailBean.toString());
                        // Only result code 200 updates the views and stores the bean in Hawk under
                        // "product_detail"; any other code shows the server's message and leaves
                        // productDetailBean unchanged.
                        if (productDetailBean.getResultCode() == 200) {
                            Hawk.put("product_detail", productDetailBean);
                            ProductDetailActivity.this.productDetailBean = productDetailBean;
                            headView.updateData(productDetailBean);
                            // The info view is created and attached only once; re-adding it on a later resume would fail
                            if (productInfoView == null) {
                                productInfoView = new ProductCommentAndParameterView(ProductDetailActivity.this, productDetailBean);
                                linearLayout.addView(productInfoView);
                            }
                            // Recommendations are requested only after a successful detail load,
                            // because they need its category id.
                            loadRecommendData(productDetailBean.getData().getCategoriesId());
                        } else {
                            Toast.makeText(ProductDetailActivity.this, productDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getFlashProductDetail(int flashProductId,int flashSaleId) {
        Network.getApi().getFlashProductDetail(String.valueOf(flashProductId), String.valueOf(flashSaleId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductDetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed flash request leaves buying disabled and grey.
                        btn_buy.setClickable(false);
                        btn_buy.setBackgroundResource(R.color.gray);
                    }

                    @Override
                    public void onNext(ProductDetailBean productDetailBean) {
                        if (productDetailBean.getResultCode() == 200) {
                            // Buying starts disabled and grey; the head view enables it later
                            // through start(true) when the sale is active.
                            btn_buy.setClickable(false);
                            btn_buy.setBackgroundResource(R.color.gray);
                            Hawk.put("product_detail", productDetailBean);
                            ProductDetailActivity.this.productDetailBean = productDetailBean;
                            headView.updateData(productDetailBean);
                            loadRecommendData(productDetailBean.getData().getCategoriesId());
                            if (productInfoView == null) {
                                productInfoView = new ProductCommentAndParameterView(ProductDetailActivity.this, productDetailBean);
                                linearLayout.addView(productInfoView);
                            }
                        } else {
                            Toast.makeText(ProductDetailActivity.this, productDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getCommentList(int id, int pageSize, int currentPage) {
        Network.getApi().getProductCommentList(id, pageSize, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CommentBean commentBean) {
                        // The view is refreshed with whatever page came back, on every resume.
                        userCommentView.updateUI(commentBean);
                    }
                });
    }

    private void isCollect(int productId) {
        // Skipped when logged out, so the checkbox keeps its current state.
        if (loginBean != null) {
            Network.getApi().checkCollection(loginBean.getData().getUserId(), loginBean.getData().getToken(), productId)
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
                            // Status 1 means collected; any other status unchecks the box.
                            if (commonStatusBean.getData().getStatus() == 1) {
                                collection.setChecked(true);
                            } else {
                                collection.setChecked(false);
                            }
                        }
                    });
        }
    }

    private void loadRecommendData(int cateId) {
        Network.getApi().getProductRecommend(cateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductRecommendBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ProductRecommendBean recommendBean) {
                        // A non-200 result leaves the current recommendations in place.
                        if (recommendBean.getResultCode() == 200)
                            guessLikeView.updateUI(recommendBean);
                    }
                });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the overlay is up the key is always consumed, even during a hide in progress, so
        // the activity cannot finish mid-animation; isHide stops a second hideDialog, and the
        // handler check stops hiding after onDestroy.
        if (dialogShown && keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && isHide && handler != null) {
                isHide = false;
                hideDialog(currentFragment);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Hides the overlay fragment: clears dialogShown at once so the back key is no longer consumed,
     * starts the slide-out and fade, and removes the fragment only after 800 ms so the animations
     * can finish first.
     */
    public void hideDialog(final Fragment fragment) {
        dialogShown = false;
        // Only a ProductDetailFragment gets the slide and fade; any other fragment is simply
        // removed after the delay.
        if (fragment instanceof ProductDetailFragment) {
            ProductDetailFragment productDetailFragment = (ProductDetailFragment) fragment;
            productDetailFragment.relativeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fragment_slide_out_from_bottom));
            propertyValuesAlpha(productDetailFragment.view);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    // commitAllowingStateLoss lets the removal go through even if the activity
                    // saved its state during the 800 ms wait.
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                isHide = true;
            }

        }, 800);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.btn_share:
                Toast.makeText(this,"正在开发中",Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_soucang:
                // A CheckBox has already flipped its state when onClick runs, so isChecked is the
                // new wish: checked adds the collection, unchecked removes it.
                if (productId != -1) {
                    if (loginBean != null) {
                        propertyValuesHolder(collection);
                        if (collection.isChecked())
                            addCollection(productId);
                        else
                            removeCollection(productId);
                    } else {
                        // Undoes the checkbox flip, since a logged-out user cannot collect.
                        collection.setChecked(false);
                        Toast.makeText(this, "登录后才能收藏", Toast.LENGTH_SHORT).show();
                    }
                } else if (barId != -1 && barProductId != -1 || flashProductId != -1) {
                    // A bar entry collects its first product, a flash sale its flash product.
                    int collectId = barProductId != -1 ? barProductId : flashProductId;
                    // Reached when bar mode has resolved its product or when flashProductId is
                    // set, because && binds tighter than || in the condition above.
                    if (loginBean != null) {
                        if (collection.isChecked())
                            addCollection(collectId);
                        else
                            removeCollection(collectId);
                    } else {
                        collection.setChecked(false);
                        Toast.makeText(this, "登录后才能收藏", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_shop_car:
                    // Needs a loaded detail; the fragment gets the product id, true and the login
                    // bean, is added over root_detail, and is kept in currentFragment so the back
                    // key can dismiss it.
                    if (productDetailBean != null) {
                        detailFragment = ProductDetailFragment.newInstance(productDetailBean.getData().getId(),true,loginBean);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.root_detail, detailFragment).commit();
                        currentFragment = detailFragment;
                    } else {
                        Toast.makeText(this, "数据加载未成功", Toast.LENGTH_SHORT).show();
                    }
                break;
            case R.id.btn_buy:
                if (productDetailBean != null && productDetailBean.getData() != null) {
                    // Flash mode, with all three extras, goes straight to OrderActivity and
                    // requires login first; every other mode opens the overlay fragment with false
                    // instead of true.
                    if (flashProductId != -1 && flashSaleId != -1 && flashSkuId != -1)
                    {
                        if (loginBean == null) {
                            LoginActivity.jump(this);
                            return;
                        }
                        if (productDetailBean != null) {
                            OrderActivity.jump(this, productDetailBean.getData(), 1);
                        }
                    } else {
                        detailFragment = ProductDetailFragment.newInstance(productDetailBean.getData().getId(),false, loginBean);
                        getSupportFragmentManager().beginTransaction().add(R.id.root_detail, detailFragment).commit();
                        currentFragment = detailFragment;
                    }
                } else {
                    Toast.makeText(this, "数据加载未成功", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void addCollection(int productId) {
        // Uses loginBean without a null check; both callers in onClick only get here when it is
        // non-null.
        Network.getApi().addCollectionsProduct(productId, loginBean.getData().getUserId(), loginBean.getData().getToken())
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
                        KLog.e("collection add", userInfoBean.toString());
                    }
                });
    }

    private void removeCollection(int productId) {
        // Unlike addCollection, the id is sent as a String here.
        Network.getApi().removeCollectionsProduct(String.valueOf(productId), loginBean.getData().getUserId(), loginBean.getData().getToken())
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
                        KLog.e("collection remove", userInfoBean.toString());
                        // Removal shows the server's message, while adding only logs the response.
                        Toast.makeText(ProductDetailActivity.this, userInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Plain product mode: sets only "productID".
     */
    public static void jumpProductDetailActivity(Context context,int id)
    {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("productID", id);
        context.startActivity(intent);
    }

    /**
     * Bar mode: sets only "barId", resolved to a product by getProductByBarId.
     */
    public static void jumpProductDetailActivityIndex(Context context,int id)
    {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("barId", id);
        context.startActivity(intent);
    }

    /**
     * Flash mode: loadData needs all three of these extras to be set.
     */
    public static void jumpProductDetailActivityShop(Context context ,int flashSaleId,int productId,int skuId)
    {
        Intent intent = new Intent(context,ProductDetailActivity.class);
        intent.putExtra("flashSkuId", skuId);
        intent.putExtra("flashSaleId", flashSaleId);
        intent.putExtra("flashProductId", productId);
        context.startActivity(intent);
    }

    /**
     * Bounce for the collect button over 800 ms: alpha goes 1 to 0.8 to 1, and both scales jump to
     * 1.1, shrink to 0.8, then settle at 1.
     */
    public void propertyValuesHolder(View view) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.8f, 1.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 0.8f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 0.8f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY).setDuration(800).start();
    }

    /**
     * Fades from opaque to invisible in 500 ms, inside the 800 ms window before hideDialog
     * removes the fragment.
     */
    public void propertyValuesAlpha(View view) {
        // Fades from opaque to invisible within hideDialog's 800 ms window.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        ObjectAnimator.ofPropertyValuesHolder(view, alpha).setDuration(500).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler makes a pending hideDialog runnable skip its fragment transaction
        // after the activity is gone.
        handler = null;
        // Detaches drawable callbacks and empties the view trees of the two image-heavy views,
        // then clears Glide's memory cache.
        unbindDrawables(guessLikeView);
        unbindDrawables(headView);
        Glide.get(this).clearMemory();
    }

    private void unbindDrawables(View view)
    {
        // setCallback(null) drops the drawable's reference back to its view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // other groups are walked depth first and then emptied.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onGuessLikeItemClick(int position, int id) {
         // Opens a fresh detail screen for the clicked product and finishes this one so detail
         // screens do not stack.
         jumpProductDetailActivity(this,id);
         finish();
    }

    @Override
    public void start(boolean isStart) {
            // Called by the head view in flash mode: true makes buy clickable with the yellow
            // background, false disables it and greys it out.
            KLog.e("okhttp", "" + isStart);
            if (isStart) {
                btn_buy.setClickable(true);
                btn_buy.setBackgroundResource(R.color.yellow1);
            } else {
                btn_buy.setClickable(false);
                btn_buy.setBackgroundResource(R.color.gray);
            }
    }
}
