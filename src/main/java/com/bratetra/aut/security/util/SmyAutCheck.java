/*
 * Gives controllers Redis-backed login and permission checks, plus helpers that read request
 * values through cookies. checkToken compares an SSO token entry with "userType$userId" and
 * extends it on a match. hasAuthority looks up "userId.resId.type" keys through AutRedisManager
 * and grants access on the first positive value. The cookie methods prefer a request parameter,
 * write it into a cookie at path "/", and URL-decode each result.
 */
package com.bratetra.aut.security.util;

import com.jfinal.kit.StrKit;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmyAutCheck {
	private static Logger log = LoggerFactory.getLogger(SmyAutCheck.class);
	/**
	 * 在每个子系统每次控制器层调用（权限系统验证登录）
	 * @param userId
	 * @param userType
	 * @param token
	 * @return
	 */
	public static boolean checkToken(String userId, String userType,String token){
		boolean reStatus = false;
		// A missing token gives null, and the method then returns false without writing anything.
		String ckTokenKey = SsoRedisManager.getSsoRedis(token, null);
		String tokenKey = (userType + "$" + userId);
		log.info("权限系统登录鉴权中... "+"鉴权用户为："+userId+"，用户类型为:"+userType+"，登录效验码为:"+tokenKey+"，验证登录效验码为:"+ckTokenKey);
		if (ckTokenKey != null){
			if (tokenKey.equals(ckTokenKey)){
				//增加token session有效期;
				if (SsoRedisManager.setSsoRedisByMs(token,tokenKey,3600*1000)){
					log.info("续时成功");
					reStatus = true;
				}else{
					reStatus = false;
				}
			}else{
				reStatus = false;
			}
		}
		return reStatus;
	}
	
	/**
	 * 在每个子系统每次控制器层调用（权限系统验证权限）
	 * @param userId
	 * @param resIds：权限ids（相互之间||隔开）
	 * @param resourseType
	 * @return 权限状态
	 */
	public static boolean hasAuthority(String userId,String resIds,String resourseType){
		boolean hasAuth = false;
		// The separator is the literal "||", escaped because split takes a regex, so "r1||r2" with
		// type "menu" checks "u1.r1.menu" and then "u1.r2.menu".
		String[] resId = resIds.split("\\|\\|");
		log.info(Arrays.toString(resId));
		for(int i=0 ;i < resId.length;i++){
			String queryStr = userId + "." + resId[i] + "." +resourseType;
			if (AutRedisManager.existsAutRedis(queryStr)){
				// The stored value must be an integer string or parseInt throws. The "0" default
				// covers a key removed between exists and get, and only a value above zero grants
				// access.
				Integer usrRedisVal = Integer.parseInt(AutRedisManager.getAutRedis(queryStr, "0"));
				log.info("权限系统权限鉴权中...  鉴权字符串为："+queryStr+"，权限值为:"+usrRedisVal);
				if(usrRedisVal > 0){
					log.info("验证通过");
					hasAuth = true;
					break;
				}
			}else{
				log.info("权限系统权限鉴权中...  鉴权字符串为："+queryStr+"不存在");
			}
		}
		return hasAuth;
	}
	
	/**
	 * 通过url查询key对应的value
	 * @param url
	 * @return
	 */
	public static String getResUrlValueByRedis(String url){
		String resultStr = "";
		if (AutRedisManager.existsAutRedisUrl(url)){
			resultStr = AutRedisManager.getAutRedisUrl(url, "");
		}
		return resultStr;
	}
	
	/**获取cookies页面存值取值逻辑封装
	 * 如果，请求值有值，那么用请求值
	 * 如果，请求值没有，那就用cookies值
	 * 推荐使用此方法
	 * @param request
	 * @param response
	 * @param keyStr
	 * @return
	 */
	public static String getCookiesValues(HttpServletRequest request,HttpServletResponse response,String keyStr){
		String valStr = null;
		String cookieVal = null;
		Cookie[] cookies = request.getCookies();
		String requestVal = request.getParameter(keyStr);
		// This branch runs when there are several cookies or the only cookie is named keyStr. If
		// several exist but none matches, valStr stays null and the result is "".
		if (cookies != null && (cookies.length > 1 || cookies.length == 1 && keyStr.equals(cookies[0].getName()))) {
			for (Cookie cookie : cookies) {
				if (keyStr.equals(cookie.getName())) {
						log.debug("[getCookiesValues获得cookies里面的指定key的值] OLD cookieVal:" + cookieVal + ",requestVal:" + requestVal);
					if (requestVal != null && !"".equals(requestVal)) {
						// A non-empty parameter overrides the cookie: it is decoded, re-encoded
						// for userName, stored in the existing cookie and sent back at path "/".
						requestVal  = decodeVal(requestVal);
						if ("userName".equals(keyStr)) {
							try {
								requestVal = URLEncoder.encode(requestVal, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						cookie.setValue(requestVal);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
					 cookieVal = cookie.getValue();
					 log.debug("[getCookiesValues获得cookies里面的指定key的值]"
								+ " NEW cookieVal:" + cookieVal  + ",requestVal:" + requestVal);
					 valStr = cookieVal;
					break;
				} 
			}
		} else {
			// Without usable cookies the parameter alone is used, and a non-empty value is saved
			// with max age -1, which keeps the cookie only for the browser session.
			valStr = request.getParameter(keyStr);
			if(StrKit.notBlank(requestVal)){
				valStr = decodeVal(valStr);
			}
			log.debug("[getCookiesValues获得cookies里面的指定key的值]"
					+ " NEW cookieVal:"+ cookieVal + ",requestVal:" + requestVal+",valStr="+valStr);
			if (valStr != null && !"".equals(valStr)) {
				if ("userName".equals(keyStr)) {
					try {
						valStr = URLEncoder.encode(valStr, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				setCookie(response,keyStr, valStr,-1);
			}
		}
		// The value is decoded again on return, so a userName kept URL-encoded in the cookie comes
		// back as plain text.
		return decodeVal(valStr);
	}
	
	/**
	 * 获得cookeies指定key值
	 * 当 cookies 的值为空，在用默认的值
	 */
	public static String getCookiesValues(HttpServletRequest request,String keyStr,String defultVal){
		String reStr= getCookiesValues(request,keyStr);
		// The overload below never returns null, so in practice only an empty result falls back to
		// defultVal.
		if("".equals(reStr)||reStr==null){
			reStr = defultVal;
		}
		return reStr;
	}
	
	/**获得cookeies指定key值
	 */
	public static String getCookiesValues(HttpServletRequest request,String keyStr) {
		String valStr = null;
		Cookie[] cookies = request.getCookies();
		if (cookies != null && (cookies.length > 1 || cookies.length == 1 && keyStr.equals(cookies[0].getName()))) {
			for (Cookie cookie : cookies) {
				if (keyStr.equals(cookie.getName())) {
					valStr = cookie.getValue();
				    // This only changes the request's Cookie object, since no response is involved
				    // here.
				    cookie.setPath("/");
					 break;
				} 
			}
		} else {
			if(StrKit.notBlank(request.getParameter(keyStr))){
				valStr = request.getParameter(keyStr);
			}
		}
		valStr = decodeVal(valStr);
		return valStr;
	}
	
	/**
	 * 设置cookeies指定Key值
	 * @param response
	 * @param keyStr
	 * @param valStr
	 * @param maxAgeInSeconds 设置cookies 的有效期 单位是秒
	 */
	private static void setCookie(HttpServletResponse response,String keyStr,String valStr,int maxAgeInSeconds){
		Cookie cookie = new Cookie(keyStr, valStr);
		//        可访问的页面路径
			cookie.setPath("/");
		// 设置 cookie 保留时间
			cookie.setMaxAge(maxAgeInSeconds);
			response.addCookie(cookie);
	}
	
	/**
	 * 清除cookies中指定Key值
	 * @param response
	 * @param keyStr
	 */
	@SuppressWarnings("unused")
	private static void removeCookie(HttpServletResponse response,String keyStr){
		// A max age of zero tells the browser to delete the cookie.
		setCookie(response,keyStr,"",0);
	}
	
	/**
	 * Decodes val as UTF-8 URL text, so "a%20b+c" becomes "a b c". Null or blank gives "", and
	 * malformed escapes throw IllegalArgumentException from URLDecoder.
	 */
	public static String decodeVal(String val){
		String result = "";
		if(StrKit.notBlank(val)){
			try {
				result = URLDecoder.decode(val,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
