// Stand-in for the WeChat OpenSDK's factory (WeChat billing and share service): records what is
// sent and answers pay requests unpaid unless a test says otherwise.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    /** Every request sendReq received, oldest first. */
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<>());

    static volatile boolean answerPaid;

    /** Test-only: makes pay requests answer paid (errCode 0). Default false. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new FakeWXAPI(context);
    }
}
