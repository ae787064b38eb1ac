/*
 * Holds one in-game purchase: server and role details, goods, order and callback data, filled
 * through setters and read back through getters. The price is kept as a string in fen (hundredths
 * of a yuan), and the derived getters parse it on every call. getAmount multiplies it by count as
 * an integer, the Yuan getters divide by 100 and format with the shared two-decimal pattern, and
 * getGoodsDesc puts getAmount in front of the goods name. None of them check unitPrice, so it must
 * hold a numeric string before any of them runs.
 */
package com.pelnolio.define.bean;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class PaymentBean {

    /**
     * Shared by all instances; the 0.00 pattern always prints two decimals and at least one
     * integer digit, so 0.5 becomes "0.50", with DecimalFormat's default HALF_EVEN rounding.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    private String serverId;        //服务器编号
    private String serverName;      // 服务器名称
    private String roleId;          // 角色编号
    private String roleName;        // 角色昵称
    private String roleGrade;       // 角色等级
    private int    roleBalance;     // 角色余额
    private String roleVip;         // 角色VIP等级
    private String userParty;       // 所在帮派

    private String unitPrice;       //商品单价,单位为分
    private int    count = 1;       //商品数量
    private String goodsId = "0";   //购买商品计费点代码 默认0
    private String goodsName;       //商品名字
    private String appname;         //游戏名称
    private String extn;            //透传参数

    private String callbackUrl;     //回调地址
    private String orderId;         //游戏订单id
    private int    exchangeRate;    //虚拟币兑换比率
    private String gameMoneyName;   //游戏货币名称

    @Override
    public String toString() {
        // Null fields print as the text null; the derived amounts are not included.
        return "PaymentBean{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleGrade='" + roleGrade + '\'' +
                ", roleBalance=" + roleBalance +
                ", roleVip='" + roleVip + '\'' +
                ", userParty='" + userParty + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", count=" + count +
                ", goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", appname='" + appname + '\'' +
                ", extn='" + extn + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", orderId='" + orderId + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", gameMoneyName='" + gameMoneyName + '\'' +
                '}';
    }

    // 商品描述，总金额（单位为分） + 商品名字
    public String getGoodsDesc() {
        // Joins with no separator: unitPrice "650", count 3 and goodsName "Gems" give "1950Gems",
        // and a null goodsName appends the text "null".
        return getAmount() + goodsName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    // 获取以元为单位的支付价格
    public String getUnitPriceYuan() {
        // Parses as a double, so decimals are accepted: "1999" gives 19.99 and prints "19.99", and
        // "5" prints "0.05"; a null price throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        return df.format(Double.valueOf(unitPrice) / 100);
    }

    public String getExtn() {
        return extn;
    }

    public void setExtn(String extn) {
        this.extn = extn;
    }

    public int getCount() {
        return count;
    }

    /**
     * Feeds getAmount and getAmountYuan; no range check, so a zero count gives a zero total.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    // 本次支付总额（单位为分）
    public String getAmount() {
        // Integer parse, so unlike the Yuan getters a price such as "12.5", or a null one, throws
        // NumberFormatException; "650" times 3 gives "1950", and the int product wraps around past
        // Integer.MAX_VALUE.
        return String.valueOf(Integer.valueOf(unitPrice) * count);
    }

    // 获取以元为单位的总支付价格
    public String getAmountYuan() {
        // Multiplies in double before dividing, so "650" times 3 gives 1950.0 / 100 = 19.5,
        // printed "19.50".
        return df.format(Double.valueOf(unitPrice) * count / 100);
    }

    public String getRoleGrade() {
        return roleGrade;
    }

    public void setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
    }

    public int getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getUserParty() {
        return userParty;
    }

    public void setUserParty(String userParty) {
        this.userParty = userParty;
    }

    // 商品计费点代码
    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        // Null or empty ids are ignored, so the field keeps the "0" default or the last non-empty
        // id.
        if (TextUtils.isEmpty(goodsId)) return;
        this.goodsId = goodsId;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getGameMoneyName() {
        return gameMoneyName;
    }

    public void setGameMoneyName(String gameMoneyName) {
        this.gameMoneyName = gameMoneyName;
    }
}
