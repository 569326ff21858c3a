/*
 * Hashes a string with MD5 through Md5EncoderUtil, wrapping it in a split salt when the salt fits,
 * and returns the hash upper-cased.
 */
package com.bratetra.aut.security.util;

import com.bratetra.framework.core.util.Md5EncoderUtil;

/** 
* 加密
*/
public class EncryptionUtil {

	/**
	 * 对字符串加密,加密算法使用MD5,混入Salt
	 * @param treatStr
	 * @param salt
	 * @return
	 */
	public static String encodeMD5BySalt(String treatStr,String salt){
		String reStr = "";
		// Only an eight-character salt is used: "20151010" puts "2015" before the input and "1010"
		// after it, and any other length hashes the input alone.
		if(salt.length() == 8){
			String bfSalt = salt.substring(0, 4);
			String afSalt = salt.substring(4);
			reStr = Md5EncoderUtil.encode(bfSalt + treatStr + afSalt);
		}else{
			reStr = Md5EncoderUtil.encode(treatStr);
		}
		return reStr.toUpperCase();
	}
	/**
	 * 主方法
	 * @param args
	 */
	public static void main(String[] args) {
		String str= "000000";
		String salt = "20151010";
		System.out.println(encodeMD5BySalt(str, salt));
	}
}
