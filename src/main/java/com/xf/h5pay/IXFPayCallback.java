package com.xf.h5pay;

/**
 * 支付结果回调，由接入的游戏实现
 */
public interface IXFPayCallback {

    /**
     * @param code    支付结果（XFPaySdk.PAY_SUCCESS、PAY_FAILED、PAY_CANCEL）
     * @param orderid 订单号
     */
    void OnPayComplete(int code, String orderid);
}
