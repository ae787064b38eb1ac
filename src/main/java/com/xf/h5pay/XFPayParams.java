/*
 * Mutable holder for one payment's order id, amount, goods, app name and extern value, shared
 * through XFPayDirector.
 */
package com.xf.h5pay;

import android.text.TextUtils;

public class XFPayParams {


    private String mOrderid;
    private String mAmount;
    private String mGoods;
    private String mAppName;
    private String mExtern;

    public String getOrderid() {
        return mOrderid;
    }

    public void setOrderid(String orderid) {
        mOrderid = orderid;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getGoods() {
        return mGoods;
    }

    public void setGoods(String goods) {
        mGoods = goods;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getExtern() {
        return mExtern;
    }

    public void setExtern(String extern) {
        // Null or empty input is stored as "nil": setExtern("") makes getExtern return "nil",
        // while "abc" is kept as given.
        mExtern = TextUtils.isEmpty(extern) ? "nil" : extern;
    }
}
