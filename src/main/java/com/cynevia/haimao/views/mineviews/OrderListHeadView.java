/*
 * Five-label tab header for order lists that highlights one label and keeps it in step with an
 * optional ViewPager. A tap runs refreshUI with the label's index, which recolors the labels and
 * moves the pager. A swipe reaches refreshUI through onPageSelected, which recolors and then calls
 * setCurrentItem with the page already shown. ViewPager does not report a reselection of its
 * current page, so that round trip stops after one pass. setUpWithViewPager must be called to
 * create the pager link; until then, only the colors change.
 */
package com.cynevia.haimao.views.mineviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevia.haimao.R;

public class OrderListHeadView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {


    /**
     * Null until setUpWithViewPager receives a non-null pager.
     */
    private ViewPager viewPager;
    private TextView allOrder;
    private TextView waitPayOrder;
    private TextView waitRecOrder;
    private TextView waitCommentOrder;
    private TextView waitSendOrder;

    public OrderListHeadView(Context context) {
        this(context, null);
    }

    public OrderListHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A null pager is ignored and leaves any earlier link in place. The highlight is not synced to
     * the pager's current page here, so it stays at the last refreshUI index until a tap or a page
     * change. Each call registers this view as one more page listener.
     */
    public void setUpWithViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            this.viewPager = viewPager;
            this.viewPager.addOnPageChangeListener(this);
        }
    }

    private void init() {
        // Inflating with this view as root makes the five labels its children, so findView can
        // reach them.
        inflate(getContext(), R.layout.order_head_list_layout, this);

        allOrder = findView(R.id.all_order);
        waitPayOrder = findView(R.id.wait_pay_order);
        waitRecOrder = findView(R.id.wait_rec_order);
        waitCommentOrder = findView(R.id.wait_comment_order);
        waitSendOrder = findView(R.id.wait_send_order);

        allOrder.setOnClickListener(this);
        waitPayOrder.setOnClickListener(this);
        waitCommentOrder.setOnClickListener(this);
        waitRecOrder.setOnClickListener(this);
        waitSendOrder.setOnClickListener(this);

        // Runs before any pager is linked, so it only colors the "wait pay" tab.
        refreshUI(0);
    }

    /**
     * During construction this view has no parent, so getRootView returns the view itself and the
     * search covers only its own layout.
     */
    protected <T extends View> T findView(int id) {
        return getRootView().findViewById(id);
    }

    /**
     * Tab indices are 0 wait pay, 1 wait send, 2 wait receive, 3 wait comment and 4 all (after-sale),
     * and pager pages must follow the same order. Other values leave the colors unchanged but are still
     * passed to the pager.
     */
    public void refreshUI(int position) {
        // Every case repaints all five labels, so the previous highlight is cleared without being
        // stored; yellow2 marks the selected label.
        switch (position) {
            case 4:
                allOrder.setTextColor(getResources().getColor(R.color.yellow2));
                waitPayOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitRecOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitCommentOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitSendOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            case 1:
                allOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitPayOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitRecOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitCommentOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitSendOrder.setTextColor(getResources().getColor(R.color.yellow2));
                break;
            case 0:
                allOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitPayOrder.setTextColor(getResources().getColor(R.color.yellow2));
                waitRecOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitCommentOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitSendOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            case 2:
                allOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitPayOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitRecOrder.setTextColor(getResources().getColor(R.color.yellow2));
                waitCommentOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitSendOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            case 3:
                allOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitPayOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitRecOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                waitCommentOrder.setTextColor(getResources().getColor(R.color.yellow2));
                waitSendOrder.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
        }

        if (viewPager != null) {
            // setCurrentItem clamps the index to the adapter's page count, so a pager with fewer
            // than five pages shows its last page for index 4.
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Click ids map to the refreshUI indices, which are the pager's page indices.
        switch (v.getId()) {
            case R.id.all_order:
                refreshUI(4);
                break;
            case R.id.wait_send_order:
                refreshUI(1);
                break;
            case R.id.wait_pay_order:
                refreshUI(0);
                break;
            case R.id.wait_rec_order:
                refreshUI(2);
                break;
            case R.id.wait_comment_order:
                refreshUI(3);
                break;

        }
    }

    /**
     * Only settled selections matter here, so scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager drives the header here, and the setCurrentItem call that follows targets the
        // page that is already selected.
        refreshUI(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
