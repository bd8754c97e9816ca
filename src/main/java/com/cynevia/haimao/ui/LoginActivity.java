/*
 * Logs a user in with a phone number and password. onCreate finds the title bar, inputs and links,
 * and addListener sends every click to onClick. The login button checks the input, shows a
 * CatLoadingView and calls login. login sends the number as a BigInteger and the MD5 of the
 * lower-cased password over RxJava, working on io and reporting on the main thread. On success it
 * stores the LoginBean in Hawk under "login" and closes. The register and forgot-password links
 * open their screens and finish this one.
 */
package com.cynevia.haimao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.utils.PwdMD5Util;
import com.cynevia.haimao.widgets.dialog.catdialog.CatLoadingView;
import com.orhanobut.hawk.Hawk;

import java.math.BigInteger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleRight;
    private ImageView icBack;
    private TextView title;
    private LinearLayout titleLayout;
    private Button login;
    private TextView createNum,forgetPwd;
    private EditText editMobile, editPwd;
    private String mobile;
    private String password;
    /**
     * Loading overlay created for each login attempt; the network callbacks dismiss it.
     */
    private CatLoadingView catLoadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        addListener();
    }

    private void init() {
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        titleRight = findView(R.id.title_bar_right);
        titleRight.setVisibility(View.VISIBLE);

        editMobile = findView(R.id.edt_mobile);
        editPwd = findView(R.id.edt_pwd);
        login = findView(R.id.btn_login);
        createNum = findView(R.id.txt_create_num);
        forgetPwd= findView(R.id.forget_password);

        KLog.e("login","time");
    }

    private void addListener() {
        icBack.setOnClickListener(this);
        login.setOnClickListener(this);
        createNum.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.forget_password:
                ForgetPwdActivity.jump(this);
                // Finishing here means going back from the reset screen does not return to this
                // one; after a successful reset, that screen opens a fresh login.
                finish();
                break;
            case R.id.btn_login:
                mobile = editMobile.getText().toString();
                password = editPwd.getText().toString();
                // An empty number goes straight to checkMobile, whose result alone decides whether
                // the error toast is shown.
                if (!PwdMD5Util.checkMobile(mobile)) {
                    Toast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                catLoadingView=new CatLoadingView();
                catLoadingView.show(getSupportFragmentManager(),"登录中");
                // Lower-casing before hashing matches ForgetPwdActivity, so "Abc123" and "abc123"
                // give the same hash and a password reset there works here.
                password = password.toLowerCase();
                login(new BigInteger(mobile), PwdMD5Util.getMd5String(password));

                break;
            case R.id.txt_create_num:
                RegisterActivity.jump(this);
                finish();
                break;
        }
    }

    /**
     * Takes the number and the already-hashed password. The caller is expected to have created
     * catLoadingView first, because both result paths dismiss it.
     */
    public void login(BigInteger mobile, String password) {

        Network.getApi().login(mobile, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("login", e.toString());
                        if (catLoadingView != null)
                            catLoadingView.dismiss();
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(LoginBean loginBeanHttpResult) {
                        KLog.e("login", loginBeanHttpResult.toString());
                        // Success needs both a non-null data object and result code 200; anything
                        // else shows the server's message.
                        if (loginBeanHttpResult.getData() != null && loginBeanHttpResult.getResultCode() == 200) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            // The old entry is deleted before the new LoginBean is stored under
                            // the same "login" key, so the store holds only the latest login
                            // result.
                            Hawk.delete("login");
                            Hawk.put("login", loginBeanHttpResult);
                            // The one-second delay keeps the success toast and loading view
                            // visible before the activity closes. The null check covers only this
                            // delayed dismiss-and-finish.
                            if (catLoadingView != null)
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        catLoadingView.dismiss();
                                        LoginActivity.this.finish();
                                    }
                                }, 1000);

                        } else {
                            catLoadingView.dismiss();
                            Toast.makeText(LoginActivity.this, loginBeanHttpResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Static entry point used by other screens, for example by ForgetPwdActivity after a
     * successful reset.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
