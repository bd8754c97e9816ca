/*
 * Shows the coupon center. On every resume it loads the coupon list for the user stored in Hawk
 * under "login" and binds it into a RecyclerView whose rows show a claimed or unclaimed image and
 * button. Tapping an unclaimed row's button claims the coupon through couponRelation and restyles
 * that button on success. The title's right icon adds SharedDetailFragment into root_ticket, and
 * hideDialog removes a given fragment and resets the static dialogShown flag.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.TicketBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.fragments.SharedDetailFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 领券中心
 */

public class GetTicketActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleLeft;
    private TextView title;
    private LinearLayout titleLayout;
    private ImageView titleRight;
    private RecyclerView recyclerView;
    /**
     * Read once in init; both load and the claim call take the user id and token from it.
     */
    private LoginBean loginBean;
    /**
     * Stays null until the first reply with result code 200. The adapter reads it directly, and
     * getItemCount treats null as no rows.
     */
    private List<TicketBean.DataListBean> dataList;
    private TicketCenterAdapter adapter;
    /**
     * 是否显示标本图
     */
    public static boolean dialogShown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_ticket);
        init();
    }

    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleRight = findView(R.id.title_bar_right);

        title.setText("领券中心");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setImageResource(R.mipmap.ic_forward);
        titleLayout.setBackgroundResource(android.R.color.white);
        titleRight.setOnClickListener(this);
        titleLeft.setOnClickListener(this);

        recyclerView = findView(R.id.get_ticket_recycler_view);
        adapter = new TicketCenterAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Loaded here, before onResume can run load, which needs it.
        loginBean = Hawk.get("login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is fetched again each time.
        load();
    }

    private void load() {
        Network.getApi()
                .getCouponList(loginBean.getData().getUserId(), loginBean.getData().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TicketBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(TicketBean ticketBean) {
                        // Only result code 200 replaces the list; other codes and errors keep
                        // whatever rows were shown.
                        if (ticketBean.getResultCode() == 200) {
                            dataList = ticketBean.getDataList();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_bar_left:

                finish();
                break;

            case R.id.title_bar_right:

                // Each tap adds a new SharedDetailFragment instance into root_ticket.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.root_ticket, SharedDetailFragment.newInstance("ticket"))
                        .commit();
                break;
        }
    }

    /**
     * Removes the given fragment and clears dialogShown.
     */
    public void hideDialog(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        // dialogShown is static, so this resets the flag for every instance of the screen.
        dialogShown = false;
    }

    class TicketCenterAdapter extends RecyclerView.Adapter<TicketCenterAdapter.TicketCenterViewHolder> {


        @Override
        public TicketCenterAdapter.TicketCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_center_item_layout, parent, false);
            return new TicketCenterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TicketCenterViewHolder holder, final int position) {
            // isGain 1 means claimed: a white rounded background, the text "已领取" and the
            // already-gained image. Any other value gets a transparent background and the
            // not-gained image; gainImg is hidden in both cases.
            if (dataList.get(position).getIsGain() == 1) {
                holder.gainImg.setVisibility(View.GONE);
                holder.txtGetTicket.setBackgroundResource(R.drawable.cicler_white_shape_bg);
                holder.txtGetTicket.setText("已领取");
                Glide.with(holder.ticketImg.getContext()).load(dataList.get(position).getAlreadyGetImg()).into(holder.ticketImg);
            } else {
                holder.gainImg.setVisibility(View.GONE);
                holder.txtGetTicket.setBackgroundResource(R.color.trans);
                holder.txtGetTicket.setText("立即领取");
                Glide.with(holder.ticketImg.getContext()).load(dataList.get(position).getNotGetImg()).into(holder.ticketImg);
            }
            // The listener keeps the bind-time position and reads dataList again on click, so it
            // acts on whatever item sits at that index then.
            holder.txtGetTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KLog.e("dataList.get(position).getIsGain()", " gain = " + dataList.get(position).getIsGain());
                    // Only isGain 0 calls the server; any other value just shows a toast.
                    if (dataList.get(position).getIsGain() == 0) {
                        Network.getApi()
                                .couponRelation(loginBean.getData().getUserId(), loginBean.getData().getToken(), dataList.get(position).getId())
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
                                        // On code 200 only this holder's button is restyled. The
                                        // item's isGain stays as loaded until load runs again.
                                        if (commonStatusBean.getResultCode() == 200) {
                                            holder.txtGetTicket.setBackgroundResource(R.drawable.cicler_white_shape_bg);
                                            holder.txtGetTicket.setText("已领取");
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText(holder.txtGetTicket.getContext(), "已领取", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns zero rows while dataList is null, so onBindViewHolder never runs before the
            // first successful load.
            return dataList == null ? 0 : dataList.size();
        }

        class TicketCenterViewHolder extends RecyclerView.ViewHolder {

            private ImageView ticketImg;
            private TextView txtGetTicket;
            private ImageView gainImg;

            public TicketCenterViewHolder(View itemView) {
                super(itemView);
                ticketImg = itemView.findViewById(R.id.ticket_img);
                txtGetTicket = itemView.findViewById(R.id.txt_click_ticket);
                gainImg = itemView.findViewById(R.id.is_gain_img);

            }
        }
    }


    /**
     * Opens the coupon center from any context, with no extras.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, GetTicketActivity.class);
        context.startActivity(intent);
    }
}
