/*
 * Shows the new-arrival product strip by chaining two requests. loadData looks up the product
 * category with the code newArrival, and on a 200 result getProductByPackageId fetches that
 * category's products and hands the page to NewArrivalScrollView. Both requests run on an IO
 * thread and deliver on the main thread. Tapping an item opens its product detail, and the
 * check-more link opens the web screen with the value 5.
 */
package com.cynevia.haimao.fragments.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.mall.CommonProductPage;
import com.cynevia.haimao.bean.mall.SMFreeBean;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.mall.CommonWebActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.cynevia.haimao.views.NewArrivalScrollView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewArriveFragment extends BaseFragment {
    NewArrivalScrollView newArrivalScrollView;
    View view;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are looked up and listeners set before loading starts, so the scroll view field is
        // assigned by the time the second response arrives.
        view = inflater.inflate(R.layout.new_arrive_layout, container, false);
        init();
        loadData();
        return view;
    }

    private void init() {
        newArrivalScrollView = findView(R.id.new_arrival_scroll_view);
        // Only the product id from the click is used; the view and the position are not read.
        newArrivalScrollView.setOnNewArrivalItemClick(new NewArrivalScrollView.OnNewArrivalItemClick() {
            @Override
            public void newArrivalClickItem(View view, int position, int productId) {
                ProductDetailActivity.jumpProductDetailActivity(getContext(), productId);
            }
        });
        TextView checkMore = findView(R.id.new_arrival_check_more);
        checkMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the integer overload of CommonWebActivity.jump with 5, not a page URL from
                // a response.
                CommonWebActivity.jump(getContext(),5);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void loadData() {
        Network.getApi().getProductCategoryByCode("newArrival")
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
                        // Only resultCode 200 goes on to the product fetch; any other code shows
                        // the server's message in a short toast, and nothing is loaded.
                        if (smFreeBean.getResultCode() == 200) {
                            getProductByPackageId(smFreeBean);
                        } else {
                            Toast.makeText(getContext(),smFreeBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The category id from the first response selects the package; the other five arguments are
     * all passed as empty strings.
     */
    public void getProductByPackageId(SMFreeBean smFreeBean) {
        Network.getApi().getProductByPackageId(smFreeBean.getData().getId(), "", "", "", "", "")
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
                        // The whole page goes to the scroll view's updateUI, which runs on the
                        // main thread because of observeOn above.
                        newArrivalScrollView.updateUI(commonProductPage);
                    }
                });
    }

    @Override
    public View getContentView() {
        return view;
    }

}
