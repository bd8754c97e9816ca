/*
 * One chat message for ChatAdapter, holding its text, whether the user sent it and when.
 */
package com.cynevia.haimao.bean;

import java.util.Date;

/**
 * 客服聊天的一条消息
 */
public class Message {
    private String content;
    private boolean isSend;//true 自己发出，false 收到
    /**
     * Must be set, because ChatAdapter formats it directly for every row.
     */
    private Date time;

    /**
     * Only content, isSend and time are stored, and there are no setters, so a message cannot
     * change after it is built.
     */
    public Message(int type, int state, String fromUserName, String fromUserAvatar, String toUserName,
                   String toUserAvatar, String content, boolean isSend, boolean sendSuccess, Date time) {
        this.content = content;
        this.isSend = isSend;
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
