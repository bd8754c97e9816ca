/*
 * Signs a new user up in two steps: a tap on the code label checks the phone number and asks the
 * server for a verification code, and a tap on the submit button checks the code, password,
 * nickname and number, then sends them with an MD5 hash of the lowercased password. A successful
 * code request starts TimeHandler, which counts down on that same label once a second and keeps it
 * unclickable until the count runs out. A successful registration opens the login screen and
 * closes this one. The mobile and code fields hold the last values read from the inputs.
 */
package com.cynevia.haimao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.register.PwdBean;
import com.cynevia.haimao.bean.register.TxtCode;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.utils.ImageUtils;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.utils.PwdMD5Util;

import java.lang.ref.WeakReference;
import java.math.BigInteger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView icBack;
    private TextView title;
    private LinearLayout titleLayout;
    private ImageView titleRight;
    private TextView txtCode;
    private EditText edtMobile,edtTxtCode,txtPwd;
    private Button submit;
    private EditText nickName;
    /**
     * Set only after the server confirms a code was sent, and cleared by the handler itself when
     * its countdown ends, or in onDestroy.
     */
    private TimeHandler handler;

    /**
     * Read from the inputs on each tap rather than kept in sync with them as the user types.
     */
    private String mobile,code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // init must run before addListener, because addListener sets listeners on the views that
        // init looks up.
        init();
        addListener();
    }

    private void init() {
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("注册");
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        titleRight = findView(R.id.title_bar_right);
        titleRight.setVisibility(View.VISIBLE);
        txtCode = findView(R.id.txt_code);
        submit = findView(R.id.btn_submit);
        edtMobile = findView(R.id.edit_txt_mobile_pwd);
        edtTxtCode = findView(R.id.edit_txt_code_pwd);
        nickName = findView(R.id.edit_txt_nick_name);
        txtPwd = findView(R.id.edit_txt_pwd);

        // Only the nickname input gets the emoji filter; the phone, code and password inputs take
        // any text.
        nickName.setFilters(new InputFilter[]{ImageUtils.EMOJI_FILTER});
    }

    private void addListener() {
        icBack.setOnClickListener(this);
        txtCode.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.txt_code://注册，获取验证码的方法
                mobile = edtMobile.getText().toString();
                if(TextUtils.isEmpty(mobile)){
                    Toast.makeText(this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(!PwdMD5Util.checkMobile(mobile)){
                    Toast.makeText(this,"手机号码错误",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The number is parsed into a BigInteger only after checkMobile has accepted it;
                // the request runs on the IO scheduler and its callbacks come back on the main
                // thread, so they can touch views.
                Network.getApi()
                        .getIdentifyingCode(new BigInteger(mobile), HawkConstant.REGISTER_CODE)
                        .subscribeOn(Schedulers.io()
                        ).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<TxtCode>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                KLog.e("exception",e.toString());
                                Toast.makeText(RegisterActivity.this,"获取验证码失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(TxtCode txtCodeBean) {
                                KLog.e("txtCode",txtCodeBean.toString());
                                // Status 1 starts the countdown; any other status only shows the
                                // server's message and leaves the label clickable, so the user can
                                // ask again.
                                if (txtCodeBean.getData().getStatus() == 1){
                                    handler = new TimeHandler(RegisterActivity.this);
                                    handler.sendEmptyMessage(0);
                                }
                                Toast.makeText(RegisterActivity.this,txtCodeBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

            case R.id.btn_submit://注册的方法
                code = edtTxtCode.getText().toString();
                if(TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only the password is trimmed; the code and nickname are checked and sent as
                // typed, so a nickname made only of spaces passes the empty check.
                String password = txtPwd.getText().toString().trim();
                if(TextUtils.isEmpty(password)) {
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(nickName.getText().toString())){
                    Toast.makeText(this,"请填写昵称",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(!PwdMD5Util.checkPasswd(password)){
                    Toast.makeText(this,"密码必须由6-10位数字与字母组成",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The number is read here as well: the code may have been sent in an earlier visit.
                mobile = edtMobile.getText().toString();
                if(!PwdMD5Util.checkMobile(mobile)){
                    Toast.makeText(this,"手机号码错误",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The password is lowercased before hashing, so "Abc123" and "abc123" are sent as
                // the same MD5 value; the nickname and code go to the server unchanged.
                Network.getApi().registerUser(nickName.getText().toString(),
                        code,
                        new BigInteger(mobile),
                        PwdMD5Util.getMd5String(password.toLowerCase()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PwdBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A network failure is only logged: no message is shown and the
                                // inputs keep their contents.
                                KLog.e("register",e.toString());
                            }

                            @Override
                            public void onNext(PwdBean pwdBean) {
                                KLog.e("register","status = " + (pwdBean.getData() != null ? pwdBean.getData().getStatus() : null));
                                // A missing data object counts as failure; with data present,
                                // status 1 means success and any other status shows the server's
                                // own message.
                                if (pwdBean.getData() != null){
                                    if (1 == pwdBean.getData().getStatus()){

                                        Toast.makeText(RegisterActivity.this,"注册成功",Toast.LENGTH_SHORT).show();
                                        // Success opens the login screen and finishes this
                                        // activity, so going back from login does not return here.
                                        LoginActivity.jump(RegisterActivity.this);
                                        finish();
                                    }else {
                                        Toast.makeText(RegisterActivity.this,pwdBean.getMsg(),Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Drives the sixty-second resend countdown on the main thread; it is static and holds the
     * activity only through a weak reference, so a pending message does not keep a closed screen
     * alive.
     */
    public static class TimeHandler extends Handler{
        /**
         * Counts down from 60: each message with time above 1 decrements it and posts itself again
         * one second later, so the label shows 59 down to 1, and the message after that, about 60
         * seconds after the first, re-enables it.
         */
        int time = 60;
        WeakReference<RegisterActivity> weakReference;

        public TimeHandler(RegisterActivity registerActivity) {
            weakReference = new WeakReference<>(registerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = weakReference.get();

            if (time >1){
                time--;
                // If the activity has been collected or its label is gone, no further message is
                // posted and the countdown stops here.
                if (activity != null && activity.txtCode != null) {
                    activity.txtCode.setText(String.format("还剩%s秒", time));
                    activity.txtCode.setClickable(false);
                    // Posting the same what value again keeps the chain going until time reaches
                    // 1.
                    sendEmptyMessageDelayed(msg.what,1000);
                }
            }else {
                if (activity != null) {
                    if (activity.txtCode != null) {
                        activity.txtCode.setClickable(true);
                        activity.txtCode.setText("重新获取");
                    }
                    // Clearing the activity's field drops its reference to this handler; a later
                    // successful request creates a fresh handler that starts again from 60.
                    activity.handler = null;
                }
            }
        }
    }
}
