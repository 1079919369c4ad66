/*
 * Does the WeChat work on the main thread for messages from WXPayRunnable. A what of 1 is a pay
 * request built from the JSON in msg.obj; its outcome arrives later through WXPayActivity.onResp,
 * so only a failure to build or send it is reported here. Any other what is a web page share built
 * from url, title, description and scene, with the app icon as thumbnail; share errors are only
 * printed. Each message ends by finishing the activity.
 */
package com.oblevik.wan.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.oblevik.wan.R;
import com.oblevik.wan.utils.BitmapUtils;
import com.oblevik.wan.utils.ImageBridgeState;
import com.oblevik.wan.utils.JsonUtils;

import org.json.JSONObject;

class WXPayHandler extends Handler {
    final WXPayActivity activity;

    WXPayHandler(WXPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            final IWXAPI api = WXAPIFactory.createWXAPI(this.activity, null);
            // A missing "params" extra leaves this null, which the JSONObject constructor rejects,
            // so it ends in the catch below like any malformed input.
            String params = (String) msg.obj;
            try {
                // Pay fields are read from the "NativeMap" object. Each key must exist and hold a
                // string, numeric timestamp included, or get or the cast throws. The request is
                // then not sent: errorCode "-1" is reported and the activity closes.
                JSONObject wxPayMsg = new JSONObject(params).getJSONObject("NativeMap");
                String appid = (String) wxPayMsg.get("appid");
                String partnerid = (String) wxPayMsg.get("partnerid");
                String prepayid = (String) wxPayMsg.get("prepayid");
                String noncestr = (String) wxPayMsg.get("noncestr");
                // For example, "timestamp":"1600" is read, while "timestamp":1600 yields an
                // Integer and the cast throws.
                String timestamp = (String) wxPayMsg.get("timestamp");
                String packageValue = (String) wxPayMsg.get("package");
                String sign = (String) wxPayMsg.get("sign");
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq request = new PayReq();
                request.appId = appid;
                request.partnerId = partnerid;
                request.prepayId = prepayid;
                request.nonceStr = noncestr;
                request.timeStamp = timestamp;
                request.packageValue = packageValue;
                request.sign = sign;
                // sendReq's return value is not checked; on this path nothing reaches
                // weixinPayCallback until onResp.
                api.sendReq(request);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception here, from parsing, casting or sending, reports errorCode "-1",
                // the same code onResp uses for a failed payment.
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("errorCode", "-1");
                ImageBridgeState.weixinPayCallback.invoke(resultMap);
            }
        } else {
            final IWXAPI api = WXAPIFactory.createWXAPI(this.activity, null);
            String msgObjectStr = (String) msg.obj;
            try {
                // parseJsonSafe and the get helpers read the share fields; anything thrown here
                // lands in the catch below, where it is only printed.
                JSONObject msgObject = JsonUtils.parseJsonSafe(msgObjectStr);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = JsonUtils.getStringSafe(msgObject, "url");
                WXMediaMessage wxMsg = new WXMediaMessage(webpage);
                wxMsg.title = JsonUtils.getStringSafe(msgObject, "title");
                wxMsg.description = JsonUtils.getStringSafe(msgObject, "description");
                // The app icon is scaled to 120x120 for the thumbnail, and the full-size bitmap is
                // recycled once the scaled copy exists, unless it already was 120x120.
                Bitmap thumb_image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon);
                Bitmap thumb_image_small = Bitmap.createScaledBitmap(thumb_image, 120, 120, true);
                if (thumb_image_small != thumb_image) {
                    thumb_image.recycle();
                }
                wxMsg.thumbData = BitmapUtils.bitmapToBytes(thumb_image_small, true);
                api.registerApp("YOUR_WECHAT_APP_ID");
                SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
                // The transaction is "webpage" plus the current millisecond count, so shares made
                // in different milliseconds get different ids.
                wxReq.transaction = activity.appendTimestamp("webpage");
                wxReq.message = wxMsg;
                // Scene 0 sends to a chat session; any other value, e.g. 1, posts to the timeline.
                if (0 == JsonUtils.getIntSafe(msgObject, "scene")) {
                    wxReq.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    wxReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(wxReq);
            } catch (Exception e) {
                // No callback is invoked for a failed share, and the activity still finishes
                // below.
                e.printStackTrace();
            }
        }
        // Pay and share both close the screen, whether the request was sent or not.
        this.activity.finish();
    }
}
