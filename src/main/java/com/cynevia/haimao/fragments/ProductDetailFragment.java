/*
 * Shows a bottom panel for choosing one SKU of a product, then either adds it to the cart or opens
 * the order screen. onCreateView builds the panel, and initData fetches the product's SKUs.
 * upDateData turns them into one selectable row of values per property and preselects the first
 * SKU. Each change of selection is stored in flowsMap and passed to refreshUI, which finds the
 * matching SKU and records its id, price and stock in fields. onClick reads those fields together
 * with the current quantity in num, so the SKU fetch must finish before any confirm tap can find a
 * SKU.
 */
package com.cynevia.haimao.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.LocalShopCarBean;
import com.cynevia.haimao.bean.mall.ProductSKUBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.mall.OrderActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.cynevia.haimao.utils.GlideRoundTransform;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.views.MyFlowLayout;
import com.cynevia.haimao.widgets.QuantityView;
import com.cynevia.haimao.widgets.dialog.catdialog.CatLoadingView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductDetailFragment extends BaseFragment implements QuantityView.OnQuantityChangeListener, View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static String PRODUCT_ID = "productId";
    private static String ADD_SHOP = "isAddShopCar";
    private static String LOGIN_BEAN = "loginBean";
    public View view;
    public RelativeLayout relativeLayout;
    /**
     * Stays -1 when no arguments were given, and initData then skips the SKU request.
     */
    private int productId = -1;
    private ImageView productImg;
    private QuantityView quantityView;
    private TextView cancel;
    private TextView txtChoose;
    private TextView txtStoreNum;
    private LinearLayout styleLayout;
    /**
     * Maps each property name to its currently selected value. upDateData seeds it, SelectListener
     * edits it, and refreshUI and onClick read it, so an empty map means nothing is selected.
     */
    private HashMap<String, String> flowsMap = new HashMap<>();
    /**
     * Reused for the "已选" text; refreshUI clears it before every rebuild, so the selection text is
     * not appended twice.
     */
    private StringBuilder sb = new StringBuilder();
    private TextView price;
    private boolean isAddShopCar;
    private int width;
    private int height;
    private Button btn_enter;
    /**
     * This field and the ones through isExist describe the SKU found by the last refreshUI call,
     * and onClick reads them.
     */
    private int stockNumber = 0;
    private ProductSKUBean.DataListBean dataListBean;
    private ProductSKUBean productSKUBean;
    private List<HashMap<String, List<String>>> mapList;
    private LoginBean loginBean;
    private CatLoadingView progressDialog;



    /**
     * Quantity chosen in the QuantityView, kept in step by onQuantityChanged and compared against
     * stockNumber in onClick.
     */
    private int num;
    /**
     * Price of the last matched SKU, sent with the cart request. refreshUI does not clear it when
     * no SKU matches, so it keeps the previous value.
     */
    private double shopCarPrice;
    private boolean isExist;
    /**
     * Maps each property name to the sorted, distinct values found across all SKUs; upDateData
     * builds one selection row per entry.
     */
    private HashMap<String, List<String>> productParam = new HashMap<>();




    public ProductDetailFragment() {
    }


    /**
     * Packs the arguments into a Bundle so onCreate can restore them; loginBean must be
     * Serializable for putSerializable.
     */
    public static ProductDetailFragment newInstance(int productId, boolean isShop, LoginBean loginBean) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putInt(PRODUCT_ID, productId);
        args.putBoolean(ADD_SHOP, isShop);
        args.putSerializable(LOGIN_BEAN, loginBean);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, productId stays -1, isAddShopCar stays false and loginBean stays
        // null, which leads onClick to fall back to the stored login.
        if (getArguments() != null) {
            productId = getArguments().getInt(PRODUCT_ID);
            isAddShopCar = getArguments().getBoolean(ADD_SHOP);
            loginBean = (LoginBean) getArguments().getSerializable(LOGIN_BEAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("productDetailFragment","onCreateView");
        // Inflates through the container's context, so container must not be null here. The whole
        // view then fades in while the panel slides up.
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.product_detail_fragment_layout, container , false);
        propertyValuesHolder(view);
        ProductDetailActivity.dialogShown = true;
        initView();
        initData();
        return view;
    }

    private void initView() {
       relativeLayout = findView(R.id.rl_detail);
        quantityView = findView(R.id.quantity_view_default);
        cancel = findView(R.id.cancel_shop);
        btn_enter = findView(R.id.btn_enter);
        productImg = findView(R.id.img_product);
        txtChoose = findView(R.id.choose_style);
        txtStoreNum = findView(R.id.shop_car_store_num);
        styleLayout = findView(R.id.style_list_layout);
        price = findView(R.id.product_price);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        // Sizes the panel to the full screen width and three fifths of the height, pinned to the
        // bottom; a 1080x1920 display gives a 1080x1152 panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height * 3 / 5);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.setLayoutParams(params);

        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_in_from_bottom);
        relativeLayout.startAnimation(slideIn);
        quantityView.setOnQuantityChangeListener(this);
        cancel.setOnClickListener(this);
        btn_enter.setOnClickListener(this);
        if (isAddShopCar) {
            btn_enter.setText("确认添加");
        } else {
            btn_enter.setText("确认购买");
        }
        // Reads the starting quantity so that a confirm tap made without touching the QuantityView
        // still uses a valid count.
        num = quantityView.getQuantity();


    }

    private void initData() {
        // Only requests SKUs for a real product id. Errors and results other than 200 are ignored,
        // which leaves the panel without selection rows or price.
        if (productId != -1){
            KLog.e("productId", " id = " + productId);
            Network.getApi().getProductSkuById(productId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductSKUBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ProductSKUBean productSKUBean) {
                    KLog.e("productSKUBean", productSKUBean.toString());
                    // Only a 200 result builds the rows, and the result runs on the main thread
                    // because it touches views.
                    if (productSKUBean.getResultCode() == 200){
                        upDateData(productSKUBean);
                    }
                }
            });
        }
    }

    /**
     * Stores the response for refreshUI, merges every SKU's properties into productParam, and adds
     * one MyFlowLayout per property to styleLayout. It ends by seeding flowsMap from the first SKU
     * and refreshing the price and stock.
     */
    private void upDateData(ProductSKUBean productSKUBean) {
        this.productSKUBean = productSKUBean;
        for (int i = 0; i < productSKUBean.getDataList().size(); i++) {
            List<ProductSKUBean.DataListBean.PropertyListBean> propertyList = productSKUBean.getDataList().get(i).getPropertyList();

            for (int j = 0; j < propertyList.size(); j++) {

                List<String> values = productParam.get(propertyList.get(j).getPropertyName());
                if (values == null) {
                    values = new ArrayList<>();
                }
                // Adds the value only if it is not already listed. For example, SKUs with colours
                // red, blue and red give the list [blue, red] once it is sorted.
                if(values.size() > 0 ){
                    if(!values.contains(propertyList.get(j).getPropertyValue())){
                        values.add(propertyList.get(j).getPropertyValue());

                    }
                } else if(values.size() == 0){
                    values.add(propertyList.get(j).getPropertyValue());
                }
                // Sorting after each insert keeps every row's values in alphabetical order,
                // whatever order the SKUs arrived in.
                Collections.sort(values);
                productParam.put(propertyList.get(j).getPropertyName(), values);
            }
        }

        // Row order follows the HashMap's key iteration order, not the order of properties in the
        // response.
        Set<String> keys = productParam.keySet();
        Iterator<String> iterator = keys.iterator();
        List<String> myKeys = new ArrayList<>();
        while (iterator.hasNext()) {

            String proKey = iterator.next();
                KLog.e("proKey", "new key = " + proKey);
                myKeys.add(proKey);

        }

        for (int z = 0; z < myKeys.size(); z++) {
            List<String> values = productParam.get(myKeys.get(z));
            MyFlowLayout flowLayout = new MyFlowLayout(getContext());
            LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(width
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            flowLayout.setLayoutParams(lastParams);
            flowLayout.updateUI(values, myKeys.get(z));
            // preselect the values of the first SKU
            if(productSKUBean.getDataList().size() > 0){
                for (int h = 0; h < productSKUBean.getDataList().get(0).getPropertyList().size(); h++) {
                    // Takes the first SKU's value for this row's property. If the first SKU lacks
                    // that property, the row has no default and flowsMap gets no entry for it.
                    if(TextUtils.equals(myKeys.get(z) , productSKUBean.getDataList().get(0).getPropertyList().get(h).getPropertyName())){
                        flowLayout.setDefaultSelectName(productSKUBean.getDataList().get(0).getPropertyList().get(h).getPropertyValue());
                        flowsMap.put(myKeys.get(z), productSKUBean.getDataList().get(0).getPropertyList().get(h).getPropertyValue());
                        break;
                    }
                }

            }
            styleLayout.addView(flowLayout);
            // The listener is set after the default selection, so setting the default does not go
            // through SelectListener.
            flowLayout.setOnItemSelectListener(new SelectListener());
        }



        // Runs once with the defaults, so the first SKU's price, stock and image appear without
        // any tap.
        refreshUI(flowsMap);

    }

    /**
     * Rebuilds the selection text and scans the SKUs in order, stopping at the first one that has
     * every selected name and value pair. Properties that are not selected are ignored, so a
     * partial selection matches the first SKU that fits it. The match sets or clears dataListBean,
     * stockNumber, isExist and shopCarPrice.
     */
    private void refreshUI(HashMap<String, String> flowsMap) {
        int position = -1;
        int fitNum = 0;
        KLog.e("flows", "size = " + flowsMap.size());
        Set<Map.Entry<String, String>> entries = flowsMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // Empties the builder so the text reflects only the current selection.
        sb.delete(0, sb.toString().length());

        // keys and values are filled in parallel, so index k pairs a property name with its
        // selected value in the match loop below.
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            String key = entry.getKey();
            KLog.e("flows", "key = " + key);
            keys.add(key);
            KLog.e("flows", "value = " + value);
            values.add(value);
            sb.append(" ");
            sb.append(value);
        }
        // find the SKU whose properties match every selected value
        for (int i = 0; i < productSKUBean.getDataList().size(); i++) {
            List<ProductSKUBean.DataListBean.PropertyListBean> propertyList = productSKUBean.getDataList().get(i).getPropertyList();

            for (int k = 0; k < keys.size(); k++) {
                for (ProductSKUBean.DataListBean.PropertyListBean bean : propertyList) {
                    if (TextUtils.equals(keys.get(k), bean.getPropertyName())) {
                        if (TextUtils.equals(values.get(k), bean.getPropertyValue())) {
                            fitNum++;
                            position = i;
                            KLog.e("flows", "key choose= " + keys.get(k));
                        }
                    }
                }
            }

            // Example: the selection {colour red, size L} against SKU0 {red, M} gives fitNum 1,
            // not 2, so both counters reset. SKU1 {red, L} gives 2 and stops the scan with
            // position 1.
            if (fitNum == flowsMap.size()) {

                break;
            } else {
                position = -1;
                fitNum = 0;
            }
        }
        // With an empty selection, the first SKU passes the size check with fitNum 0 but position
        // stays -1, so no SKU counts as found. The same holds when the SKU list is empty.
        boolean hasProduct = position != -1;

        String stock = "无库存";

        double skuPrice = 0.0;
        if(hasProduct){
             skuPrice = productSKUBean.getDataList().get(position).getPrice();
             shopCarPrice = skuPrice;
             dataListBean = productSKUBean.getDataList().get(position);
             if(productSKUBean.getDataList().get(position).getStock() == 0){
                 stock = "无库存";
             } else{
                 stock = String.valueOf(productSKUBean.getDataList().get(position).getStock());
             }

             stockNumber = productSKUBean.getDataList().get(position).getStock();
             isExist = true;
             Glide.with(getContext()).load(productSKUBean.getDataList().get(position).getSkuImg()).placeholder(R.mipmap.ic_photo)
                     .bitmapTransform(new GlideRoundTransform(getContext())).into(productImg);
        } else {
            // Clearing these makes onClick reject both confirm paths until a matching selection
            // exists.
            isExist = false;
            dataListBean = null;
            stockNumber = 0;
        }


        KLog.e("flows", "position = " + position + " fitNum = " + fitNum);
        price.setText("");
        txtChoose.setText("");
        price.setText("");
        // When no SKU matches, the price shows as ￥0.0 and the stock as 无库存.
        price.setText(String.format("￥%s", skuPrice));
        txtChoose.setText(String.format("已选 %s", sb.toString()));
        txtStoreNum.setText(String.format("库存 %s", stock));
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.e("productDetailFragment","onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.e("productDetailFragment","onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("productDetailFragment","onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.e("productDetailFragment","onDetach");
    }

    @Override
    public View getContentView() {
        return view;
    }

    @Override
    public void onQuantityChanged(int newQuantity, boolean programmatically) {
        KLog.e("newQuantity", " newQuantity = " + newQuantity + " programmatically = " + programmatically);
        num = newQuantity;
    }

    @Override
    public void onLimitReached() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                // Falls back to the login stored in Hawk under "login" when no bean was passed. A
                // null result here means the user counts as not logged in.
                if(loginBean == null){
                    loginBean = Hawk.get("login");
                }
                if (isAddShopCar) {
                    KLog.e("isExist"," isExist =" + isExist);
                    if(flowsMap.size() < 1){
                        Toast.makeText(getContext(), "请选择商品规格", Toast.LENGTH_SHORT).show();

                    } else if(isExist && dataListBean != null){

                        // Rejects a quantity above the matched SKU's stock; with stock 3, a
                        // quantity of 4 shows 超出库存量 and sends nothing.
                        if(stockNumber < num ){
                            Toast.makeText(getContext(), "超出库存量", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Non-cancelable loading dialog; each branch below dismisses it after a
                        // one-second delay.
                        progressDialog = new CatLoadingView();
                        progressDialog.setCancelable(false);
                        progressDialog.show(getChildFragmentManager(), "");
                        if(loginBean != null){
                            // Sends the matched SKU id, the user id, the quantity, the SKU price
                            // from refreshUI and the token; the reply is handled on the main
                            // thread.
                            Network.getApi().addToShoppingCar(dataListBean.getId(), loginBean.getData().getUserId(), num, shopCarPrice, loginBean.getData().getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserInfoBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The dialog is dismissed even on failure, but no failure
                                    // toast is shown on this path.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                        }
                                    }, 1000);
                                }

                                @Override
                                public void onNext(UserInfoBean userInfoBean) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(progressDialog != null){
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }, 1000);
                                    // Only a 200 result with status 1 counts as added and closes
                                    // the panel; anything else falls through to the failure toast.
                                    if(userInfoBean.getResultCode() ==200){
                                        if(userInfoBean.getData().getStatus() == 1){
                                            Toast.makeText(getContext(), "已添加", Toast.LENGTH_SHORT).show();
                                            ((ProductDetailActivity)getActivity()).hideDialog(ProductDetailFragment.this);
                                            return;
                                        }
                                    }
                                    Toast.makeText(getContext(), "添加购物车失败", Toast.LENGTH_SHORT).show();

                                }
                            });
                        } else {
                            // not logged in: keep the item in the local cart
                            List<LocalShopCarBean> localShopCarBeans = Hawk.get("localShopCar", null);
                            // Appends a new entry each time, with no merging, so adding the same
                            // SKU twice stores two separate entries under "localShopCar".
                            if(localShopCarBeans == null){
                                List<LocalShopCarBean> list = new ArrayList<>();
                                LocalShopCarBean bean = new LocalShopCarBean();
                                bean.setDataListBean(dataListBean);
                                bean.setNum(num);
                                list.add(bean);
                                Hawk.put("localShopCar", list);
                            } else {
                                LocalShopCarBean bean = new LocalShopCarBean();
                                bean.setDataListBean(dataListBean);
                                bean.setNum(num);
                                localShopCarBeans.add(bean);
                                Hawk.put("localShopCar", localShopCarBeans);
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            }, 1000);
                            Toast.makeText(getContext(), "已添加", Toast.LENGTH_SHORT).show();
                            ((ProductDetailActivity)getActivity()).hideDialog(ProductDetailFragment.this);
                        }

                    } else {
                        Toast.makeText(getContext(), "当前产品无货", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // Buy path: login is checked only after a SKU has matched. With a selection
                    // but no matched SKU, the tap does nothing.
                    if(flowsMap != null && flowsMap.size()<1){
                        Toast.makeText(getContext(), "请选择商品规格", Toast.LENGTH_SHORT).show();
                    } else if(dataListBean != null){
                        if(loginBean == null){
                            LoginActivity.jump(getContext());
                            return;
                        }
                        // With stock 5, a quantity of 6 shows 超出库存量. 暂时无货 appears only when stock
                        // is not positive and num does not exceed it.
                        if(stockNumber > 0 && num <= stockNumber){
                            OrderActivity.jump(getContext(), dataListBean, num);
                        } else if(num > stockNumber){
                                Toast.makeText(getContext(), "超出库存量", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "暂时无货，请见谅", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.cancel_shop:
             ((ProductDetailActivity)getActivity()).hideDialog(this);
                break;
        }
    }

    /**
     * Fades the given view from transparent to opaque over 500 ms; onCreateView applies it to the
     * whole panel.
     */
    public void propertyValuesHolder(View view){
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(view, alpha).setDuration(500).start();
    }


    /**
     * Connects each MyFlowLayout row to flowsMap and reruns refreshUI after every change.
     */
    class SelectListener implements MyFlowLayout.OnItemSelectListener {

        @Override
        public void onItemSelect(int position, String flow, String key) {
            // A non-negative position records the tapped value for this property; otherwise the
            // property is removed, which means it was deselected.
            if (position >= 0) {
                KLog.e("onclick", flow);
                flowsMap.put(key, flow);
            } else {
                KLog.e("onclickDel", flow);
                flowsMap.remove(key);
            }

            refreshUI(flowsMap);
        }
    }
}
