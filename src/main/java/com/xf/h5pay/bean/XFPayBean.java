/*
 * Carries four caller-supplied strings for a payment (app name, amount, goods and an extra value)
 * as public fields with getters and setters. Amount stays a String, so no numeric check happens
 * here.
 */
package com.xf.h5pay.bean;

/**
 * 调用支付传过来的实体
 */
public class XFPayBean {
    public String appname;
    public String amount;
    public String goods;
    public String extern;

    public String getAmount() {
        return amount;
    }

    public String getAppname() {
        return appname;
    }

    public String getExtern() {
        return extern;
    }

    public String getGoods() {
        return goods;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setExtern(String extern) {
        this.extern = extern;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }
}
