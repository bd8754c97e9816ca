/*
 * Changes the signed-in user's password. One button sends the user id and token from the LoginBean
 * stored in Hawk under "login", together with MD5 hashes of the lowercased new and old passwords,
 * and shows the server's reply or a failure message. The stored login is read once, when the
 * screen is built.
 */
package com.cynevia.haimao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.register.TxtCode;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.utils.PwdMD5Util;
import com.orhanobut.hawk.Hawk;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity {

    private EditText editText,edtNewPwd;
    private Button button;
    private LoginBean loginBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    private void init() {
        // Read once here and captured by the click listener, which calls getData on it, so a login
        // must have been stored before this screen opens.
        final LoginBean loginBean = Hawk.get("login");
        editText = findView(R.id.edt_pwd_revise);
        edtNewPwd = findView(R.id.edt_new_pwd_revise);
        button = findView(R.id.btn_revise_pwd);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password's hash comes before the old one's; both inputs are lowercased
                // before hashing and are sent without any empty or length check.
                Network.getApi().
                        modifyPwd(loginBean.getData().getUserId(),
                                loginBean.getData().getToken(),
                                PwdMD5Util.getMd5String(edtNewPwd.getText().toString().toLowerCase()),
                                PwdMD5Util.getMd5String(editText.getText().toString().toLowerCase()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<TxtCode>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                KLog.e("txtCode",e.toString());
                                // On failure the error is logged and a fixed failure message is
                                // shown; the inputs are left as typed.
                                Toast.makeText(SettingActivity.this,"修改密码失败",Toast.LENGTH_SHORT).show();
                            }

                            // Any reply, success or not, is only shown as the server's message;
                            // the inputs are not cleared and the screen stays open.
                            @Override
                            public void onNext(TxtCode txtCode) {
                                KLog.e("txtCode",txtCode.toString());
                                Toast.makeText(SettingActivity.this,txtCode.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });

    }

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
}
