/*
 * On the pay thread, calls payV2 with the given params and posts its result map to the activity's
 * handler with what set to 1, the only value AliPayHandler acts on.
 */
package com.oblevik.wan.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AliPayRunnable implements Runnable {
    final AliPayActivity activity;
    final String payParams;

    AliPayRunnable(AliPayActivity activity, String payParams) {
        this.activity = activity;
        this.payParams = payParams;
    }

    public void run() {
        Map<String, String> result = new PayTask(this.activity).payV2(this.payParams, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        this.activity.handler.sendMessage(msg);
    }
}
