/*
 * Order data plus the inherited status code. The seven strings are only read here, each returned
 * exactly as stored, and nothing in the class checks or combines them.
 */
package com.galneza.remote.bean;

/**
 * 订单，及拉起支付所需的参数
 */
public class PayOrder extends ErrorResponse {
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String sign;
    private String appId;
    private String packageName;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }
}
