/*
 * Holds the path suffixes that ApiManager.getRequestUrl appends to a host after the builders add
 * the scheme and subdomain labels. Each constant backs one action code there and is paired with a
 * module label such as "common", "login" or "init" for channels that use region-style subdomains.
 * The strings are used exactly as written, letter case included, so changing one changes the URL
 * of every request for that action.
 */
package com.galneza.remote;

/**
 * Package-private, so only classes in com.galneza.remote can read these paths, whatever modifier
 * each constant carries.
 */
class ApiPaths {

	//*************************Common：鉴权登录  stark***********************************************
	
	// 初始化
	static final String INDEX_PATH = "/sdk/init/index";

	// 登陆
	static final String LOGON_PATH = "/accounts/users/logon";
	
	// 账号注册
	static final String REGISTER_PATH = "/accounts/users/register";
	// 手机注册
	static final String PHONE_REGISTER_PATH = "/accounts/users/phoneregister";
	
	// 获取验证码
	static final String GET_CODE_PATH = "/accounts/users/getcode";
	// 找回密码
	static final String FIND_PASSWORD_PATH = "/accounts/users/findpassword";
	
	// 获取密保问题
	static final String SECURITY_QUESTION_PATH = "/accounts/users/securityquestionister";
	// 密保问题验证
	static final String ANSWER_CHANGE_PASSWORD_PATH = "/accounts/users/answerchangepassword";

	// 收集用户扩展信息
	static final String COLLECT_USER_EXT_PATH = "/games/games/collectuserext";
	// 用户升级
	static final String USER_UPGRADE_PATH = "/accounts/Report/userUpgrade";
	// 获取浮标和角色等级礼包配置信息
	static final String FLOAT_AND_GEAR_CONFIG_PATH = "/Activity/ActivityEarnOnline/getFloatAndGearConfig";
	// 上报角色信息
	static final String REPORT_ROLE_INFO_PATH = "/Activity/ActivityEarnOnline/reportRoleInfo";
	// 触发等级领取礼包
	static final String TRIGGER_LEVEL_PRIZE_PATH = "/Activity/ActivityEarnOnline/triggerLevelPrize";
	
	// 身份证认证
	static final String ID_CARD_VALIDATION_PATH = "/accounts/users/idcardvalidation";
	// 手机号绑定
	static final String BOUND_PHONE_PATH = "/accounts/users/boundphone";
	
	// 绑定手机号验证码请求接口
	static final String GET_CODE_BOUND_PHONE_PATH = "/accounts/users/getcodeboundphone";

	// ********************common鉴权登陆 end**************************************
	/**
	 * 创建游客账号接口
	 */
	public static final String ACCOUNT_VISITOR_PATH = "/accounts/users/accountvisitor";
	/**
	 * 静默注册
	 */
	public static final String RAND_REGISTER_PATH = "/accounts/users/randregister";
	/**
	 * 获得后台悬浮点配置
	 */
	public static final String FLOAT_POINT_PATH = "/sdk/init/getfloatpoint";

	//手机号重置密码短信验证
	public static final String RESET_PASSWORD_SMS_PATH = "/accounts/users/resetpasswordsms";
	//手机号重置密码
	public static final String NEW_SDK_PHONE_RESET_PASSWORD_PATH = "/accounts/users/newsdkphoneresetpassword";
	//cid登陆
	public static final String CID_LOGIN_PATH = "/accounts/users/cidlogin";
	//礼包码领取接口
	public static final String GIFT_CODE_PATH = "/activity/Activity/getGiftCode";

	//礼包领取接口
	public static final String GIFT_PATH = "/activity/Activity/getGift";

	//修改手机号接口
	public static final String MODIFY_BOUND_PHONE_PATH = "/accounts/users/modifyAccountBoundPhone";




	// 一键登录
	public static final String ONE_KEY_LOGON_PATH = "/accounts/Users/oneKeyLogon";
	// 设置密码
	public static final String ONE_KEY_SET_PASSWORD_PATH = "/accounts/Users/oneKeySetPassword";
	// 记录下载浮标点击
	public static final String DOWNLOAD_BOX_CLICK_PATH = "/sdk/Collect/downloadBoxClick";

	// 检测账号或者手机号是否注册
	public static final String CHECK_REGISTER_PATH = "/accounts/users/checkRegister";
	public static final String CHECK_PHONE_REGISTER_PATH = "/accounts/users/checkPhoneRegister";
	/**
	 * Action 52, also under the "common" module.
	 */
	public static final String REGISTER_WITH_IDCARD_PATH = "/accounts/users/registerWithIdcard";
	/**
	 * Action 53, under the "common" module.
	 */
	public static final String PHONE_REGISTER_WITH_IDCARD_PATH = "/accounts/users/phoneRegisterWithIdcard";
	/**
	 * Action 54, under the "common" module.
	 */
	public static final String ONE_KEY_BOUND_PHONE_PATH = "/accounts/users/oneKeyBoundPhone";

	// 查询充值结果接口
	public static final String ORDER_STATUS_PATH = "/Accounts/users/getOrderStatus";

	// 记录sdk更新
	public static final String RECORD_SDK_UPDATE_PATH = "/sdk/Init/recordSdkUpdate";

	// 是否填写实名信息
	public static final String FILL_REAL_NAME_PATH = "/accounts/users/whetherFillInRealName";
	/**
	 * Action 62; unlike the account paths around it, its first segment is "/other".
	 */
	public static final String REALNAME_COLLECTION_PATH = "/other/api/realnameCollection";

	// 获取活动海报接口
	public static final String ACTIVITY_POSTER_PATH = "/Activity/ActivityEarnOnline/getActivityPoster";

	/**
	 * Action 66, under the "common" module.
	 */
	public static final String CHANNEL_CALLBACK_PATH = "/sdk/collect/channelCallback";


	// 隐私政策
	public static final String YSZC_PATH = "/sdk/init/yszc";



}
