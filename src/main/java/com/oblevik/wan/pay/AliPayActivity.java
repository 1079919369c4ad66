/*
 * Reads the "params" extra and runs the payment on a new thread. The result comes back through
 * handler, which AliPayHandler handles on the main thread, where the handler was created.
 */
package com.oblevik.wan.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class AliPayActivity extends Activity {

    @SuppressLint("HandlerLeak")
    Handler handler = new AliPayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String payParams = getIntent().getStringExtra("params");
        Runnable payRunnable = new AliPayRunnable(this, payParams);
        //发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
