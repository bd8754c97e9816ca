/*
 * Lets the user rate one purchased order item and send the rating with up to several photos. jump
 * packs the item into the intent, and init shows its product details, three star rows, a three-way
 * good/middle/bad choice, a text box and photo slots. Tapping a slot records its index, asks for
 * permission and opens a camera/album sheet; onActivityResult writes the returned path into that
 * slot and keeps orderPhotos in step. Submit reads all values, shows a non-cancelable loading
 * dialog and hands a form map plus files to LoadFileManager, whose reply reaches CommentHandler.
 */
package com.cynevia.haimao.ui.mine;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.CommonOrderBean;
import com.cynevia.haimao.network.uploadfile.LoadFileManager;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.ImageUtils;
import com.cynevia.haimao.views.mineviews.SubmitPhotoScrollView;
import com.cynevia.haimao.views.rating.StarRatingView;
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

public class CommentOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private StarRatingView starRatingViewDes;
    private StarRatingView starRatingViewPrivate;
    private StarRatingView starRatingViewSend;
    private TextView titleTextRight;
    private ImageView imgArrow;
    private TextView title;
    /**
     * Handed to the album picker as its preselected list.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Slot index of the last tapped photo slot; onActivityResult puts the result in this slot, so
     * it is set before the camera or picker starts.
     */
    private int currentPosition;
    /**
     * Holds the camera capture whose photo path onActivityResult reads; it is set to null after
     * each camera result.
     */
    private ImageCaptureManager captureManager;
    private LinearLayout titleLayout;
    private CheckBox checkBoxGood;
    private CheckBox checkBoxMiddle;
    private CheckBox checkBoxBad;
    private TextView commitComment;
    /**
     * Paths to upload, at most one per filled slot, in the order they were last filled.
     */
    private List<String> orderPhotos = new ArrayList<>();
    /**
     * The photo each slot shows, so a slot filled again drops its earlier photo from orderPhotos.
     */
    private Map<Integer, String> slotPhotos = new HashMap<>();
    private SubmitPhotoScrollView submitPhotoScrollView;
    /**
     * 0 good, 1 middle, 2 bad; stays 0 when no box is ever checked, so an untouched form sends the
     * good value.
     */
    private int evaluation;
    /**
     * This and the next two fields are read from the star rows only when submit is pressed.
     */
    private int descriptiveScore;
    private int privacyScore;
    private int deliverScore;
    private EditText editText;
    private String content;
    private LoginBean loginBean;
    private CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean ordersDetailListBean;
    private TextView proTitle;
    private TextView price;
    private TextView num;
    private TextView subTitle;
    private ImageView avatar;
    private CatLoadingView progressDialog;


    private static final int RC_CAMERA_PERM_AND_SDCARD = 123;
    /**
     * Gate for both sheet items: true once camera permission is held or granted, false after a
     * denial.
     */
    private boolean isEnable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_order);
        init();
    }

    private void init() {

        titleTextRight = findView(R.id.title_bar_text_right);
        titleTextRight.setVisibility(View.GONE);
        imgArrow = findView(R.id.title_bar_left);
        imgArrow.setImageResource(R.mipmap.ic_back);
        imgArrow.setVisibility(View.VISIBLE);
        title = findView(R.id.title_bar_title);
        title.setText("订单列表");
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);

        starRatingViewDes = findView(R.id.star_des_layout);
        starRatingViewPrivate = findView(R.id.star_private_layout);
        starRatingViewSend = findView(R.id.star_send_layout);

        submitPhotoScrollView = findView(R.id.submit_photo);

        checkBoxGood = findView(R.id.check_box_good);
        checkBoxMiddle = findView(R.id.check_box_middle);
        checkBoxBad = findView(R.id.checkBox_bad);

        commitComment = findView(R.id.commit_comment);

        avatar = findView(R.id.item_avatar);

        proTitle = findView(R.id.title);

        subTitle = findView(R.id.sub_title);

        price = findView(R.id.item_product_price);

        num = findView(R.id.stock_num);

        editText = findView(R.id.comment_order);

        checkBoxGood.setOnCheckedChangeListener(this);
        checkBoxMiddle.setOnCheckedChangeListener(this);
        checkBoxBad.setOnCheckedChangeListener(this);
        commitComment.setOnClickListener(this);
        imgArrow.setOnClickListener(this);


        submitPhotoScrollView.setSubmitScrollItemClickListener(new SubmitPhotoScrollView.OnSubmitScrollItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Stored before the permission request and the sheet, so whichever result comes
                // back later lands in this slot.
                currentPosition = position;

                // Only camera permission is checked, but camera and storage are both requested
                // under code 1, which onRequestPermissionsResult matches. The sheet opens at once
                // without waiting for the answer, so an item tapped before a grant arrives sees
                // isEnable false and only shows a toast.
                if (ContextCompat.checkSelfPermission(CommentOrderActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CommentOrderActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                } else {
                    isEnable = true;
                }

                new ActionSheetDialog(CommentOrderActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (!isEnable) {
                            Toast.makeText(CommentOrderActivity.this, "您已拒绝了相机请求权限", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            try {
                                // A new manager per capture, so the photo path read in
                                // onActivityResult belongs to this shot; request code 1 is what
                                // marks the result as a camera result.
                                captureManager = new ImageCaptureManager(CommentOrderActivity.this);
                                Intent intent = captureManager.dispatchTakePictureIntent();
                                startActivityForResult(intent,1);
                            } catch (IOException e) {
                                // Thrown when the image file cannot be prepared; the camera is not
                                // started then.
                                e.printStackTrace();
                            }
                        }
                    }
                }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (!isEnable) {
                            Toast.makeText(CommentOrderActivity.this, "您已拒绝了相册请求权限", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The picker allows one photo, which matches onActivityResult using
                            // only the first returned path.
                            PhotoPicker.builder()
                                    .setPhotoCount(1)
                                    .setShowCamera(true)
                                    .setPreviewEnabled(false)
                                    .setSelected(selectedPhotos)
                                    .start(CommentOrderActivity.this);
                        }
                    }
                }).show();
            }
        });

        starRatingViewDes.refreshUI("描述相符");
        starRatingViewPrivate.refreshUI("隐私保密");
        starRatingViewSend.refreshUI("发货速度");

        // Stored login read from Hawk under "login"; when it is null, submit does nothing.
        loginBean = Hawk.get("login");


        // Keys match jump; without the bundle the product views keep their layout defaults.
        Bundle bundle = getIntent().getBundleExtra("commentBundle");
        if (bundle != null) {
            ordersDetailListBean = (CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean) bundle.getSerializable("commentBean");
            initProductInfo();
        }


    }

    /**
     * Fills the product row. The spec line is the label followed by every SKU property name and
     * value joined with no separator, e.g. name "Color" and value "Red" give "规格：ColorRed"; price
     * 12.5 shows "¥12.5" and count 2 shows "X2".
     */
    private void initProductInfo() {
        if (ordersDetailListBean != null) {
            proTitle.setText(ordersDetailListBean.getProductName());
            StringBuilder stringBuilder = new StringBuilder("规格：");
            for (int i = 0; i < ordersDetailListBean.getOrderSkuProductList().size(); i++) {

                stringBuilder.append(ordersDetailListBean.getOrderSkuProductList().get(i).getPropertyName());
                stringBuilder.append(ordersDetailListBean.getOrderSkuProductList().get(i).getPropertyValue());
            }

            subTitle.setText(stringBuilder.toString());

            price.setText(String.format("¥%s", ordersDetailListBean.getPrice()));

            num.setText(String.format("X%s", ordersDetailListBean.getCount()));

            Glide.with(avatar.getContext()).load(ordersDetailListBean.getWebProductImg()).placeholder(R.mipmap.ic_photo).into(avatar);
        }
    }

    /**
     * The item goes inside a nested bundle under "commentBean", and that bundle under
     * "commentBundle", the keys init reads back.
     */
    public static void jump(Context context, CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean recordsBean) {
        Intent intent = new Intent(context, CommentOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentBean", recordsBean);
        intent.putExtra("commentBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Makes the three boxes exclusive. Unchecking the others calls this listener again with
     * isChecked false, which changes nothing, so evaluation keeps the newly chosen value.
     * Unchecking the checked box leaves evaluation at its last value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_box_good:
                if (isChecked) {
                    checkBoxBad.setChecked(false);
                    checkBoxMiddle.setChecked(false);
                    evaluation = 0;
                }
                break;
            case R.id.check_box_middle:
                if (isChecked) {
                    checkBoxGood.setChecked(false);
                    checkBoxBad.setChecked(false);
                    evaluation = 1;
                }
                break;
            case R.id.checkBox_bad:
                if (isChecked) {
                    checkBoxGood.setChecked(false);
                    checkBoxMiddle.setChecked(false);
                    evaluation = 2;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("path", "requestCode = " + requestCode);
        // A cancelled camera or picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // An album result can arrive with no capture started, so a manager is made here so
        // galleryAddPic and the path read run on every OK result; the path is used only for a
        // camera result.
        if (captureManager == null)
            captureManager = new ImageCaptureManager(this);
        captureManager.galleryAddPic();
        String path = captureManager.getCurrentPhotoPath();
        Log.e("path", "path = " + path);

        // Request code 1 is the camera; any other request is the album picker. An empty pick adds
        // nothing.
        if (requestCode != 1) {
            List<String> photos = null;
            if (data != null)
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null && photos.size() > 0) {
                // put returns the path the slot held before, or null, and that path leaves
                // orderPhotos before the new one is added; e.g. slot 0 held a.jpg and the pick is
                // b.jpg, so [a.jpg] becomes [b.jpg]. For a first fill, remove(null) finds nothing.
                orderPhotos.remove(slotPhotos.put(currentPosition, photos.get(0)));
                orderPhotos.add(photos.get(0));

                submitPhotoScrollView.refreshUI(photos.get(0), currentPosition);
            }
        } else {
            // Same slot replacement as the album branch, using the captured file path.
            orderPhotos.remove(slotPhotos.put(currentPosition, path));
            orderPhotos.add(path);
            submitPhotoScrollView.refreshUI(path, currentPosition);
            // The path is used once; a later album pick must not read it again.
            captureManager = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            // Scores and text are read now, so any change before pressing submit is included.
            case R.id.commit_comment:
                //提交评论
                descriptiveScore = starRatingViewDes.getLevel();
                privacyScore = starRatingViewPrivate.getLevel();
                deliverScore = starRatingViewSend.getLevel();
                content = editText.getText().toString();

                // Without a stored login, nothing happens and no message is shown.
                if (loginBean != null) {
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(CommentOrderActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Can't be cancelled by the user; CommentHandler dismisses it when the
                        // upload reports back.
                        progressDialog = new CatLoadingView();
                        progressDialog.setCancelable(false);
                        progressDialog.show(getSupportFragmentManager(), "");

                        // Every form value is sent as a string; the user id and token come from
                        // the stored login.
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", String.valueOf(loginBean.getData().getUserId()));
                        map.put("token", loginBean.getData().getToken());
                        map.put("ordersDetailId", String.valueOf(ordersDetailListBean.getId()));
                        map.put("evaluation", String.valueOf(evaluation));

                        map.put("descriptiveScore", String.valueOf(descriptiveScore));
                        map.put("privacyScore", String.valueOf(privacyScore));
                        map.put("deliverScore", String.valueOf(deliverScore));
                        map.put("content", content);
                        // Called before the upload files are built from orderPhotos.
                        ImageUtils.deleteUploadsFile();
                        // The same dialog is also passed to LoadFileManager.
                        LoadFileManager.getInstance().setProgressDialog(progressDialog);
                        LoadFileManager.getInstance().upLoadFileCommon(map, ImageUtils.getUploadFiles(orderPhotos), LoadFileManager.commentUrl, new CommentHandler(CommentOrderActivity.this));
                    }
                }
                break;

        }
    }


    //权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the request made from the slot listener; only the first result, camera, sets
        // isEnable.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isEnable = true;
            } else {
                isEnable = false;
            }
        }
    }



    /**
     * Static so a pending message does not hold the activity; it only keeps a weak reference, and a
     * message for an activity already collected is dropped. what
     * 1 shows the returned text and closes the screen, 0 shows it and stays open, and 2 shows a
     * fixed failure text. The loading dialog is dismissed in every case, so submit can be tried
     * again.
     */
    public static class CommentHandler extends Handler{

        /**
         * Lets the activity be collected while an upload is still pending.
         */
        private WeakReference<CommentOrderActivity> weakReference;

        public CommentHandler(CommentOrderActivity commentOrderActivity) {
             weakReference = new WeakReference<>(commentOrderActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommentOrderActivity commentOrderActivity = weakReference.get();
            if (commentOrderActivity == null) {
                return;
            }
            if (msg.what == 1) {
                String content = (String)msg.obj;
                Toast.makeText(commentOrderActivity, content, Toast.LENGTH_SHORT).show();
                commentOrderActivity.finish();
            } else if (msg.what == 0) {
                String content = (String)msg.obj;
                Toast.makeText(commentOrderActivity, content, Toast.LENGTH_SHORT).show();
            }else if (msg.what == 2) {
                Toast.makeText(commentOrderActivity, "评论失败", Toast.LENGTH_SHORT).show();
            }
            commentOrderActivity.progressDialog.dismiss();

        }
    }
}
