/*
 * Shows one topic, chosen by an int intent extra. On every resume it fetches the topic for the
 * stored login's user id and renders the title, space-split paragraphs and images as a generated
 * HTML page in a WebView. It then fills the header and counters and requests the first page of
 * top-level comments for a RecyclerView adapter. The network callbacks, click handlers and the
 * inner adapter all share the activity's fields: loadData sets topicBean, loginBean and userId,
 * while loadCommentList rewrites records, currentPage and isLoadMore, which onLoadMore and the
 * adapter then read. Pull-up load-more appends the next page, and a bottom popup posts a new
 * top-level comment and then reloads from page 1. Collecting, following the author and agreeing
 * with a comment each send a request and then move the shown count by one according to the
 * checkbox state.
 */
package com.cynevia.haimao.ui.happy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CommonStatusBean;
import com.cynevia.haimao.bean.PaperCommentListBean;
import com.cynevia.haimao.bean.TopicBean;
import com.cynevia.haimao.bean.login.LoginBean;
import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.ui.LoginActivity;
import com.cynevia.haimao.utils.ActivityUtil;
import com.cynevia.haimao.utils.FullyLinearLayoutManager;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.utils.anim.AnimationCommonUtils;
import com.cynevia.haimao.widgets.image.FilterImageView;
import com.cynevia.haimao.widgets.pulltorefresh.PullToRefreshLayout;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own click listener for the back button, the bottom bar checkboxes and the popup's
 * send button, and as the pull-to-refresh listener, where only load-more does any work.
 */
public class HappyPaperDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private ImageView back;
    private ImageView avatar;
    private ImageView more;
    private TextView userName;
    private TextView age;
    private WebView webView;
    private RecyclerView recyclerView;
    private LinearLayout imgLayout;
    private CheckBox addCollection;
    private CheckBox leaveWord;
    private CheckBox addWatch;
    private TextView collectionNum;
    private TextView watchNum;
    private TextView commentNum;
    /**
     * The inner adapter reads records, paperCommentListBean, loginBean, userId and topicBean
     * straight from this activity instead of holding copies.
     */
    private HappyPaperAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Set from the intent in init, and -1 when the extra is missing, which makes loadData skip
     * both the topic and the comment requests.
     */
    private int topicId;
    /**
     * Stays 0 when no login is stored, and 0 is still sent to the topic and comment list requests.
     */
    private int userId = 0;

    /**
     * Built once in init from its own layout; replyInput and replySend live inside its content
     * view, not in the activity layout.
     */
    private PopupWindow popupWindow;
    private EditText replyInput;
    private TextView replySend;
    /**
     * Re-read from Hawk on every loadData, and null when nobody is logged in; the click handlers
     * use that null as the "not logged in" test.
     */
    private LoginBean loginBean;
    /**
     * Null until the first topic response with code 200 arrives, so every handler that needs the
     * topic's id, image list or counts checks it first.
     */
    private TopicBean topicBean;
    /**
     * The last successful comment page; onLoadMore uses its page count, and the adapter uses its
     * server time as "now" for relative times.
     */
    private PaperCommentListBean paperCommentListBean;
    /**
     * Null before the first page and right after a comment is posted. A fresh load replaces the
     * reference with the response's list, and load-more appends to that same list.
     */
    private List<PaperCommentListBean.DataBean.RecordsBean> records;
    /**
     * Holds the page number the server reported in its last response, not the number that was
     * requested.
     */
    private int currentPage = 1;
    private int pageSize = 5;

    private ImageView imgAllAnswer;
    /**
     * Screen size in pixels from the default display, taken once in init; updateImgList uses the
     * height to size its images.
     */
    private int width;
    private int height;
    /**
     * Topic ids, stored as strings, whose view has already been counted on this device; the list
     * is kept in Hawk under HawkConstant.WATCH_NUM.
     */
    private List<String> watchedTopicIds;

    /**
     * Set by onLoadMore just before a request and cleared by that request's response or error, so
     * loadCommentList knows whether to append or replace.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happy_paper_detail);
        init();
        // Must run after init because init reads topicId from the intent. It runs once per
        // creation, whereas the topic and comments reload on every resume.
        addWatchNum(topicId);
    }

    @SuppressLint("AddJavascriptInterface")
    private void init() {
        back = findView(R.id.left_back);
        avatar = findView(R.id.user_avatar);
        more = findView(R.id.img_more);
        userName = findView(R.id.title_user_name);
        age = findView(R.id.age_content);
        webView = findView(R.id.text_paper_detail_content);
        recyclerView = findView(R.id.paper_detail_recycler_view);
        imgLayout = findView(R.id.img_list_layout);
        addCollection = findView(R.id.btn_topic_collection);
        leaveWord = findView(R.id.btn_leave_word);
        addWatch = findView(R.id.btn_add_watch);
        collectionNum = findView(R.id.topic_collection_num);
        watchNum = findView(R.id.add_watch_num);
        commentNum = findView(R.id.leave_word_num);
        pullToRefreshLayout = findView(R.id.pull_refresh_paper_layout);
        imgAllAnswer = findView(R.id.img_all_answer);

        // INVISIBLE rather than GONE, so the button still takes up its space in the title bar.
        more.setVisibility(View.INVISIBLE);

        topicId = getIntent().getIntExtra("topicId", -1);
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;
        height = point.y;

        // Inflated with a null root, so the size comes from the PopupWindow constructor: full
        // width, and as tall as its content.
        View view = LayoutInflater.from(this).inflate(R.layout.topic_pop_window_layout, null);
        replyInput = view.findViewById(R.id.declare_content);
        replySend = view.findViewById(R.id.declare_topic);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Outside touches, together with the background drawable set below, let a tap outside
        // close the popup; focusable lets the EditText take the soft keyboard.
        popupWindow.setOutsideTouchable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With the resize mode, the bottom-anchored popup is pushed up above the keyboard instead
        // of being covered by it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        adapter = new HappyPaperAdapter();
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // JavaScript is needed by the script in the generated page that wires up image taps.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码
        webView.getSettings().setLoadWithOverviewMode(true);
        // Makes this activity reachable from page script as window.imgListener; only methods
        // marked @JavascriptInterface, here imgPosition, can be called from script.
        webView.addJavascriptInterface(this, "imgListener");

        // Setting any WebViewClient keeps navigation inside this WebView instead of handing it to
        // an outside browser; the override itself only calls super.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        addListener();
    }

    private void addListener() {
        back.setOnClickListener(this);
        addCollection.setOnClickListener(this);
        addWatch.setOnClickListener(this);
        leaveWord.setOnClickListener(this);
        replySend.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        // Pull-down is turned off, so onRefresh, which is empty, is never the path taken; only the
        // pull-up load-more does anything.
        pullToRefreshLayout.setCanPullDown(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up a login made in LoginActivity, and it also replaces
        // the comment list with page 1 again.
        loadData();
    }

    // Escapes server text before it is placed into the generated page; null stays null
    private static String escapeHtml(String text) {
        // htmlEncode turns markup characters into entities, so a title of "a<b" is shown as text
        // instead of opening a tag.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private void loadData() {
        if (topicId != -1) {
            // Read again on each load, so the user id and token reflect the current login rather
            // than the one present when the screen opened.
            loginBean = Hawk.get("login");
            if (loginBean != null) {
                userId = loginBean.getData().getUserId();
            }
            Network.getApi().getTopicById(topicId, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TopicBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(TopicBean response) {
                    // Only result code 200 is used; any other code, like a request error, leaves
                    // the screen as it was.
                    if (response.getResultCode() == 200) {
                        topicBean = response;

                        // Each space-separated piece becomes its own paragraph, so "hi there"
                        // renders as two <p> elements and two spaces in a row give an empty one.
                        String[] contents = response.getData().getContent().split(" ");

                        StringBuilder builder = new StringBuilder();
                        builder.append("<html>");
                        // The fixed CSS pixel sizes are meant for the wide viewport and overview
                        // mode set in init, which scale the page to the WebView's width.
                        builder.append("<head>" +
                                "    <meta charset=\"UTF-8\">" +
                                "    <title>Test</title>" +
                                "</head>" +
                                "<style type=\"text/css\">" +
                                "    div {" +
                                "        padding: 50px;" +
                                "    }" +
                                "    img {" +
                                "        width: 100%;" +
                                "        margin-top: 20px;" +
                                "    }" +
                                "    div p {" +
                                "        line-height: 50px; " +
                                "        color: #c5c5c5; " +
                                "        font-size: 40px; " +
                                "    }  " +
                                "    div h1 {" +
                                "         font-size: 50px; " +
                                "        margin-bottom: 60px; " +
                                "    } " +
                                "</style>");
                        builder.append("<body>");
                        builder.append("<div>");
                        builder.append("<h1>");
                        builder.append(escapeHtml(response.getData().getTitle()));
                        builder.append("</h1>");
                        for (String content : contents) {
                            builder.append("<p>");
                            builder.append(escapeHtml(content));
                            builder.append("</p>");
                        }
                        // Images are written in list order, and the script numbers the img tags in
                        // document order, so index i from a tap matches getImgList().get(i).
                        for (TopicBean.DataBean.ImgListBean imgListBean : response.getData().getImgList()) {
                            builder.append("<img src = \"");
                            builder.append(escapeHtml(imgListBean.getWebImg()));
                            builder.append("\">");
                        }
                        builder.append("</div>");
                        // Image taps report their index back through the "imgListener" interface
                        builder.append("<script type=\"text/javascript\">" +
                                "     window.onload = function () {" +
                                "         var objs = document.getElementsByTagName(\"img\");" +
                                "         for (var i = 0; i < objs.length; i++) {" +
                                "             objs[i].setAttribute(\"value\",i);" +
                                "            objs[i].onclick = function () {" +
                                "                 window.imgListener.imgPosition(parseInt(this.getAttribute(\"value\")));" +
                                "            }" +
                                "         }" +
                                "     } " +
                                "</script>");
                        builder.append("</body>");
                        builder.append("</html>");

                        // Loaded from a string with a null base URL, so the image sources must be
                        // absolute for them to load.
                        webView.loadDataWithBaseURL(null, builder.toString(), "text/html", "utf-8", null);

                        userName.setText(response.getData().getNickname());
                        collectionNum.setText(String.valueOf(response.getData().getCollectionNum()));
                        // An isCollection of 1 means the current user has collected the topic; any
                        // other value leaves the box unchecked.
                        addCollection.setChecked(response.getData().getIsCollection() == 1);
                        commentNum.setText(String.valueOf(response.getData().getCommentNum()));
                        watchNum.setText(String.valueOf(response.getData().getViewNum()));
                        // The constellation value is used directly as an index into
                        // HawkConstant.CONSTELLATION, so it has to fall within that array's range.
                        age.setText(HawkConstant.CONSTELLATION[response.getData().getConstellation()]);

                        ActivityUtil.INSTANCE.getApplication().getRequestManager()
                                .load(response.getData().getAvatarName())
                                .bitmapTransform(new CropCircleTransformation(avatar.getContext()))
                                .into(avatar);
                        // Always asks for top-level comments (parent 0), from page 1.
                        loadCommentList(response.getData().getId(), 0, userId, 1, pageSize);
                    }
                }
            });
        }
    }


    /**
     * Called from page script when an image is tapped, and it opens the preview at that index. The
     * page is built from topicBean after it is assigned, so a tap always finds it set.
     */
    @JavascriptInterface
    public void imgPosition(int position) {
        PreViewActivity.jump(this, topicBean.getData().getImgList(), position);
    }

    /**
     * The parameters shadow the fields of the same names, which is why the response handler writes
     * the page number through HappyPaperDetailActivity.this. Results are handled on the main
     * thread.
     */
    private void loadCommentList(int topicId, int parentId, int userId, int currentPage, int pageSize) {
        Network.getApi().getTopicCommentList(topicId, parentId, userId, currentPage, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PaperCommentListBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed load-more closes its footer, and the next load replaces the list again.
                if (isLoadMore) {
                    isLoadMore = false;
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onNext(PaperCommentListBean response) {
                if (response.getResultCode() == 200) {
                    paperCommentListBean = response;
                    HappyPaperDetailActivity.this.currentPage = response.getData().getCurrent();
                    // The all-answers image is shown as soon as any page of comments has loaded.
                    imgAllAnswer.setVisibility(View.VISIBLE);
                    if (isLoadMore) {
                        isLoadMore = false;
                        // Appends at the end. With a page size of 5, the list holds 10 entries
                        // after page 2 arrives.
                        records.addAll(records.size(), response.getData().getRecords());
                        // The load-more footer is closed one second later through a Handler on the
                        // main thread, rather than at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                        }, 1000);
                    } else {
                        // A fresh load takes the response's list itself, so later appends add to
                        // that object.
                        records = response.getData().getRecords();
                    }
                    // Rebinds every row, because both the append and the replace paths can change
                    // any position.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Entry point for other screens; the id it stores is the "topicId" extra that init reads back.
     */
    public static void jump(Context context, int topicId) {
        Intent intent = new Intent(context, HappyPaperDetailActivity.class);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.btn_topic_collection:
                // Collecting needs both a login, for the token, and a loaded topic.
                if (loginBean != null && topicBean != null) {
                    AnimationCommonUtils.getInstance().propertyValuesHolder(addCollection);
                    addOrRmCollection(topicId, userId, loginBean.getData().getToken());
                } else {
                    // The checkbox has already toggled by the time onClick runs, so it is unchecked
                    // again: before the topic has loaded the tap is ignored, and without a login
                    // the login screen opens.
                    addCollection.setChecked(false);
                    if (loginBean == null) {
                        LoginActivity.jump(HappyPaperDetailActivity.this);
                    }
                }
                break;
            case R.id.btn_leave_word:
                // Shown at the bottom of the activity's root layout; the send button inside it is
                // handled under declare_topic.
                popupWindow.showAtLocation((View) findViewById(R.id.activity_happy_paper_detail), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_add_watch:
                // Following needs a login, for the token, and a loaded topic, which gives the
                // author's user id.
                if (loginBean != null && topicBean != null) {
                    AnimationCommonUtils.getInstance().propertyValuesHolder(addWatch);
                    addUserWatch();
                }
                break;
            case R.id.declare_topic:
                // The whole send path is ignored until the topic has loaded, because the request
                // needs the topic's id.
                if (topicBean != null) {
                    String content = replyInput.getText().toString();
                    if (!TextUtils.isEmpty(content) && loginBean != null) {
                        Network.getApi().addTopicComment(userId, 0, topicBean.getData().getId(), 0, content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonStatusBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                popupWindow.dismiss();
                            }

                            @Override
                            public void onNext(CommonStatusBean response) {
                                // A status of 1 clears the list and reloads page 1 so the new
                                // comment shows up where the server places it. Any other status
                                // only closes the popup and shows the server's message.
                                if (response.getData().getStatus() == 1) {

                                    currentPage = 1;

                                    if (topicBean != null) {
                                        // The list is emptied first, so the adapter shows no rows
                                        // until the reload arrives; isLoadMore is false here, so
                                        // that reload replaces the list.
                                        records = null;
                                        adapter.notifyDataSetChanged();
                                        KLog.isTest = true;
                                        loadCommentList(topicBean.getData().getId(), 0, userId, currentPage, pageSize);
                                    }
                                }
                                // The popup is closed and the server's message is shown whatever
                                // the status was.
                                popupWindow.dismiss();
                                Toast.makeText(HappyPaperDetailActivity.this, response.getData().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (TextUtils.isEmpty(content)) {
                        Toast.makeText(this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Replying needs a login, so a logged-out reply opens the login screen.
                        LoginActivity.jump(HappyPaperDetailActivity.this);
                    }
                }
                break;
        }
    }

    /**
     * Sends a view count only for topic ids not yet in the stored list. For example, with ["12"]
     * stored, opening topic 12 sends nothing, while opening 15 sends a request and, on status 1,
     * saves ["12","15"].
     */
    private void addWatchNum(int topicId) {
        // Hawk returns null when nothing is stored under the key yet, which is why a new list is
        // made below.
        watchedTopicIds = Hawk.get(HawkConstant.WATCH_NUM);
        if (watchedTopicIds == null) {
            this.watchedTopicIds = new ArrayList<String>();
        }

        if (!watchedTopicIds.contains(String.valueOf(topicId))) {
            Network.getApi().addTopicWatch(topicId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonStatusBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(CommonStatusBean commonStatusBean) {
                    // Only a status of 1 records the id, so a topic whose count failed is tried
                    // again the next time this screen is created.
                    if (commonStatusBean.getData().getStatus() == 1) {
                        watchedTopicIds.add(String.valueOf(topicId));
                        Hawk.put(HawkConstant.WATCH_NUM, watchedTopicIds);
                    }
                }
            });
        }
    }

    /**
     * A single request both adds and removes the collection. The response's status is not checked
     * before the count changes; only its message is shown.
     */
    private void addOrRmCollection(int topicId, int userId, String token) {
        Network.getApi().addOrRmCollection(topicId, userId, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonStatusBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CommonStatusBean commonStatusBean) {
                int num;
                // The checkbox has already flipped, so checked means "just collected". The shown
                // count is kept in the topic, so collect then uncollect of 7 shows 8, then 7.
                if (addCollection.isChecked()) {
                    num = topicBean.getData().getCollectionNum() + 1;
                } else {
                    num = topicBean.getData().getCollectionNum() - 1;
                }
                topicBean.getData().setCollectionNum(num);
                collectionNum.setText(String.valueOf(num));
                Toast.makeText(HappyPaperDetailActivity.this, commonStatusBean.getData().getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The logged-in user follows the topic's author, using the stored token.
     */
    private void addUserWatch() {
        Network.getApi().addUsersFollower(loginBean.getData().getUserId(), topicBean.getData().getUserId(), loginBean.getData().getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonStatusBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CommonStatusBean response) {
                // The new count is not written back into topicBean, so the shown value is always
                // the topic's viewNum plus or minus one: 20 becomes 21 when checked and 19 when
                // unchecked.
                if (response.getData().getStatus() == 1) {
                    int num;
                    if (addWatch.isChecked()) {
                        num = topicBean.getData().getViewNum() + 1;
                    } else {
                        num = topicBean.getData().getViewNum() - 1;
                    }
                    watchNum.setText(String.valueOf(num));
                }
            }
        });
    }

    /**
     * Empty, since pull-down is turned off in addListener.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Requests the next page while the last reported page is below the page count. With 3
        // pages, being on page 2 requests page 3; being on page 3 shows a "no more content"
        // message and closes the footer after 500 ms. If no page has loaded yet, nothing happens.
        if (topicBean != null && paperCommentListBean != null && currentPage < paperCommentListBean.getData().getPages()) {
            isLoadMore = true;
            loadCommentList(topicBean.getData().getId(), 0, userId, currentPage + 1, pageSize);
        } else if (paperCommentListBean != null) {
            Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }, 500);
        }
    }

    /**
     * Binds the activity's records list into comment rows, and getItemCount reads the current list
     * each time it is called.
     */
    public class HappyPaperAdapter extends RecyclerView.Adapter<HappyPaperAdapter.HappyPaperViewHolder> {


        @Override
        public HappyPaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.happy_paper_all_answer_item_layout, parent, false);
            return new HappyPaperViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final HappyPaperViewHolder holder, final int position) {
            holder.userName.setText(records.get(position).getNickname());
            holder.content.setText(records.get(position).getContent());
            holder.flowerNum.setText(String.valueOf(records.get(position).getAgreeNum()));
            holder.commentNum.setText(String.format("%s条回复", records.get(position).getCommentNum()));

            // Both times use the same pattern, and the response's server time stands in for "now",
            // so the relative times do not depend on the device clock.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date dateStart = simpleDateFormat.parse(records.get(holder.getLayoutPosition()).getCreateTime());
                Date dateEnd = simpleDateFormat.parse(paperCommentListBean.getSystemTime());

                // A negative difference shows 0 minutes. Under an hour, the text is whole minutes
                // ago (59 min 59 s gives 59); under a day, whole hours (90 minutes gives 1);
                // anything longer, whole days (30 hours gives 1).
                long time = dateEnd.getTime() - dateStart.getTime();

                if (time < 0) {
                    holder.time.setText(String.format("%s分钟前", 0));
                } else if (time >= 0 && time < DateUtils.HOUR_IN_MILLIS) {
                    long minute = time / DateUtils.MINUTE_IN_MILLIS;
                    holder.time.setText(String.format("%s分钟前", minute));
                } else if (time >= DateUtils.HOUR_IN_MILLIS && time < DateUtils.DAY_IN_MILLIS) {
                    long hour = time / DateUtils.HOUR_IN_MILLIS;
                    holder.time.setText(String.format("%s小时前", hour));
                } else if (time > 0) {
                    long day = time / DateUtils.DAY_IN_MILLIS;
                    holder.time.setText(String.format("%s天前", day));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // An isAgree of 1 marks a comment the current user has already agreed with.
            if (records.get(position).getIsAgree() == 1) {
                holder.flowerBtn.setChecked(true);
            } else {
                holder.flowerBtn.setChecked(false);
            }

            // Set again on every bind, so a recycled holder drops its old listener and captures
            // the new position.
            holder.flowerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationCommonUtils.getInstance().propertyValuesHolder(holder.flowerBtn);
                    if (loginBean == null) {
                        LoginActivity.jump(v.getContext());
                    } else {
                        // Re-read from Hawk so the request carries the current token.
                        loginBean = Hawk.get("login");
                        Network.getApi().addOrRmAgree(records.get(position).getId(), userId, loginBean.getData().getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonStatusBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(CommonStatusBean commonStatusBean) {
                                // On status 1 the agree count moves with the checkbox: a comment
                                // with 4 agrees that is now checked becomes 5. The record itself
                                // is updated, so a later rebind shows the same number.
                                if (commonStatusBean.getData().getStatus() == 1) {
                                    if (holder.flowerBtn.isChecked()) {
                                        records.get(position).setAgreeNum(records.get(position).getAgreeNum() + 1);
                                    } else {
                                        records.get(position).setAgreeNum(records.get(position).getAgreeNum() - 1);
                                    }
                                    holder.flowerNum.setText(String.valueOf(records.get(position).getAgreeNum()));
                                }
                            }
                        });
                    }
                }
            });

            // Opens the comment's detail screen with the record, the page's server time and the
            // topic id, so that screen can work out relative times the same way.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.jump(v.getContext(), records.get(position), paperCommentListBean.getSystemTime(), topicBean.getData().getId());
                }
            });

            // Shows the default head image until the commenter's avatar loads, then crops it to a
            // circle.
            Glide
                    .with(holder.avatar.getContext())
                    .load(records.get(position).getAvatarName())
                    .bitmapTransform(new CropCircleTransformation(holder.avatar.getContext()))
                    .placeholder(R.mipmap.ic_head_default)
                    .into(holder.avatar);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which covers both the time before the first load and
            // the moment after posting a comment.
            return records == null ? 0 : records.size();
        }

        /**
         * Keeps the row's root view too, so a tap anywhere on the row can open the comment's
         * detail screen.
         */
        class HappyPaperViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatar;
            private TextView userName;
            private TextView time;
            private CheckBox flowerBtn;
            private TextView flowerNum;
            private TextView commentNum;
            private TextView content;

            private View view;

            public HappyPaperViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                avatar = itemView.findViewById(R.id.paper_comment_avatar);
                userName = itemView.findViewById(R.id.paper_nick_name);
                time = itemView.findViewById(R.id.paper_comment_time);
                flowerBtn = itemView.findViewById(R.id.paper_rb_flower);
                flowerNum = itemView.findViewById(R.id.paper_flower_num);
                commentNum = itemView.findViewById(R.id.paper_rb_leave_comment);
                content = itemView.findViewById(R.id.paper_comment_content);
            }
        }
    }

    /**
     * Adds one full-width image view per image to imgLayout, each two fifths of the screen height
     * tall with a small top margin, and a tap on one opens the preview at its index. A null list
     * adds nothing.
     */
    private void updateImgList(final ArrayList<TopicBean.DataBean.ImgListBean> imgList) {
        if (imgList != null) {
            for (int i = 0; i < imgList.size(); i++) {
                final TopicBean.DataBean.ImgListBean imgListBean = imgList.get(i);
                final FilterImageView imageView = new FilterImageView(this);
                // With a screen height of 1920 px, each image is 1920 * 2 / 5 = 768 px tall; the
                // integer math rounds down.
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 2 / 5);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(this).load(imgListBean.getWebImg()).into(imageView);
                imgLayout.addView(imageView);

                // A final copy of i is needed because the anonymous click listener can only
                // capture effectively final locals.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreViewActivity.jump(HappyPaperDetailActivity.this, imgList, finalI);
                    }
                });
            }
        }
    }
}
