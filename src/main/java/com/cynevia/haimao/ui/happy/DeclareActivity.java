/*
 * Lets a logged-in user write a topic with a title, body text and attached photos, then uploads
 * them through LoadFileManager. Tapping the adapter's upload cell checks camera and storage
 * permission, which sets isEnable directly or later through onRequestPermissionsResult. It then
 * opens a sheet whose two items start either a camera capture or a picker for up to nine photos.
 * onActivityResult appends the returned paths to selectedPhotos and pushes the list into the grid.
 * Tapping declare posts the fields with the login's userId and token, and TopicHandler gets the
 * result and clears the form when its what is 1.
 */
package com.cynevia.haimao.ui.happy;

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
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.LeaveWordAdapter;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.network.uploadfile.LoadFileManager;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.ui.guide.PhotoViewActivity;
import com.cynevia.haimao.utils.ImageUtils;
import com.cynevia.haimao.utils.SoftUtil;
import com.cynevia.haimao.widgets.dialog.ActionSheetDialog;
import com.cynevia.haimao.widgets.dialog.catdialog.CatLoadingView;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photopicker.PhotoPicker;
import photopicker.utils.ImageCaptureManager;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 发布话题
 */
public class DeclareActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    private RecyclerView recyclerView;
    private LeaveWordAdapter adapter;
    private ImageCaptureManager captureManager;
    /**
     * Paths of every photo chosen so far, in the order they were added; it grows with each camera
     * shot or picker result and is emptied only by a successful post.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private TextView cancel, declare;
    private EditText titleEdt, contentEdt;
    /**
     * Read from Hawk under "login" on resume; while it is null, declare sends the user to
     * LoginActivity instead of uploading.
     */
    private LoginBean loginBean;
    /**
     * Set true only when both permissions are granted; the sheet items refuse to open the camera
     * or the picker while it is false.
     */
    private boolean isEnable = false;
    /**
     * Created anew for each declare tap and dismissed by TopicHandler when the upload reports
     * back.
     */
    private CatLoadingView progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare);
        init();
        addListener();
    }

    /**
     * Builds the four-column photo grid and binds the views. Each text field gets the ImageUtils
     * filter as its only InputFilter, which replaces any filters set in the layout.
     */
    private void init() {
        recyclerView = findView(R.id.declare_word_recycler_view);
        adapter = new LeaveWordAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        cancel = findView(R.id.declare_cancel);
        declare = findView(R.id.declare);
        titleEdt = findView(R.id.declare_edt_title);
        contentEdt = findView(R.id.declare_edt_content);

        titleEdt.setFilters(new InputFilter[]{ImageUtils.EMOJI_FILTER});
        contentEdt.setFilters(new InputFilter[]{ImageUtils.EMOJI_FILTER});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hawk is read only while no login is held; once loginBean is set it is never re-read
        // here.
        if (loginBean == null) {
            loginBean = Hawk.get("login");
        }
        // Raises the keyboard each time the activity returns to the foreground.
        SoftUtil.showSoftInput(this);

    }

    private void addListener() {
        cancel.setOnClickListener(this);
        declare.setOnClickListener(this);
        // Each tap on the upload cell re-checks permissions and shows a fresh sheet; the position
        // argument is not used.
        adapter.setItemUpLoadClickListener(new LeaveWordAdapter.OnItemUpLoadClickListener() {
            @Override
            public void onUpLoadItemClick(int position) {
                //请求相机权限
                if (ContextCompat.checkSelfPermission(DeclareActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DeclareActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //申请相机权限
                    ActivityCompat.requestPermissions(DeclareActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    // Reached when camera and storage permission are both granted. The request in
                    // the other branch uses code 1, which onRequestPermissionsResult matches.
                    isEnable = true;
                }

                // The same call runs again just before the upload in onClick.
                ImageUtils.deleteUploadsFile();
                // setCancelable(false) and setCanceledOnTouchOutside(false) keep the sheet open
                // against back presses and outside touches.
                new ActionSheetDialog(DeclareActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // While a permission request is still waiting for an answer, isEnable is
                        // still false, so a tap made before the user answers shows this toast.
                        if (isEnable == false) {
                            Toast.makeText(DeclareActivity.this, "您已拒绝了相机请求权限", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            try {
                                // The manager is kept in the field so that onActivityResult can
                                // read the path of the photo it prepared.
                                captureManager = new ImageCaptureManager(DeclareActivity.this);
                                Intent intent = captureManager.dispatchTakePictureIntent();
                                // onActivityResult tells camera and picker results apart by this
                                // request code.
                                startActivityForResult(intent, 1);
                            } catch (IOException e) {
                                // An IOException while preparing the capture is only printed; no
                                // camera starts and the user sees nothing.
                                e.printStackTrace();
                            }
                        }
                    }
                }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (isEnable == false) {
                            Toast.makeText(DeclareActivity.this, "您已拒绝了相册请求权限", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Allows up to nine photos per pick, with a camera tile and preview.
                            // Each pick is appended to selectedPhotos, so repeated picks can add
                            // more than nine in total.
                            PhotoPicker.builder()
                                    .setPhotoCount(9)
                                    .setShowCamera(true)
                                    .setPreviewEnabled(true)
                                    .start(DeclareActivity.this);
                        }

                    }
                }).show();
            }
        });
        adapter.setOnItemClickListener(new LeaveWordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String path) {
                // Opens the tapped photo full screen by its stored path.
                PhotoViewActivity.jump(DeclareActivity.this, path);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("path", "requestCode = " + requestCode);
        // If no camera capture was started in this instance, the field is null; a fresh manager is
        // made so the two calls below always have a receiver.
        if (captureManager == null) {
            captureManager = new ImageCaptureManager(this);
        }
        // galleryAddPic runs for every result, including picker and cancelled ones, while path is
        // used only by the camera branch.
        captureManager.galleryAddPic();
        String path = captureManager.getCurrentPhotoPath();
        // Request code 1 is a camera shot, added only when taken. Otherwise the picker's
        // SELECTED_PHOTOS list is appended. Null data or a missing extra adds nothing, but the
        // adapter is still refreshed.
        if (requestCode != 1) {
            List<String> photos = null;
            if (data != null) {
                photos = data
                        .getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
        } else if (resultCode == RESULT_OK) {
            selectedPhotos.add(path);
        }
        // Runs for every result, so the grid always mirrors selectedPhotos.
        adapter.updateData(selectedPhotos);
    }


    /**
     * Returns false for camera and storage and true for any other permission, replacing the
     * Activity's own answer whatever the user chose before.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        boolean showRationale;
        switch (permission) {
            case Manifest.permission.CAMERA:
                showRationale = false;
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                showRationale = false;
                break;
            default:
                showRationale = true;
                break;
        }
        return showRationale;
    }


    /**
     * Both EasyPermissions callbacks are empty; isEnable is set in onRequestPermissionsResult
     * instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.declare_cancel:
                finish();
                break;
            case R.id.declare:
                // Without a stored login the user is sent to LoginActivity, and onResume reloads
                // loginBean from Hawk when they come back.
                if (loginBean == null) {
                    LoginActivity.jump(this);
                    return;
                }
                // The button stays unclickable until TopicHandler answers, which blocks a second
                // upload of the same form.
                declare.setClickable(false);
                progressDialog = new CatLoadingView();
                progressDialog.setCancelable(false);
                progressDialog.show(getSupportFragmentManager(), "");
                // Title and content are sent as typed, possibly empty, and userId is sent as its
                // decimal string.
                Map<String, String> map = new HashMap<>();
                String title = titleEdt.getText().toString();
                String content = contentEdt.getText().toString();
                map.put("userId", String.valueOf(loginBean.getData().getUserId()));
                map.put("token", loginBean.getData().getToken());
                map.put("title", title);
                map.put("content", content);
                // deleteUploadsFile runs before getUploadFiles builds the file list from
                // selectedPhotos.
                ImageUtils.deleteUploadsFile();
                // The dialog is handed to the shared LoadFileManager instance and stays there
                // until the next declare tap sets another.
                LoadFileManager.getInstance().setProgressDialog(progressDialog);
                // The reply for topicUrl arrives as a Message on TopicHandler.
                LoadFileManager.getInstance().upLoadFileCommon(map, ImageUtils.getUploadFiles(selectedPhotos), LoadFileManager.topicUrl, new TopicHandler(this));
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so a pending upload does not keep a finished
     * activity alive; once the activity is collected, the message is dropped.
     */
    public static class TopicHandler extends Handler {
        WeakReference<DeclareActivity> weakReference;

        public TopicHandler(DeclareActivity declareActivity) {
            weakReference = new WeakReference<>(declareActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeclareActivity declareActivity = weakReference.get();
            if (declareActivity == null) {
                return;
            }
            // The dialog is dismissed and declare re-enabled for any message, while only what 1
            // counts as success.
            declareActivity.progressDialog.dismiss();
            declareActivity.declare.setClickable(true);
            if (msg.what == 1) {
                Toast.makeText(declareActivity, "发布成功", Toast.LENGTH_SHORT).show();
                // Clearing the photos and both fields and then refreshing the grid leaves the
                // screen ready for a new topic; the activity stays open.
                declareActivity.selectedPhotos.clear();
                declareActivity.contentEdt.setText("");
                declareActivity.titleEdt.setText("");
                declareActivity.adapter.updateData(declareActivity.selectedPhotos);
            }

        }
    }

    /**
     * Starts the screen with no extras, since the login comes from Hawk instead.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, DeclareActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the one used by the upload cell, changes isEnable.
        if (requestCode == 1) {
            // An empty result array also counts as denied.
            if (grantResults.length > 0) {
                isEnable = true;
                // 任一权限被拒绝则不可用
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isEnable = false;
                    }
                }
            } else {
                isEnable = false;
            }
        }
    }
}
