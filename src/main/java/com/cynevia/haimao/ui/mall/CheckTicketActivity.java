/*
 * Lists the coupons usable for a set of SKUs and returns the one the user confirms to the calling
 * activity. A caller starts it through jump, which passes the skus extra and asks for a result
 * with request code 1. init reads that extra and the login stored in Hawk, and each onResume
 * requests the coupons on an io thread and hands the list to the adapter on the main thread.
 * Tapping a usable row opens a confirm dialog, and confirming puts that coupon into the result and
 * finishes the screen.
 */
package com.cynevia.haimao.ui.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.TicketBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.RotateTextView;
import com.cynevia.haimao.widgets.dialog.AlertDialog;
import com.cynevia.haimao.widgets.image.MyImageView;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckTicketActivity extends BaseActivity {

    private LinearLayout titleLayout;
    private ImageView titleLeft;
    private TextView title;

    private RecyclerView recyclerView;

    private LoginBean loginBean;
    /**
     * Raw skus extra from the intent, sent unchanged to getUsableCoupon; when it is null or empty,
     * loadData makes no request and the list stays empty.
     */
    private String skus;

    private TextView title_right;
    private CheckDisCountTicketAdapter adapter;
    private int saleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ticket);
        init();

    }

    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);
        title.setText("可用优惠券");
        recyclerView = findView(R.id.check_discount_ticket_recycler_view);

        skus = getIntent().getStringExtra("skus");
        int saleId = getIntent().getIntExtra("saleId", -1);

        adapter = new CheckDisCountTicketAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Login saved under the Hawk key "login"; loadData reads its user id and token for every
        // request.
        loginBean = Hawk.get("login");

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Loading here rather than in onCreate refetches the coupon list every time the screen returns
     * to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        if (!TextUtils.isEmpty(skus)) {
            // The call takes the stored user id and token, the constant 1 and skus; work runs on
            // Schedulers.io and callbacks arrive on the main thread, so the adapter is only
            // touched from the UI thread.
            Network.getApi().getUsableCoupon(loginBean.getData().getUserId(), loginBean.getData().getToken(), 1, skus).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<TicketBean>() {
                                   @Override
                                   public void onCompleted() {

                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       // On a failed request only a short toast appears, and the
                                       // adapter keeps whatever it showed before.
                                       Toast.makeText(CheckTicketActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                                   }

                                   @Override
                                   public void onNext(TicketBean ticketBean) {
                                       // A refused request, e.g. an expired login, says so rather than
                                       // passing for an empty coupon list.
                                       if (ticketBean.getResultCode() != 200) {
                                           Toast.makeText(CheckTicketActivity.this, ticketBean.getMsg(), Toast.LENGTH_SHORT).show();
                                       }
                                       // The data list is passed on even when the result code is
                                       // not 200, so a refused request shows whatever list came
                                       // back; a null list makes getItemCount return 0.
                                       adapter.updateData(ticketBean.getDataList());
                                   }
                               }
                    );

        }
    }


    /**
     * The caller receives the chosen coupon in onActivityResult with request code 1, inside the
     * "bundle" extra under the key "checkTicket".
     */
    public static void jump(Activity context, String skus) {
        Intent intent = new Intent(context, CheckTicketActivity.class);
        intent.putExtra("skus", skus);
        context.startActivityForResult(intent, 1);
    }

    class CheckDisCountTicketAdapter extends RecyclerView.Adapter<CheckDisCountTicketAdapter.DisCountTicketViewHolder> {

        private List<TicketBean.DataListBean> dataList;

        public CheckDisCountTicketAdapter() {

        }

        /**
         * Clears the previous list object before switching to the new reference, then redraws
         * every row, since notifyDataSetChanged carries no item positions.
         */
        public void updateData(List<TicketBean.DataListBean> dataList) {
            if (this.dataList != null) {
                this.dataList.clear();
            }
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        /**
         * Returns the default type, so every row shares one view type and one layout.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public DisCountTicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CheckTicketActivity.this).inflate(R.layout.discount_ticket_item_layout, parent, false);
            return new DisCountTicketViewHolder(view);
        }

        /**
         * Holders are recycled, so visibility is set again on every bind rather than relying on
         * the inflated defaults.
         */
        @Override
        public void onBindViewHolder(final DisCountTicketViewHolder holder, final int position) {

            //基本操作
            holder.imageTicket.setVisibility(View.VISIBLE);
            holder.invalidTag.setVisibility(View.GONE);
            holder.rotateTextView.setVisibility(View.VISIBLE);
            //显示剩余天数
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // getEndTime must match the pattern exactly; a ParseException is only printed, and
                // the label keeps whatever text the recycled holder last had.
                Date convertedDate = sdf.parse(dataList.get(position).getEndTime());
                long diff = convertedDate.getTime() - System.currentTimeMillis();
                // Integer division truncates toward zero: 2.5 days left shows 剩2天, and an end time
                // 12 hours in the past gives -0.5, which also shows 剩0天.
                long day = diff / DateUtils.DAY_IN_MILLIS;//天
                holder.rotateTextView.setText(String.format("剩%s天", day) );
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // An isUsable of 0 passes true to setWhiteBlack, and any other value passes false.
            if (dataList.get(position).getIsUsable() == 0) {
                holder.imageTicket.setWhiteBlack(true);
            } else {
                holder.imageTicket.setWhiteBlack(false);
            }
            // The NotUsedImg image is loaded for every row whatever its isUsable value.
            Glide.with(holder.imageTicket.getContext()).load(dataList.get(position).getNotUsedImg()).into(holder.imageTicket);
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only rows whose isUsable is not 0 respond to taps; rows with 0 ignore them.
                    if (dataList.get(position).getIsUsable() != 0) {
                        AlertDialog alertDialog = new AlertDialog(holder.relativeLayout.getContext()).builder();
                        alertDialog.setCancelable(true);
                        alertDialog.setMsg("确定使用优惠券？");
                        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // DataListBean is stored as a Serializable, so the caller must
                                // read it back with getSerializable on the same key.
                                bundle.putSerializable("checkTicket", dataList.get(position));
                                intent.putExtra("bundle", bundle);
                                // RESULT_OK with this intent is delivered to the caller that
                                // started the screen through startActivityForResult, and finish
                                // returns control there.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel removes any value kept under the Hawk key "check_ticket",
                                // and the coupon screen stays open.
                                Hawk.delete("check_ticket");
                            }
                        });
                        alertDialog.show();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // dataList is null until the first updateData call, so the list shows no rows before
            // the first response arrives.
            if (dataList != null) {
                KLog.e("okhttp", "dataList = " + dataList.size());
                return dataList.size();
            }
            return 0;
        }

        class DisCountTicketViewHolder extends RecyclerView.ViewHolder {


            private MyImageView imageTicket;
            private ImageView invalidTag;
            private RotateTextView rotateTextView;
            private RelativeLayout relativeLayout;

            /**
             * Each inflated row looks up its four views once here, and onBindViewHolder reuses
             * them for every bind.
             */
            public DisCountTicketViewHolder(View itemView) {
                super(itemView);
                imageTicket = itemView.findViewById(R.id.image_ticket);
                invalidTag = itemView.findViewById(R.id.invalid_tag);
                rotateTextView = itemView.findViewById(R.id.save_day);
                relativeLayout = itemView.findViewById(R.id.discount_ticket_item_view);
            }
        }

    }
}
