package com.txr.codec.digest;

/**
 * Stand-in for the repackaged digest helper the SDK was built with: hands on to commons-codec.
 */
public class DigestUtils {

    public static String md5Hex(byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
