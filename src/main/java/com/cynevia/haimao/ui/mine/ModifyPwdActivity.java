/*
 * Lets a signed-in user change their password. When the done button is tapped, onClick runs four
 * checks in order: the old password is non-empty, the new one is non-empty, the new one matches
 * the confirmation, and PwdMD5Util.checkPasswd accepts the new one. The first failing check shows
 * a toast and nothing is sent. When all four pass, both passwords are lowercased, hashed with
 * PwdMD5Util.getMd5String, and sent with the user id and token from the stored login. The server
 * message is always toasted, but the screen closes only when the returned status is 1.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.cynevia.haimao.bean.register.TxtCode;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.utils.PwdMD5Util;
import com.orhanobut.hawk.Hawk;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, title_right;
    private LinearLayout titleLayout;
    private ImageView titleLeft;
    private Button button;
    private EditText oldEdt;
    private EditText newEdt;
    private EditText confirmEdt;
    /**
     * Login record read from Hawk under "login" in init. Its user id and token go into the
     * modifyPwd request.
     */
    private LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        init();
    }

    private void init() {
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        title_right = findView(R.id.title_bar_text_right);
        title.setText("修改密码");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);
        oldEdt = findView(R.id.edt_old_password);
        newEdt = findView(R.id.edt_new_password);
        confirmEdt = findView(R.id.edt_confirm_password);
        button = findView(R.id.btn_done_modify_pwd);
        loginBean = Hawk.get("login");
        titleLeft.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.btn_done_modify_pwd:
                // The checks stop at the first failure. For example, an empty old password plus
                // mismatched new entries reports only the missing old password.
                if (TextUtils.isEmpty(oldEdt.getText().toString())) {
                    Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newEdt.getText().toString())) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(newEdt.getText().toString(), confirmEdt.getText().toString())) {
                    Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
                } else if (!PwdMD5Util.checkPasswd(newEdt.getText().toString())) {
                    Toast.makeText(this, "密码只能由6至10位数字与密码组成", Toast.LENGTH_SHORT).show();
                } else {
                    // Both values are lowercased before hashing, so "Abc123" and "abc123" send the
                    // same hash. The new password hash is passed before the old one, matching the
                    // modifyPwd parameter order.
                    Network.getApi().modifyPwd(loginBean.getData().getUserId(), loginBean.getData().getToken(), PwdMD5Util.getMd5String(newEdt.getText().toString().toLowerCase()), PwdMD5Util.getMd5String(oldEdt.getText().toString().toLowerCase()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<TxtCode>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Network failures are only logged; the user sees no toast.
                                    KLog.e("txtCode", e.toString());
                                }

                                @Override
                                public void onNext(TxtCode txtCode) {
                                    KLog.e("txtCode", txtCode.toString());
                                    // A null data block or any status other than 1 keeps the
                                    // screen open so the user can retry.
                                    if (txtCode.getData() != null && txtCode.getData().getStatus() == 1) {
                                        finish();
                                    }
                                    // Shown in every onNext case, including success, where it
                                    // appears after finish has been called.
                                    Toast.makeText(ModifyPwdActivity.this, txtCode.getMsg(), Toast.LENGTH_SHORT).show();

                                }
                            });
                }
        }
    }


    /**
     * Starts the screen with no extras; everything it needs comes from Hawk.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        context.startActivity(intent);
    }
}
