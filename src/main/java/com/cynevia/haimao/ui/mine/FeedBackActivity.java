/*
 * Collects feedback text and photos, then submits the text. The photo grid is fed by
 * selectedPhotos, which keeps the "upload" marker at its end. The grid draws that marker as the
 * add tile, and tapping it opens a sheet that starts either the camera (request code 1) or the
 * album picker. onActivityResult takes the marker out, adds the returned paths and puts it back
 * last. Tapping the title's right text checks the length, shows a loading view and calls feedBack,
 * whose reply later dismisses that view.
 */
package com.cynevia.haimao.ui.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.widgets.dialog.ActionSheetDialog;
import com.cynevia.haimao.widgets.dialog.catdialog.CatLoadingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photopicker.PhotoPicker;
import photopicker.utils.ImageCaptureManager;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private GridView gridView;
    private TextView titleRight;
    private ImageView icBack;
    private TextView title;
    private LinearLayout titleLayout;
    /**
     * Holds the chosen photo paths followed by the "upload" marker. The adapter holds this same
     * list object, so any change here shows once notifyDataSetChanged runs.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    private FeedbackAdapter adapter;

    /**
     * Set each time the camera item is tapped; onActivityResult reads the current photo path from
     * it.
     */
    private ImageCaptureManager captureManager; // 相机拍照处理类
    private EditText edtFeedBack;
    /**
     * Made anew on each accepted submit; both the error and the reply path of feedBack dismiss it.
     */
    private CatLoadingView catLoadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // init must run first, since the listeners below use gridView and edtFeedBack, which init
        // finds.
        init();
        addListener();
    }


    private void init() {
        titleRight = findView(R.id.title_bar_text_right);
        icBack = findView(R.id.title_bar_left);
        title = findView(R.id.title_bar_title);
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("意见反馈");
        titleRight.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        titleRight.setText("提交");
        gridView = findView(R.id.feed_back_grid);
        edtFeedBack = findView(R.id.edt_feedback);
        // The marker goes in before the adapter gets the list, so the first grid has size 1 and
        // shows only the add tile at position 0.
        selectedPhotos.add("upload");

        adapter = new FeedbackAdapter();
        gridView.setAdapter(adapter);
        // Passes selectedPhotos itself, not a copy, so the adapter's count follows every later
        // change to it.
        adapter.setDataList(selectedPhotos);

        icBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }


    private void addListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only the last tile opens the sheet. With [a.jpg, "upload"] the size is 2, so
                // position 1 opens it and position 0 does nothing; an empty list opens it for any
                // tap.
                if (selectedPhotos.size() == 0 || position == selectedPhotos.size() - 1) {
                    new ActionSheetDialog(FeedBackActivity.this).builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            try {
                                                // A new manager is made for each shot, and its
                                                // current photo path is what onActivityResult adds.
                                                captureManager = new ImageCaptureManager(FeedBackActivity.this);
                                                Intent intent = captureManager.dispatchTakePictureIntent();
                                                // onActivityResult tells this camera result from the
                                                // picker's by request code 1.
                                                startActivityForResult(intent, 1);
                                            } catch (IOException e) {
                                                // If the capture cannot be prepared, the error is
                                                // only printed and no camera starts.
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                            .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Allows one photo, with the camera offered inside the picker.
                                    // setSelected passes the current list, and onActivityResult
                                    // handles the result under any code other than 1.
                                    PhotoPicker.builder()
                                            .setPhotoCount(1)
                                            .setShowCamera(true)
                                            .setPreviewEnabled(true)
                                            .setSelected(selectedPhotos)
                                            .start(FeedBackActivity.this);
                                }
                            }).show();
                }
            }
        });

        edtFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns on every change once the text is longer than 230 characters, but does not
                // cut it; the submit check enforces the limit.
                if (s.length() > 230) {
                    Toast.makeText(FeedBackActivity.this, "最多只能提交230个字符", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        // Reports that no rationale is needed for storage reading and camera, and true for every
        // other permission.
        switch (perm) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.CAMERA:
                return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("path", "requestCode = " + requestCode);
        // A cancelled camera or picker adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path;
        // A manager created here has no capture of its own; it only gives the calls below a
        // receiver.
        if (captureManager == null) {
            captureManager = new ImageCaptureManager(this);
        }
        // Runs for camera and picker results alike, before the branch below.
        captureManager.galleryAddPic();
        path = captureManager.getCurrentPhotoPath();
        selectedPhotos.remove("upload");

        // Request code 1 is the camera; any other request is the album picker. Its paths arrive in
        // the "SELECTED_PHOTOS" extra, and data or the extra may be null.
        if (requestCode != 1) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            if (photos != null) {
                // The picker hands back the photos it was given as selected too; none is doubled.
                selectedPhotos.removeAll(photos);
                selectedPhotos.addAll(photos);
            }
        } else {
            selectedPhotos.add(path);
        }

        for (int i = 0; i < selectedPhotos.size(); i++) {
            Log.e("tag", selectedPhotos.get(i));
        }
        selectedPhotos.add("upload");
        // Hands over the same list object again, mainly so notifyDataSetChanged redraws the grid.
        adapter.setDataList(selectedPhotos);

    }

    @Override
    public void onClick(View v) {
        // Handles the two title-bar views that init registered with this listener.
        switch (v.getId()) {

            case R.id.title_bar_left:
                finish();

                break;

            case R.id.title_bar_text_right:

                String content = edtFeedBack.getText().toString();
                // Empty text is refused with a toast. The length must also be below 230: 229
                // characters submit and 230 are refused, while the typing warning starts only at
                // 231.
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() < 230) {
                        // Each accepted submit replaces the field with a fresh loading view before
                        // the request starts.
                        catLoadingView = new CatLoadingView();
                        catLoadingView.show(getSupportFragmentManager(), "");
                        feedBack(content);
                    } else {
                        Toast.makeText(this, "字数不能超过230", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Sends the text through the API on an IO thread; the callbacks run on the main thread, so
     * they may touch views.
     */
    private void feedBack(String content) {
        Network.getApi()
                .feedBack(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonStatusBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading view closes at once and no message is shown.
                        if (catLoadingView != null) {
                            catLoadingView.dismiss();
                        }
                    }

                    @Override
                    public void onNext(CommonStatusBean commonStatusBean) {
                        // Dismisses 2000 ms after any response, whatever its status, also when the
                        // user has left the screen meanwhile; a screen already gone took it along.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                catLoadingView.dismiss();
                            }
                        }, 2000);

                        // Status 1 counts as success: the server's message is shown and the text
                        // is cleared. Any other status leaves the text in place for another try.
                        if (commonStatusBean.getData().getStatus() == 1) {
                            Toast.makeText(FeedBackActivity.this, commonStatusBean.getData().getMsg(), Toast.LENGTH_SHORT).show();
                            edtFeedBack.setText("");
                        }
                    }
                });
    }

    /**
     * 图片适配器
     */
    class FeedbackAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount is 0 until setDataList hands over selectedPhotos.
         */
        List<String> dataList = new ArrayList<>();

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Reads the activity's list directly, which is the same object as dataList after
            // setDataList.
            return selectedPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setDataList(List<String> dataList) {
            this.dataList = dataList;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a view is inflated only when none is offered, and its holder is
            // kept in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_back_item_layout, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Log.e("path position", selectedPhotos.get(position) + " position = " + position);
            // 最后一项是上传按钮，其余项显示已选图片
            if (position < (selectedPhotos.size() - 1)) {
                if (!"upload".equals(viewHolder.imageView.getTag())) {
                    Glide.with(parent.getContext()).load(selectedPhotos.get(position)).placeholder(R.mipmap.ic_photo).into(viewHolder.imageView);
                }
            } else {
                // The last position always shows the add icon, whatever its entry holds.
                viewHolder.imageView.setImageResource(R.mipmap.ic_photo_upload);
            }
            return convertView;
        }

        class ViewHolder {

            public ImageView imageView;

            public ViewHolder(View view) {
                imageView = view.findViewById(R.id.img_feed_back);
            }
        }

    }

    /**
     * Starts the screen from any context, with no extras.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission results to EasyPermissions, which reports back to this activity's
        // granted and denied callbacks. Both are empty, so a result changes nothing here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
