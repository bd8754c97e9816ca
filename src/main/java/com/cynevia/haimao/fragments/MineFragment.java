/*
 * Shows the personal-centre screen: on each resume it reads the cached login from Hawk and, if one
 * exists, fetches the user profile plus the follower and followed counts over RxJava, then updates
 * the avatar, name and two counters on the main thread. Clicks on the header, title buttons, order
 * shortcuts and fan/watch rows all go through onClick, which sends a logged-out user to login. The
 * grid's positions 0 to 8 each open a different screen, and some of them require a login. A
 * receiver for the KFAPIs customer-service broadcasts is registered in onStart and removed in
 * onStop, and a connected state triggers an online check of the chat workgroup.
 */
package com.cynevia.haimao.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltetro.lib.interfaces.KFAPIs;
import com.zaltetro.lib.utils.KFLog;
import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.MineGridViewAdapter;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.AboutActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.SettingActivity;
import com.cynevia.haimao.ui.WeixinCodeActivity;
import com.cynevia.haimao.ui.mine.DisCountTicketActivity;
import com.cynevia.haimao.ui.mine.EditAddressActivity;
import com.cynevia.haimao.ui.mine.FansWatchActivity;
import com.cynevia.haimao.ui.mine.FeedBackActivity;
import com.cynevia.haimao.ui.mine.MyTextActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.ui.mine.ProductCollectActivity;
import com.cynevia.haimao.ui.mine.UserInfoActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.MyGridView;
import com.orhanobut.hawk.Hawk;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人中心页面
 */

public class MineFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Bundle key under which newInstance stores the parameter and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    private ImageView titleLeft;
    private ImageView titleRight;
    private MyGridView myGridView;
    private TextView title;
    private RelativeLayout headInfoLayout;
    private MineGridViewAdapter mineGridViewAdapter;
    private LinearLayout allOrder;
    private LinearLayout waitPayOrder;
    private LinearLayout waitRecOrder;
    private LinearLayout waitCommentOrder;
    private LinearLayout fansLayout;
    private LinearLayout watchLayout;
    private LinearLayout waitSend;

    private ImageView headAvatar;
    private TextView userName;
    private View view;
    private String mParam1;
    private ScrollView scrollView;
    private TextView fansNum;
    private TextView watchNum;

    /**
     * Login record as read from Hawk in the last loadData call; the click handlers test it to
     * decide whether to redirect to login, so a login made elsewhere only counts after the next
     * onResume.
     */
    private LoginBean loginBean;

    /**
     * Passes the parameter through the arguments Bundle so it survives the framework recreating
     * the fragment with its no-argument constructor.
     */
    public static MineFragment newInstance(String param1) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initView must run before addListener, because addListener calls methods on the view
        // fields that initView assigns; in the other order those fields would still be null.
        initView();
        addListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.e("onResume");
        // Runs on every resume, so the profile and both counts are fetched again each time the
        // user comes back to this screen.
        scrollView.smoothScrollTo(0, 0);
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden case is handled, resetting the scroll so the page starts at the top next
        // time; becoming visible again does nothing here and does not call loadData.
        if(hidden) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void loadData() {
        // Null means no saved login; then no request is sent and the views keep whatever they
        // showed before.
        loginBean = Hawk.get("login");
        if(loginBean != null) {
           // Three requests go out independently (profile, follower count, followed count); their
           // responses can arrive in any order and each one updates only its own views.
           Network.getApi().getUserInfo(loginBean.getData().getToken(), loginBean.getData().getUserId())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfoBean>() {
               @Override
               public void onCompleted() {

               }

               @Override
               public void onError(Throwable e) {
                   // A failed profile request is only logged; the saved login is kept and the UI
                   // is left unchanged.
                   KLog.e("user_info", e.toString());
               }

               @Override
               public void onNext(UserInfoBean userInfoBean) {
                   KLog.e("user_info", userInfoBean.toString());
                   // Any result code other than 200 is treated as an invalid session: the saved
                   // login is deleted and the login screen opened, so the next loadData sends no
                   // requests.
                   if(userInfoBean.getResultCode() == 200) {
                       // Caches the profile in Hawk under "user_info" before drawing it.
                       Hawk.put("user_info", userInfoBean);
                       refreshUI(userInfoBean);
                   } else {
                       Hawk.delete("login");
                       LoginActivity.jump(getActivity());
                   }

               }
           });
           // The count requests take the user id first and the token second, the reverse of
           // getUserInfo.
           getFansNum(loginBean.getData().getUserId(), loginBean.getData().getToken());
           getWatchNum(loginBean.getData().getUserId(), loginBean.getData().getToken());
        }

    }

    private void getFansNum(int userId, String token) {
        Network.getApi().getFollowerNum(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed count request is ignored silently, so the counter keeps its
                    // previous text.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonStatusBean countBean) {
                        // Shows the count as a plain decimal string, for example 12 becomes "12".
                        fansNum.setText(String.valueOf(countBean.getData().getFollowerNum()));
                    }
                });
    }

    private void getWatchNum(int userId, String token) {
        Network.getApi().getConcernNum(userId, token)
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
                    public void onNext(CommonStatusBean countBean) {
                        watchNum.setText(String.valueOf(countBean.getData().getFollowerNum()));
                    }
                });
    }

    private void refreshUI(UserInfoBean userInfoBean) {
        // Shows the default head image while the avatar loads and crops the loaded image to a
        // circle.
        Glide.with(this).load(userInfoBean.getData().getAvatarName()).placeholder(R.mipmap.ic_head_default).bitmapTransform(new CropCircleTransformation(getContext())).into(headAvatar);
        userName.setText(userInfoBean.getData().getNickname());
    }

    private void initView() {
        titleLeft = findView(R.id.title_bar_left);
        titleRight = findView(R.id.title_bar_right);
        // Both title-bar buttons are made visible; only the left one gets its icon (the
        // customer-service image) set here.
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_service);
        myGridView = findView(R.id.my_grid_view);
        mineGridViewAdapter = new MineGridViewAdapter();
        myGridView.setAdapter(mineGridViewAdapter);
        title = findView(R.id.title_bar_title);
        headInfoLayout = findView(R.id.rl_mine_head_layout);
        allOrder = findView(R.id.text_all_order);
        waitPayOrder = findView(R.id.text_wait_pay_order);
        waitRecOrder = findView(R.id.text_wait_rec_order);
        waitCommentOrder = findView(R.id.text_wait_comment_order);
        waitSend = findView(R.id.text_wait_send);
        title.setText("我的");
        headAvatar = findView(R.id.head_icon);
        userName = findView(R.id.user_name);
        scrollView = findView(R.id.mine_scroll_view);
        fansLayout = findView(R.id.fans_layout);
        watchLayout = findView(R.id.watch_layout);
        fansNum = findView(R.id.fans_num);
        watchNum = findView(R.id.watch_num);

        // Turns off the overscroll effect at the top and bottom edges of the page.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void addListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        headInfoLayout.setOnClickListener(this);
        allOrder.setOnClickListener(this);
        waitPayOrder.setOnClickListener(this);
        waitRecOrder.setOnClickListener(this);
        waitCommentOrder.setOnClickListener(this);
        waitSend.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        watchLayout.setOnClickListener(this);
        // Two separate if chains: the first handles positions 0 to 4 and the second 5 to 8, so
        // each position runs at most one branch and positions above 8 do nothing.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 only shows a toast; positions 1 to 5 need a login and redirect to
                // LoginActivity without one, while 6, 7 and 8 open without a login.
                if(position == 0) {
                    Toast.makeText(getContext(), "正在开发中", Toast.LENGTH_SHORT).show();
                } else if(position == 1) {
                    if(loginBean == null) {
                        LoginActivity.jump(getActivity());
                        return;
                    }
                    DisCountTicketActivity.jump(getContext());
                }  else if(position == 2) {
                    if(loginBean == null) {
                        LoginActivity.jump(getActivity());
                        return;
                    }
                    ProductCollectActivity.jump(getContext());
                } else if(position == 3) {
                    if(loginBean == null) {
                        LoginActivity.jump(getActivity());
                        return;
                    }
                    // The user's own id is passed as both arguments.
                    MyTextActivity.jump(getContext(), loginBean.getData().getUserId(), loginBean.getData().getUserId());
                } else if(position == 4) {
                    if(loginBean == null) {
                        LoginActivity.jump(getActivity());
                        return;
                    }
                    EditAddressActivity.jump(getContext());
                }

                if (position == 5) {
                    if(loginBean == null) {
                        LoginActivity.jump(getActivity());
                    } else {
                        FeedBackActivity.jump(getContext());
                    }
                } else if(position == 6) {
                    AboutActivity.jump(getContext());
                } else if(position == 7) {

                    // Starts WeixinCodeActivity with an explicit intent rather than a jump helper.
                    Intent intent = new Intent(getActivity(),WeixinCodeActivity.class);
                    startActivity(intent);

                } else if(position == 8) {
                    // Opens the web page in whichever installed app handles ACTION_VIEW for this
                    // URI.
                    Uri uri = Uri.parse("http://weibo.com/u/1000000000/home?topnav=1&wvr=6");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public View getContentView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        // The login check runs before the view id is examined, so a logged-out user is sent to
        // login from every clickable view, including the settings button.
        if(loginBean == null) {
            LoginActivity.jump(getActivity());
        } else {
            switch (v.getId()) {
                case R.id.title_bar_left:
                    // Logs into the chat service as a visitor before opening the chat window.
                    KFAPIs.visitorLogin(getContext());
                    startChat();
                    break;
                case R.id.title_bar_right:
                    SettingActivity.jump(getContext());
                    break;
                case R.id.rl_mine_head_layout:
                    UserInfoActivity.jump(getActivity());
                    break;
                case R.id.fans_layout:
                    FansWatchActivity.jump(getContext(), "粉丝", 0);
                    break;
                case R.id.watch_layout:
                    FansWatchActivity.jump(getContext(), "关注", 1);
                    break;
                // The number passed to OrderListActivity follows the clicked view id: 0 wait-pay,
                // 1 wait-send, 2 wait-receive, 3 wait-comment, 4 all orders.
                case R.id.text_wait_pay_order:
                    OrderListActivity.jump(getActivity(), 0);
                    break;
                case R.id.text_wait_send:
                    OrderListActivity.jump(getActivity(), 1);
                    break;
                case R.id.text_wait_rec_order:
                    OrderListActivity.jump(getActivity(), 2);
                    break;
                case R.id.text_wait_comment_order:
                    OrderListActivity.jump(getActivity(), 3);
                    break;
                case R.id.text_all_order:
                    OrderListActivity.jump(getActivity(), 4);
                    break;
                default:
                    break;
            }
        }
    }

    //客服相关
    private BroadcastReceiver mXmppreceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter built in onStart limits the action to the three strings compared
            // below.
            final String action = intent.getAction();

            if (action.equals("com.zaltetro.lib.action.XMPP.CONNECTION_CHANGED")){
                // A missing "new_state" extra arrives as 0, which updateStatus ignores.
                updateStatus(intent.getIntExtra("new_state", 0));
            } else if (action.equals("com.zaltetro.lib.action.XMPP.MESSAGE_RECEIVED")) {
                String body = intent.getStringExtra("body");
                String from = intent.getStringExtra("from");

                KFLog.d("消息来自于:" + from + " 消息内容:" + body);
                // Logs the unread-message count that KFAPIs reports for this sender.
                KFLog.d("未读消息数目：" + KFAPIs.getUnreadMessageCount(from, getContext()));
            }
            else if (action.equals("com.zaltetro.lib.action.XMPP.WORKGROUP_ONLINESTATUS")){
                String orignalfrom = intent.getStringExtra("from");
                String onlinestatus = intent.getStringExtra("onlinestatus");

                KFLog.d("客服工作组:" + orignalfrom + " 在线状态:" + onlinestatus);

                if (orignalfrom.equalsIgnoreCase("wgdemo")){

                }
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();

        // Registers on the hosting activity in onStart and unregisters in onStop, so broadcasts
        // arrive only while the fragment is started; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltetro.lib.action.XMPP.CONNECTION_CHANGED");
        intentFilter.addAction("com.zaltetro.lib.action.XMPP.MESSAGE_RECEIVED");
        intentFilter.addAction("com.zaltetro.lib.action.XMPP.WORKGROUP_ONLINESTATUS");

        getActivity().registerReceiver(mXmppreceiver, intentFilter);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Unregisters from the same activity that onStart registered with.
        getActivity().unregisterReceiver(mXmppreceiver);
    }

    /**
     * Only state 3 triggers an online check of the "haimao" workgroup. Every other value, including
     * 0, is ignored.
     */
    private void updateStatus(int status){
        switch (status){
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                break;
            case 3:
                KFAPIs.checkKeFuIsOnlineAsync("haimao", getContext());
                break;
            default: break;
        }
    }

    private void startChat(){

        // Opens the chat with workgroup "haimao", the same one that updateStatus checks, using a
        // fixed title and avatar image URL; the remaining arguments are fixed values.
        KFAPIs.startChat(getContext(), "haimao", "客服小秘书", null, false, 5, null, "http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/user-avatar.png", false, false, null);

    }
}
