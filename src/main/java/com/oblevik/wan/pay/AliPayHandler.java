/*
 * Runs on the main thread for messages from AliPayRunnable. A what of 1 carries the raw result
 * map, which AliPayResult parses for the status. A toast then shows success or failure text, the
 * callback gets an errorCode and the activity finishes. Messages with any other what are ignored
 * and leave the activity open.
 */
package com.oblevik.wan.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.oblevik.wan.utils.AliPayResult;
import com.oblevik.wan.utils.ImageBridgeState;

import java.util.Map;

/**
 * Reports the Alipay result map to JS through aliPayCallback, then closes the activity.
 */
class AliPayHandler extends Handler {
    final AliPayActivity activity;

    AliPayHandler(AliPayActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            @SuppressWarnings("rawtypes")
            AliPayResult payResult = new AliPayResult((Map) msg.obj);
            payResult.parse();
            String resultStatus = payResult.getResultStatus();
            WritableMap resultMap = Arguments.createMap();
            // Only status "9000" is reported as errorCode "0". Any other status is passed through
            // unchanged.
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(this.activity, "支付成功", Toast.LENGTH_LONG).show();
                resultMap.putString("errorCode", "0");
                ImageBridgeState.aliPayCallback.invoke(resultMap);
            } else {
                Toast.makeText(this.activity, "支付失败", Toast.LENGTH_LONG).show();
                resultMap.putString("errorCode", resultStatus);
                ImageBridgeState.aliPayCallback.invoke(resultMap);
            }

            this.activity.finish();
        }
    }
}
