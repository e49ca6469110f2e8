/*
 * Order data for the cashier. create() copies a game's SjyxPaymentInfo field by field, parses the
 * amount and fills a missing uid from the signed-in user. The object then moves between Activities
 * as a Parcelable. writeToParcel and the Parcel constructor must list the same fields in the same
 * order, because a Parcel holds values without names.
 */
package com.galneza.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.remote.bean.Coupon;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;

/**
 * 收银台使用的支付信息。字段名即下单请求的参数名。
 */
public class PaymentInfo implements Parcelable {
    private int appId;
    private String appKey;
    private String agent;
    private String serverId;
    private String rolename;
    private String level;
    private String roleid;
    private String gameuid;
    private String productId;
    private String productname;
    private float amount; // 元
    private String billNo;
    private String extraInfo;
    private String uid;
    private int multiple;
    private String gameMoney;
    private int type; // 2 按订单号重新支付
    private Coupon coupon; // 收银台选中的代金券，不随 Parcel 传递

    /**
     * The empty constructor leaves every field null or 0, type included; callers set what they
     * need.
     */
    public PaymentInfo() {
    }

    public static PaymentInfo create(SjyxPaymentInfo info) {
        PaymentInfo p = new PaymentInfo();
        p.appId = info.getAppId();
        p.appKey = info.getAppKey();
        p.agent = info.getAgent();
        p.serverId = info.getServerId();
        p.rolename = info.getRolename();
        p.level = info.getLevel();
        p.roleid = info.getRoleid();
        p.gameuid = info.getGameuid();
        p.productId = info.getProductId();
        p.productname = info.getProductname();
        // Float.parseFloat throws NumberFormatException for text that is not a number and
        // NullPointerException for null, so the game's amount must be numeric text; for example
        // "6.00" becomes 6.0f.
        p.amount = Float.parseFloat(info.getAmount());
        p.billNo = info.getBillNo();
        p.extraInfo = info.getExtraInfo();
        p.uid = info.getUid();
        // isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(p.uid)) {
            // 游戏未传 uid 时使用当前登录的用户
            UserInfo user = UserManager.getInstance().getCurrentUser();
            // When nobody is signed in either, uid becomes "" rather than null.
            p.uid = user != null ? user.uid : "";
        }
        p.multiple = info.getMultiple();
        p.gameMoney = info.getGameMoney();
        return p;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public float getAmount() {
        return amount;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductId() {
        return productId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later value. A copy restored this way starts with coupon null.
     */
    protected PaymentInfo(Parcel in) {
        appId = in.readInt();
        appKey = in.readString();
        agent = in.readString();
        serverId = in.readString();
        rolename = in.readString();
        level = in.readString();
        roleid = in.readString();
        gameuid = in.readString();
        productId = in.readString();
        productname = in.readString();
        amount = in.readFloat();
        billNo = in.readString();
        extraInfo = in.readString();
        uid = in.readString();
        multiple = in.readInt();
        gameMoney = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(appKey);
        dest.writeString(agent);
        dest.writeString(serverId);
        dest.writeString(rolename);
        dest.writeString(level);
        dest.writeString(roleid);
        dest.writeString(gameuid);
        dest.writeString(productId);
        dest.writeString(productname);
        // amount crosses as a float, so the receiver gets the parsed number and not the game's
        // original text.
        dest.writeFloat(amount);
        dest.writeString(billNo);
        dest.writeString(extraInfo);
        dest.writeString(uid);
        dest.writeInt(multiple);
        dest.writeString(gameMoney);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor that needs special handling.
        return 0;
    }

    /**
     * Lets the framework rebuild the object, for example when PaymentActivity calls
     * getParcelable("sj_pay_info").
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            // Only allocates the array; its slots start null.
            return new PaymentInfo[size];
        }
    };
}
