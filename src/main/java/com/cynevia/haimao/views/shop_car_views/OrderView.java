/*
 * An order-confirmation panel. It shows the products being bought, the receiver's default address
 * and the price totals. At construction it reads the stored login and product detail from Hawk. A
 * caller then fills the product rows either from a cart list (upDateShopCarUI) or from one SKU and
 * a count (upDateUI); each of these builds a JSON array of skuId/num pairs in skus and turns on
 * the click listeners. Only upDateUI works out the product total and asks the server for a
 * discount. loadAddress fetches the default address on its own, and onClick reads the stored
 * result when the buy button is pressed.
 */
package com.cynevia.haimao.views.shop_car_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.OrderCheckDiscountBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.DefaultAddressBean;
import com.cynevia.haimao.bean.mall.ProductDetailBean;
import com.cynevia.haimao.bean.mall.ProductSKUBean;
import com.cynevia.haimao.bean.mall.ProductShopCarBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.mine.EditAddressActivity;
import com.cynevia.haimao.utils.AddressUtil;
import com.cynevia.haimao.utils.KLog;
import com.orhanobut.hawk.Hawk;

import java.math.BigDecimal;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderView extends LinearLayout implements View.OnClickListener{

    private RelativeLayout addressLayout,orderTicketLayout;
    /**
     * Null until loadAddress gets a response with code 200. onClick treats null as "no address
     * loaded".
     */
    private DefaultAddressBean defaultAddressBean;
    private LinearLayout linearLayout;
    private TextView receiverName,receiverAddress,receiverMobile,freight,orderProductPrice,orderTotalPrice,productDiscount
                    ,sumPrice,ticketNum,productDiscountTicket;
    private Button orderEnter;
    private LoginBean loginBean;
    private ProductDetailBean productDetailBean;
    /**
     * Boxed values that stay null until upDateUI sets totalProductPrice and the discount response
     * sets totalPrice.
     */
    private Double totalProductPrice,totalPrice;
    /**
     * JSON array text such as [{"skuId":5,"num":2}], rebuilt by each update method.
     */
    private String skus;

    public OrderView(Context context) {
        this(context, null);
    }

    public OrderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }



    /**
     * The Hawk values are read once, at construction, so a login or product saved later is not
     * seen. loginBean can be null; loadAddress and upDateUI check for that.
     */
    private void init(){
        inflate(getContext(), R.layout.order_layout, this);

        linearLayout = findView(R.id.product_list);
        receiverName = findView(R.id.receiver_person);
        receiverAddress = findView(R.id.receiver_address);
        receiverMobile = findView(R.id.receiver_mobile);
        addressLayout = findView(R.id.order_address_layout);
        orderProductPrice = findView(R.id.product_total_price);
        orderTotalPrice = findView(R.id.order_total_price);
        freight = findView(R.id.freight_txt);
        productDiscount = findView(R.id.product_discount_txt);
        productDiscountTicket = findView(R.id.product_discount_ticket);
        orderTicketLayout = findView(R.id.order_ticket_layout);
        orderEnter = findView(R.id.btn_order_buy);
        sumPrice = findView(R.id.sum_price);

        loginBean = Hawk.get("login");
        productDetailBean = Hawk.get("product_detail");

    }

    /**
     * Rows are appended to product_list without removing earlier ones. A null list does nothing,
     * not even attach the listeners. An empty list yields skus "[]" but still attaches them. No
     * prices or discount are calculated on this path.
     */
    public void upDateShopCarUI(List<ProductShopCarBean.DataListBean> list){

        if (list != null){

            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0;i < list.size(); i++){
                // Inflating with a null parent drops the layout_* attributes of the row's root, so
                // addView gives each row default LinearLayout params.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_product_layout,null);
                ImageView img_product = view.findViewById(R.id.item_img_product);
                ((TextView) view.findViewById(R.id.title)).setText(list.get(i).getProductSku().getProductName());
                ((TextView) view.findViewById(R.id.sub_title)).setText(list.get(i).getProductSku().getProductTitle());
                ((TextView) view.findViewById(R.id.item_product_price)).setText(String.format("￥%s",list.get(i).getPrice()));
                ((TextView) view.findViewById(R.id.item_num_sum)).setText(String.format("X%s",list.get(i).getNum()));
                Glide.with(getContext()).load(list.get(i).getProductSku().getSkuImg()).placeholder(R.mipmap.ic_photo).into(img_product);
                linearLayout.addView(view);

                // Builds each element by hand. For two entries with ids 7 and 9 and counts 2 and
                // 1, skus becomes [{"skuId":7,"num":2},{"skuId":9,"num":1}]; the comma is left out
                // after the last element.
                sb.append("{");
                sb.append("\"skuId\":");
                sb.append(list.get(i).getId());
                sb.append(",");
                sb.append("\"num\":");
                sb.append(list.get(i).getNum());
                sb.append("}");
                if (i!=(list.size()-1)){
                    sb.append(",");

                }
            }
            sb.append("]");

            skus = sb.toString();


            addListener();
        }


    }

    /**
     * Shows a single product row for the chosen SKU and count. It then sets the product total and,
     * with a stored login, requests the discount for that one SKU.
     */
    public void upDateUI(ProductSKUBean.DataListBean dataListBean, int num){

        if (dataListBean != null){

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_product_layout,null);

            ImageView img_product = view.findViewById(R.id.item_img_product);
            TextView title = view.findViewById(R.id.title);
            TextView sub_title = view.findViewById(R.id.sub_title);
            TextView price = view.findViewById(R.id.item_product_price);
            TextView num_sum = view.findViewById(R.id.item_num_sum);

            // The name and subtitle come from the stored product detail, not from the SKU. When
            // nothing was stored, the row keeps the layout's own text.
            if (productDetailBean != null){
                title.setText(productDetailBean.getData().getName());
                sub_title.setText(productDetailBean.getData().getTitle());

            }

            price.setText(String.format("￥%s",dataListBean.getPrice()));
            num_sum.setText(String.format("X%s",num));

            Glide.with(getContext()).load(dataListBean.getSkuImg()).placeholder(R.mipmap.ic_photo).into(img_product);

            linearLayout.addView(view);

            // For id 12 and num 3 this gives [{"skuId":12,"num":3}], the same form that
            // upDateShopCarUI produces.
            String json = "[{\"skuId\":"+dataListBean.getId()+",\"num\":"+num+"}]";
            skus = json;

            KLog.e("okhttp","json = " +json);



            addListener();


            // BigDecimal.valueOf goes through the double's decimal string, so a price of 0.1 times
            // 3 gives 0.3 rather than the 0.30000000000000004 of plain double arithmetic. The
            // display then shows "￥0.3".
            totalProductPrice = BigDecimal.valueOf(dataListBean.getPrice()).multiply(BigDecimal.valueOf(num)).doubleValue();
            orderProductPrice.setText(String.format("￥%s",totalProductPrice));

            // Without a stored login no discount is asked for, as in loadAddress.
            if (loginBean == null){
                return;
            }
            // The request runs on the io scheduler and its callbacks are delivered on the main
            // thread, which is why onNext can write to the TextViews directly.
            Network.getApi().getCalculationDiscount(loginBean.getData().getUserId(),loginBean.getData().getToken(),json).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderCheckDiscountBean>() {
                @Override
                public void onCompleted() {

                }

                // Errors are dropped, so the discount and total texts keep what the layout had.
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(OrderCheckDiscountBean orderCheckDiscountBean) {

                    // Any code other than 200 leaves the discount and totals unchanged.
                    if (orderCheckDiscountBean.getResultCode() == 200){

                        // Example: a product total of 0.3 and a promotional price of 0.1 show
                        // "-￥0.1", and the order total and sum both become "￥0.2".
                        String promotionPrice = "-￥"+orderCheckDiscountBean.getData().getPromotionalPrice();

                        productDiscount.setText(promotionPrice);

                        //计算总价
                        totalPrice = BigDecimal.valueOf(totalProductPrice).subtract(BigDecimal.valueOf(orderCheckDiscountBean.getData().getPromotionalPrice())).doubleValue();
                        orderTotalPrice.setText(String.format("￥%s",totalPrice));
                        sumPrice.setText(String.format("￥%s",totalPrice));

                        KLog.e("okhttp"," totalProductPrice = "+String.valueOf(totalProductPrice)+
                        "promotionPrice = "+promotionPrice+" totalPrice = "+ totalPrice);
                    }

                }
            });

        }


    }

    /**
     * Called by both update methods, so the address, coupon and buy areas only respond once a
     * product has been shown. Calling it again just sets the same listener.
     */
    private void addListener() {
        addressLayout.setOnClickListener(this);
        orderTicketLayout.setOnClickListener(this);
        orderEnter.setOnClickListener(this);
    }
    //加载收货地址
    public void loadAddress(){

        // Without a stored login no request is made, and defaultAddressBean stays null.
        if (loginBean != null){
            Network.getApi().getDefaultAddress(loginBean.getData().getUserId() ,loginBean.getData().getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DefaultAddressBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(DefaultAddressBean defaultAddressBean) {
                            if (defaultAddressBean.getResultCode() == 200){

                                // Keeping the response is what lets the buy button pass its check
                                // in onClick.
                                OrderView.this.defaultAddressBean = defaultAddressBean;

                                // Turns the province, city and country ids into a region name; the
                                // street address from the response is appended after it.
                                String address = AddressUtil.getInstance().getAddressById(getContext(),defaultAddressBean.getData().getProvinceId()
                                        ,defaultAddressBean.getData().getCityId(),defaultAddressBean.getData().getCountryId());

                                receiverAddress.setText(String.format("收货地址：%s %s",address,defaultAddressBean.getData().getAddress()));
                                receiverName.setText(String.format("收货人：%s",defaultAddressBean.getData().getName()));
                                receiverMobile.setText(String.valueOf(defaultAddressBean.getData().getMobile()));
                            }else {
                                // A failed lookup only shows the server's message and keeps any
                                // address stored earlier.
                                Toast.makeText(getContext(),defaultAddressBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }


    protected <T extends View> T findView(int id) {
        return (T) getRootView().findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_address_layout:
                EditAddressActivity.jump(getContext());
                break;
            case R.id.btn_order_buy:
                // The toast shows whenever loadAddress has not yet stored an address, whether it
                // was never called, has not answered yet, or failed.
                if (defaultAddressBean == null){
                    Toast.makeText(getContext(),"数据加载失败",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
