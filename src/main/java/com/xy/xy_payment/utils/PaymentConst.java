package com.xy.xy_payment.utils;

/**
 * <p>Description: 支付常量类</p>
 */
public class PaymentConst {
    /** 正常模式 */
    public static final String MODLE = "00";
    /** 测试模式 */
    public static final String TEST_MODLE = "01";
}
