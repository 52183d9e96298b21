/*
 * Confirmation dialog whose positive button only sends a broadcast; the dialog itself clears no
 * state.
 */
package com.gardabex.count.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.gardabex.lib.R;

/**
 * 退出确认对话框：确认后通知账号中心（UserInfoActivity）清除登录并退出
 */
public class LogoutDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null listener on the negative button means cancel just closes the dialog.
		return new AlertDialog.Builder(getActivity()).setMessage(R.string.logout_confirm)
				.setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The action string must match the receiver's filter exactly, including
						// its spelling, or the confirmation has no effect.
						getActivity().sendBroadcast(new Intent("xy.game.le.finish.userIfo"));
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}
}
