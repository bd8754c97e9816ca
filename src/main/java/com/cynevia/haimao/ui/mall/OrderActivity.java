/*
 * Builds an order from one of three sources (a single SKU bought directly, a flash-sale item, or
 * the chosen shopping-cart items), prices it, submits it and starts Alipay or WeChat payment. init
 * picks the source, renders the product rows, and fills the skus JSON and totalProductPrice. A
 * chain of getCalculationDiscount and loadFreight then derives totalPrice and payablePrice, and
 * onActivityResult can later subtract a coupon. onResume reloads the delivery address. The confirm
 * button sends everything through makeOrder, whose success opens a PayDialog; the choice made
 * there goes through getSign, and the Alipay result returns to PayHandler on the main thread.
 */
package com.cynevia.haimao.ui.mall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.WXSignBean;
import com.cynevia.haimao.bean.BuyerAddressBean;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.OrderCheckDiscountBean;
import com.cynevia.haimao.bean.PayResult;
import com.cynevia.haimao.bean.SignBean;
import com.cynevia.haimao.bean.TicketBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.DefaultAddressBean;
import com.cynevia.haimao.bean.mall.FreightBean;
import com.cynevia.haimao.bean.mall.ProductDetailBean;
import com.cynevia.haimao.bean.mall.ProductSKUBean;
import com.cynevia.haimao.bean.mall.ProductShopCarBean;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.mine.EditAddressActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.utils.ActivityUtil;
import com.cynevia.haimao.utils.AddressUtil;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.dialog.PayDialog;
import com.cynevia.haimao.widgets.dialog.catdialog.CatLoadingView;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.ContextUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单生成
 */

public class OrderActivity extends BaseActivity implements View.OnClickListener, PayDialog.OnAliPayClickListener, DialogInterface.OnDismissListener {
    private ImageView titleLeft;
    private TextView title;
    private TextView title_right;
    private LinearLayout titleLayout;
    private LinearLayout linearLayout;
    private TextView productDiscountTicket;
    private TextView productDiscount;
    private TextView freightTextView;
    private TextView orderProductPrice;
    private TextView orderTotalPrice;
    private RelativeLayout orderTicketLayout;
    private LoginBean loginBean;
    private RelativeLayout addressLayout;
    private TextView receiverName;
    private TextView receiverAddress;
    private TextView receiverMobile;
    private DefaultAddressBean defaultAddressBean;
    private ProductDetailBean productDetailBean;
    private Button orderEnter;
    /**
     * Quantity of the direct or flash-sale item. On the cart path it is reused for each chosen row
     * and ends up holding the last chosen row's quantity.
     */
    private int num;//购买的数量
    /**
     * JSON array of {skuId,num} entries built by whichever render method ran. It is sent with the
     * order and handed to CheckTicketActivity when a coupon is chosen.
     */
    private String skus;
    private TextView sumPrice;
    /**
     * Sum of price times quantity over the rendered items, before discount, freight and coupon.
     * totalPrice is reset to this value before freight is added.
     */
    private double totalProductPrice;//总的产品价格
    /**
     * Freight charged, or 0 when the threshold from the freight service is met. It is sent with
     * the order as the freight amount.
     */
    private double freight = 0.0d;
    /**
     * onActivityResult also subtracts the coupon amount from it, so it ends as the product total
     * plus freight minus any coupon.
     */
    private double totalPrice;//产品加上运费的总金额
    /**
     * Final amount: totalPrice rounded to 2 places minus the promotion, then minus any coupon. It
     * is also handed to HawkConstant for WeChat and to ConfirmOrderActivity after a failed Alipay
     * payment.
     */
    private double payablePrice;//用户需要支付的总金额
    private ProductSKUBean.DataListBean dataListBean;
    /**
     * Stays empty except on the flash-sale path, where it holds the current flash-sale detail id.
     * Only the no-coupon, no-discount order branch sends it.
     */
    private String flashSaleDetailId = "";
    /**
     * Coupon accepted in onActivityResult; it stays null until a coupon passes the threshold
     * check.
     */
    private TicketBean.DataListBean ticketBean;
    /**
     * Kept so that a later coupon can first add the earlier amount back before subtracting its
     * own.
     */
    private double ticketPrice;//已抵扣的优惠券金额
    private CatLoadingView progressDialog;
    /**
     * Set to null in onDestroy, so an Alipay result that arrives later is dropped.
     */
    private PayHandler payHandler;
    private PayDialog payDialog;
    private RelativeLayout dryFishLayout;
    private RelativeLayout discountLayout;
    /**
     * Set only when the discount service answers with code 200. Whether it is present decides
     * which makeOrder branch runs.
     */
    private OrderCheckDiscountBean orderCheckDiscountBean;
    private EditText edtmemo;//要求
    /**
     * Order number returned by makeOrder. It is needed for signing, for the order detail page and
     * for the retry page.
     */
    private String orderSN;
    /**
     * Must be true before the pay dialog is dismissed; otherwise onDismiss leaves for the order
     * detail page.
     */
    private boolean isPay = false;//是否点击支付
    /**
     * 购物车集合
     */
    List<ProductShopCarBean.DataListBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // init must run after setContentView, because every findView call depends on the inflated
        // layout.
        init();
    }

    /**
     * Binds the views, reads login and product detail from Hawk, renders the order's source, then
     * attaches the click listeners.
     */
    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);

        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);
        title.setText("订单生成");

        linearLayout = findView(R.id.product_list);
        receiverName = findView(R.id.receiver_person);//收货人
        receiverAddress = findView(R.id.receiver_address);//收货地址
        receiverMobile = findView(R.id.receiver_mobile);//手机号码
        addressLayout = findView(R.id.order_address_layout);//地址栏
        orderProductPrice = findView(R.id.product_total_price);//总的产品价格
        orderTotalPrice = findView(R.id.order_total_price);//产品加上运费的总金额
        freightTextView = findView(R.id.freight_txt);//运费
        productDiscount = findView(R.id.product_discount_txt);//折扣
        productDiscountTicket = findView(R.id.product_discount_ticket);//优惠券
        orderTicketLayout = findView(R.id.order_ticket_layout);//优惠券布局
        orderEnter = findView(R.id.btn_order_buy);//确认订单
        sumPrice = findView(R.id.sum_price);//应付金额
        dryFishLayout = findView(R.id.dry_fish_layout);//干鱼布局
        discountLayout = findView(R.id.discount_layout);//折扣布局
        edtmemo = findView(R.id.edt_memo);//要求

        // Login data is read once here; getSign reads it from Hawk again when it is still null.
        loginBean = Hawk.get("login");

        // Supplies the name and title for the direct and flash-sale rows. A missing entry leaves
        // those texts unset.
        productDetailBean = Hawk.get("product_detail");

        payHandler = new PayHandler(this);

        /**
         * 获取直接购买的商品
         */
        Bundle bundle = getIntent().getBundleExtra("order");
        Bundle flashBundle = getIntent().getBundleExtra("flashOrder");

        // The sources are tried in order: the "order" bundle from the SKU jump, then the
        // "flashOrder" bundle, then the Hawk "order_list" cart. jump(Context) sends neither
        // bundle, so it falls through to the cart.
        if (bundle != null) {
            num = bundle.getInt("num", 0);
            dataListBean = (ProductSKUBean.DataListBean) bundle.getSerializable("dataListBean");
            if (dataListBean != null) {
                upDateUI(dataListBean, num);
            }
        } else if (flashBundle != null) {
            num = flashBundle.getInt("flashNum", 0);
            ProductDetailBean.DataBean flashSaleBean = (ProductDetailBean.DataBean) flashBundle.getSerializable("flashSaleBean");
            if (flashSaleBean != null) {
                upDateShopOnTimeUI(flashSaleBean, num);
            }
        } else {
            /**
             * 获取购物车的商品
             */
            dataList = Hawk.get("order_list");
            // With no stored cart list, nothing is rendered and no pricing request starts.
            if (dataList != null) {
                upDateShopCarUI(dataList);
            }
        }
        addListener();
    }

    /**
     * Renders each chosen cart row, builds the skus JSON and totalProductPrice, and shows the
     * rounded sum as both the product total and a provisional amount payable until loadFreight
     * replaces it. Example: chosen rows skuId 5 × 2 at 12.5 and skuId 9 × 1 at 3.0 give
     * [{"skuId":5,"num":2},{"skuId":9,"num":1}] and 28.0. With nothing chosen, the JSON is "[]"
     * and the total is 0.0.
     */
    public void upDateShopCarUI(List<ProductShopCarBean.DataListBean> dataList) {
        if (dataList != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < dataList.size(); i++) {
                KLog.e("okhttp", " isChoose = " + dataList.get(i).isChoose);
                if (dataList.get(i).isChoose) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_product_layout, null);
                    ImageView imageView = view.findViewById(R.id.item_img_product);
                    TextView title = view.findViewById(R.id.title);
                    TextView subTitle = view.findViewById(R.id.sub_title);
                    TextView price = view.findViewById(R.id.item_product_price);
                    TextView txtNum = view.findViewById(R.id.item_num_sum);

                    title.setText(dataList.get(i).getProductSku().getProductName());
                    subTitle.setText(dataList.get(i).getProductSku().getProductTitle());
                    price.setText(String.format("¥%s", dataList.get(i).getPrice()));
                    txtNum.setText(String.format("X%s", dataList.get(i).getNum()));

                    linearLayout.addView(view);

                    //已选商品之间用逗号分隔
                    if (sb.length() > 1) {
                        // After the opening bracket the length is 1, so a comma goes in only
                        // before the second and later entries.
                        sb.append(",");
                    }
                    sb.append("{");
                    sb.append("\"skuId\":");
                    sb.append(dataList.get(i).getSkuId());
                    sb.append(",");
                    sb.append("\"num\":");
                    sb.append(dataList.get(i).getNum());
                    sb.append("}");

                    // num is overwritten for each row, so the price below uses this row's
                    // quantity.
                    num = dataList.get(i).getNum();

                    Glide.with(imageView.getContext()).load(dataList.get(i).getProductSku().getSkuImg()).into(imageView);

                    // BigDecimal.valueOf keeps the decimal form of each double, so 12.5 × 2 gives
                    // exactly 25.0; the running sum itself is plain double addition.
                    double bgprice = BigDecimal.valueOf(dataList.get(i).getPrice()).multiply(BigDecimal.valueOf(num)).doubleValue();

                    totalProductPrice += bgprice;
                }
            }

            // Rounds half up to 2 places for display only; totalProductPrice keeps the unrounded
            // sum.
            BigDecimal bigDecimal = new BigDecimal(totalProductPrice);
            double roundedTotal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            orderProductPrice.setText(String.format("¥%s", roundedTotal));

            sb.append("]");
            String jsonCar = sb.toString();
            skus = jsonCar;
            KLog.e("okhttp", "json = " + jsonCar);
            sumPrice.setText(String.format("应付金额：¥%s", roundedTotal));

            //请求折扣方法，传入SKU字段
            getCalculationDiscount(jsonCar);
        }
    }

    /**
     * 添加监听
     */
    private void addListener() {
        // Called from init and again from upDateUI and upDateShopOnTimeUI; setting the same
        // listener again just replaces it.
        addressLayout.setOnClickListener(this);
        orderTicketLayout.setOnClickListener(this);
        orderEnter.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the address is reloaded after returning from
        // EditAddressActivity.
        loadAddress();
    }

    private void loadAddress() {
        // Without login data no request is made and the address fields stay empty, so confirming
        // shows the failure toast.
        if (loginBean != null) {
            Network.getApi().getDefaultAddress(loginBean.getData().getUserId(), loginBean.getData().getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DefaultAddressBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(DefaultAddressBean addressBean) {
                            // If code 200 arrives with null data, only a toast is shown and the
                            // Hawk "address" override below is still applied.
                            if (addressBean.getResultCode() == 200) {
                                if (addressBean.getData() == null) {
                                    Toast.makeText(OrderActivity.this, "请设置默认地址", Toast.LENGTH_SHORT).show();
                                } else {
                                    defaultAddressBean = addressBean;
                                    String address = AddressUtil.getInstance().getAddressById(OrderActivity.this, addressBean.getData().getProvinceId(), addressBean.getData().getCityId(), addressBean.getData().getCountryId());
                                    receiverAddress.setText(String.format("收货地址：%s %s", address, addressBean.getData().getAddress()));
                                    receiverName.setText(String.format("收货人：%s", addressBean.getData().getName()));
                                    receiverMobile.setText(String.valueOf(addressBean.getData().getMobile()));
                                }
                            } else {
                                Toast.makeText(ContextUtil.getContext(), addressBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                            // An address stored under Hawk "address" overrides the server default,
                            // both in the bean used for the order and in the displayed texts.
                            // onDestroy deletes it, so the override lasts only while this activity
                            // lives.
                            BuyerAddressBean.DataListBean storedAddress = Hawk.get("address");

                            if (storedAddress != null) {
                                if (defaultAddressBean == null) {
                                    defaultAddressBean = new DefaultAddressBean();
                                }
                                defaultAddressBean.getData().setAddress(storedAddress.getAddress());
                                defaultAddressBean.getData().setProvinceId(storedAddress.getProvinceId());
                                defaultAddressBean.getData().setCityId(storedAddress.getCityId());
                                defaultAddressBean.getData().setCountryId(storedAddress.getCountryId());
                                defaultAddressBean.getData().setMobile(storedAddress.getMobile());
                                defaultAddressBean.getData().setName(storedAddress.getName());

                                String address = AddressUtil.getInstance().getAddressById(OrderActivity.this, storedAddress.getProvinceId(), storedAddress.getCityId(), storedAddress.getCountryId());
                                receiverAddress.setText(String.format("收货地址：%s %s", address, storedAddress.getAddress()));
                                receiverName.setText(String.format("收货人：%s", storedAddress.getName()));
                                receiverMobile.setText(String.valueOf(storedAddress.getMobile()));
                            }
                        }
                    });
        }
    }

    /**
     * Renders the single SKU from the direct-buy bundle; the price and image come from the SKU,
     * the name and title from the Hawk product detail. totalProductPrice is price × num without
     * rounding, e.g. 12.5 × 2 = 25.0, and the discount request then continues the pricing chain.
     */
    public void upDateUI(ProductSKUBean.DataListBean dataListBean, int num) {
        if (dataListBean != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_product_layout, null);
            ImageView imageView = view.findViewById(R.id.item_img_product);
            TextView title = view.findViewById(R.id.title);
            TextView subTitle = view.findViewById(R.id.sub_title);
            TextView price = view.findViewById(R.id.item_product_price);
            TextView txtNum = view.findViewById(R.id.item_num_sum);

            if (productDetailBean != null) {
                title.setText(productDetailBean.getData().getName());
                subTitle.setText(productDetailBean.getData().getTitle());
            }
            price.setText(String.format("¥%s", dataListBean.getPrice()));
            txtNum.setText(String.format("X%s", num));

            Glide.with(this).load(dataListBean.getSkuImg()).placeholder(R.mipmap.ic_photo).into(imageView);

            linearLayout.addView(view);

            // Builds the same one-entry skus JSON shape that the cart path produces, e.g.
            // [{"skuId":7,"num":2}].
            String json = "[{\"skuId\":" + dataListBean.getId() + ",\"num\":" + num + "}]";
            skus = json;
            KLog.e("okhttp", "json = " + json);

            addListener();

            totalProductPrice = BigDecimal.valueOf(dataListBean.getPrice()).multiply(BigDecimal.valueOf(num)).doubleValue();

            orderProductPrice.setText(String.format("¥%s", totalProductPrice));

            //请求折扣方法，传入SKU字段
            getCalculationDiscount(json);
        }
    }

    /**
     * Renders the flash-sale item with its current sale price and first carousel image. The
     * coupon, dry-fish and discount rows are hidden and no discount is requested. ticketBean and
     * orderCheckDiscountBean therefore stay null, and makeOrder takes the branch that sends
     * flashSaleDetailId.
     */
    public void upDateShopOnTimeUI(ProductDetailBean.DataBean flashSaleBean, int num) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_product_layout, null);
        ImageView imageView = view.findViewById(R.id.item_img_product);
        TextView title = view.findViewById(R.id.title);
        TextView subTitle = view.findViewById(R.id.sub_title);
        TextView price = view.findViewById(R.id.item_product_price);
        TextView txtNum = view.findViewById(R.id.item_num_sum);

        if (productDetailBean != null) {
            title.setText(productDetailBean.getData().getFlashSale().getName());
            subTitle.setText(productDetailBean.getData().getFlashSale().getTitle());
        }
        price.setText(String.format("¥%s", flashSaleBean.getFlashSale().getCurrFlashSaleDetail().getSalePrice()));
        txtNum.setText(String.format("X%s", num));

        if (flashSaleBean.getCarouselBarImgs() != null) {
            if (flashSaleBean.getCarouselBarImgs().size() > 0) {
                Glide.with(this).load(flashSaleBean.getCarouselBarImgs().get(0).getImgUrl()).placeholder(R.mipmap.ic_photo).into(imageView);
            }
        }

        linearLayout.addView(view);

        String json = "[{\"skuId\":" + flashSaleBean.getFlashSale().getCurrFlashSaleDetail().getSkuId() + ",\"num\":" + num + "}]";
        flashSaleDetailId = String.valueOf(flashSaleBean.getFlashSale().getCurrFlashSaleDetail().getId());
        skus = json;
        KLog.e("okhttp", "json = " + json);

        addListener();
        // The sale price is rounded half up to 2 places before multiplying, e.g. 9.9 × 3 = 29.7.
        BigDecimal bigDecimal = new BigDecimal(flashSaleBean.getFlashSale().getCurrFlashSaleDetail().getSalePrice());
        double salePrice = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totalProductPrice = BigDecimal.valueOf(salePrice).multiply(BigDecimal.valueOf(num)).doubleValue();
        // loadFreight adds freight to totalPrice, so totalPrice must hold the product total before
        // the call. payablePrice is preset so the amount shown is complete before freight arrives.
        totalPrice = totalProductPrice;
        payablePrice = totalPrice;

        orderProductPrice.setText(String.format("¥%s", totalProductPrice));
        sumPrice.setText(String.format("应付金额：¥%s", totalProductPrice));

        orderTicketLayout.setVisibility(View.GONE);
        dryFishLayout.setVisibility(View.GONE);
        discountLayout.setVisibility(View.GONE);
        //计算运费
        loadFreight();
    }

    /**
     * On result code 200, the discount is stored. Whatever the answer, even an error, totalPrice
     * is reset to the product total and loadFreight is called, since it adds freight to that
     * value; without a discount the order is priced without a promotion.
     */
    private void getCalculationDiscount(String json) {
        // Needs login data. loadFreight later reads the promotion again from
        // orderCheckDiscountBean rather than from this response.
        Network.getApi().getCalculationDiscount(loginBean.getData().getUserId(), loginBean.getData().getToken(), json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderCheckDiscountBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure no promotion is stored, so loadFreight prices the order without one.
                totalPrice = totalProductPrice;
                loadFreight();
            }

            @Override
            public void onNext(OrderCheckDiscountBean discountBean) {
                if (discountBean.getResultCode() == 200) {
                    orderCheckDiscountBean = discountBean;
                    //显示折扣金额
                    BigDecimal promotion = new BigDecimal(discountBean.getData().getPromotionalPrice());
                    // Rounded half up to 2 places only for the "-¥" label; the order sends the
                    // unrounded promotional price.
                    double protPrice = promotion.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    KLog.e("okhttp", "protPrice = " + protPrice);
                    String promotionPrice = "-" + "¥" + protPrice;
                    productDiscount.setText(promotionPrice);
                }
                totalPrice = totalProductPrice;
                //计算运费
                loadFreight();
            }
        });
    }

    /**
     * Adds freight unless totalPrice reaches the service's fullMany threshold, then derives
     * payablePrice. Example: totalPrice 28.0, fullMany 50 and price 8 give 28 − 50 < 0, so freight
     * is 8 and totalPrice becomes 36.0; with a promotion of 5 the payable is 31.0. At totalPrice
     * 60 the difference is 10, so freight is 0.
     */
    private void loadFreight() {
        Network.getApi().getFreightPrice().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FreightBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(FreightBean freightBean) {
                if (freightBean.getResultCode() == 200) {
                    BigDecimal bigDecimal = new BigDecimal(freightBean.getData().getPrice());
                    // Reaching the threshold exactly counts as met: a difference of 0 falls to the
                    // free-freight branch.
                    double price = BigDecimal.valueOf(totalPrice).subtract(BigDecimal.valueOf(freightBean.getData().getFullMany())).doubleValue();
                    if (price < 0) {
                        freight = bigDecimal.doubleValue();
                        totalPrice = BigDecimal.valueOf(totalPrice).add(BigDecimal.valueOf(freight)).doubleValue();
                        freightTextView.setText(String.format("¥%s", freight));
                    } else {
                        freight = 0.0d;
                        freightTextView.setText(String.format("¥%s", 0.0d));
                    }
                    // Without a stored promotion, the payable equals totalPrice unrounded.
                    payablePrice = totalPrice;
                    orderTotalPrice.setText(String.format("¥%s", totalPrice));
                    if (orderCheckDiscountBean != null) {
                        BigDecimal promotion = new BigDecimal(orderCheckDiscountBean.getData().getPromotionalPrice());
                        double promotionPrice = promotion.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // totalPrice is rounded half up to 2 places before the promotion is
                        // subtracted, and the difference is rounded again.
                        BigDecimal total = new BigDecimal(totalPrice);
                        double roundedTotal = total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        payablePrice = BigDecimal.valueOf(roundedTotal).subtract(BigDecimal.valueOf(promotionPrice)).doubleValue();
                        BigDecimal payable = new BigDecimal(payablePrice);
                        payablePrice = payable.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    sumPrice.setText(String.format("应付金额：¥%s", payablePrice));
                }
            }
        });
    }

    /**
     * Opens the page with no bundle, so init reads the cart list from Hawk "order_list".
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, OrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * 立即购买跳转过来的数据
     *
     * @param context
     */
    public static void jump(Context context, ProductSKUBean.DataListBean dataListBean, int num) {
        // The SKU bean and the quantity travel in a Bundle under "order", which init reads back.
        Intent intent = new Intent(context, OrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataListBean", dataListBean);
        bundle.putInt("num", num);
        intent.putExtra("order", bundle);
        context.startActivity(intent);
    }

    /**
     * 秒杀直接购买商品
     *
     * @param context
     * @param flashSaleBean
     * @param num
     */
    public static void jump(Context context, ProductDetailBean.DataBean flashSaleBean, int num) {
        // Uses separate keys, "flashOrder" and "flashNum", so init can tell this source from a
        // direct purchase.
        Intent intent = new Intent(context, OrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("flashSaleBean", flashSaleBean);
        bundle.putInt("flashNum", num);
        intent.putExtra("flashOrder", bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_address_layout:
                // The address is reloaded in onResume when this page comes back to the front.
                EditAddressActivity.jump(this, true);
                break;
            case R.id.order_ticket_layout://跳转优惠券
                // The coupon page receives the current skus JSON; the chosen coupon comes back in
                // onActivityResult.
                CheckTicketActivity.jump(this, skus);
                break;
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.btn_order_buy:
                progressDialog = new CatLoadingView();
                // An address bean with data is required; otherwise only a failure toast appears
                // and nothing is sent.
                if (defaultAddressBean != null && defaultAddressBean.getData() != null) {
                    progressDialog.show(getSupportFragmentManager(), "正在生成订单");
                    KLog.e("okhttp", "skus = " + skus);
                    //无优惠券无折扣
                    if (ticketBean == null && orderCheckDiscountBean == null) {
                        // Province, city and country come from fields of the AddressUtil
                        // singleton, not from defaultAddressBean. The promotion and coupon fields
                        // go as empty ids and 0.
                        makeOrder(loginBean.getData().getUserId(), loginBean.getData().getToken(), skus, defaultAddressBean.getData().getName(), AddressUtil.getInstance().province, AddressUtil.getInstance().city, AddressUtil.getInstance().country, defaultAddressBean.getData().getAddress(), defaultAddressBean.getData().getMobile(), totalPrice, totalProductPrice, payablePrice, freight, "", 0, "", 0, flashSaleDetailId, edtmemo.getText().toString());
                    } else if (orderCheckDiscountBean != null && (orderCheckDiscountBean.getData() != null) && ticketBean == null) {//无优惠券有折扣
                        String saleId;
                        // A negative sale id is sent as an empty string.
                        if (orderCheckDiscountBean.getData().getSaleId() < 0) {
                            saleId = "";
                        } else {
                            saleId = String.valueOf(orderCheckDiscountBean.getData().getSaleId());
                        }
                        makeOrder(loginBean.getData().getUserId(), loginBean.getData().getToken(), skus, defaultAddressBean.getData().getName(), AddressUtil.getInstance().province, AddressUtil.getInstance().city, AddressUtil.getInstance().country, defaultAddressBean.getData().getAddress(), defaultAddressBean.getData().getMobile(), totalPrice, totalProductPrice, payablePrice, freight, saleId, orderCheckDiscountBean.getData().getPromotionalPrice(), "", 0, "", edtmemo.getText().toString());
                    } else if (ticketBean != null && orderCheckDiscountBean == null) {//有优惠券无折扣
                        //有优惠券 扣除优惠券金额
                        makeOrder(loginBean.getData().getUserId(), loginBean.getData().getToken(), skus, defaultAddressBean.getData().getName(), AddressUtil.getInstance().province, AddressUtil.getInstance().city, AddressUtil.getInstance().country, defaultAddressBean.getData().getAddress(), defaultAddressBean.getData().getMobile(), totalPrice, totalProductPrice, payablePrice, freight, "", 0, String.valueOf(ticketBean.getId()), ticketBean.getFaceValue(), "", edtmemo.getText().toString());
                    } else if (ticketBean != null && (orderCheckDiscountBean != null) && (orderCheckDiscountBean.getData() != null)) {//有优惠券有折扣
                        String saleId;
                        if (orderCheckDiscountBean.getData().getSaleId() < 0) {
                            saleId = "";
                        } else {
                            saleId = String.valueOf(orderCheckDiscountBean.getData().getSaleId());
                        }
                        //有优惠券 扣除优惠券金额
                        makeOrder(loginBean.getData().getUserId(), loginBean.getData().getToken(), skus, defaultAddressBean.getData().getName(), AddressUtil.getInstance().province, AddressUtil.getInstance().city, AddressUtil.getInstance().country, defaultAddressBean.getData().getAddress(), defaultAddressBean.getData().getMobile(), totalPrice, totalProductPrice, payablePrice, freight, saleId, orderCheckDiscountBean.getData().getPromotionalPrice(), String.valueOf(ticketBean.getId()), ticketBean.getFaceValue(), "", edtmemo.getText().toString());
                    } else {
                        // Reached only when a discount answer exists without data; the loading
                        // view closes and no order is sent.
                        progressDialog.dismiss();
                    }
                } else {
                    Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the order together with the local IP from AddressUtil and a fixed trailing 1. On a
     * response, the loading view closes after 500 ms and the server message is toasted whatever
     * the code. The pay dialog opens only for code 200, status 1 and a non-empty order number.
     */
    private void makeOrder(int userId, String token, String skus, String consignee, String province, String city, String country, String address, long mobile, double totalPrice, double totalProductPrice, double amountPayable, double freightPayable, String saleId, double promotionalPrice, String couponId, double couponPrice, String flashSaleDetailId, String memo) {
        Network.getApi().makeOrder(userId, token, skus, consignee, province, city, country, address, mobile, totalPrice, totalProductPrice, amountPayable, freightPayable, saleId, promotionalPrice, couponId, couponPrice, AddressUtil.getInstance().getLocalIpAddress(), flashSaleDetailId, memo, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonStatusBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                KLog.e("okHttp", e.toString());
                Toast.makeText(OrderActivity.this, "订单生成失败", Toast.LENGTH_SHORT).show();
                // Errors close the loading view at once, with no delay.
                progressDialog.dismiss();
            }

            @Override
            public void onNext(CommonStatusBean statusBean) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 500);
                Toast.makeText(OrderActivity.this, statusBean.getData().getMsg(), Toast.LENGTH_SHORT).show();
                if (statusBean.getResultCode() == 200) {
                    if (statusBean.getData().getStatus() == 1) {
                        orderSN = statusBean.getData().getOrderSn();
                        if (!TextUtils.isEmpty(orderSN)) {
                            payDialog = new PayDialog(OrderActivity.this).builderOrderPay();
                            payDialog.show();
                            if (payDialog.getDialog() != null) {
                                // This activity listens for the dialog's dismissal, so closing the
                                // dialog without a payment choice leads to the order detail page.
                                payDialog.getDialog().setOnDismissListener(OrderActivity.this);
                            }
                            payDialog.setOnAliPayClickListener(OrderActivity.this);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.e("okhttp", "requestCode = ");
        // Request and result codes are not checked; any returning intent with a "checkTicket"
        // entry in its "bundle" extra is treated as a coupon choice.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        TicketBean.DataListBean checkTicket = (TicketBean.DataListBean) bundle.getSerializable("checkTicket");
        if (checkTicket != null) {
            // A coupon applies only when the totalPrice without any earlier coupon reaches its
            // threshold. It replaces an earlier coupon in both totalPrice and payablePrice; one
            // that does not apply is not kept, so it is not sent with the order.
            if (totalPrice + ticketPrice >= checkTicket.getThreshold()) {
                // Worked example: totalPrice 36, payable 31, no earlier coupon, threshold 30 and
                // amount 5 give totalPrice 31 and payable 26. A second coupon with threshold 40
                // then checks 31 + 5 = 36 < 40, is rejected, and the first coupon stays.
                ticketBean = checkTicket;
                productDiscountTicket.setText(String.format("-¥%s", ticketBean.getPreferentialAmount()));
                // The earlier coupon is added back before the new one is subtracted, so coupons
                // never stack.
                totalPrice = BigDecimal.valueOf(totalPrice).add(BigDecimal.valueOf(ticketPrice)).subtract(BigDecimal.valueOf(ticketBean.getPreferentialAmount())).doubleValue();
                payablePrice = BigDecimal.valueOf(payablePrice).add(BigDecimal.valueOf(ticketPrice)).subtract(BigDecimal.valueOf(ticketBean.getPreferentialAmount())).doubleValue();
                ticketPrice = ticketBean.getPreferentialAmount();
                orderTotalPrice.setText(String.format("¥%s", totalPrice));
                sumPrice.setText(String.format("应付金额：¥%s", payablePrice));
                ticketBean.getId();
            }
        }
    }


    /**
     * 点击支付
     *
     * @param position
     */
    @Override
    public void onClickAliPay(int position) {
        // Position 1 is Alipay and 2 is WeChat; other values do nothing. isPay is set first, so
        // the dismissal that follows does not trigger the order-detail jump in onDismiss.
        if (position == 1) {
            isPay = true;
            //AliPay
            getSign(orderSN, position);
            payDialog.dismiss();
        } else if (position == 2) {
            isPay = true;
            //WXPay
            HawkConstant.orderSN = orderSN;
            HawkConstant.totalPrice = payablePrice;
            getSign(orderSN, position);

        }
    }

    /**
     * //获取Sign
     */
    private void getSign(String orderSn, int position) {
        // Login data is read from Hawk again here. If it is still missing, the login page opens
        // and no payment starts.
        if (loginBean == null) {
            loginBean = Hawk.get("login");
        }
        if (loginBean == null) {
            LoginActivity.jump(this);
        } else {
            if (position == 1) {
                Network.getApi().getSign(loginBean.getData().getUserId(), loginBean.getData().getToken(), orderSn).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SignBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SignBean signBean) {
                        // Only a sign with status 1 starts payment; other statuses and request
                        // errors are silent.
                        if (signBean.getData().getStatus() == 1) {
                            pay(signBean.getData().getSign());
                        }
                    }
                });
            } else if (position == 2) {
                Network.getApi().getWXPayInfo(loginBean.getData().getUserId(), loginBean.getData().getToken(), orderSn).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WXSignBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WXSignBean wxSignBean) {
                        // The app is registered under the same id passed to createWXAPI. Every
                        // PayReq field is copied from the server's prepay data, and no result is
                        // handled in this class.
                        IWXAPI api = WXAPIFactory.createWXAPI(OrderActivity.this, "YOUR_WX_APP_ID", false);
                        api.registerApp("YOUR_WX_APP_ID");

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
    }

    /**
     * alipv2支付
     *
     * @param orderInfo
     */
    private void pay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
        // posted as message 200 to payHandler; after onDestroy the handler is null and the result
        // is dropped.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Log.e("TAG", result.toString());
                Message message = new Message();
                message.what = 200;
                message.obj = result;
                if (payHandler != null) {
                    payHandler.sendMessage(message);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs only when no payment was chosen: it finishes the product detail, cart and classify
        // pages, opens the order detail for orderSN and closes this page.
        if (!isPay) {
            ActivityUtil.INSTANCE.finish(ProductDetailActivity.class);
            ActivityUtil.INSTANCE.finish(ShopCarActivity.class);
            ActivityUtil.INSTANCE.finish(ClassifyActivity.class);
            OrderDetailActivity.jump(this, orderSN);
            finish();
        }
    }

    /**
     * Static and holding only a weak reference, so a pending Alipay result does not keep the
     * activity reachable.
     */
    public static class PayHandler extends Handler {

        WeakReference<OrderActivity> weakReference;

        public PayHandler(OrderActivity orderActivity) {
            weakReference = new WeakReference<OrderActivity>(orderActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderActivity orderActivity = weakReference.get();
            @SuppressWarnings("unchecked")
            PayResult payResult;
            switch (msg.what) {
                case 200:
                    payResult = new PayResult((Map<String, String>) msg.obj);
                    // A result status of "9000" is treated as success and opens the order list
                    // with argument 1. Any other status opens ConfirmOrderActivity with the order
                    // number and payable amount. Both cases first finish the product detail, cart
                    // and classify pages.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Toast.makeText(orderActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        ActivityUtil.INSTANCE.finish(ProductDetailActivity.class);
                        ActivityUtil.INSTANCE.finish(ShopCarActivity.class);
                        ActivityUtil.INSTANCE.finish(ClassifyActivity.class);
                        OrderListActivity.jump(orderActivity, 1);
                        orderActivity.finish();
                    } else {
                        Toast.makeText(orderActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        ActivityUtil.INSTANCE.finish(ProductDetailActivity.class);
                        ActivityUtil.INSTANCE.finish(ShopCarActivity.class);
                        ActivityUtil.INSTANCE.finish(ClassifyActivity.class);
                        ConfirmOrderActivity.jump(orderActivity, orderActivity.orderSN, orderActivity.payablePrice);
                        orderActivity.finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payHandler = null;
        // Removing "address" ends the override that loadAddress applies, so the next order starts
        // from the server default.
        Hawk.delete("address");
        Glide.get(this).clearMemory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first; an open pay dialog is then dismissed as well.
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }
}
