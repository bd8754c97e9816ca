/*
 * Shows and edits the user's profile, starting from user and login data cached in Hawk.
 * MineInfoView reports row taps by position, and itemClickChange sends each position to one of
 * four paths: the photo picker, another screen, a choice fragment placed in R.id.user_root, or
 * logout. Answers come back through the dialog button callbacks, onActivityResult and
 * onRequestPermissionsResult. Each of these refreshes the matching row of MineInfoView and, for
 * sex, sexual orientation, age and avatar, sends the change to the server with the user id and
 * token from the cached login.
 */
package com.cynevia.haimao.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.UserInfoBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.login.LoginOutBean;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.dialogs.AgeDialogFragment;
import com.cynevia.haimao.dialogs.MineDialogFragment;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.network.uploadfile.LoadFileManager;
import com.cynevia.haimao.ui.MainActivity;
import com.cynevia.haimao.ui.MyBaseActivity;
import com.cynevia.haimao.utils.ActivityUtil;
import com.cynevia.haimao.utils.ImageUtils;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.views.mineviews.MineInfoView;
import com.cynevia.haimao.widgets.dialog.ActionSheetDialog;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import photopicker.PhotoPicker;
import photopicker.utils.ImageCaptureManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Desc:个人资料
 */
public class UserInfoActivity extends MyBaseActivity implements MineInfoView.OnItemClickChangeListener,MineDialogFragment.OnButtonClickListener {

    /**
     * Extra names read back in onActivityResult: nickNameKey for request code
     * HawkConstant.NICKER_NAME, ageKey for request code HawkConstant.AGE.
     */
    String nickNameKey = "nickerName";
    String ageKey = "age";

    /**
     * Renders the profile rows. refreshUI(text, position) rewrites a single row using the same
     * position numbers as itemClickChange, for example 0 for the avatar and 4 for the age.
     */
    private MineInfoView mineInfoView;
    private UserInfoBean userInfoBean;
    /**
     * Cached login read from the "login" key. It supplies the user id and token for every server
     * call, and the dialog callbacks do nothing when it is null.
     */
    private LoginBean loginBean;
    /**
     * Holds the last MineDialogFragment created. It is replaced each time position 3 or 5 is
     * tapped.
     */
    private MineDialogFragment fragment;
    private AgeDialogFragment ageDialogFragment;//修改年龄
    private ImageCaptureManager captureManager;//拍照处理类,调用的是第三方调用系统的照相机
    /**
     * Paths from the last successful pick. They are handed back to the picker as the preselection
     * and replaced by each new result.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    /**
     * Becomes true when the camera permission is already granted at tap time, or when request 1 is
     * granted. It gates both items of the avatar sheet.
     */
    private boolean isEnable = false;//相机权限判断

    /**
     * Static, so its contents are shared across instances. Positions 3 and 5 clear it and refill
     * it with their own choices before adding the fragment.
     */
    public static List<String> mDatas = new ArrayList<>();//性别断选择框内容缓存

    /**
     * hideDialog sets this back to false when it removes a dialog fragment.
     */
    public static boolean dialogShown = false;//判断是否显示了性别断选择框


    private ImageView titleLeft;
    private TextView title;
    private LinearLayout titleLayout;//标题栏
    private TextView title_right;

    /**
     * The index of the chosen text is the value sent to the server for position 5. The order
     * matches the entries put into mDatas for that dialog: choosing the third entry sends 2.
     */
    private String[] sexOrientations = {"爱好男","爱好女","双性恋","无性恋"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_info);
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mineInfoView = this.findView(R.id.mine_info_view);
        mineInfoView.setOnItemClickChangeListener(this);
        titleLeft = this.findView(R.id.title_bar_left);
        title = this.findView(R.id.title_bar_title);
        titleLayout = this.findView(R.id.title_layout);
        title_right = this.findView(R.id.title_bar_text_right);

        title.setText("个人资料");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_back);
        title_right.setVisibility(View.VISIBLE);

        titleLayout.setBackgroundResource(android.R.color.white);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 从本地获取用户信息初始化页面
     */
    private void initData() {
        // Both values are read only once, on create. Later edits change the UI and the server but
        // are not written back to these cached objects.
        userInfoBean = Hawk.get("user_info");//用户信息
        loginBean = Hawk.get("login");
        mineInfoView.initUI(userInfoBean);
    }

    /**
     * pos 0-修改头像,1-昵称,2-手机号,3-性别,4-年龄,5-性取向,7-退出登录
     * @param position
     * @param type 需要传值则传输的参数应由回调标识
     */
    @Override
    public void itemClickChange(int position, String type) {
        switch (position){
            case 0://修改头像:调用系统或拍照
                // The permission request runs asynchronously while the sheet below opens at once.
                // A tap on a sheet item therefore sees the current isEnable, and the user's answer
                // only takes effect through onRequestPermissionsResult with request code 1.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //用户还没授权，弹出申请权限的选fragment
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    isEnable = true;
                }

                new ActionSheetDialog(this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                       if (isEnable == false){
                                           Toast.makeText(UserInfoActivity.this,"您已拒绝了相机请求权限",Toast.LENGTH_SHORT).show();
                                       }else {
                                           // Both sheet items start the same picker: one photo at
                                           // most, camera option on, preview on, and the previous
                                           // selection preselected. The result comes back through
                                           // onActivityResult.
                                           PhotoPicker.builder()
                                                   .setPhotoCount(1)
                                                   .setShowCamera(true)
                                                   .setPreviewEnabled(true)
                                                   .setSelected(selectedPhotos)
                                                   .start(UserInfoActivity.this);
                                       }
                                    }
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                       if (isEnable == false){
                                           Toast.makeText(UserInfoActivity.this,"您已拒绝了相册请求权限",Toast.LENGTH_SHORT).show();
                                       }else {
                                           PhotoPicker.builder()
                                                   .setPhotoCount(1)
                                                   .setShowCamera(true)
                                                   .setPreviewEnabled(true)
                                                   .setSelected(selectedPhotos)
                                                   .start(UserInfoActivity.this);
                                       }
                                    }
                                })
                        .show();
                break;
            case 1://修改昵称
                // Passes on the type given by the row unchanged. A returned nickname is read in
                // onActivityResult under nickNameKey.
                NickerNameChangeActivity.jump(this,type);
                break;
            case 2://修改手机号
                // Needs userInfoBean and its data to be present. The number is turned into text
                // with String.valueOf before it is handed over.
                SafeAndAccountActivity.jump(this,String.valueOf(userInfoBean.getData().getMobile()));
                break;
            case 3://修改性别
                mDatas.clear();
                mDatas.add("男");
                mDatas.add("女");
                Log.e("sex","修改性别");
                // The dialog is added into R.id.user_root as a plain fragment, not shown as a
                // dialog. hideDialog removes it the same way.
                fragment = MineDialogFragment.newInstance(position);
                fragment.setOnButtonClickListener(this);
                getSupportFragmentManager().beginTransaction().add(R.id.user_root,fragment).commit();
                break;
            case 4://修改年龄
                Log.e("sex","修改年龄");
                // The callback receives the row position, the age and a constellation name. The
                // row then shows the age followed by "岁 " and the name, for example 25 with the
                // third name.
                ageDialogFragment = AgeDialogFragment.newInstance(position);
                ageDialogFragment.setOnButtonClickListener(new AgeDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onNegativeButtonClick() {}

                    @Override
                    public void onPositiveButtonClick(int position, int age, String constellation) {
                        Log.e("position","position = " + position + " content = " + constellation);
                        //刷新UI
                        if (loginBean != null){
                            mineInfoView.refreshUI(age + "岁 " + constellation,position);

                            //拿到content,获取下标
                            for (int i =0; i<ageDialogFragment.CONSTELLATION.length; i++){
                                if (TextUtils.equals(constellation,ageDialogFragment.CONSTELLATION[i])){
                                    Network.getApi()
                                            .reviseUserInfoAge(loginBean.getData().getUserId(),age,i,loginBean.getData().getToken())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<UserInfoBean>() {
                                                @Override
                                                public void onCompleted() {}

                                                @Override
                                                public void onError(Throwable e) {
                                                    KLog.e("age",e.toString());
                                                    Toast.makeText(UserInfoActivity.this,"修改年龄失败",Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onNext(UserInfoBean userInfoBean) {
                                                    Toast.makeText(UserInfoActivity.this,userInfoBean.getMsg(),Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }
                            }
                        }

                    }
                });
                getSupportFragmentManager().beginTransaction().add(R.id.user_root, ageDialogFragment).commit();
                break;
            case 5://修改性取向
                mDatas.clear();
                mDatas.add("爱好男");
                mDatas.add("爱好女");
                mDatas.add("双性恋");
                mDatas.add("无性恋");
                fragment = MineDialogFragment.newInstance(position);
                fragment.setOnButtonClickListener(this);
                getSupportFragmentManager().beginTransaction().add(R.id.user_root,fragment).commit();
                break;
            case 7://退出登录
                // Uses the cached login's user id and token directly, so a login must be cached to
                // reach this point.
                Network.getApi()
                        .loginOut(loginBean.getData().getUserId(),loginBean.getData().getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<LoginOutBean>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                KLog.e("userInfoActivity",e.toString());
                                Toast.makeText(UserInfoActivity.this,"退出登录失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(LoginOutBean loginOutBean) {
                                // Only resultCode 200 counts as success. Then all Hawk data is
                                // deleted, every activity tracked by ActivityUtil is finished and
                                // MainActivity is started. Any other code shows the server's
                                // message and keeps the local data.
                                if (loginOutBean.getResultCode() == 200){
                                    //清除登录缓存数据
                                    Hawk.deleteAll();
                                    ActivityUtil.INSTANCE.finishAll();
                                    Intent intent = new Intent(UserInfoActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    Toast.makeText(UserInfoActivity.this,loginOutBean.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Starts the profile screen without extras, because everything shown is read from Hawk in
     * initData.
     */
    public static void jump(Activity activity){
        Intent intent = new Intent(activity, UserInfoActivity.class);
       activity.startActivity(intent);
    }

    /**
     * 移除性别选择窗
     */
    public void hideDialog(Fragment fragment){//隐藏对话框fragment
        // Removes a fragment that itemClickChange added to R.id.user_root. commit schedules the
        // removal instead of running it immediately.
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        dialogShown = false;
    }

    @Override
    public void onNegativeButtonClick() {
    }

    @Override
    public void onPositiveButtonClick(int position, String content) {
        //改变值调用接口
        if(loginBean != null){
            mineInfoView.refreshUI(content,position);

            if (position == 3){
                int sex;
                // Only the exact text "男" maps to 1. "女", and any other text, maps to 0.
                if (TextUtils.equals("男",content)){
                    sex = 1;
                }else {
                    sex = 0;
                }
                Network.getApi()
                        .reviseUserInfoSex(loginBean.getData().getUserId(),sex,loginBean.getData().getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserInfoBean>() {
                            @Override
                            public void onCompleted() {}

                            // A failed sex update is neither logged nor shown to the user.
                            @Override
                            public void onError(Throwable e) {}

                            @Override
                            public void onNext(UserInfoBean userInfoBean) {
                                KLog.e("userInfoBean",userInfoBean.toString());
                                Toast.makeText(UserInfoActivity.this,userInfoBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        });

            }else if (position == 5){
                // Sends the index of the chosen entry in sexOrientations. Content that matches
                // none of the entries sends nothing.
                for (int i=0;i<sexOrientations.length; i++){
                    if (TextUtils.equals(content,sexOrientations[i])){
                        Network.getApi()
                                .reviseUserInfoSexOrientation(loginBean.getData().getUserId(),i,loginBean.getData().getToken())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<UserInfoBean>() {
                                    @Override
                                    public void onCompleted() {}

                                    @Override
                                    public void onError(Throwable e) {
                                        KLog.e("sexOrientation",e.toString());
                                    }

                                    @Override
                                    public void onNext(UserInfoBean userInfoBean) {
                                        Toast.makeText(UserInfoActivity.this,userInfoBean.getMsg(),Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("path","requestCode = "+ requestCode);

        // Request code HawkConstant.NICKER_NAME returns a nickname and HawkConstant.AGE an age.
        // Codes PhotoPicker.REQUEST_CODE and 666 come from the photo picker and code 1 from the
        // camera; both are handled only with RESULT_OK, so a cancelled picker or camera changes
        // nothing.
        if (requestCode == HawkConstant.NICKER_NAME){
            if (data != null){
                // A missing or empty nickname leaves the row unchanged.
                String content = data.getStringExtra(nickNameKey);
                if (!TextUtils.isEmpty(content)){
                    mineInfoView.refreshUI(content,1);
                }
            }
        }else if (requestCode == HawkConstant.AGE){
            if (data != null){
                // Unlike the nickname branch, a null or empty age string is still passed to the
                // row.
                String content = data.getStringExtra(ageKey);
                mineInfoView.refreshUI(content,4);
            }
        }else if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666)) {
            KLog.e("头像"," requestCode = "+requestCode);
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            // The selection is cleared even when no list came back, so the next picker opens with
            // nothing preselected.
            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
                // Only the first path is shown and considered for upload, since the picker allows
                // one photo.
                mineInfoView.refreshUI(photos.get(0),0);
                KLog.e("头像"," photoPath = "+photos.get(0));

                //压缩文件
                if (ImageUtils.getUploadFiles(photos).size()>0){
                    LoadFileManager.getInstance().upLoadFile(ImageUtils.getUploadFiles(photos).get(0),loginBean.getData().getUserId(),loginBean.getData().getToken());
                }
            }
        }else if (resultCode == RESULT_OK && requestCode == 1) {
            //处理拍照后显示及刷新图库
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(this);
            }
            captureManager.galleryAddPic();
            String path = captureManager.getCurrentPhotoPath();
            mineInfoView.refreshUI(path,0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one made for the avatar. Only the first result, which belongs to
        // CAMERA, decides isEnable, and an empty result array sets it to false.
        if (requestCode == 1){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                isEnable = true;
            }else {
                isEnable = false;
            }
        }
    }

    private static final int RC_CAMERA_PERM_AND_SDCARD = 123;
}
