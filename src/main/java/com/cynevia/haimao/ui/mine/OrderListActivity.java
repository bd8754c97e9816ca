/*
 * Shows the signed-in user's orders as five pages of a ViewPager, each an OrderListFragment built
 * from a page index 0 to 4 and the login read from Hawk under "login". The header view is bound to
 * the same pager. Callers open the screen through jump with a page index, which init reads back
 * under the shared key to choose the starting page. Only the page-2 fragment reports back through
 * onConnectFragment, and type 3 is passed on to the page-3 fragment.
 */
package com.cynevia.haimao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.OrderViewPagerAdapter;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.fragments.mine.OrderListFragment;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.views.mineviews.OrderListHeadView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements OrderListFragment.OnConnectFragmentListener {

    private TextView titleTextRight;
    private ImageView imgArrow;
    private TextView title;
    private LinearLayout titleLayout;
    private ViewPager viewPager;
    private OrderViewPagerAdapter orderViewPagerAdapter;


    private OrderListHeadView orderListHeadView;

    /**
     * One constant for both the writer (jump) and the reader (init), so the extra name cannot
     * drift apart.
     */
    private static String key = "position";

    private OrderListFragment waitPayFragment;
    private OrderListFragment waitSendFragment;
    private OrderListFragment waitRecFragment;
    private OrderListFragment doneFragment;
    private OrderListFragment serviceFragment;

    private LoginBean loginBean;

    private List<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before addListener, because addListener uses imgArrow and waitRecFragment,
        // which init assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        init();
        addListener();
    }

    private void init(){
        titleTextRight = findView(R.id.title_bar_text_right);
        titleTextRight.setVisibility(View.INVISIBLE);
        imgArrow = findView(R.id.title_bar_left);
        imgArrow.setImageResource(R.mipmap.ic_arrow_left);
        imgArrow.setVisibility(View.VISIBLE);
        title = findView(R.id.title_bar_title);
        title.setText("订单列表");
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);

        viewPager = findView(R.id.order_view_pager);
        orderListHeadView = findView(R.id.order_list_head_view);

        orderViewPagerAdapter = new OrderViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(orderViewPagerAdapter);


        orderListHeadView.setUpWithViewPager(viewPager);

        // Hawk returns null when nothing is stored under "login"; the value is passed to every
        // fragment unchanged.
        loginBean = Hawk.get("login");

        // The list order is the page order. Index i holds the fragment built with i, so
        // jump(activity, 4) lands on the page built with 4.
        list = new ArrayList<>();

        waitPayFragment = OrderListFragment.newInstance(0,loginBean);
        list.add(waitPayFragment);

        waitSendFragment  = OrderListFragment.newInstance(1,loginBean);
        list.add(OrderListFragment.newInstance(1,loginBean));

        waitRecFragment = OrderListFragment.newInstance(2,loginBean);
        list.add(waitRecFragment);

        doneFragment = OrderListFragment.newInstance(3,loginBean);
        list.add(doneFragment);

        serviceFragment = OrderListFragment.newInstance(4,loginBean);
        list.add(serviceFragment);

        // The adapter gets the list only after all five fragments are in it.
        orderViewPagerAdapter.setFragments(list);

        // Falls back to page 0 when the intent has no "position" extra.
        int position = getIntent().getIntExtra(key,0);
        viewPager.setCurrentItem(position);
    }

    private void addListener(){
        imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only this fragment is wired to onConnectFragment, so the other pages send nothing here.
        waitRecFragment.setOnConnectFragmentListener(this);
    }

    private void loadData() {

    }


    /**
     * Takes an Activity, and the index given becomes the starting page read in init.
     */
    public static void jump(Activity context, int position) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra(key, position);
        context.startActivity(intent);
    }

    @Override
    public void onConnectFragment(int type) {
        // Type 3 (sent after a receipt is confirmed) reloads the fragment at page 3.
        if (type == 3){
            doneFragment.onAttach(type);
        }

    }
}
