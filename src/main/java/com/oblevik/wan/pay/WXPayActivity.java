/*
 * Serves two roles. When the app launches it, it reads the "params" and "what" extras and hands
 * them through WXPayRunnable to WXPayHandler. The handler sends a pay request (what 1) or a web
 * page share (any other what) and closes the screen. When it is launched with a WeChat response,
 * handleIntent passes that response to onResp and the screen closes at once.
 */
package com.oblevik.wan.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.oblevik.wan.utils.ImageBridgeState;

public class WXPayActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created with the activity on the main thread, so WXPayHandler's work runs there even though
     * WXPayRunnable posts from a new thread.
     */
    Handler handler = new WXPayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WeChat's answer arrives through the .wxapi.WXPayEntryActivity alias: report it and close.
        if (WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) {
            finish();
            return;
        }
        final String payParams = getIntent().getStringExtra("params");
        // A missing "what" extra reads as 0, which selects the share path.
        int what = getIntent().getIntExtra("what", 0);
        Runnable payRunnable = new WXPayRunnable(this, what, payParams);
        Thread wxPayThread = new Thread(payRunnable);
        wxPayThread.start();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        WritableMap resultMap;
        // Only pay responses are reported, through weixinPayCallback. errCode 0 maps to "0" and
        // every other code to "-1". Share and auth responses are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            resultMap = Arguments.createMap();
            if (resp.errCode == 0) {
                resultMap.putString("errorCode", "0");
                ImageBridgeState.weixinPayCallback.invoke(resultMap);
            } else {
                resultMap.putString("errorCode", "-1");
                ImageBridgeState.weixinPayCallback.invoke(resultMap);
            }

        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (resp.errCode == 0) {
            } else {
            }

        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
        }

    }

    /**
     * Builds a transaction string: "webpage" with a clock of 12345 ms gives "webpage12345", and a
     * null prefix gives just "12345".
     */
    final String appendTimestamp(String src) {
        if (src == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return src + System.currentTimeMillis();
        }
    }

}
