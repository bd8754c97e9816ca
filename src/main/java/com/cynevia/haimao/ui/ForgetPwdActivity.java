/*
 * Resets a password by phone number in two steps. Tapping the code label checks the number, starts
 * a 60-second countdown on a ForgetPwdHandler and asks the server to send a verification code.
 * Tapping submit checks the number, code and password, then sends the reset with the password
 * lower-cased and MD5-hashed. Both requests run on RxJava's io scheduler and report back on the
 * main thread through toasts. The handler field is shared state: the countdown reschedules itself
 * only while that field is non-null, so clearing it on back, on destroy or at the end of the
 * countdown stops it.
 */
package com.cynevia.haimao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.register.TxtCode;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.utils.PwdMD5Util;

import java.lang.ref.WeakReference;
import java.math.BigInteger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleRight;
    private ImageView icBack;
    private TextView title;
    private LinearLayout titleLayout;
    private Button submit;
    private TextView txtCode;
    private EditText edtTxtCode;
    private EditText edtMobile;
    private EditText edtPwd;
    /**
     * Drives the countdown on the code label; it is non-null only while a countdown is running,
     * and each tick checks it before scheduling the next one.
     */
    private ForgetPwdHandler handler;
    /**
     * Holds the last phone number read from the input; it is refreshed on each code request or
     * submit.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        init();
    }

    private void init(){
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("重置密码");
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        titleRight = findView(R.id.title_bar_right);
        titleRight.setVisibility(View.VISIBLE);

        txtCode = findView(R.id.txt_code);
        edtTxtCode = findView(R.id.edit_txt_code);
        edtMobile = findView(R.id.edit_txt_mobile);
        edtPwd = findView(R.id.edit_txt_pwd);
        submit = findView(R.id.btn_submit);
        addListener();
    }

    private void addListener() {
        icBack.setOnClickListener(this);
        submit.setOnClickListener(this);
        txtCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                // Clearing the field before finishing stops further ticks, because the handler
                // reschedules only through this field.
                handler=null;
                finish();
                break;
            case R.id.txt_code:
                mobile = edtMobile.getText().toString();
                // Emptiness is checked before checkMobile so the two cases get separate messages.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!PwdMD5Util.checkMobile(mobile)) {
                    Toast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                // A new handler is made for each accepted tap, with its counter at 60. The first
                // message is handled at once, so the label shows 59 straight away and becomes
                // unclickable.
                handler = new ForgetPwdHandler(ForgetPwdActivity.this);
                handler.sendEmptyMessage(0);
                // The number is sent as a BigInteger built from the digits already accepted by
                // checkMobile. The countdown runs whether or not this request succeeds.
                Network.getApi().getIdentifyingCode(new BigInteger(mobile), HawkConstant.FORGET_PWD_CODE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<TxtCode>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(TxtCode txtCode) {
                                // A non-null data object with status 1 counts as success; anything
                                // else shows the server's own message.
                                if(txtCode.getData()!=null&& txtCode.getData().getStatus()==1)
                                    Toast.makeText(ForgetPwdActivity.this, "获取验证码成功",
                                    Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(ForgetPwdActivity.this, txtCode.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
            case R.id.btn_submit:
                mobile = edtMobile.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!PwdMD5Util.checkMobile(mobile)) {
                    Toast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The order of checks decides which single message the user sees: number, then
                // code, then an empty password, then the password format through checkPasswd.
                if (TextUtils.isEmpty(edtTxtCode.getText().toString())) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(edtPwd.getText().toString())) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(!PwdMD5Util.checkPasswd(edtPwd.getText().toString())){
                    Toast.makeText(this, "密码必须由6-10位数字字母组成", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The password is lower-cased before hashing, just as LoginActivity does, so a
                // password set here and a later login with the same letters in any case give the
                // same hash.
                Network.getApi().forgetPwd(new BigInteger(mobile), edtTxtCode.getText().toString(), PwdMD5Util.getMd5String(edtPwd.getText().toString().toLowerCase()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<TxtCode>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(ForgetPwdActivity.this, "重置密码失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(TxtCode txtCode) {
                             // On status 1 the screen opens login and finishes itself. The server
                             // message is toasted in both cases, because that toast sits outside
                             // the if.
                             if(txtCode.getData()!=null&& txtCode.getData().getStatus()==1){
                                 LoginActivity.jump(ForgetPwdActivity.this);
                                 finish();
                             }
                                Toast.makeText(ForgetPwdActivity.this,txtCode.getMsg() ,Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }

    public static void jump(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the field null, a tick that is still queued finds nothing to reschedule through and
        // the loop ends.
        handler = null;
    }

    /**
     * The handler is static and holds the activity only weakly, so queued messages do not keep a
     * finished activity reachable.
     */
    public static class ForgetPwdHandler extends Handler {

        /**
         * Seconds left; each handled message lowers it by one until it reaches 1.
         */
        int time = 60;
        private WeakReference<ForgetPwdActivity> weakReference;

        public ForgetPwdHandler(ForgetPwdActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPwdActivity forgetPwdActivity = weakReference.get();
            // Trace from 60: ticks show 59 down to 1, one second apart. The message that finds
            // time at 1 makes the label clickable again, sets its retry text and clears the
            // activity's handler field, about 60 seconds after the tap.
            if (time > 1) {
                time--;
                if (forgetPwdActivity != null && forgetPwdActivity.txtCode != null) {
                    forgetPwdActivity.txtCode.setText(String.format("还剩%s秒", time));
                    forgetPwdActivity.txtCode.setClickable(false);
                    if (forgetPwdActivity.handler != null) {
                        // Reschedules through the activity's field rather than this handler, so
                        // clearing that field, or losing the activity, ends the loop. The
                        // message's what value is passed on unchanged.
                        forgetPwdActivity.handler.sendEmptyMessageDelayed(msg.what, 1000);
                    }
                }
            } else if (forgetPwdActivity != null && forgetPwdActivity.txtCode != null) {
                forgetPwdActivity.txtCode.setClickable(true);
                forgetPwdActivity.txtCode.setText("重新获取");
                forgetPwdActivity.handler = null;

            }
        }
    }
}
