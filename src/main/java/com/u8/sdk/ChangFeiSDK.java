/*
 * Connects the U8SDK framework to the Sjyx channel API. initSDK must run first because it copies
 * the channel parameters into fields, starts Sjyx, forwards activity lifecycle events and reports
 * the init result through U8SDK.onResult. login keeps the channel uid in shared state, and pay
 * later sends that uid as the game user id, while role events and exit go straight to Sjyx. The
 * status codes sent to onResult are 1 and 2 for init, 5 for a login exception, and 10 and 11 for
 * payment.
 */
package com.u8.sdk;

import android.content.Intent;

import com.galneza.common.ApiListenerInfo;
import com.galneza.common.ExitListener;
import com.galneza.common.InitListener;
import com.galneza.common.LoginMessageInfo;
import com.galneza.common.Sjyx;
import com.galneza.common.UserApiListenerInfo;
import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.user.LoginInfo;
import com.u8.sdk.log.Log;

import org.json.JSONObject;

public class ChangFeiSDK {

	/**
	 * Created on the first getInstance call and shared after that, so the fields that initSDK and
	 * login fill stay visible to later pay and submitExtraData calls.
	 */
	private static ChangFeiSDK instance;
	private int appID;
	private String appKey;
	private String orientation;
	/**
	 * Starts at 1, but parseSDKParams overwrites it with the CF_PAY_RATIO value.
	 */
	private int payRatio = 1;
	private String coinName = "";
	/**
	 * Stays null until a login success callback sets it; pay reads it.
	 */
	private String uid;

	public static ChangFeiSDK getInstance() {
		if (null == instance) {
			instance = new ChangFeiSDK();
		}
		return instance;
	}

	/**
	 * 初始化必要参数
	 */
	private void parseSDKParams(SDKParams data) {
		// Runs first in initSDK because login and pay read these fields, and initInterface needs
		// appID and appKey.
		appID = data.getInt("markappid");
		appKey = data.getString("CF_APPKEY");
		orientation = data.getString("CF_ORIENTATION");
		payRatio = data.getInt("CF_PAY_RATIO");
		coinName = data.getString("CF_COIN_NAME");
	}

	/**
	 * SDK初始化方法
	 */
	public void initSDK(SDKParams data) {
		try {
			parseSDKParams(data);
			//启动动画
			Sjyx.startWelcomanie(U8SDK.getInstance().getContext());
			//初始化application
			Sjyx.applicationInit(U8SDK.getInstance().getApplication());
			Sjyx.onCreate(U8SDK.getInstance().getContext());
			// A logout on the channel side is passed to U8SDK so the game can react to it.
			Sjyx.setUserListener(new UserApiListenerInfo() {
				@Override
				public void onLogout(Object obj) {
					super.onLogout(obj);
					U8SDK.getInstance().onLogout();
				}
			});
			// Each activity event reaches U8SDK first, and this adapter then calls the matching
			// Sjyx hook with the current context.
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
				public void onRestart()   {
					super.onRestart();
					//重新启动
					Sjyx.onRestart(U8SDK.getInstance().getContext());
				}
				public void onResume()   {
					super.onResume();
					Sjyx.onResume(U8SDK.getInstance().getContext());
				}
				public void onPause()   {
					super.onPause();
					Sjyx.onPause(U8SDK.getInstance().getContext());
				}
				public void onStop()   {
					super.onStop();
					Sjyx.onstop(U8SDK.getInstance().getContext());
				}
				public void onNewIntent(Intent intent){
					super.onNewIntent(intent);
					Sjyx.onNewIntent(intent);
				}
				public void onDestroy()   {
					super.onDestroy();
					Sjyx.onDestroy(U8SDK.getInstance().getContext());
					// Clears the application-level state that applicationInit set up, in addition
					// to the activity-level onDestroy.
					Sjyx.applicationDestroy(U8SDK.getInstance().getContext());
				}
				public void onActivityResult(int requestCode, int resultCode,
											 Intent data) {
					super.onActivityResult(requestCode, resultCode, data);
					Sjyx.onActivityResult(U8SDK.getInstance().getContext(), requestCode, resultCode, data);
				};
			});
			//SDK初始化
			Sjyx.initInterface(U8SDK.getInstance().getContext(),appID, appKey, "",true, new InitListener() {
				@Override
				public void fail(String s) {
					Log.d("U8SDK","init failed."+s);
					// A channel init failure reports code 2 with the channel's message appended;
					// success reports code 1.
					U8SDK.getInstance().onResult(2,"init failed."+s);
				}
				@Override
				public void Success(String s) {
					Log.d("U8SDK","sdk init success."+s);
					U8SDK.getInstance().onResult(1,"init success");
				}
			});
		} catch (Exception e) {
			// An exception during setup reports the same code 2 as a channel failure, but with the
			// exception message.
			U8SDK.getInstance().onResult(2, e.getMessage());
			e.printStackTrace();
		}
	}

	/**登录
	 */
	public void login() {
		try {
			Log.d("U8SDK","sdk login begin...");
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setAppid(appID);
			loginInfo.setAppkey(appKey);
			loginInfo.setAgent("");
			// The server id is fixed to "1" and the agent is empty, which are the same values pay
			// sends.
			loginInfo.setServer_id("1");
			loginInfo.setOritation(orientation);
			Sjyx.login(U8SDK.getInstance().getContext(), loginInfo, new ApiListenerInfo(){
				@Override
                public void onSuccess(Object data) {
					super.onSuccess(data);
					Log.d("U8SDK","login success callback");
                    // When the success data is null, the game receives no login result.
                    if (data != null) {
						LoginMessageInfo userData = (LoginMessageInfo) data;
						String result = userData.getResult();
						String msg = userData.getMessage();
						Log.d("U8SDK","login success callback.result:"+result+";msg:"+msg);
						String userName = userData.getUserName();
						//获取用户的id
						uid = userData.getUid();
						//获取登录的时间戳
						String timeStamp = userData.getTimestamp();
						//获取用于验证登录状态的签名
						String sign = userData.getSign();
						//获取登录的Token凭证
						String token = userData.getToken();
						try{
							// The game receives one string such as
							// {"uid":…,"timeStamp":…,"sign":…,"token":…,"userName":…} through
							// onLoginResult.
							JSONObject newJson = new JSONObject();
							newJson.put("uid", uid);
							newJson.put("timeStamp", timeStamp);
							newJson.put("sign", sign);
							newJson.put("token", token);
							newJson.put("userName", userName);
							U8SDK.getInstance().onLoginResult(newJson.toString());
						} catch (Exception e){
							e.printStackTrace();
						}
                    }
				}
			});
		}catch (Exception e){
			// Code 5 covers only an exception thrown while starting the login, not a failure that
			// the channel reports.
			U8SDK.getInstance().onResult(5,e.getMessage());
            e.printStackTrace();
		}
	}

	public void submitExtraData(UserExtraData data) {
		// Data types 2, 3 and 4 map to the channel events createRole, enterServer and levelUp, and
		// any other type is ignored. Each case sends the same fields: numbers become strings
		// through + "", a null or empty VIP is sent as "1", and the guild name is fixed.
		switch (data.getDataType()) {
			case 2:
				// 创建角色
				Sjyx.setExtData(U8SDK.getInstance().getContext(),"","createRole",
						data.getRoleID(),data.getRoleName(),
						data.getRoleLevel() + "",data.getServerID() + "",
						data.getServerName(),data.getMoneyNum() + "",
						(data.getVip() == null || data.getVip().length() == 0) ? "1" : data.getVip(),
						"无帮派",data.getRoleCreateTime(),data.getRoleLevelUpTime());

				break;
			case 3:
				// 进入服务器
				Sjyx.setExtData(U8SDK.getInstance().getContext(),"","enterServer",
						data.getRoleID(),data.getRoleName(),
						data.getRoleLevel() + "",data.getServerID() + "",
						data.getServerName(),data.getMoneyNum() + "",
						(data.getVip() == null || data.getVip().length() == 0) ? "1" : data.getVip(),
						"无帮派",data.getRoleCreateTime(),data.getRoleLevelUpTime());
				break;
			case 4:
				// 角色升级
				Sjyx.setExtData(U8SDK.getInstance().getContext(),"","levelUp",
						data.getRoleID(),data.getRoleName(),
						data.getRoleLevel() + "",data.getServerID() + "",
						data.getServerName(),data.getMoneyNum() + "",
						(data.getVip() == null || data.getVip().length() == 0) ? "1" : data.getVip(),
						"无帮派",data.getRoleCreateTime(),data.getRoleLevelUpTime());
				break;
			default:
				break;
		}
	}

	public void exitSDK() {
		// The fail callback is empty, so a failed or cancelled exit leaves the game running.
		Sjyx.exit(U8SDK.getInstance().getContext(), new ExitListener() {
			@Override
			public void fail(String s) {

			}

			@Override
			public void ExitSuccess(String s) {

				// Finishes the activity, and then System.exit(0) ends the whole process.
				U8SDK.getInstance().getContext().finish();
				System.exit(0);
			}
		});
	}

	/**
	 * 支付
	 */
	public void pay(PayParams data) {
		try{
			// Combines fixed values (empty agent, server "1") with the per-order data and with
			// appID, appKey, payRatio and coinName from init. If no login has succeeded yet,
			// gameuid is sent as null.
			SjyxPaymentInfo paymentInfo = new SjyxPaymentInfo();
			/**
			 * 游戏ID
			 */
			paymentInfo.setAppId(appID);
			/**
			 * 游戏Key
			 */
			paymentInfo.setAppKey(appKey);

			/**
			 * 渠道号
			 */
			paymentInfo.setAgent("");

			/**
			 * 服务器id
			 */
			paymentInfo.setServerId("1");
			/**
			 * 游戏中玩家的昵称
			 */
			paymentInfo.setRolename(data.getRoleName());

			/**
			 * 游戏中玩家即为的等级
			 */
			paymentInfo.setLevel(data.getRoleLevel()+"");

			/**
			 * 游戏中玩家的id
			 */
			paymentInfo.setRoleid(data.getRoleId());

			/**
			 * 服务器返回的id即为以上获取到的uid
			 */
			paymentInfo.setGameuid(uid);

			/**
			 * 商品ID
			 */
			paymentInfo.setProductId(data.getProductId());
			//商品名称
			paymentInfo.setProductname(data.getProductName());
			/**
			 * 购买的价格
			 */
			paymentInfo.setAmount(data.getPrice()+"");

			/**
			 * 订单号
			 */
			paymentInfo.setBillNo(data.getOrderID());

			/**
			 *  支付透传信息（订单号）
			 */
			paymentInfo.setExtraInfo(data.getOrderID());
			// This uid is left empty because the login uid goes into gameuid; the order ID fills
			// both the bill number and the extra info.
			paymentInfo.setUid("");
			/**
			 * 游戏中的虚拟货币与人民币的兑换比，
			 * 比如10代表1元钱能兑换该游戏中的十个虚拟货币
			 */
			paymentInfo.setMultiple(payRatio);

			/**
			 * 游戏中的虚拟货币的名称，如 金币已经钻石
			 */
			paymentInfo.setGameMoney(coinName);

			//调用支付
			Sjyx.payment(U8SDK.getInstance().getContext(), paymentInfo, new ApiListenerInfo() {
				@Override
				public void onSuccess(Object data) {
					super.onSuccess(data);
					// Only a success callback is reported here, as code 10.
					U8SDK.getInstance().onResult(10, "pay success");
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			// Code 11 covers only exceptions thrown while building or submitting the payment
			// request.
			U8SDK.getInstance().onResult(11, "pay failed");
		}
	}
}
