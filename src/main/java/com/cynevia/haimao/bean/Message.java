package com.cynevia.haimao.bean;

import java.util.Date;

/**
 * 客服聊天的一条消息
 */
public class Message {
    private int type;
    private int state;
    private String fromUserName;
    private String fromUserAvatar;
    private String toUserName;
    private String toUserAvatar;
    private String content;
    private boolean isSend;//true 自己发出，false 收到
    private boolean sendSuccess;
    private Date time;

    public Message(int type, int state, String fromUserName, String fromUserAvatar, String toUserName,
                   String toUserAvatar, String content, boolean isSend, boolean sendSuccess, Date time) {
        this.type = type;
        this.state = state;
        this.fromUserName = fromUserName;
        this.fromUserAvatar = fromUserAvatar;
        this.toUserName = toUserName;
        this.toUserAvatar = toUserAvatar;
        this.content = content;
        this.isSend = isSend;
        this.sendSuccess = sendSuccess;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public boolean getIsSend() {
        return isSend;
    }

    public Date getTime() {
        return time;
    }
}
