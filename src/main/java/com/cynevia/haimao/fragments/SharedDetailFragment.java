/*
 * Shows a share panel that sends a link to WeChat friends or to WeChat Moments through the Umeng
 * ShareAction API. It reports the share result in toasts. The text and link come from the content
 * and url fields, which the caller sets through the setters before a share button is tapped.
 * Tapping cancel or the panel background closes the panel through the hideDialog of the activity
 * named by the host argument.
 */
package com.cynevia.haimao.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.guide.PaperActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.cynevia.haimao.ui.mine.GetTicketActivity;
import com.cynevia.haimao.utils.KLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class SharedDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key for the host value, written by newInstance and read back in onCreate.
     */
    private static final String ARG_HOST = "share";
    public static final String PAPER = "paper";
    public static final String TICKET = "ticket";

    private String host;
    private View view;
    private Button btn_share_friend;
    private Button btn_share_pyq;
    private Button btn_cancel;
    private RelativeLayout relativeLayout;
    /**
     * onClick reads url and content as the setters left them; the shared title is the fixed string
     * 嗨猫.
     */
    private String url;
    private String title;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SharedDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param host PAPER, TICKET or another value for the product detail host.
     * @return A new instance of fragment SharedDetailFragment.
     */
    public static SharedDetailFragment newInstance(String host) {
        SharedDetailFragment fragment = new SharedDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOST, host);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            host = getArguments().getString(ARG_HOST);
        }
    }

    @Override
    public View getContentView() {
        return view;
    }

    /**
     * One listener serves both share buttons; the platform it receives is put into each toast
     * message.
     */
    private UMShareListener  umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            KLog.e("plat","platform" + platform);
            Toast.makeText(getContext(), platform + "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                KLog.e("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };



    /**
     * Inflates through the container's context, so container must not be null; listeners are
     * attached only after the views are found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_share_layout, container, false);
        initView();
        addListener();
        return view;
    }

    private void initView() {
        btn_share_friend = findView(R.id.btn_share_friend);
        btn_share_pyq = findView(R.id.btn_share_pyq);
        btn_cancel = findView(R.id.btn_cancel);
        relativeLayout = findView(R.id.relative_shared_layout);
    }

    private void addListener() {
        btn_share_friend.setOnClickListener(this);
        btn_share_pyq.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // Listening on the background layout lets a tap outside the buttons close the panel, the
        // same as the cancel button.
        relativeLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_friend:
                // The two share buttons send the same title, text, logo and link, and differ only
                // in the WeChat target.
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withTitle("嗨猫")
                        .withText(content)
                        .withMedia(new UMImage(getActivity(), R.mipmap.ic_logo))
                        .withTargetUrl(url).setCallback(umShareListener).share();
                break;
            case R.id.btn_share_pyq:
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle("嗨猫")
                        .withText(content)
                        .withMedia(new UMImage(getActivity(), R.mipmap.ic_logo))
                        .withTargetUrl(url).setCallback(umShareListener).share();
                break;
            case R.id.btn_cancel:
            case R.id.relative_shared_layout:
                // host must match the activity that holds this fragment, because the cast to
                // PaperActivity, GetTicketActivity or ProductDetailActivity fails otherwise. Any
                // value other than PAPER or TICKET, including null, selects ProductDetailActivity.
                if(TextUtils.equals(host , PAPER)){
                    ((PaperActivity)getActivity()).hideDialog(this);
                } else if(TextUtils.equals(host , TICKET)){
                    ((GetTicketActivity)getActivity()).hideDialog(this);
                } else {
                    ((ProductDetailActivity)getActivity()).hideDialog(this);
                }
                break;
        }
    }
}
