/*
 * Shows the logged-in user's coupons for one status value, which is passed in through the argument
 * bundle. onCreateView inflates the layout and runs init, which wires the RecyclerView to the
 * inner adapter and reads the login record. Each onResume then asks the server for coupons with
 * that status. A successful reply replaces the shared dataList and refreshes the adapter. The
 * adapter reads both dataList and the fragment's status to pick each row's image and whether to
 * show the days-left label.
 */
package com.cynevia.haimao.fragments.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.TicketBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.fragments.BaseFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.widgets.RotateTextView;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 优惠券列表页面
 */
public class TicketFragment extends BaseFragment {

    /**
     * Bundle key for the status: newInstance writes it and onCreate reads it back, so the value
     * survives fragment re-creation.
     */
    private static final String ARG_STATUS = "param1";

    /**
     * Sent to the server as the filter and used again by onBindViewHolder: 0 shows the not-used
     * image with a days-left label, 1 shows the used image, and any other value shows the expired
     * image.
     */
    private int status;

    private RecyclerView recyclerView;
    private View view;
    private DisCountTicketAdapter adapter;
    /**
     * Stays null until the first reply with result code 200; getItemCount counts null as zero
     * rows. Each successful load replaces the whole list rather than appending to it.
     */
    private List<TicketBean.DataListBean> dataList;

    /**
     * Read from Hawk under "login" in init; load takes the user id and token from it, so init must
     * run before onResume triggers load.
     */
    private LoginBean loginBean;

    public TicketFragment() {
    }

    public static TicketFragment newInstance(int status) {
        TicketFragment fragment = new TicketFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments status keeps its default of 0, so the page behaves as the not-used
        // list.
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is assigned before init runs, so the inflated layout is already in place while init
        // looks up the RecyclerView.
        view = inflater.inflate(R.layout.fragment_ticket, container, false);
        init();
        return view;
    }

    private void init() {
        recyclerView = findView(R.id.discount_ticket_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DisCountTicketAdapter();
        recyclerView.setAdapter(adapter);
        loginBean = Hawk.get("login");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list whenever the user comes back to this page.
        load();
    }

    /**
     * 加载数据
     */
    private void load() {
        // The request runs on the io scheduler and its result comes back on the main thread, where
        // the adapter can be notified. Only result code 200 changes dataList; other codes and
        // errors leave the previous rows on screen.
        Network.getApi().getCouponByUserId(loginBean.getData().getUserId(), loginBean.getData().getToken(), status)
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
                        if (ticketBean.getResultCode() == 200) {
                            dataList = ticketBean.getDataList();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 获取当前的展示view
     */
    @Override
    public View getContentView() {
        return view;
    }

    /**
     * @Description: 优惠券列表的适配器
     */
    class DisCountTicketAdapter extends RecyclerView.Adapter<DisCountTicketAdapter.DisCountTicketViewHolder> {

        public DisCountTicketAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // RecyclerView only reuses a holder for rows of the same view type, so returning the
            // position gives each row its own holder.
            return position;
        }

        @Override
        public DisCountTicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discount_ticket_item_layout, parent, false);
            return new DisCountTicketViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DisCountTicketViewHolder holder, int position) {

            if (status == 0) {
                holder.imageTicket.setVisibility(View.VISIBLE);
                holder.invalidTag.setVisibility(View.GONE);
                holder.rotateTextView.setVisibility(View.VISIBLE);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(dataList.get(position).getEndTime());
                    // Whole milliseconds left are divided by one day with integer division. For
                    // example, an end time 53 hours ahead gives 2 and shows "剩2天", and 10 hours
                    // past the end truncates to 0.
                    long days = (date.getTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS;
                    holder.rotateTextView.setText(String.format("剩%s天", days));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Glide.with(TicketFragment.this.getContext()).load(dataList.get(position).getNotUsedImg()).into(holder.imageTicket);
            } else if (status == 1) {
                holder.imageTicket.setVisibility(View.VISIBLE);
                holder.invalidTag.setVisibility(View.GONE);
                holder.rotateTextView.setVisibility(View.GONE);

                Glide.with(TicketFragment.this.getContext()).load(dataList.get(position).getAlreadyUsedImg()).into(holder.imageTicket);
            } else {
                holder.imageTicket.setVisibility(View.VISIBLE);
                Glide.with(TicketFragment.this.getContext()).load(dataList.get(position).getExpiredImg()).into(holder.imageTicket);
                holder.invalidTag.setVisibility(View.GONE);
                holder.rotateTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows before the first successful load keeps binding from reaching dataList
            // while it is still null.
            return dataList == null ? 0 : dataList.size();
        }

        class DisCountTicketViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageTicket;
            private ImageView invalidTag;
            private RotateTextView rotateTextView;

            public DisCountTicketViewHolder(View itemView) {
                super(itemView);
                imageTicket = itemView.findViewById(R.id.image_ticket);
                invalidTag = itemView.findViewById(R.id.invalid_tag);
                rotateTextView = itemView.findViewById(R.id.save_day);
            }
        }
    }
}
