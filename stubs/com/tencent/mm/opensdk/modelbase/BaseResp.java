// Stand-in for the WeChat OpenSDK's response base (WeChat billing and share service).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
