/*
 * Validates login and registration input; every check returns false on null input.
 */
package com.zalsania.meilidapei.framework.util;

import com.zalsania.meilidapei.framework.old.HelperUtils;

/**
 * 登录注册输入校验
 */
public class VerifyCheck {

	public static boolean isEmailVerify(String email) {
		return email != null && HelperUtils.emailFormat(email);
	}

	/** 密码为6-16位字符 */
	public static boolean isPasswordVerify(String password) {
		// Counts UTF-16 chars, so lengths 6 and 16 pass while 5 or 17 fail.
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	public static boolean isPwdEqualsConfirmPwd(String password, String confirmPassword) {
		// A null confirmation fails against any non-null password.
		return password != null && password.equals(confirmPassword);
	}
}
