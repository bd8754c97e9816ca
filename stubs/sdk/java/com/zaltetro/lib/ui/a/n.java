/*
 * Stand-in for the chat SDK's voice-bubble animator (com.zaltetro.lib.ui.a.n): while a voice
 * message plays, the tapped bubble's text cycles through a small "playing" animation; b() stops
 * it and restores the text.
 */
package com.zaltetro.lib.ui.a;

import android.widget.TextView;

public class n implements Runnable {
    private static final String[] FRAMES = {"((", "(((", "("};
    private final TextView view;
    private final boolean send;
    private final CharSequence text;
    private int frame;
    private boolean stopped;

    public n(a adapter, TextView view, boolean send, int frame) {
        this.view = view;
        this.send = send;
        this.text = view.getText();
        this.frame = frame;
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        String f = FRAMES[frame % FRAMES.length];
        view.setText(send ? text + " " + f : f + " " + text);
        frame++;
        view.postDelayed(this, 500);
    }

    /** The bubble this animation runs on. */
    public TextView a() {
        return view;
    }

    /** Stops the animation and restores the bubble's text. */
    public void b() {
        stopped = true;
        view.removeCallbacks(this);
        view.setText(text);
    }
}
