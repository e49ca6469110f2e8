/*
 * Static dispatcher that forwards app and game events to the GDTHelper, GismUtils, KsHelper and
 * TTHelper helpers. onApplicationCreate starts the first three. Later hooks for permission,
 * resume, registration, purchase, role data and exit each call the subset of helpers that handles
 * that event. The class holds no state of its own.
 */
package com.galneza.analysis;

import android.app.Activity;
import android.app.Application;

import com.galneza.analysis.utils.GDTHelper;
import com.galneza.analysis.utils.GismUtils;
import com.galneza.analysis.utils.KsHelper;
import com.galneza.analysis.utils.TTHelper;
import com.galneza.common.PaymentInfo;

public class AnalysisImpl {

	public static void afterGetPermission() {
		GismUtils.onLaunchApp();
	}

	public static void gismRegister() {
		GismUtils.register();
	}

	public static void onApplicationCreate(Application application) {
		GDTHelper.initGDT(application);
		GismUtils.init(application);
		KsHelper.init(application);
	}

	public static void onCreate(Activity activity) {

	}

	public static void onExitApp() {
		GismUtils.onExitApp();
	}

	public static void onResume(Activity activity) {
		GDTHelper.startApp();
	}

	public static void purchase(PaymentInfo paymentInfo) {
		GDTHelper.purchaseV2(paymentInfo);
		// The same amount from paymentInfo goes to all three helpers.
		GismUtils.payment(paymentInfo.getAmount());
		KsHelper.pay(paymentInfo.getAmount());
	}

	public static void register(String regInfo) {
		// The static flag on GDTHelper is set before startApp and register run.
		GDTHelper.isGetPermission = true;
		GDTHelper.startApp();
		GDTHelper.register(regInfo);
		KsHelper.register();
		TTHelper.pushRegister(regInfo);
	}

	public static void setExtData(String mOp, String roleId, String roleName ,String roleLevel,String zoneId,String zoneName, String balance,String vip,String partyName, long professionId, long gender, String professionName) {
		// Only "createRole" and "levelUp" are acted on; other operations and most parameters are
		// ignored.
		if ("createRole".equals(mOp)) {
			KsHelper.GameCreateRole(roleName);
		}
		if ("levelUp".equals(mOp)) {
			// roleLevel must be a decimal integer such as "12". Null or other text makes parseInt
			// throw NumberFormatException.
			KsHelper.UpdateLevel(Integer.parseInt(roleLevel));
		}
	}
}
