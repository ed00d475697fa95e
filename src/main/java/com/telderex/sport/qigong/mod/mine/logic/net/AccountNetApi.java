/*
 * Builds the parameters for each account, address, notice, collection and site request and sends
 * them through NetUtil to BASE_URL joined with a fixed method name, returning the response body as
 * a string. Calls made for a signed-in user add getToken() under "token"; registration, both
 * logins and the code request send no token. Reads go by GET; registration, login, the code
 * request and every change go by POST. Only registration swallows exceptions; the other calls let
 * NetUtil's exceptions reach the caller.
 */
package com.telderex.sport.qigong.mod.mine.logic.net;

import android.content.Context;

import com.telderex.sport.qigong.bean.MineAddressBean;
import com.telderex.sport.qigong.bean.UserInfoBean;
import com.telderex.sport.qigong.common.util.NetUtil;
import com.telderex.sport.qigong.net.BaseNetApi;

import java.util.HashMap;
import java.util.Map;

public class AccountNetApi extends BaseNetApi {

	// 固定参数
	/**
	 * 用户名登录
	 */
	private static final String APIUSER_LOGIN_USERNAME = "passport.login";
	/**
	 * 手机登录 发送验证码
	 */
	private static final String APIUSER_LOGIN_SENDIDENTIFYCODE = "passport.sendIdentifyCode";
	/**
	 * 手机登录 立即登录
	 */
	private static final String APIUSER_LOGIN_MOBILE = "passport.loginx";
	/**
	 * 注册
	 */
	private static final String APIUSER_REGISTER = "passport.register";
	/**
	 * 获取 个人资料
	 */
	private static final String APIUSER_GET_USER_INFO = "user.userInfo";
	/**
	 * 修改 个人资料
	 */
	private static final String APIUSER_EDIT_USER_INFO = "user.updateUserInfo";
	/**
	 * 修改密码
	 */
	private static final String APIUSER_CHANGE_PASSWORD = "user.updatePassword";
	/**
	 * 头像上传
	 */
	public static final String APIUSER_USER_UPLOAD_AVATAR = "user.updateUserImage";
	/**
	 * 收货地址 列表
	 */
	public static final String RECEIVEADDRESS_RECEIVELIST = "receiveAddress.receiveList";
	/**
	 * 收货地址 修改
	 */
	public static final String RECEIVEADDRESS_UPDATERECEIVINGADDRESS = "receiveAddress.updateReceivingAddress";
	/**
	 * 收货地址 删除
	 */
	public static final String RECEIVEADDRESS_DELETERECEIVINGADDRESS = "receiveAddress.deleteReceivingAddress";
	/**
	 * 消息中心 列表
	 */
	public static final String NOTICE_NOTICELIST = "notice.noticeList";
	/**
	 * 消息中心 详情
	 */
	public static final String NOTICE_NOTICEINFO = "notice.noticeInfo";
	/**
	 * 收藏
	 */
	public static final String COLLECTION_COLLECTIONLIST = "collection.collectionList";
	/**
	 * 圈子 我的主页
	 */
	public static final String SITE_GETMYSITE = "site.getMySite";
	/**
	 * 圈子 封面背景图片 上传
	 */
	public static final String SITE_BG_UPLOAD = "site.bgpicture";
	/**
	 * 圈子 日志图片 上传
	 */
	public static final String SITE_PHOTO_UPLOAD = "site.picture";

	/**
	 * The base class takes the Context and provides BASE_URL and getToken.
	 */
	public AccountNetApi(Context pContext) {
		super(pContext);
	}

	/**
	 * 注册
	 */
	public String registeUserInfo(UserInfoBean bean) {

		// Any exception leaves the result as "", so callers must treat an empty string as failure.
		// The other calls here pass exceptions on.
		String result = "";
		try {
			// Only password and mobile are sent; the bean's other fields are ignored here.
			Map<String, Object> parp = new HashMap<String, Object>();
			parp.put("password", bean.password);
			parp.put("mobile", bean.mobile);

			result = NetUtil.sendHttpPost(BASE_URL + APIUSER_REGISTER, parp);

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 登录
	 */
	public String loginUserInfo(UserInfoBean bean) {

		// An exception is passed on, so LoginAsyncTask shows its message.
		String result = "";
		try {
			Map<String, Object> parp = new HashMap<String, Object>();

			// 1: 用户名登录, 其他: 手机验证码登录
			if (UserInfoBean.LOGIN_TYPE_USERNAME == bean.login_type) {
				parp.put("username", bean.user_name);
				parp.put("password", bean.password);
				result = NetUtil.sendHttpPost(BASE_URL + APIUSER_LOGIN_USERNAME, parp);
			} else {
				parp.put("mobile", bean.mobile);
				parp.put("identifyingCode", bean.verification_code);
				result = NetUtil.sendHttpPost(BASE_URL + APIUSER_LOGIN_MOBILE, parp);
			}
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 */
	public String sendIdentifyCode(String mobile) {
		// No token is added, since this request is made before login.
		Map<String, Object> parp = new HashMap<String, Object>();
		parp.put("mobile", mobile);

		return NetUtil.sendHttpPost(BASE_URL + APIUSER_LOGIN_SENDIDENTIFYCODE, parp);
	}

	/**
	 * 获取个人资料
	 */
	public String getUserInfo() {
		Map<String, Object> parp = new HashMap<String, Object>();
		// The token alone identifies whose profile comes back.
		parp.put("token", getToken());

		return NetUtil.sendHttpGet(BASE_URL + APIUSER_GET_USER_INFO, parp);
	}

	/**
	 * 修改个人资料
	 */
	public String updateUserInfo(UserInfoBean bean) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// Server keys differ from the bean's field names: userid takes id, username takes
		// user_name and sex takes gender_id.
		parp.put("userid", bean.id);
		parp.put("username", bean.user_name);
		parp.put("password", bean.password);
		parp.put("real_name", bean.real_name);
		parp.put("sex", bean.gender_id);
		parp.put("birthday", bean.birthday);
		parp.put("email", bean.email);
		parp.put("mobile", bean.mobile);
		parp.put("qq", bean.qq);
		parp.put("token", getToken());

		return NetUtil.sendHttpPost(BASE_URL + APIUSER_EDIT_USER_INFO, parp);
	}

	/**
	 * 修改密码
	 */
	public String changePassword(String new_password,
			String new_password_confirm, String verification_code) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// Both new passwords go to the server as given; this method does not compare them.
		parp.put("password_new", new_password);
		parp.put("password_new2", new_password_confirm);
		parp.put("verification_code", verification_code);
		parp.put("token", getToken());

		return NetUtil.sendHttpPost(BASE_URL + APIUSER_CHANGE_PASSWORD, parp);
	}

	/**
	 * 上传头像
	 */
	public String uploadAvatar() {

		return null;
	}

	/**
	 * 收货地址 列表
	 */
	public String getReceiveList() {
		Map<String, Object> parp = new HashMap<String, Object>();
		parp.put("token", getToken());

		return NetUtil.sendHttpGet(BASE_URL + RECEIVEADDRESS_RECEIVELIST, parp);
	}

	/**
	 * 收货地址 修改
	 */
	public String updateReceive(MineAddressBean bean) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// A single endpoint serves both cases: a bean with a positive id sends it, e.g. id 12
		// gives "id"=12, while a bean with id 0 or below is sent with no id key at all.
		if (bean.id > 0) {
			parp.put("id", bean.id);
		}
		parp.put("name", bean.name);
		parp.put("address", bean.address);
		parp.put("mobile", bean.mobile);
		parp.put("token", getToken());

		return NetUtil.sendHttpPost(BASE_URL
				+ RECEIVEADDRESS_UPDATERECEIVINGADDRESS, parp);
	}

	/**
	 * 收货地址 删除
	 */
	public String removeReceive(long id) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// Sent together with the token, so the server can tie the delete to the signed-in user.
		parp.put("id", id);
		parp.put("token", getToken());

		return NetUtil.sendHttpPost(BASE_URL
				+ RECEIVEADDRESS_DELETERECEIVINGADDRESS, parp);
	}

	/**
	 * 消息中心 列表
	 */
	public String getNoticeList(int page, int num) {
		Map<String, Object> parp = new HashMap<String, Object>();
		parp.put("token", getToken());
		// Paging values pass straight through, e.g. page 1 with num 20 sends page=1&num=20 on the
		// GET.
		parp.put("page", page);
		parp.put("num", num);

		return NetUtil.sendHttpGet(BASE_URL + NOTICE_NOTICELIST, parp);
	}

	/**
	 * 消息中心 详情
	 */
	public String getNoticeInfo(long id) {
		Map<String, Object> parp = new HashMap<String, Object>();
		parp.put("token", getToken());
		// Here the id picks the single notice to fetch.
		parp.put("id", id);

		return NetUtil.sendHttpGet(BASE_URL + NOTICE_NOTICEINFO, parp);
	}

	/**
	 * 收藏 列表
	 */
	public String getCollectionList(int page, int num) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// Same token and paging shape as getNoticeList.
		parp.put("token", getToken());
		parp.put("page", page);
		parp.put("num", num);

		return NetUtil.sendHttpGet(BASE_URL + COLLECTION_COLLECTIONLIST, parp);
	}

	/**
	 * 获取 我的主页
	 */
	public String getMySiteInfo() {
		Map<String, Object> parp = new HashMap<String, Object>();
		// Only the token is sent; the server picks the user's site from it.
		parp.put("token", getToken());

		return NetUtil.sendHttpGet(BASE_URL + SITE_GETMYSITE, parp);
	}
}
