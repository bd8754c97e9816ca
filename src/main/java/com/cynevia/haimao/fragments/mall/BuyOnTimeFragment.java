/*
 * Shows one flash-sale product card with its title, sale price, struck-through original price,
 * image and a countdown. The bean arrives as a Serializable argument through newInstance and is
 * read back in onCreate; onCreateView then runs init to look up the views and updateUI to fill
 * them. Both updateUI and the network callback in load parse four timestamps with one pattern.
 * They run a pre-start countdown when the server time lies strictly between the up time and the
 * start time, and an end countdown otherwise. The isStart flag records which countdown is running,
 * and onEnd reads it either to chain into the end countdown or to fetch fresh data through load.
 */
package com.cynevia.haimao.fragments.mall;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.ShopOnTimeBean;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.mall.CommonWebActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the check-more link and as its own countdown end listener;
 * init registers both, so neither fires before onCreateView has run.
 */
public class BuyOnTimeFragment extends BaseFragment implements View.OnClickListener,CountdownView.OnCountdownEndListener {
    /**
     * Recreated before each round of parsing with the pattern yyyy-MM-dd HH:mm:ss in the default
     * locale and time zone; every timestamp must match this exact shape, or a ParseException skips
     * the rest of that update.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Current flash-sale data, set from the arguments in onCreate and replaced in load only when a
     * response carries non-null data; the card click handler and onEnd both read it.
     */
    private ShopOnTimeBean shopOnTimeBean;
    private View view;
    private TextView shopTitle;
    private TextView salePrice;
    private TextView originPrice;
    private CountdownView countdownView;
    private ImageView imageView;
    /**
     * Optional host callback, told showViewChange(false) when a refreshed response has no data.
     */
    private ShowViewChangeListener showViewChangeListener;
    /**
     * Target of the check-more link; it stays null until a bean with data has been parsed without
     * error, and while it is null or empty, taps on the link do nothing.
     */
    private String pageUrl;
    private TextView textTimeTip;
    /**
     * True while the countdown runs toward the sale start and false while it runs toward the sale
     * end; onEnd branches on it, so every place that starts a countdown also sets it.
     */
    private boolean isStart = true;

    /**
     * Stores the bean in the arguments Bundle under the key shopOnTimeBean so the framework can
     * hand it back when it recreates the fragment; onCreate reads the same key.
     */
    public static BuyOnTimeFragment newInstance(ShopOnTimeBean shopOnTimeBean){
        BuyOnTimeFragment buyOnTimeFragment = new BuyOnTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shopOnTimeBean",shopOnTimeBean);
        buyOnTimeFragment.setArguments(bundle);
        return buyOnTimeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one newInstance writes, and the cast relies on the stored object
        // being a ShopOnTimeBean.
        shopOnTimeBean = (ShopOnTimeBean) getArguments().getSerializable("shopOnTimeBean");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.buy_time_fragment_layout,container,false);
        // Tapping anywhere on the card opens the product detail page with three values: the
        // current sale detail id, the product id of its SKU, and the SKU id. If no bean is
        // present, a short loading toast shows instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shopOnTimeBean!=null){

                    ProductDetailActivity.jumpProductDetailActivityShop(getContext(),
                            shopOnTimeBean.getData()
                    .getCurrFlashSaleDetail().getId(),shopOnTimeBean.getData().getCurrFlashSaleDetail().getProductSku().getProductId(),shopOnTimeBean.getData().getCurrFlashSaleDetail().getSkuId());
                }else {
                    Toast.makeText(getContext(),"正在加载中",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // init must come before updateUI, because updateUI writes into the views that init looks
        // up.
        init();
        updateUI();
        return view;
    }

    private void init() {
        shopTitle = findView(R.id.text_on_time_title);
        salePrice = findView(R.id.shop_on_time_discount_price);
        originPrice = findView(R.id.shop_on_time_underline_text);
        countdownView = findView(R.id.cv_countdownView);
        imageView = findView(R.id.img_my_toy);
        textTimeTip = findView(R.id.text_time);
        TextView checkMoreBuyOnTime  = findView(R.id.buy_on_time_check_more);
        // Draws the original price with a line through it so it reads as the pre-sale price;
        // anti-aliasing smooths that line.
        originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originPrice.getPaint().setAntiAlias(true);
        checkMoreBuyOnTime.setOnClickListener(this);
        countdownView.setOnCountdownEndListener(this);

    }


    /**
     * Fills the card from shopOnTimeBean and does nothing when getData() is null. The three text
     * fields are set before any parsing, so a malformed timestamp leaves them filled while the
     * countdown, pageUrl and image stay unset.
     */
    private void updateUI(){
        if(shopOnTimeBean.getData()!=null){
            shopTitle.setText(String.valueOf(shopOnTimeBean.getData().getName()));
            // Only the sale price gets the ¥ prefix; for example, a sale price that prints as 9.9
            // shows as ¥9.9, while the original price below shows its bare value.
            salePrice.setText(String.format("¥%s", shopOnTimeBean.getData().getCurrFlashSaleDetail().getSalePrice()));
            originPrice.setText(String.valueOf(shopOnTimeBean.getData().getCurrFlashSaleDetail().getProductSku().getPrice()));
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DynamicConfig.Builder dynamicConfig = new DynamicConfig.Builder();
            dynamicConfig.setSuffixGravity(DynamicConfig.SuffixGravity.CENTER);
            try {
                Date dateUpTime= dateFormat.parse(shopOnTimeBean.getData().getUpTime());
                Date dateStart = dateFormat.parse(shopOnTimeBean.getData().getStartTime());
                Date dateEnd = dateFormat.parse(shopOnTimeBean.getData().getEndTime());
                // Every interval is measured from the server-supplied system time rather than the
                // device clock, so a skewed phone clock does not shift the countdown.
                Date dateNow = dateFormat.parse(shopOnTimeBean.getSystemTime());

                // Both bounds are strict, so a time exactly at the up time or the start time, or a
                // time before the up time, falls into the end branch. For example, up 10:00, start
                // 12:00 and now 11:00 give a pre-start countdown of 3,600,000 ms.
                if(dateNow.getTime()>dateUpTime.getTime() && dateNow.getTime()<dateStart.getTime()){
                    //未开始
                    isStart = true;
                    long beforeStartMillis = dateStart.getTime()-dateNow.getTime();
                    countdownView.start(beforeStartMillis); // 开始倒计时
                    // The display units depend on the remaining time. A day or more shows days,
                    // hours, minutes and seconds; more than an hour hides days; an hour or less
                    // also hides days and adds a left margin of 5 before each suffix. For example,
                    // 90,000,000 ms (25 h) takes the first case, and exactly 3,600,000 ms takes
                    // the last one because that test is strict.
                    if(beforeStartMillis>=DateUtils.DAY_IN_MILLIS){
                        dynamicConfig.setShowDay(true)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false)
                                .setSuffixDay("天")
                                .setSuffixHour("时")
                                .setSuffixMinute("分")
                                .setSuffixSecond("秒");
                    }else if(beforeStartMillis>DateUtils.HOUR_IN_MILLIS){
                        dynamicConfig.setShowDay(false)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false)
                                .setSuffixHour("时")
                                .setSuffixMinute("分")
                                .setSuffixSecond("秒");
                    }else {
                        dynamicConfig.setShowDay(false)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false)

                                .setSuffixHour("时")
                                .setSuffixHourLeftMargin(5.0f)
                                .setSuffixMinute("分")
                                .setSuffixMinuteLeftMargin(5.0f)
                                .setSuffixSecond("秒")
                                .setSuffixSecondLeftMargin(5.0f);

                    }
                    textTimeTip.setText("距离抢购开始还剩");
                }else{
                    // Covers the running sale and every other case that fails the window test; the
                    // remaining time is the end minus now, which is not positive once the end has
                    // passed.
                    isStart = false;
                    long millis = dateEnd.getTime()-dateNow.getTime();
                    countdownView.start(millis); // 开始倒计时
                    // Uses the same day and hour thresholds as the pre-start branch, but here the
                    // hour-or-less case sets no suffix margins.
                    if(millis>=DateUtils.DAY_IN_MILLIS){
                        dynamicConfig.setShowDay(true)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false)
                                .setSuffixDay("天")
                                .setSuffixHour("时")
                                .setSuffixMinute("分")
                                .setSuffixSecond("秒");
                    }else if(millis>DateUtils.HOUR_IN_MILLIS){
                        dynamicConfig.setShowDay(false)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false)

                                .setSuffixHour("时")
                                .setSuffixMinute("分")
                                .setSuffixSecond("秒");
                    }else {
                        dynamicConfig.setShowDay(false)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false)
                                .setSuffixGravity(DynamicConfig.SuffixGravity.CENTER)
                                .setSuffixHour("时")
                                .setSuffixMinute("分")
                                .setSuffixSecond("秒");
                    }
                    textTimeTip.setText("距离抢购结束还剩");
                }
                // Applies the chosen units and suffixes to the countdown, which has already been
                // started above.
                countdownView.dynamicShow(dynamicConfig.build());

                // pageUrl and the image load sit after the parsing, so a ParseException skips both
                // of them.
                pageUrl = shopOnTimeBean.getData().getPageUrl();

                // Glide ties the request to the image view's context and shows the ic_photo
                // placeholder until the SKU image arrives.
                Glide.with(imageView.getContext()).load(shopOnTimeBean.getData().getCurrFlashSaleDetail().getProductSku().getSkuImg()).placeholder(R.mipmap.ic_photo).into(imageView);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Fetches the current flash sale on an IO thread and delivers the result on the main thread,
     * because the callback writes directly into the views.
     */
    private void load() {
        Network.getApi().getFlashSale().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopOnTimeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ShopOnTimeBean shopOnTimeBean) {
                        // A response without data keeps the old bean and asks the listener to hide
                        // the card. A response with data replaces the bean before the refresh, so
                        // later card clicks and onEnd see the new sale.
                        if(shopOnTimeBean.getData()!=null){
                            BuyOnTimeFragment.this.shopOnTimeBean = shopOnTimeBean;
                            shopTitle.setText(String.valueOf(shopOnTimeBean.getData().getName()));
                            salePrice.setText(String.format("¥%s", shopOnTimeBean.getData().getCurrFlashSaleDetail().getSalePrice()));
                            originPrice.setText(String.valueOf(shopOnTimeBean.getData().getCurrFlashSaleDetail().getProductSku().getPrice()));
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            DynamicConfig.Builder dynamicConfig = new DynamicConfig.Builder();
                            dynamicConfig.setSuffixGravity(DynamicConfig.SuffixGravity.CENTER);
                            try {
                                Date dateUpTime= dateFormat.parse(shopOnTimeBean.getData().getUpTime());
                                Date dateStart = dateFormat.parse(shopOnTimeBean.getData().getStartTime());
                                Date dateEnd = dateFormat.parse(shopOnTimeBean.getData().getEndTime());
                                Date dateNow = dateFormat.parse(shopOnTimeBean.getSystemTime());

                                // Applies the same strict up-time and start-time window test as
                                // updateUI, now measured against the refreshed server time.
                                if(dateNow.getTime()>dateUpTime.getTime() && dateNow.getTime()<dateStart.getTime()){
                                    //未开始
                                    isStart = true;
                                    long beforeStartMillis = dateStart.getTime()-dateNow.getTime();
                                    countdownView.start(beforeStartMillis); // 开始倒计时
                                    // In this refresh path, both sub-day cases add a left margin
                                    // of 5 before the hour, minute and second suffixes.
                                    if(beforeStartMillis>=DateUtils.DAY_IN_MILLIS){
                                        dynamicConfig.setShowDay(true)
                                                .setShowHour(true)
                                                .setShowMinute(true)
                                                .setShowSecond(true)
                                                .setShowMillisecond(false)
                                                .setSuffixDay("天")
                                                .setSuffixHour("时")
                                                .setSuffixMinute("分")
                                                .setSuffixSecond("秒");
                                    }else if(beforeStartMillis>DateUtils.HOUR_IN_MILLIS){
                                        dynamicConfig.setShowDay(false)
                                                .setShowHour(true)
                                                .setShowMinute(true)
                                                .setShowSecond(true)
                                                .setShowMillisecond(false)
                                                .setSuffixHour("时")
                                                .setSuffixHourLeftMargin(5.0f)
                                                .setSuffixMinute("分")
                                                .setSuffixMinuteLeftMargin(5.0f)
                                                .setSuffixSecond("秒")
                                                .setSuffixSecondLeftMargin(5.0f);
                                    }else {
                                        dynamicConfig.setShowDay(false)
                                                .setShowHour(true)
                                                .setShowMinute(true)
                                                .setShowSecond(true)
                                                .setShowMillisecond(false)
                                                .setSuffixHour("时")
                                                .setSuffixHourLeftMargin(5.0f)
                                                .setSuffixMinute("分")
                                                .setSuffixMinuteLeftMargin(5.0f)
                                                .setSuffixSecond("秒")
                                                .setSuffixSecondLeftMargin(5.0f);

                                    }
                                    textTimeTip.setText("距离抢购开始还剩");
                                }else{
                                    isStart = false;
                                    // Remaining sale time measured from the refreshed server time;
                                    // none of the three formats in this branch sets suffix
                                    // margins.
                                    long millis = dateEnd.getTime()-dateNow.getTime();
                                    countdownView.start(millis); // 开始倒计时
                                    if(millis>=DateUtils.DAY_IN_MILLIS){
                                        dynamicConfig.setShowDay(true)
                                                .setShowHour(true)
                                                .setShowMinute(true)
                                                .setShowSecond(true)
                                                .setShowMillisecond(false)
                                                .setSuffixDay("天")
                                                .setSuffixHour("时")
                                                .setSuffixMinute("分")
                                                .setSuffixSecond("秒");
                                    }else if(millis>DateUtils.HOUR_IN_MILLIS){
                                        dynamicConfig.setShowDay(false)
                                                .setShowHour(true)
                                                .setShowMinute(true)
                                                .setShowSecond(true)
                                                .setShowMillisecond(false)
                                                .setSuffixHour("时")
                                                .setSuffixMinute("分")
                                                .setSuffixSecond("秒");
                                    }else {
                                        dynamicConfig.setShowDay(false)
                                                .setShowHour(true)
                                                .setShowMinute(true)
                                                .setShowSecond(true)
                                                .setShowMillisecond(false)
                                                .setSuffixHour("时")
                                                .setSuffixMinute("分")
                                                .setSuffixSecond("秒");
                                    }

                                    textTimeTip.setText("距离抢购结束还剩");
                                }
                                countdownView.dynamicShow(dynamicConfig.build());

                                pageUrl = shopOnTimeBean.getData().getPageUrl();

                                Glide.with(imageView.getContext()).load(shopOnTimeBean.getData().getCurrFlashSaleDetail().getProductSku().getSkuImg()).placeholder(R.mipmap.ic_photo).into(imageView);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }else {
                            // Checked because the host may never have registered a listener.
                            if(showViewChangeListener!=null)
                                showViewChangeListener.showViewChange(false);
                        }
                    }
                });
    }



    @Override
    public View getContentView() {
        return view;
    }

    /**
     * Lets the host show or hide this card; within this class, the only call passes false.
     */
    public interface ShowViewChangeListener{
        void showViewChange(boolean showing);
    }

    /**
     * Handles only the check-more link registered in init and opens pageUrl in the web screen.
     * That needs an earlier successful parse in updateUI or load, since only those set pageUrl.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buy_on_time_check_more:
                if(!TextUtils.isEmpty(pageUrl)){
                    CommonWebActivity.jump(getContext(),pageUrl);
                }
                break;
            default:break;
        }
    }

    /**
     * Fires whenever a countdown finishes. At the end of the pre-start countdown isStart is
     * cleared and the end countdown starts; at the end of the sale the flash sale is fetched again.
     */
    @Override
    public void onEnd(CountdownView cv) {
        // Clearing isStart first means the next onEnd, which fires when the countdown started
        // below finishes, goes to load instead.
        if(isStart){
            isStart = false;
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date dateEnd = dateFormat.parse(shopOnTimeBean.getData().getEndTime());
                // dateNow is parsed from the sale start time, so the end countdown lasts the whole
                // sale, end minus start; for example, start 12:00 and end 14:00 give 7,200,000 ms.
                Date dateNow = dateFormat.parse(shopOnTimeBean.getData().getStartTime());
                long millis = dateEnd.getTime()-dateNow.getTime();
                countdownView.start(millis); // 开始倒计时
                // Only the tip text changes here, reading the countdown's day, hour or minute
                // field right after start by the same thresholds as before; the unit configuration
                // from the last dynamicShow stays in place.
                if(millis>=DateUtils.DAY_IN_MILLIS){
                    textTimeTip.setText(String.format("距离抢购结束还剩%s天",countdownView.getDay()));
                }else if(millis>DateUtils.HOUR_IN_MILLIS){
                    textTimeTip.setText(String.format("距离抢购结束还剩%s小时",countdownView.getHour()));
                }else {
                    textTimeTip.setText(String.format("距离抢购结束还剩%s分",countdownView.getMinute()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Once the sale countdown ends, fresh data is fetched; it either sets up the next sale
            // on the card or asks the listener to hide it.
            load();
        }
    }

    /**
     * Called by the host; leaving the listener null simply means no hide notifications are sent.
     */
    public void setShowViewChangeListener(ShowViewChangeListener showViewChangeListener) {
        this.showViewChangeListener = showViewChangeListener;
    }
}
