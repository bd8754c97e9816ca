/*
 * Sends multipart form uploads through one shared OkHttpClient and reports each outcome on the
 * main thread. Both public upload methods build a form body and hand it to post, which adds
 * Network.baseUrl and enqueues the call. The reply is parsed as CommonStatusBean and mapped to a
 * result code. finish then dismisses the dialog given to setProgressDialog and messages the
 * caller's Handler. The dialog field is shared by all uploads and cleared after each one, so it
 * has to be set again before the next upload.
 */
package com.cynevia.haimao.network.uploadfile;

import android.os.Handler;
import android.os.Looper;

import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.widgets.dialog.catdialog.CatLoadingView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 带图片的表单上传（multipart POST）。地址是相对 Network.baseUrl 的路径，上传时才拼上 baseUrl。
 * 表单字段按 params 原样发送；图片放在 "files" 字段（头像放在 "file" 字段）。
 * 结果发给 Handler：what 1 成功、0 服务器拒绝（obj 都是服务器的 msg），2 网络失败。
 */
public class LoadFileManager {

    /**
     * These paths are public and non-final, so callers can repoint them; post appends each one to
     * Network.baseUrl.
     */
    public static String topicUrl = "topic/addTopic";//发布话题
    public static String commentUrl = "productComment/addProductComment";//评价订单商品
    public static String orderRefundUrl = "ordersReturn/addOrdersReturn";//申请退货
    public static String guideUrl = "guideComment/addGuideComment";//指南留言
    private static final String AVATAR_URL = "users/uploadAvatar";//上传头像

    /**
     * Every file part is sent with this content type, whatever the real format of the file.
     */
    private static final MediaType IMAGE = MediaType.parse("image/*");
    private static LoadFileManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CatLoadingView progressDialog;

    public static synchronized LoadFileManager getInstance() {
        if (instance == null) {
            instance = new LoadFileManager();
        }
        return instance;
    }

    /**
     * 上传结束时关闭的加载框
     */
    public void setProgressDialog(CatLoadingView progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * A null value is sent as an empty field rather than skipped. Each path becomes its own part
     * named files, so three images give three parts with the same name.
     */
    public void upLoadFileCommon(Map<String, String> params, List<String> files, String url, Handler handler) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (String path : files) {
            File file = new File(path);
            body.addFormDataPart("files", file.getName(), RequestBody.create(IMAGE, file));
        }
        post(url, body, handler);
    }

    /**
     * A null Handler is passed, so the only visible effect is that the dialog closes.
     */
    public void upLoadFile(String path, int userId, String token) {
        File file = new File(path);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", String.valueOf(userId))
                .addFormDataPart("token", token)
                .addFormDataPart("file", file.getName(), RequestBody.create(IMAGE, file));
        post(AVATAR_URL, body, null);
    }

    private void post(String url, MultipartBody.Builder body, final Handler handler) {
        Request request = new Request.Builder().url(Network.baseUrl + url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.e("upload", e.toString());
                finish(handler, 2, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body becomes an empty string, which Gson turns into null, so that case
                // is reported as a network failure (2).
                String json = response.body() != null ? response.body().string() : "";
                CommonStatusBean bean = null;
                try {
                    bean = gson.fromJson(json, CommonStatusBean.class);
                } catch (RuntimeException e) {
                    KLog.e("upload", e.toString());
                }
                if (bean == null) {
                    finish(handler, 2, null);
                } else if (bean.getResultCode() == 200 && bean.getData() != null && bean.getData().getStatus() == 1) {
                    finish(handler, 1, bean.getMsg());
                } else {
                    finish(handler, 0, bean.getMsg());
                }
            }
        });
    }

    /**
     * This posts to the main looper because OkHttp callbacks arrive on a background thread and the
     * dialog is UI.
     */
    private void finish(final Handler handler, final int what, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.getDialog() != null) {
                    progressDialog.dismiss();
                }
                // The field is cleared even if the dialog was not showing, so a later upload with
                // no new setProgressDialog closes nothing.
                progressDialog = null;
                if (handler != null) {
                    handler.obtainMessage(what, msg).sendToTarget();
                }
            }
        });
    }
}
