/*
 * Fills the top of a product detail page: an auto-scrolling image pager sized from the screen
 * height, a grid, the price, name and sales lines, and a flash-sale block with a countdown.
 * updateData takes a ProductDetailBean and chooses between a flash-sale layout and a normal price
 * layout. In the flash-sale case, it compares the server's system time with the sale's up, start
 * and end times to decide which countdown to run. When a countdown finishes, onEnd either switches
 * from the "until start" countdown to an "until end" countdown or reports that the sale is over.
 * Each state change is reported through ShopTimeListener. Every updateData call also fetches
 * freight text from the network and writes it into the free-shipping label.
 */
package com.cynevia.haimao.views.product_detail_views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.IdRes;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.ProductDetailAutoAdapter;
import com.cynevia.haimao.adapter.ProductDetailGridAdapter;
import com.cynevia.haimao.bean.mall.FreightBean;
import com.cynevia.haimao.bean.mall.ProductDetailBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.widgets.AutoScrollViewPager;
import com.cynevia.haimao.widgets.MyGridView;

import cn.iwgang.countdownview.CountdownView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @文件描述：商品详情头部viewlayout
 */
public class ProductDetailHeadView extends LinearLayout implements CountdownView.OnCountdownEndListener {
    /**
     * Screen size from initWH; height sets the pager height in init.
     */
    int width, height;
    protected AutoScrollViewPager autoScrollViewPager;
    private ProductDetailAutoAdapter autoAdapter;
    private ProductDetailBean data;
    private TextView originPrice, discountPrice, productName, saleNum, txtBaoyou, shopStock, timeTipView;
    /**
     * Receives true while the flash sale is running and false before it starts or after it ends;
     * updateData calls it without a null check, so it must be set before a flash-sale bean
     * arrives.
     */
    private ShopTimeListener shopTimeListener;
    private CountdownView countdownView;
    private RelativeLayout shopLayout;
    /**
     * True while the countdown is counting toward the sale start, so onEnd knows whether to chain
     * into the end countdown.
     */
    private boolean isStart;

    public ProductDetailHeadView(Context context) {
        this(context, null);
    }

    public ProductDetailHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initWH runs first because init uses height to size the image pager.
     */
    public ProductDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWH();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.product_head_detail_layout, this);
        autoScrollViewPager = findView(R.id.product_detail_view_pager);
        MyGridView myGridView = findView(R.id.product_detail_grid_view);
        originPrice = findView(R.id.product_detail_origin_price);
        discountPrice = findView(R.id.product_detail_discount_price);
        productName = findView(R.id.product_detail_name);
        saleNum = findView(R.id.product_sale_num);
        txtBaoyou = findView(R.id.txt_baoyou);
        shopLayout = findView(R.id.my_shop_on_time_layout);
        countdownView = findView(R.id.shop_on_time__countdownView);
        shopStock = findView(R.id.shop_on_time_stock_num);
        timeTipView = findView(R.id.time_tip_view);
        // The pager takes two fifths of the screen height; for example, a 1920 px screen gives 768
        // px.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 2 / 5);
        autoScrollViewPager.setLayoutParams(params);
        ProductDetailGridAdapter adapter = new ProductDetailGridAdapter();
        autoAdapter = new ProductDetailAutoAdapter(getContext());
        myGridView.setAdapter(adapter);
        autoScrollViewPager.setAdapter(autoAdapter);
        autoScrollViewPager.setInterval(2000);
        autoScrollViewPager.startAutoScroll();
        // The original price is drawn struck through, so the text set later in updateData appears
        // as a crossed-out old price.
        originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originPrice.getPaint().setAntiAlias(true);
        countdownView.setOnCountdownEndListener(this);
        autoAdapter.updateData(null);
    }

    /**
     * Keeps the bean for onEnd, which re-reads the flash-sale times from it; a null bean or data
     * leaves the labels unchanged, but the freight request still runs.
     */
    public void updateData(ProductDetailBean bean) {
        this.data = bean;
        if (bean != null && bean.getData() != null) {
            autoAdapter.updateData(bean.getData());
            // The flash-sale layout shows the regular price as the struck-through price and the
            // current sale detail's price as the discount.
            if (bean.getData().getFlashSale() != null) {
                shopLayout.setVisibility(VISIBLE);
                productName.setText(bean.getData().getName());
                originPrice.setText(String.format("¥%s", +bean.getData().getPrice()));
                discountPrice.setText(String.format("¥%s", bean.getData().getFlashSale().getCurrFlashSaleDetail().getSalePrice()));
                // All four times, including the server-supplied system time, must match this
                // pattern; if any one fails to parse, the rest of the block is skipped, so neither
                // the countdown nor the stock label is updated.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date upDate = dateFormat.parse(bean.getData().getFlashSale().getUpTime());
                    Date endDate = dateFormat.parse(bean.getData().getFlashSale().getEndTime());
                    Date nowDate = dateFormat.parse(bean.getSystemTime());
                    Date startDate = dateFormat.parse(bean.getData().getFlashSale().getStartTime());
                    // Before the start, the countdown runs to the start time; for example, up at
                    // 10:00, start at 12:00 and now at 11:00 give a one-hour countdown with
                    // isStart true. Once now is past the up time, the branch is decided only by
                    // the end time.
                    if (nowDate.getTime() > upDate.getTime() && nowDate.getTime() < startDate.getTime()) {
                        isStart = true;
                        long time = startDate.getTime() - nowDate.getTime();
                        countdownView.start(time);
                        timeTipView.setText("距离抢购开始还剩");
                        shopTimeListener.start(false);
                    } else if (nowDate.getTime() < endDate.getTime()) {
                        isStart = false;
                        long time = endDate.getTime() - nowDate.getTime();
                        countdownView.start(time);
                        timeTipView.setText("距离抢购结束还剩");
                        shopTimeListener.start(true);
                    } else {
                        shopTimeListener.start(false);
                    }
                    shopStock.setText(String.format("剩余%s", bean.getData().getFlashSale().getCurrFlashSaleDetail().getResidualNum()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // The normal layout hides the flash-sale block and shows the original price struck
                // through, next to the current price and the sales volume.
                shopLayout.setVisibility(GONE);
                originPrice.setText(String.format("¥%s", bean.getData().getOriginalPrice()));
                discountPrice.setText(String.format("¥%s", bean.getData().getPrice()));
                productName.setText(bean.getData().getName());
                String content = String.format("销量%s", bean.getData().getSalesVolume());
                saleNum.setText(content);
            }

        }
        // Runs on every call, whatever the bean holds.
        getFreightPrice();

    }

    /**
     * The request runs on the IO scheduler and delivers on the main thread, so onNext can touch
     * txtBaoyou directly; errors are ignored and the label keeps its previous text.
     */
    private void getFreightPrice() {
        Network.getApi().getFreightPrice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FreightBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(FreightBean freightBean) {
                        // The label changes only when the response code is 200.
                        if (freightBean.getResultCode() == 200) {
                            txtBaoyou.setText(freightBean.getData().getTitle());
                        }
                    }
                });
    }


    private void initWH() {
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;
        height = point.y;
    }

    /**
     * Searches from the root view, which during construction is this layout itself, since it has
     * no parent yet.
     */
    protected <T extends View> T findView(@IdRes int id) {
        return (T) getRootView().findViewById(id);
    }

    /**
     * When the "until start" countdown ends, it reports the sale as started and restarts the
     * countdown for the whole sale length. When any other countdown ends, it reports the sale as
     * not running.
     */
    @Override
    public void onEnd(CountdownView cv) {
        if (isStart) {
            if (shopTimeListener != null) {
                shopTimeListener.start(true);
            }
            if (data != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date endDate = dateFormat.parse(data.getData().getFlashSale().getEndTime());
                    Date startDate = dateFormat.parse(data.getData().getFlashSale().getStartTime());
                    // The new countdown lasts from start to end; for example, a 90-minute sale
                    // falls into the hour branch below, and a 2-day sale into the day branch.
                    long time = endDate.getTime() - startDate.getTime();
                    countdownView.start(time);
                    if (time >= DateUtils.DAY_IN_MILLIS) {
                        timeTipView.setText(String.format("距离抢购结束还剩%s天", countdownView.getDay()));
                    } else if (time > DateUtils.HOUR_IN_MILLIS) {
                        timeTipView.setText(String.format("距离抢购结束还剩%s小时", countdownView.getHour()));
                    } else {
                        timeTipView.setText(String.format("距离抢购结束还剩%s分", countdownView.getMinute()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Cleared so that the next onEnd, when the sale-end countdown finishes, takes the
                // else branch and reports false. If data is null, the flag stays true.
                isStart = false;
            }
        } else {
            shopTimeListener.start(false);
        }

    }

    public void setShopTimeListener(ShopTimeListener listener) {
        shopTimeListener = listener;
    }

    /**
     * Callback for the flash-sale state; the argument is true only while the sale is between its
     * start and end.
     */
    public interface ShopTimeListener {
        void start(boolean isStart);
    }
}
