/*
 * Asks the player for phone-state and storage permissions on behalf of a caller, then reports back
 * once through a static RequestListener and closes. requestPermission stores the listener and
 * starts the activity, and onCreate either skips the request or asks for the missing permissions.
 * Skipping happens when the player cancelled within the last day or nothing is missing.
 * onRequestPermissionsResult either shows PermissionDialog, whose choice records a cancel time or
 * asks again, or completes. Every completion goes through onActivityResult, which calls the
 * listener and then finish, and finish clears the listener.
 */
package com.galneza.component;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.galneza.common.ApiListenerInfo;
import com.galneza.utils.PrefsStore;
import com.galneza.wight.PermissionDialog;

import java.util.ArrayList;

/**
 * Suppresses lint's API-level warnings for calls such as checkSelfPermission and
 * requestPermissions.
 */
@SuppressLint("NewApi")
public class PermissionActivity extends Activity {
	private static final String KEY_INPUT_OPERATION = "KEY_INPUT_OPERATION";
	private static final int VALUE_INPUT_PERMISSION = 1;

	static final String[] KEY_PERMISSION = { Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE };

	PrefsStore prefsStore;
	/**
	 * Static so the static requestPermission can hand it to the activity instance it starts; a
	 * second request before completion overwrites it. A null value makes onCreate finish without
	 * asking.
	 */
	private static RequestListener sRequestListener = null;
	private PermissionDialog permissionDialog;

	/**
	 * Told once the permission request is over, whatever the player chose.
	 */
	public interface RequestListener {
		void onRequestCallback();
	}

	/**
	 * Returns, in input order, the names not yet granted, so an empty list means everything is
	 * granted. For example, with only READ_PHONE_STATE granted, KEY_PERMISSION yields
	 * [WRITE_EXTERNAL_STORAGE].
	 */
	final ArrayList checkPermission(Activity activity, String[] permissionNames) {
		ArrayList arrayList = new ArrayList();

		for (String permission : permissionNames) {
			int value = activity.checkSelfPermission(permission);
			if (value != PackageManager.PERMISSION_GRANTED) {
				arrayList.add(permission);
			}
		}

		return arrayList;
	}

	/**
	 * Opens this app's details screen in system settings; returns false if starting the activity
	 * throws.
	 */
	private boolean goSetting(Context context) {
		boolean isSuccess = false;
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
			context.startActivity(intent);
			isSuccess = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * True only when the system reports no rationale for either permission, which Android also
	 * does after the player picks "don't ask again".
	 */
	private boolean noRequest() {
		boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(Manifest.permission
			.READ_PHONE_STATE);
		Log.v("permission", "no phone " + shouldShowRequestPermissionRationale);
		boolean shouldShowRequestPermissionRationale1 = shouldShowRequestPermissionRationale(Manifest.permission
			.WRITE_EXTERNAL_STORAGE);
		Log.v("permission", "no phone " + shouldShowRequestPermissionRationale1);

		return !shouldShowRequestPermissionRationale && !shouldShowRequestPermissionRationale1;
	}

	public static void requestPermission(Context context, RequestListener listener) {
		sRequestListener = listener;
		Intent intent = new Intent(context, PermissionActivity.class);
		intent.putExtra(KEY_INPUT_OPERATION, VALUE_INPUT_PERMISSION);
		// NEW_TASK lets callers start this from a non-activity Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void finish() {
		// Cleared here so a finished request never calls back again.
		sRequestListener = null;
		super.finish();
	}

	/**
	 * Serves as the single completion step: request and result codes are ignored, and the code
	 * calls it directly with zeros.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sRequestListener != null) {
			sRequestListener.onRequestCallback();
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefsStore = new PrefsStore(this);

		// Any other or missing operation value does nothing.
		switch (getIntent().getIntExtra(KEY_INPUT_OPERATION, 0)) {
			case VALUE_INPUT_PERMISSION:
				// Time of the player's last cancel in the dialog; 0 means never cancelled.
				long value = prefsStore.getLong("account_file_name", "had_request_permission", 0L);
				if (sRequestListener != null) {
					ArrayList checkPermission = checkPermission(this, KEY_PERMISSION);
					//一天内取消过权限申请时不再请求
					if (value != 0 && System.currentTimeMillis() - value < 24 * 60 * 60 * 1000) {
						// The window is 86,400,000 ms. A cancel at T followed by a new request at
						// T + 3 h (10,800,000 ms) lands here and completes without asking.
						onActivityResult(0, 0, new Intent());
					} else if (!checkPermission.isEmpty()) {
						// Asks only for the missing permissions with request code 1; the answer
						// arrives in onRequestPermissionsResult.
						requestPermissions((String[])checkPermission.toArray(
							new String[checkPermission.size()]), VALUE_INPUT_PERMISSION);
					} else {
						onActivityResult(0, 0, new Intent());
					}
				} else {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed so the player can't leave without the listener being told.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (String permission : permissions) {
			Log.v("permissions", permission);
		}
		// Checks only the permissions in this result; an empty array, as in an interrupted
		// request, yields an empty list and completes below.
		ArrayList checkPermission = checkPermission(this, permissions);
		boolean noRequest = noRequest();
		if (!checkPermission.isEmpty() && !noRequest) {
			// Built once and reused across repeated denials.
			if (permissionDialog == null) {
				permissionDialog = new PermissionDialog(this, noRequest, new ApiListenerInfo() {
					@Override
					public void onSuccess(Object obj) {
						// "cancel" stores the time that onCreate uses to skip requests for a day.
						// Any other value re-requests whatever is still missing, which comes back
						// into this method.
						if ("cancel".equals(obj)) {
							prefsStore.putLong("account_file_name", "had_request_permission", System.currentTimeMillis());
							onActivityResult(0, 0, new Intent());
						} else {
							ArrayList checkPermission = checkPermission(PermissionActivity.this, KEY_PERMISSION);
							if (!checkPermission.isEmpty()) {
								requestPermissions((String[])checkPermission.toArray(
									new String[checkPermission.size()]), VALUE_INPUT_PERMISSION);
							} else {
								onActivityResult(0, 0, new Intent());
							}
						}
					}
				});
			}
			// Guards against showing the same dialog twice.
			if (permissionDialog != null && !permissionDialog.isShowing()) {
				if (noRequest) {
					permissionDialog.setNoRequest();
				}
				permissionDialog.show();
			}
		} else {
			// Everything granted or no rationale to show: notify and close.
			if (sRequestListener != null) {
				sRequestListener.onRequestCallback();
			}
			finish();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// When the activity returns to the foreground with the dialog still up, it completes if
		// everything has been granted in the meantime.
		if (permissionDialog != null && permissionDialog.isShowing()) {
			ArrayList checkPermission = checkPermission(this, KEY_PERMISSION);
			if (checkPermission.isEmpty()) {
				onActivityResult(0, 0, new Intent());
			}
		}
	}
}
