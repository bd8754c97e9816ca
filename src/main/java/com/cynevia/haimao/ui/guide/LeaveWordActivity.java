/*
 * Lets the user write a message with up to three photos and submit it to the entry named by the
 * "guideId" extra. Tapping the adapter's upload item may request permissions, then opens a sheet
 * with camera and album choices. Either choice returns through onActivityResult, which appends
 * paths to selectedPhotos and pushes the whole list back to the adapter. Submit sends the text,
 * credentials and files through LoadFileManager, handing it a GuideHandler. The handler closes the
 * loading view, and finishes the screen when it gets message 1. The shared isEnable flag is set by
 * the upload click and by onRequestPermissionsResult, and both sheet options read it.
 */
package com.cynevia.haimao.ui.guide;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.LeaveWordAdapter;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.uploadfile.LoadFileManager;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.ImageUtils;
import com.cynevia.haimao.widgets.dialog.ActionSheetDialog;
import com.cynevia.haimao.widgets.dialog.catdialog.CatLoadingView;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import photopicker.PhotoPicker;
import photopicker.utils.ImageCaptureManager;

/**
 * 留言板页面
 */
public class LeaveWordActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LeaveWordAdapter adapter;
    private EditText editText;
    private ImageView icBack;
    private TextView title;
    private TextView titleRight;
    private LinearLayout titleLayout;
    private CatLoadingView progressDialog;

    /**
     * Holds photo paths in the order they were added, from both the camera and the picker. Both
     * sheet options refuse to launch once it holds three, so it stays at three or fewer.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    private LoginBean loginBean;
    private ImageCaptureManager captureManager;
    private GuideHandler guideHandler;
    /**
     * Set to true at click time when CAMERA is already granted. Otherwise it is set only in
     * onRequestPermissionsResult, from the first grant result, which is CAMERA.
     */
    private boolean isEnable =false;//相机和相册的权限

    private int guideId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_word);
        init();
        addListener();
    }

    private void init(){
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        titleRight = findView(R.id.title_bar_text_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("提交");

        adapter = new LeaveWordAdapter();
        recyclerView = findView(R.id.leave_word_recycler_view);
        editText = findView(R.id.edt_guide_comment);
        // The emoji filter is applied to the message box only, and replaces any filters set in the
        // layout.
        editText.setFilters(new InputFilter[]{ImageUtils.EMOJI_FILTER});

        // Shows photo thumbnails four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Defaults to 0 when the screen is not started through jump.
        guideId = getIntent().getIntExtra("guideId",0);
        // The stored login is read once here and used on submit for userId and token.
        loginBean = Hawk.get("login");

    }

    private void addListener() {
        adapter.setItemUpLoadClickListener(new LeaveWordAdapter.OnItemUpLoadClickListener() {
            @Override
            public void onUpLoadItemClick(int position) {
                //先判断是否有权限
                if (ContextCompat.checkSelfPermission(LeaveWordActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // requestPermissions returns at once, and its answer arrives later in
                    // onRequestPermissionsResult. The sheet below opens without waiting, so the
                    // options read whatever isEnable holds when they are tapped. The array puts
                    // CAMERA first, which is the entry onRequestPermissionsResult checks.
                    ActivityCompat.requestPermissions(LeaveWordActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, 1);
                } else {
                    isEnable =true;
                }
                new ActionSheetDialog(LeaveWordActivity.this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (!isEnable){
                                    Toast.makeText(LeaveWordActivity.this,"您已拒绝了相机请求权限",Toast.LENGTH_SHORT).show();
                                }else {
                                    // Blocks once three paths are already held.
                                    if (selectedPhotos != null && selectedPhotos.size() >= 3) {
                                        Toast.makeText(LeaveWordActivity.this, "上传照片不能超过三张", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    try {
                                        // A fresh manager per capture; onActivityResult adds its
                                        // current photo path for a camera result (request code 1).
                                        captureManager = new ImageCaptureManager(LeaveWordActivity.this);
                                        Intent intent = captureManager.dispatchTakePictureIntent();
                                        startActivityForResult(intent, 1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (!isEnable){
                                            Toast.makeText(LeaveWordActivity.this,"您已拒绝了相册请求权限",Toast.LENGTH_SHORT).show();
                                        }else {
                                            if (selectedPhotos != null && selectedPhotos.size() >= 3) {
                                                Toast.makeText(LeaveWordActivity.this, "上传照片不能超过三张", Toast.LENGTH_SHORT).show();
                                                return;
                                            } else {
                                                // Picker results are appended to selectedPhotos in
                                                // onActivityResult rather than replacing earlier
                                                // picks, so only the places left are offered.
                                                PhotoPicker.builder()
                                                        .setPhotoCount(3 - selectedPhotos.size())
                                                        .setShowCamera(true)
                                                        .setPreviewEnabled(false)
                                                        .start(LeaveWordActivity.this);
                                            }
                                        }
                                    }
                                })
                        .show();
            }
        });

        titleRight.setOnClickListener(this);
        icBack.setOnClickListener(this);
    }

    /**
     * Request code 1 is the camera; any other request is the photo picker. A cancelled result adds
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("path", "requestCode = " + requestCode);
        if (resultCode != RESULT_OK) {
            return;
        }

        // The manager is null when no capture has been started in this instance, for example on a
        // picker-only result. It is created here so the next two calls have an object to work on.
        if (null == captureManager) {
            captureManager = new ImageCaptureManager(this);
        }
        // This runs for every OK result, picker ones included, before the request code is checked.
        captureManager.galleryAddPic();
        String path = captureManager.getCurrentPhotoPath();

        // A picker result brings its list under the "SELECTED_PHOTOS" extra, and a missing list
        // adds nothing.
        if (requestCode != 1) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            if (photos != null) {
                // Nothing here limits the count; the cap comes from setPhotoCount. For example,
                // with one photo already held, the picker offers 3 - 1 = 2 places, so the list
                // reaches at most 3.
                selectedPhotos.addAll(photos);
            }
        } else {
            selectedPhotos.add(path);
        }
        // The full accumulated list is passed each time, not just the new paths.
        adapter.updateData(selectedPhotos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_text_right:
                String content = editText.getText().toString();
                // A submit needs either text or at least one photo. For example, a blank message
                // with one photo is sent with an empty "content".
                if (selectedPhotos.size() ==0 && TextUtils.isEmpty(content)){
                    Toast.makeText(this,"回复内容不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                // A fresh loading view is made for each submit. GuideHandler dismisses it through
                // the activity's progressDialog field, so the field must be set before the upload
                // starts.
                progressDialog = new CatLoadingView();
                Map<String,String> params = new HashMap<>();
                params.put("userId",String.valueOf(loginBean.getData().getUserId()));
                params.put("token",loginBean.getData().getToken());
                params.put("content",content);
                params.put("guideId",String.valueOf(guideId));

                progressDialog.setCancelable(false);
                progressDialog.show(getSupportFragmentManager(),"");

                // Built in onClick, on the main thread, so messages from the upload are handled on
                // the main looper.
                guideHandler = new GuideHandler(this);
                LoadFileManager.getInstance().setProgressDialog(progressDialog);
                //上传之前先删除旧的图片文件夹
                ImageUtils.deleteUploadsFile();
                LoadFileManager.getInstance().upLoadFileCommon(params,ImageUtils.getUploadFiles(selectedPhotos),LoadFileManager.guideUrl,guideHandler);

                break;
        }
    }


    public static void jump(Context context,int guideId){
        Intent intent = new Intent(context,LeaveWordActivity.class);
        intent.putExtra("guideId",guideId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The upload still holds its own handler reference. After the activity is collected, the
        // weak reference in GuideHandler makes that handler do nothing.
        guideHandler = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, which matches the request made in the upload click.
        if (requestCode ==1){
            if (grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                isEnable = true;
            }else {
                isEnable = false;
            }
        }
    }

    /**
     * Static, and holds the activity only weakly, so a pending upload message does not keep a
     * finished screen alive.
     */
    public static class GuideHandler extends Handler{
        WeakReference<LeaveWordActivity> weakReference;
        public GuideHandler(LeaveWordActivity activity){
            weakReference = new WeakReference<LeaveWordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LeaveWordActivity activity =weakReference.get();
            if (activity == null) {
                return;
            }
            // The dialog is dismissed for every message value. Only what == 1 counts as success;
            // any other value leaves the screen open with the text and photos kept, so the user
            // can submit again.
            activity.progressDialog.dismiss();

            if (msg.what ==1){
                Toast.makeText(activity,"回复成功",Toast.LENGTH_SHORT).show();
                activity.finish();

            }
        }
    }
}
