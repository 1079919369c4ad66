/*
 * Carries the launch extras unchanged: what picks the handler path and params becomes msg.obj. The
 * thread only posts the message, and WXPayHandler does the work on the main thread.
 */
package com.oblevik.wan.pay;

import android.os.Message;

class WXPayRunnable implements Runnable {
    final WXPayActivity activity;
    final String params;
    final int what;

    WXPayRunnable(WXPayActivity activity, int what, String params) {
        this.activity = activity;
        this.what = what;
        this.params = params;
    }

    public void run() {
        Message msg = new Message();
        msg.what = this.what;
        msg.obj = this.params;
        this.activity.handler.sendMessage(msg);
    }
}
