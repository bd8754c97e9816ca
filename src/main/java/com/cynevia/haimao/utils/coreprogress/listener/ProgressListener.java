/*
 * Callback reporting bytes read so far against the total length, with a completion flag.
 */
package com.cynevia.haimao.utils.coreprogress.listener;

/**
 * 进度监听
 */
public interface ProgressListener {
    void onProgress(long byteRead, long contentLength, boolean done);
}
