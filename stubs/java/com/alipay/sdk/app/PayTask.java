package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt here): every payment
 * answers unpaid, as a user who leaves the Alipay screen without paying (status 6001).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
