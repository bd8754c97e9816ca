/*
 * Runs a chat screen whose messages all sit in one in-memory list shown by ChatAdapter. Text typed
 * in the input box and text delivered through the static handler slot on JPushReciever are both
 * appended to that list, and each change is handed back to the adapter. init puts a MyHandler in
 * that slot and onDestroy empties it, so pushed text only reaches the screen while it exists. The
 * title bar's right icon opens a sheet that either clears the list or offers to open the phone
 * dialer.
 */
package com.cynevia.haimao.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.adapter.ChatAdapter;
import com.cynevia.haimao.bean.Message;
import com.cynevia.haimao.receiver.JPushReciever;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.widgets.dialog.ActionSheetDialog;
import com.cynevia.haimao.widgets.dialog.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * des:人工客服
 */
public class RobotChatActivity extends BaseActivity implements View.OnClickListener {


    private ImageView titleRight;
    private ImageView icBack;
    private TextView title;
    private LinearLayout titleLayout;//标题栏

    private ListView listView;
    private ChatAdapter chatAdapter;
    /**
     * Direction flag stored in each Message: SEND marks text typed on this screen, RECEIVE marks
     * text that arrives through MyHandler.
     */
    public static boolean SEND = true;
    public static boolean RECEIVE = false;
    /**
     * Single backing list for both message sources. After every add or clear it is passed to
     * chatAdapter.refresh so the ListView redraws.
     */
    private List<Message> list = new ArrayList<Message>();
    private Button send;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_robot_chat);
        init();
    }

    private void init() {
        titleRight = this.findView(R.id.title_bar_right);
        icBack = this.findView(R.id.title_bar_left);
        title = this.findView(R.id.title_bar_title);
        titleLayout = this.findView(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.white);
        title.setText("客服");
        titleRight.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        icBack.setImageResource(R.mipmap.ic_back);
        titleRight.setImageResource(R.mipmap.ic_more);
        listView = this.findView(R.id.chat_listview);
        send = this.findView(R.id.toolbox_btn_send);
        editText = this.findView(R.id.toolbox_et_message);
        chatAdapter = new ChatAdapter(this, list);
        listView.setAdapter(chatAdapter);
        send.setOnClickListener(this);

        // Makes this screen the target of pushed messages through a static field. MyHandler holds
        // the activity only weakly, so the static slot does not by itself keep a closed screen in
        // memory.
        JPushReciever.handler = new MyHandler(this);

        titleRight.setOnClickListener(this);
        icBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the static slot so later pushes are no longer routed to this instance's list.
        JPushReciever.handler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.toolbox_btn_send:
                // The text is used exactly as typed, and the input field is not cleared here.
                String str = editText.getText().toString();
                Message message = new Message(3, 1, "Tom",
                        "avatar", "Jerry", "avatar", str, SEND, true, new Date());
                list.add(message);
                chatAdapter.refresh(list);
                break;
            case R.id.title_bar_right:
                new ActionSheetDialog(this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("清空聊天记录", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Empties the shared list, which removes typed and
                                        // received messages alike.
                                        list.clear();
                                        chatAdapter.refresh(list);
                                    }
                                })
                        .addSheetItem("拨打客服热线", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        callDialog();
                                    }
                                })
                        .show();
                break;
            default:
                break;
        }
    }

    public void callDialog(){
        // ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call
        // to the user, so this screen requests no call permission. The negative button just lets
        // the dialog close.
        new AlertDialog(this).builder().setMsg("是否拨打客服热线\n时间9:00-21:00")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                }).
                setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + "123456"));
                        startActivity(phoneIntent);
                    }
                }).show();
    }

    /**
     * Starts this screen from any Context without extras. No chat history is carried over, because
     * the list lives only in the instance.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context,RobotChatActivity.class);
        context.startActivity(intent);
    }


    /**
     * Built in init during onCreate, so it uses the main thread's looper. Messages posted to it
     * are therefore handled on the same thread as onClick and can touch the list and adapter
     * directly.
     */
    public static class MyHandler extends Handler {

        WeakReference<RobotChatActivity> weakReference;

        public MyHandler(RobotChatActivity activity) {

            weakReference = new WeakReference<RobotChatActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            RobotChatActivity activity = weakReference.get();
            // Once the screen has been collected there is no list to add to.
            if (activity == null) {
                return;
            }
            // Only what == 0 is handled, and obj must then be a String, which is appended as a
            // received message. Any other code is ignored.
            switch (msg.what) {
                case 0:
                    String str = (String) msg.obj;
                    Message message = new Message(3,
                            1, "Tom", "avatar", "Jerry", "avatar",
                            str, RECEIVE, true, new Date());
                    activity.list.add(message);
                    activity.chatAdapter.refresh(activity.list);
                    break;

            }

        }
    }
}
