/*
 * Keeps a single static progress dialog; showing a new one first closes the previous one.
 */
package com.gardabex.count.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待对话框
 */
public class ProgressDialogUtil {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String title, String message) {
		dismissProgressDialog();
		// Indeterminate and not cancelable, so the user cannot close it with back, and callers
		// must call dismissProgressDialog.
		progressDialog = ProgressDialog.show(context, title, message, true, false);
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Cleared even if the dialog is already hidden, so the next show starts fresh.
			progressDialog = null;
		}
	}
}
