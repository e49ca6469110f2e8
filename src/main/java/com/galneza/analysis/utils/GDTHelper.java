/*
 * Analytics wrapper that only writes to Logcat under tag gdt. The flag isOpenGDT gates register
 * and both purchase methods, and startApp opens that gate only if isGetPermission was set true
 * first. purchaseV2 turns a PaymentInfo into an amount in hundredths, a product name and an id,
 * each with a fallback.
 */
package com.galneza.analysis.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.galneza.common.PaymentInfo;

public class GDTHelper {

    /**
     * Only startApp sets this flag, and nothing here resets it to false.
     */
    public static boolean isOpenGDT = false;
    /**
     * The caller must set this before startApp runs, otherwise the gate stays closed.
     */
    public static boolean isGetPermission = false;

    public static void initGDT(Application application) {
        log("gdt default !! initGDT");
    }

    public static void setUid(String userId) {
    }

    public static void register(String mid) {
        if (isOpenGDT) {
            log("gdt default !! register uid=" + mid);
        }
    }

    public static void startApp(){
        Log.v("gdt","onResume isGetPermission "+isGetPermission);
        if (isGetPermission){
            isOpenGDT = true;
            log("gdt default !! startApp");
        }

    }

    // 用于对 80% 的数据上报的随机测试，返回 true 代表数据可上报
    private static boolean random80Push() {
        // The cast gives 0 to 99 and values 0 to 79 pass, so about 80 calls in 100 return true.
        return (int) (Math.random() * 100) < 80;
    }

    @Deprecated
    public static void purchase(String name, String value, String uid) {
        if (!isOpenGDT)
            return;
        try {
            if (random80Push()) {
                log("gdt default !! purchase uid=" + uid + " name=" + name + " value=" + value + " random80 true");
            } else {
                log("gdt default !! purchase uid=" + uid + " name=" + name + " value=" + value + " random80 false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新的支付接口
     */
    public static void purchaseV2(PaymentInfo paymentCommon) {
        if (!isOpenGDT)
            return;
        // A null paymentCommon throws inside this try, so it is printed and the call returns
        // without logging.
        try {
            // Scales to hundredths and truncates toward zero, so an amount of 12.5 gives 1250.
            int amount = (int) (paymentCommon.getAmount() * 100);
            String packageName = "元宝";    //默认为元宝
            // TextUtils.isEmpty treats null and empty the same, so both keep the default name; the
            // pid check below works the same way.
            if (!TextUtils.isEmpty(paymentCommon.getProductname())) {
                packageName = paymentCommon.getProductname();
            }
            String pid = "1";
            if (!TextUtils.isEmpty(paymentCommon.getProductId())) {
                pid = paymentCommon.getProductId();
            }
            log("gdt default !! purchaseV2 amountSize=" + amount + " name=" + packageName + " pid=" + pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String info) {
        Log.v("gdt", info);
    }
}
