// Stand-in for the WeChat app behind IWXAPI (WeChat billing and share service): keeps requests
// and answers a pay request by starting <package>.wxapi.WXPayEntryActivity with the response.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Unlike WeChat's SDK, no WeChat app is involved: registerApp always succeeds, sendReq records
 * every request and answers a PayReq by starting the caller's own WXPayEntryActivity, and
 * handleIntent hands over only PayResp objects.
 */
class FakeWXAPI implements IWXAPI {
    static final String COMMAND_TYPE = "_wxapi_command_type";
    static final String ERR_CODE = "_wxapi_baseresp_errcode";
    static final String ERR_STR = "_wxapi_baseresp_errstr";
    static final String TRANSACTION = "_wxapi_baseresp_transaction";

    private final Context context;

    FakeWXAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        WXAPIFactory.sent.add(req);
        if (req instanceof PayReq) {
            boolean paid = WXAPIFactory.answerPaid;
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(COMMAND_TYPE, req.getType());
            intent.putExtra(ERR_CODE, paid ? 0 : -2);
            intent.putExtra(ERR_STR, paid ? "" : "user cancelled");
            intent.putExtra(TRANSACTION, req.transaction);
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(COMMAND_TYPE)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(ERR_CODE, -1);
        resp.errStr = intent.getStringExtra(ERR_STR);
        resp.transaction = intent.getStringExtra(TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
