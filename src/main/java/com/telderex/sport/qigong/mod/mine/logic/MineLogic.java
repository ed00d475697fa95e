/*
 * Gives screens a single entry point for account features by forwarding each call unchanged to an
 * AccountNetApi built from the same Context. Each method returns the raw response string of its
 * request; parsing, error handling and the choice of thread are left to the caller. Exceptions
 * behave as in AccountNetApi: registration yields an empty string on failure, while the other
 * calls pass exceptions on.
 */
package com.telderex.sport.qigong.mod.mine.logic;

import android.content.Context;

import com.telderex.sport.qigong.bean.MineAddressBean;
import com.telderex.sport.qigong.bean.UserInfoBean;
import com.telderex.sport.qigong.mod.mine.logic.net.AccountNetApi;

public class MineLogic {
	private Context mContext;
	private AccountNetApi netApi;

	/**
	 * The Context goes on to AccountNetApi, whose base class takes it.
	 */
	public MineLogic(Context pContext) {
		mContext = pContext;
		netApi = new AccountNetApi(mContext);
	}

	/**
	 * Returns "" rather than throwing when the request fails.
	 */
	public String registeUserInfo(UserInfoBean bean) {
		return netApi.registeUserInfo(bean);
	}

	public String loginUserInfo(UserInfoBean bean) {
		return netApi.loginUserInfo(bean);
	}

	public String sendIdentifyCode(String mobile) {
		return netApi.sendIdentifyCode(mobile);
	}

	public String getUserInfo() {
		return netApi.getUserInfo();
	}

	public String updateUserInfo(UserInfoBean bean) {
		return netApi.updateUserInfo(bean);
	}

	public String changePassword(String new_password,
			String new_password_confirm, String verification_code) {
		return netApi.changePassword(new_password, new_password_confirm,
				verification_code);
	}

	public String uploadAvatar() {
		return netApi.uploadAvatar();
	}

	public String getReceiveList() {
		return netApi.getReceiveList();
	}

	public String updateReceive(MineAddressBean bean) {
		return netApi.updateReceive(bean);
	}

	public String removeReceive(long id) {
		return netApi.removeReceive(id);
	}

	/**
	 * Page and page size are passed through without checks.
	 */
	public String getNoticeList(int page, int num) {
		return netApi.getNoticeList(page, num);
	}

	public String getNoticeInfo(long id) {
		return netApi.getNoticeInfo(id);
	}

	/**
	 * Same paging parameters as getNoticeList.
	 */
	public String getCollectionList(int page, int num) {
		return netApi.getCollectionList(page, num);
	}

	public String getMySiteInfo() {
		return netApi.getMySiteInfo();
	}
}
