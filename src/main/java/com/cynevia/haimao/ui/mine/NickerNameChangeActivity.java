/*
 * Edits the user's nickname. jump launches the screen for a result with request code NICKER_NAME
 * and passes the current name, which is shown in the field or replaced by a hint when empty. Save
 * sends a non-empty name with the stored user id and token to reviseUserInfo, and any response
 * shows a success toast. The back arrow returns whatever text is in the field under key as a
 * RESULT_OK result, whether or not it was saved.
 */
package com.cynevia.haimao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.KLog;
import com.orhanobut.hawk.Hawk;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NickerNameChangeActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView titleRight;
    private LinearLayout titleLayout;
    private ImageView titleLeft;
    private String value;
    private EditText editText;
    private ImageView imgClear;
    private LoginBean loginBean;
    /**
     * Used both as the extra that carries the incoming name and as the result extra; callers read
     * the edited name back with the same key.
     */
    public static String key = "nickerName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nicker_name_change);
        initView();
        initData();
    }

    private void initView() {
        editText = findView(R.id.edt_nicker_name);
        titleLeft = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleRight = findView(R.id.title_bar_text_right);
        titleLayout = findView(R.id.title_layout);
        imgClear = findView(R.id.img_clear);

        // A null or empty extra leaves the field empty with a hint instead.
        value = getIntent().getStringExtra(key);
        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
        } else {
            editText.setHint("请输入昵称");
        }
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        titleRight.setText("保存");
        title.setText("修改昵称");
        titleRight.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(android.R.color.white);

        titleRight.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }

    private void initData() {
        // Reads the stored login under "login". When it is null, the Save button does nothing.
        loginBean = Hawk.get("login");
    }

    /**
     * Needs an Activity because startActivityForResult is used; the caller's onActivityResult
     * receives request code NICKER_NAME.
     */
    public static void jump(Activity context, String content) {
        Intent intent = new Intent(context, NickerNameChangeActivity.class);
        intent.putExtra(key, content);
        context.startActivityForResult(intent, HawkConstant.NICKER_NAME);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                editText.setText("");
                break;
            case R.id.title_bar_text_right:
                if (loginBean != null) {
                    String nickName = editText.getText().toString();
                    // TextUtils.isEmpty rejects only empty text, so a name of just spaces such as
                    // "  " is still sent.
                    if (TextUtils.isEmpty(nickName)) {
                        Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Arguments go in the order user id, nickname, token.
                    Network.getApi()
                            .reviseUserInfo(loginBean.getData().getUserId(), nickName, loginBean.getData().getToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<UserInfoBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    KLog.e("nickName", e.toString());
                                }

                                @Override
                                public void onNext(UserInfoBean userInfoBean) {
                                    // Shown for every response; the returned UserInfoBean is not
                                    // inspected.
                                    Toast.makeText(NickerNameChangeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                break;

            case R.id.title_bar_left:
                // The second setResult, which carries the text, replaces this one, so the caller
                // gets RESULT_OK with the field's current text.
                setResult(RESULT_OK);
                Intent intent = new Intent();
                intent.putExtra(key, editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
