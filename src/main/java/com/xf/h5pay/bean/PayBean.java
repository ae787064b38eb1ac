/*
 * Holds the string fields of a pay-server JSON reply as filled by fastjson. H5PayDialog parses the
 * payurls config reply into it with JSON.parseObject and reads only the weixin value, and show()
 * names it as the result type of its Volley POST. Each of the 22 fields is a public String with a
 * matching getter and setter, so it can be read or written either way. Fields absent from the
 * reply stay null.
 */
package com.xf.h5pay.bean;

/**
 * H5pay  请求支付返回的实体bean
 */
public class PayBean {

    /**
     * Fields are public and also have setters, so fastjson can fill them through either one. A
     * JSON key it cannot match leaves its field null.
     */
    public String WX_APPID;
    public String WX_MERCHID;
    public String ALIPAY_PARTNER;
    public String ALIPAY_SELLER;
    public String orderid;
    public String wft_appid;
    public String charset;
    public String mch_id;
    public String nonce_str;
    public String token_id;
    public String services;
    public String sign;
    public String sign_type;
    /**
     * Status, error code and message are kept as Strings, so numeric codes arrive as text and must
     * be compared with equals.
     */
    public String status;
    public String version;
    public String errorcode;
    public String msg;
    public String mode;
    public String exist;
    public String token;
    /**
     * This is the field H5PayDialog reads: its value becomes the wechaturl prefix that
     * shouldOverrideUrlLoading compares page URLs against.
     */
    public String weixin;
    public String alipay;
    //微信支付、支付宝支付、订单信息


    public String getALIPAY_PARTNER() {
        return ALIPAY_PARTNER;
    }

    public String getALIPAY_SELLER() {
        return ALIPAY_SELLER;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getCharset() {
        return charset;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public String getExist() {
        return exist;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getMode() {
        return mode;
    }

    public String getMsg() {
        return msg;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getServices() {
        return services;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getToken_id() {
        return token_id;
    }

    public String getVersion() {
        return version;
    }

    public String getWX_APPID() {
        return WX_APPID;
    }

    public String getWX_MERCHID() {
        return WX_MERCHID;
    }

    /**
     * Returns null when the config reply had no weixin key. That leaves wechaturl null in the
     * dialog, and its prefix branch is then skipped because TextUtils.isEmpty treats null as
     * empty.
     */
    public String getWeixin() {
        return weixin;
    }

    public String getWft_appid() {
        return wft_appid;
    }

    /**
     * Setters store the value as given with no checks, and null is accepted.
     */
    public void setALIPAY_PARTNER(String ALIPAY_PARTNER) {
        this.ALIPAY_PARTNER = ALIPAY_PARTNER;
    }

    public void setALIPAY_SELLER(String ALIPAY_SELLER) {
        this.ALIPAY_SELLER = ALIPAY_SELLER;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWX_APPID(String WX_APPID) {
        this.WX_APPID = WX_APPID;
    }

    public void setWX_MERCHID(String WX_MERCHID) {
        this.WX_MERCHID = WX_MERCHID;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setWft_appid(String wft_appid) {
        this.wft_appid = wft_appid;
    }

    @Override
    public String toString() {
        // Lists all 22 fields as name='value' in declaration order, and unset fields print as
        // null.
        return "PayBean{" +
                "WX_APPID='" + WX_APPID + '\'' +
                ", WX_MERCHID='" + WX_MERCHID + '\'' +
                ", ALIPAY_PARTNER='" + ALIPAY_PARTNER + '\'' +
                ", ALIPAY_SELLER='" + ALIPAY_SELLER + '\'' +
                ", orderid='" + orderid + '\'' +
                ", wft_appid='" + wft_appid + '\'' +
                ", charset='" + charset + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", token_id='" + token_id + '\'' +
                ", services='" + services + '\'' +
                ", sign='" + sign + '\'' +
                ", sign_type='" + sign_type + '\'' +
                ", status='" + status + '\'' +
                ", version='" + version + '\'' +
                ", errorcode='" + errorcode + '\'' +
                ", msg='" + msg + '\'' +
                ", mode='" + mode + '\'' +
                ", exist='" + exist + '\'' +
                ", token='" + token + '\'' +
                ", weixin='" + weixin + '\'' +
                ", alipay='" + alipay + '\'' +
                '}';
    }
}
