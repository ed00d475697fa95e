package com.telderex.sport.qigong.bean;

import java.io.Serializable;

/**
 * Serializable user profile and login form data with no JSON constructor, so callers fill its
 * public fields directly. login_type holds LOGIN_TYPE_USERNAME (1) or LOGIN_TYPE_MOBILE (2) and is
 * 0 until set.
 */
public class UserInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int LOGIN_TYPE_USERNAME = 1;//用户名登录
	public static final int LOGIN_TYPE_MOBILE = 2;//手机号登录
	
	public long id;
	public String thumb;
	public String user_name;//登录用户名
	public String real_name;//昵称
	/**
	 * 性别
	 */
	public String gender_id;
	public String gender_name;
	public String birthday;//生日
	public String mobile;//手机号
	public String qq;
	public String email;
	/**
	 * 密码
	 */
	public String password;
	/**
	 * 验证码
	 */
	public String verification_code;
	
	/**
	 * 登录类型
	 * 1：用户名登录
	 * 2：手机号登录
	 */
	public int login_type;

}
