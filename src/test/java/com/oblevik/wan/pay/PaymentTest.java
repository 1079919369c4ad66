/*
 * Robolectric tests for Alipay payment, WeChat payment and WeChat sharing through the bridge
 * module. Each case calls the module, starts the activity the module asked for with host.start,
 * and idles until an answer or a sent request shows up. PayTask's and WXAPIFactory's paid flags
 * and WXAPIFactory.sent are static, so they are shared across tests. They are cleared before each
 * test and reset to unpaid after it, so no test leaks into the next.
 */
package com.oblevik.wan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.oblevik.wan.BridgeHost;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private BridgeHost host;

    @Before
    public void setUp() throws Exception {
        host = new BridgeHost();
        // The sent list is static; without clearing it, an earlier test's request would sit at
        // index 0.
        WXAPIFactory.sent.clear();
    }

    @After
    public void answerUnpaidAgain() {
        // Both paid flags are static and would otherwise stay true for later tests.
        PayTask.setAnswerPaid(false);
        WXAPIFactory.setAnswerPaid(false);
    }

    private AliPayActivity aliPay() throws Exception {
        // Clearing the answers keeps answer(0) this payment's answer when one test pays twice.
        host.answers.clear();
        host.module.aliPay("app_id=1&biz_content=order", host.callback);
        AliPayActivity activity = host.start(AliPayActivity.class);
        // The answer arrives asynchronously, so the looper runs until one is recorded.
        host.idleUntil(() -> !host.answers.isEmpty());
        return activity;
    }

    @Test
    public void aliPayReportsTheStatusOrZeroWhenPaid() throws Exception {
        AliPayActivity activity = aliPay();
        // Unpaid, the status 6001 is passed on as the error code, and a failure toast is shown.
        assertEquals(Map.of("errorCode", "6001"), host.answer(0));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        PayTask.setAnswerPaid(true);
        aliPay();
        // Paid, the status 9000 is reported as "0" instead.
        assertEquals(Map.of("errorCode", "0"), host.answer(0));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    private static Map<String, Object> payParams() {
        // The map is a mutable copy so a test can remove the sign.
        Map<String, Object> params = new HashMap<>(Map.of("appid", "wx1", "partnerid", "p1", "prepayid", "pp1",
                "noncestr", "n1", "timestamp", "1700000000", "package", "Sign=WXPay"));
        params.put("sign", "s1");
        return params;
    }

    /** Pays through the module and hands WeChat's answer to the activity it starts. */
    private void weixinPay(Map<String, Object> params) throws Exception {
        host.answers.clear();
        host.module.weixinPay(Arguments.makeNativeMap(params), host.callback);
        WXPayActivity activity = host.start(WXPayActivity.class);
        // The activity either finishes without sending anything, as when the sign is missing, or
        // sends a request; the test waits for whichever comes first.
        host.idleUntil(() -> activity.isFinishing() || !WXAPIFactory.sent.isEmpty());
        if (!WXAPIFactory.sent.isEmpty()) {
            // Only after a request was sent is there an answer to hand over. The second instance
            // must finish once it has passed the answer on.
            assertTrue(host.start(WXPayActivity.class).isFinishing());
        }
    }

    @Test
    public void weixinPaySendsThePayReqAndReportsWeChatsAnswer() throws Exception {
        weixinPay(payParams());
        PayReq req = (PayReq) WXAPIFactory.sent.get(0);
        // Each field is copied from the parameters with renamed keys, for example partnerid to
        // partnerId, timestamp to timeStamp and package to packageValue.
        assertEquals(List.of("wx1", "p1", "pp1", "n1", "1700000000", "Sign=WXPay", "s1"),
                List.of(req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign));
        // WeChat's unpaid answer is reported as "-1" and its paid answer as "0".
        assertEquals(List.of(Map.of("errorCode", "-1")), List.of(host.answer(0)));

        WXAPIFactory.sent.clear();
        WXAPIFactory.setAnswerPaid(true);
        weixinPay(payParams());
        assertEquals(List.of(Map.of("errorCode", "0")), List.of(host.answer(0)));
    }

    @Test
    public void weixinPayWithoutAKeySendsNothingAndReportsFailure() throws Exception {
        Map<String, Object> params = payParams();
        params.remove("sign");
        weixinPay(params);
        assertTrue(WXAPIFactory.sent.isEmpty());
        // A missing sign still answers the callback with "-1".
        assertEquals(List.of(Map.of("errorCode", "-1")), List.of(host.answer(0)));
        // No further activity is started, so nothing is waiting on WeChat.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    private SendMessageToWX.Req share(int scene) throws Exception {
        WXAPIFactory.sent.clear();
        // The scene number chooses the target: 0 is a chat, 1 is the timeline.
        host.module.wxShare("{\"url\":\"https://example.com/p\",\"title\":\"T\",\"description\":\"D\",\"scene\":" + scene + "}");
        WXPayActivity activity = host.start(WXPayActivity.class);
        // Sharing has no callback, so the wait ends when the activity finishes.
        host.idleUntil(activity::isFinishing);
        return (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
    }

    @Test
    public void wxShareSendsAWebPageToAChatOrTimeline() throws Exception {
        SendMessageToWX.Req req = share(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://example.com/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("T", req.message.title);
        assertEquals("D", req.message.description);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        // The thumbnail must decode as a 120 by 120 bitmap.
        assertEquals(List.of(120, 120), List.of(thumb.getWidth(), thumb.getHeight()));

        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share(1).scene);
    }
}
