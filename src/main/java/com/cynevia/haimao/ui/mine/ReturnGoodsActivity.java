/*
 * Collects a refund request for one order line. It receives the line and its order number through
 * the bundle built by jump, and shows the line's price. A bottom popup holding one wheel lets the
 * user pick a reason, and onChanged keeps currentReason in step with the wheel. Photos come from
 * the camera or a photo picker. Their paths gather in selectedPhotos and a thumbnail is added for
 * each. On submit, the login fields, reason, remark and photos go out through LoadFileManager to
 * the refund URL. RefundHandler closes the progress dialog and, on success, opens the order list
 * at page 4 and closes this screen.
 */
package com.cynevia.haimao.ui.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.bean.mall.CommonOrderBean;
import com.cynevia.haimao.network.uploadfile.LoadFileManager;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.utils.ImageUtils;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.dialog.ActionSheetDialog;
import com.cynevia.haimao.widgets.dialog.catdialog.CatLoadingView;
import com.cynevia.haimao.widgets.wheel.OnWheelChangedListener;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.cynevia.haimao.widgets.wheel.adapters.ArrayWheelAdapter;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photopicker.PhotoPicker;
import photopicker.utils.ImageCaptureManager;

public class ReturnGoodsActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private ImageView icBack;
    private TextView titleRight;
    private TextView title;
    private LinearLayout titleLayout;
    private RelativeLayout returnReason;
    private Button submit;
    private RelativeLayout refundStatus;
    private EditText edtReturnReason;
    private ImageView submitPhoto;
    private LinearLayout linearLayout;
    private TextView txtReason;
    private TextView txtReturnMoney;
    private TextView txtStatus;
    private RelativeLayout submitRl;

    private TextView cancel;
    private TextView confirm;
    private WheelView wheelView;
    private ImageCaptureManager captureManager;


    /**
     * Index 0 is a prompt row and wheel indexes map straight onto this array. onChanged tells this
     * array from productStatus by item count (7 against 3), so the two lengths must stay
     * different.
     */
    private String[] reasons = {"请选择退款原因", "不想买了", "拍错了/订单信息错误", "未收到货", "商家未按约定时间发货", "收到的商品破损", "其他"};
    private String[] productStatus = {"请选择收货状态", "未收货，想要退款", "已收货，想要退款"};

    /**
     * Sent as customReturnReason. It stays null if the reason popup is never opened.
     */
    private String currentReason;
    private String currentProductStatus = "已收货，想要退款";
    /**
     * Set when the popup is opened for reasons, so that confirming copies currentReason into
     * txtReason, and cleared there.
     */
    private boolean isRefund;
    private boolean isStatus;

    private CatLoadingView progressDialog;

    /**
     * Holds both camera and picker paths. It preselects items in the picker and supplies the files
     * uploaded on submit.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<String>();

    private PopupWindow popupWindow;

    private String orderSn;
    /**
     * Sent as the "type" parameter. It is 0 unless the rl_return_status branch sets it to 1.
     */
    private int type = 0;
    /**
     * Whether the camera may be used. It is set at the photo tap when permission is already
     * granted, or in onRequestPermissionsResult.
     */
    private boolean isEnable = false;

    private CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean ordersDetailListBean;

    /**
     * hawkkey login
     */
    private LoginBean loginBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods);
        init();
        addListener();
    }

    private void init() {
        // Without this bundle, orderSn and ordersDetailListBean stay null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            orderSn = bundle.getString("orderSn");
            ordersDetailListBean = (CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean) bundle.getSerializable("refundOrder");
        }

        titleRight = findView(R.id.title_bar_text_right);
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("退款");
        titleRight.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);

        returnReason = findView(R.id.rl_return_reason);
        txtReason = findView(R.id.refund_reason);
        submit = findView(R.id.btn_submit_apply);
        submitPhoto = findView(R.id.submit_img);
        linearLayout = findView(R.id.submit_photo_layout);
        txtReturnMoney = findView(R.id.return_money);
        edtReturnReason = findView(R.id.edt_des_reason);
        txtStatus = findView(R.id.refund_status);
        refundStatus = findView(R.id.rl_return_status);
        submitRl = findView(R.id.submit_photo_rl);


        // Inflated once with no parent. The single wheel inside shows either reasons or
        // productStatus, depending on which row opened it.
        View view = getLayoutInflater().inflate(R.layout.pop_up_refund_layout, null);
        wheelView = view.findViewById(R.id.refund_reason_wheel_view);
        cancel = view.findViewById(R.id.pop_up_cancel);
        confirm = view.findViewById(R.id.pop_up_confirm);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, even one with a null bitmap, is what lets setOutsideTouchable
        // close the popup on outside taps on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);


        //设置退款的订单数据
        if (ordersDetailListBean != null) {
            KLog.e("TAG", "price = " + ordersDetailListBean.getPrice());
            // %s prints the string form of whatever getPrice returns.
            txtReturnMoney.setText(String.format("%s",ordersDetailListBean.getPrice()));
        }

        loginBean = Hawk.get("login");


        submitRl.setVisibility(View.VISIBLE);
        refundStatus.setVisibility(View.GONE);
    }

    private void addListener() {
        icBack.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        wheelView.addChangingListener(this);
        returnReason.setOnClickListener(this);
        submit.setOnClickListener(this);
        submitPhoto.setOnClickListener(this);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also closes the reason popup if it is showing.
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.rl_return_status:
                isStatus = true;
                currentProductStatus = productStatus[1];
                type = 1;
                // The wheel is switched to the three status rows, and onChanged then writes to
                // currentProductStatus.
                wheelView.setViewAdapter(new ArrayWheelAdapter<>(this, productStatus));
                wheelView.setVisibleItems(3);
                popupWindow.showAtLocation((View) findViewById(R.id.activity_return_goods), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_return_reason:
                isRefund = true;
                // Preset here before the wheel is reset, and later wheel moves overwrite it
                // through onChanged.
                currentReason = reasons[1];
                wheelView.setViewAdapter(new ArrayWheelAdapter<>(this, reasons));
                wheelView.setVisibleItems(reasons.length);
                wheelView.setCurrentItem(0);
                popupWindow.showAtLocation((View) findViewById(R.id.activity_return_goods), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.submit_img:
                //先判断是否允许照照机
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }else {
                    isEnable = true;
                }
                //判断图片数量
                if (linearLayout.getChildCount() < 5) {
                    new ActionSheetDialog(this)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            if (!isEnable){
                                                Toast.makeText(ReturnGoodsActivity.this, "您已拒绝了相机请求权限", Toast.LENGTH_SHORT).show();
                                            }else {
                                                try {
                                                    // Request code 1 sends the result to the camera
                                                    // branch of onActivityResult, which reads this
                                                    // manager's photo path.
                                                    captureManager = new ImageCaptureManager(ReturnGoodsActivity.this);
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
                                                Toast.makeText(ReturnGoodsActivity.this, "您已拒绝了相册请求权限", Toast.LENGTH_SHORT).show();
                                            }else {
                                                // Up to three photos, with the current selection
                                                // preselected. The returned list is merged without
                                                // duplicates in onActivityResult.
                                                PhotoPicker.builder()
                                                        .setPhotoCount(3)
                                                        .setShowCamera(true)
                                                        .setPreviewEnabled(false)
                                                        .setSelected(selectedPhotos)
                                                        .start(ReturnGoodsActivity.this);
                                            }

                                        }
                                    })
                            .show();

                } else {
                    Toast.makeText(this, "最多只能上传三张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_submit_apply:
                // The progress dialog is shown only for a stored login, and RefundHandler
                // dismisses it.
                if (loginBean != null) {
                    progressDialog = new CatLoadingView();
                    progressDialog.setCancelable(false);
                    progressDialog.show(getSupportFragmentManager(), "");
                } else {
                    // Nothing is sent without a stored login.
                    break;
                }

                // The text fields of the multipart request. The photo files go separately through
                // getUploadFiles.
                Map<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(loginBean.getData().getUserId()));
                params.put("token", loginBean.getData().getToken());
                params.put("ordersDetailId", String.valueOf(ordersDetailListBean.getId()));
                params.put("type", String.valueOf(type));
                params.put("orderSn", orderSn);
                params.put("customReturnReason", currentReason);
                params.put("remarkCustomer", edtReturnReason.getText().toString());
                //上传订单截图
                //转化上传的图片
                ImageUtils.deleteUploadsFile();
                // The result comes back as a Message to RefundHandler, which holds this activity
                // only weakly.
                LoadFileManager.getInstance()
                        .upLoadFileCommon(params,
                                ImageUtils.getUploadFiles(selectedPhotos),
                                LoadFileManager.orderRefundUrl,
                                new RefundHandler(this));

                break;
            case R.id.pop_up_cancel:
                popupWindow.dismiss();
                break;
            case R.id.pop_up_confirm:
                // Only reason choices update a label. A confirmed status choice stays in
                // currentProductStatus.
                if (isRefund) {
                    isRefund = false;
                    txtReason.setText(currentReason);
                }
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Picks the target array by the wheel's item count. For example, with 7 items, turning to
        // index 2 stores reasons[2], "拍错了/订单信息错误".
        int length = wheel.getViewAdapter().getItemsCount();
        if (length == reasons.length) {
            currentReason = reasons[newValue];
        } else if (length == productStatus.length) {
            currentProductStatus = productStatus[newValue];
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("path", "requestCode = " + requestCode);
        // A cancelled camera or picker adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (captureManager == null) {
            captureManager = new ImageCaptureManager(this);
        }
        // Runs for both camera and picker results, creating a manager first when none is held.
        captureManager.galleryAddPic();

        String path = captureManager.getCurrentPhotoPath();
        // Request code 1 is the camera, whose file is used; any other request is the photo picker,
        // whose paths arrive under SELECTED_PHOTOS.
        if (requestCode != 1) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            if (photos != null && photos.size() > 0) {
                for (String imgUrl : photos) {
                    // The picker returns the earlier selection too; only new photos are added.
                    if (selectedPhotos.contains(imgUrl)) {
                        continue;
                    }
                    selectedPhotos.add(imgUrl);
                    ImageView imageView = new ImageView(this);
                    // Picker thumbnails are 80 by 80 raw pixels with a 5-pixel left margin. Camera
                    // thumbnails below get no explicit size.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
                    params.leftMargin = 5;
                    imageView.setLayoutParams(params);
                    Glide.with(this).load(imgUrl).into(imageView);
                    linearLayout.addView(imageView);
                }
            }
        } else {
            selectedPhotos.add(path);
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(path).into(imageView);
            linearLayout.addView(imageView);
            // The path is used once; a later album pick must not read it again.
            captureManager = null;
        }

    }

    /**
     * orderSn is stored with putSerializable, and init can read it back with getString because a
     * String is stored.
     */
    public static void jump(Context context, CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean ordersDetailListBean, String orderSn) {
        Intent intent = new Intent(context, ReturnGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("refundOrder", ordersDetailListBean);
        bundle.putSerializable("orderSn", orderSn);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Static, and holds the activity through a WeakReference, so a late upload reply does not keep
     * a closed screen alive. Such a reply is dropped once the activity is gone. Built in onClick,
     * it handles messages on the main thread's looper.
     */
    public static class RefundHandler extends Handler{
        WeakReference<ReturnGoodsActivity> weakReference;
        public RefundHandler(ReturnGoodsActivity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReturnGoodsActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if (activity.progressDialog != null){
                activity.progressDialog.dismiss();
            }
            // what 1 means success. Any other value only closes the progress dialog, leaving the
            // form open for another try.
            if (msg.what == 1){
                Toast.makeText(activity, "提交完成", Toast.LENGTH_SHORT).show();
                //提交完成之后，跳转到订单详情的服务列表
                OrderListActivity.jump(activity, 4);
                activity.finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the requestPermissions call in onClick. Only the first result, CAMERA, is
        // checked, so the storage answer does not affect isEnable.
        if (requestCode == 1){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                isEnable = true;
            }else {
                isEnable = false;

            }
        }
    }
}
