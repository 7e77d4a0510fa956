/*
 * Reads the SIM subscriber ID and the device ID from the telephony service.
 */
package com.zalsania.meilidapei.framework.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机信息工具类
 */
public class PhoneUtil {

    /**
     * 获得手机的IMSI
     */
    public static String getIMSI(Context con) {
        // Both TelephonyManager calls need the READ_PHONE_STATE permission and throw
        // SecurityException without it; getSubscriberId returns null when the value is
        // unavailable, for example with no SIM.
        TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    /**
     * 获得手机的唯一标识
     */
    public static String getIMEI(Context con) {
        TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();// 可能为null，依赖于硬件
    }
}
