/*
 * Format checks for phone numbers and passwords, plus an MD5 hex digest for passwords.
 */
package com.cynevia.haimao.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 手机号、密码格式校验与密码的MD5
 */
public class PwdMD5Util {

    /**
     * Matches exactly 11 digits that start with 1 followed by a digit from 3 to 9; null, or a
     * stray space, fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");//11位手机号
    private static final Pattern PASSWD = Pattern.compile("^[0-9A-Za-z]{6,10}$");//6-10位数字与字母

    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean checkPasswd(String passwd) {
        return passwd != null && PASSWD.matcher(passwd).matches();
    }

    /**
     * 32位小写十六进制的MD5
     */
    public static String getMd5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // A BigInteger with signum 1 reads the digest as positive, and %032x restores the
            // leading zeros it drops, so the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
