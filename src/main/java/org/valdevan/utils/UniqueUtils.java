/*
 * Generates identifiers and request signatures. Order numbers join a millisecond timestamp to six
 * random digits, and UUIDs are random. A 16-character signature is built from two nested MD5
 * passes over app name plus key and then the timestamp. One overload returns that signature and
 * the other compares it with a supplied sign.
 */
package org.valdevan.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;

import org.valdevan.encrypt.SecurityUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class UniqueUtils {
	
	private UniqueUtils(){
		
	}

    /**
     * 获取平台内唯一订单号
     * @return
     */
    public static synchronized String getOrder() {
        // The result is 23 digits: 17 from the timestamp pattern followed by 6 random ones.
        return DateFormatUtils.format(new Date(), "yyyyMMddHHmmssSSS") + RandomStringUtils.randomNumeric(6);
    }

    /**
     * 功能说明：获取平台内唯一
     * <p/>
     * @return
     */
    public static synchronized String getUUID() {

        return UUID.randomUUID().toString();
    }
    /**
     * 功能说明：获取拦截器 签名
     * 说明：md5（appname+appkey） 取前16位+请求时间戳再进行md5  取前16 位
     * <p/>
     * @return
     */
	public static boolean getInterceptorSign(String appName, String appKey, String currentTime, String sign)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {

		// source = md5（appname+appkey） 取前16位+请求时间戳再进行md5 取前16位
		String source = StringUtils.substring(
				SecurityUtils.getMD5(StringUtils.substring(SecurityUtils.getMD5(appName + appKey), 0, 16) + currentTime),
				0, 16);

		// If either side is null, StringUtils.equals gives true only when both are null.
		if (source == null || sign == null) {
			return StringUtils.equals(source, sign);
		}
		// MessageDigest.isEqual compares the byte arrays in time that does not depend on where
		// they first differ.
		return MessageDigest.isEqual(source.getBytes("UTF-8"), sign.getBytes("UTF-8"));

	}
	
	/**
	 * 获取拦截器 签名
	 * @param appName
	 * @param appKey
	 * @param currentTime
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws UnsupportedEncodingException
	 */
	public static String getInterceptorSign(String appName, String appKey, String currentTime) throws NoSuchAlgorithmException, UnsupportedEncodingException{
		
		// The first 16 characters of MD5(appName + appKey) are joined to currentTime, hashed
		// again, and cut to 16 characters, the same value the checking overload builds.
		return StringUtils.substring(
				SecurityUtils.getMD5(StringUtils.substring(SecurityUtils.getMD5(appName + appKey), 0, 16) + currentTime),
				0, 16);
	}


}
