/*
 * Creates a new fragment from a fixed index table on each call. No instance is cached, so every
 * call gives fresh state.
 */
package com.gardabex.count.utils;

import android.app.Fragment;

import com.gardabex.count.fragment.BindCellPhoneFragment;
import com.gardabex.count.fragment.BindEmailFragment;
import com.gardabex.count.fragment.CellphoneUnboundDialogFragment;
import com.gardabex.count.fragment.ChangePasswordFragment;
import com.gardabex.count.fragment.CountFunctionFragment;
import com.gardabex.count.fragment.EmailUnboundDialogFragment;
import com.gardabex.count.fragment.ForgetPwdFragment;
import com.gardabex.count.fragment.LoginFragment;
import com.gardabex.count.fragment.LogoutDialogFragment;
import com.gardabex.count.fragment.MyQuestionFragment;
import com.gardabex.count.fragment.PutQuestionFragment;
import com.gardabex.count.fragment.RegisterFragment;

/**
 * 按索引创建页面：0 修改密码，1 绑定手机，2 绑定邮箱，3 提问，4 我的问题，5 退出，
 * 6 账号中心，7 登录，8 解绑手机，9 解绑邮箱，10 注册，11 忘记密码
 */
public class FragmentFactory {

	public static Fragment getInstanceByIndex(int index) {
		// Index 6 has no case and lands in default with CountFunctionFragment, as does any
		// unlisted value such as -1 or 12, so a wrong index gives the account centre instead of an
		// error.
		switch (index) {
		case 0:
			return new ChangePasswordFragment();
		case 1:
			return new BindCellPhoneFragment();
		case 2:
			return new BindEmailFragment();
		case 3:
			return new PutQuestionFragment();
		case 4:
			return new MyQuestionFragment();
		case 5:
			// LogoutDialogFragment is a DialogFragment, but it is returned here as a plain
			// Fragment.
			return new LogoutDialogFragment();
		case 7:
			return new LoginFragment();
		case 8:
			return new CellphoneUnboundDialogFragment();
		case 9:
			return new EmailUnboundDialogFragment();
		case 10:
			return new RegisterFragment();
		case 11:
			return new ForgetPwdFragment();
		default:
			return new CountFunctionFragment();
		}
	}
}
