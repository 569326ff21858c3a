/*
 * Reads, writes with expiry and deletes SSO login entries in Redis under the prefix "sso.login.",
 * delegating to RedisManager, and callers pass the bare token as the key.
 */
package com.bratetra.aut.security.util;

import com.bratetra.framework.redis.RedisManager;

/**
 * SSO登录用户redis操作静态类
 */
public class SsoRedisManager {
	
	// 缓存前缀
	private final static String PREFIX = "sso.login.";
	
	/**
	 * SSO--登录--存redis时指定失效时间(毫秒)
	 * @param key：代表资源相关的key值对象
	 * @param value:value
	 * @return 执行结果
	 */
	public static boolean setSsoRedisByMs(String key,String value,int milliSecond){
		// checkToken calls this with one hour each time it validates a token, extending the
		// session.
		return RedisManager.set(PREFIX + key, value, milliSecond);
	}
	
	/**
	 * 单点登录
	 * @param key
	 */
	public static String getSsoRedis(String key,String defaultVal){
		return RedisManager.get(PREFIX + key,defaultVal);
	}
	
	public static boolean delSsoRedis(String key) {
		return RedisManager.del(PREFIX + key);
	}
}
