package com.oblevik.wan.utils;

import java.util.Map;

/**
 * The answer of Alipay's payV2: resultStatus "9000" means paid, any other status did not pay.
 */
public class AliPayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Reads resultStatus. A missing answer leaves it null.
     */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
