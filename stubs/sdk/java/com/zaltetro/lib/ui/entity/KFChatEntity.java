/*
 * Stand-in for the chat SDK's message entity (com.zaltetro.lib.ui.entity.KFChatEntity): one
 * message of a conversation, its text (or file path / img tag) and whether the visitor sent it.
 */
package com.zaltetro.lib.ui.entity;

public class KFChatEntity {
    private final String content;
    private final boolean send;

    public KFChatEntity(String content, boolean send) {
        this.content = content;
        this.send = send;
    }

    public String getContent() {
        return content;
    }

    public boolean isSend() {
        return send;
    }
}
