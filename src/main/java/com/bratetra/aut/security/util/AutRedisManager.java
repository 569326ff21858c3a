/*
 * Keeps permission data in Redis under the prefix "aut.res.", and resource URLs under
 * "aut.res.url:", mostly by delegating single-key set, get, exists and delete to RedisManager.
 * Callers pass keys without the prefix, and each method adds it. The eight-argument setter joins
 * seven id parts with dots into one key whose value is the role creation time. delAutRedis builds
 * the same seven-part shape with "*" for blank parts, lists the matching keys through a pooled
 * Jedis KEYS call, and deletes them one by one.
 */
package com.bratetra.aut.security.util;

import com.jfinal.kit.StrKit;
import com.bratetra.framework.redis.RedisManager;

import java.sql.Timestamp;
import java.util.Set;

import redis.clients.jedis.Jedis;

/**
 * 权限管理redis操作静态类 
 */
public class AutRedisManager {
	// 缓存前缀
	private final static String PREFIX = "aut.res.";
	// 缓存地址前缀
	private final static String URL_PREFIX = PREFIX + "url:";
	
	/**
	 * 权限管理--设置key-value存储redis(设置失效毫秒时间)
	 * @param key：代表资源相关的key值对象
	 * @param value:value
	 * @return 执行结果
	 */
	public static boolean setAutRedisByMs(String key,String value,int milliSecond){
		return RedisManager.set(PREFIX + key, value, milliSecond);
	}
	/**
	 * 权限管理--设置key-value存储redis(永久有效)
	 * @param key：代表资源相关的key值对象
	 * @param value:value
	 * @return 执行结果
	 */
	public static boolean setAutRedis(String key,String value){
		return RedisManager.set(PREFIX + key, value);
	}
		/**
		 * 权限管理--设置key-value存储redis
		 * 任一key组成部分为空时不存储
		 * createDate 用户角色创建时间(作为存储值)
		 * @return 执行结果
		 */
	public static boolean setAutRedis(String usrId,String resId,String resType,String resVirtId,String roleId,String roleOrigin,
			String groupId,Timestamp createDate){
		// Every part must be non-blank, and the first blank one returns false before anything is
		// written. With u1, r2, menu, v1, role1, o1 and g1 the stored key is
		// "aut.res.u1.r2.menu.v1.role1.o1.g1".
		String keyStr = "";
		if (StrKit.notBlank(usrId)){			
			keyStr += usrId + ".";
			if (StrKit.notBlank(resId)){
				keyStr += resId + ".";
				if (StrKit.notBlank(resType)){
					keyStr += resType + ".";
					if (StrKit.notBlank(resVirtId)){
						keyStr += resVirtId + ".";
						if (StrKit.notBlank(roleId)){
							keyStr += roleId + ".";
							if (StrKit.notBlank(roleOrigin)){
								keyStr += roleOrigin + ".";
								if (StrKit.notBlank(groupId)){
									keyStr += groupId;
								}else{
									return false;
								}
							}else{
								return false;
							}
						}else{
							return false;
						}
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
		// The value is the Timestamp's toString text, and createDate is dereferenced here, so it
		// must be non-null once all parts pass.
		return setAutRedis(keyStr,createDate.toString());
	}
	/**
	 * 权限管理--删除key-value存储redis(批量删除)
	 * 为空的参数按通配符(*)匹配
	 * @param usrId 用户ID
	 * @param resId 资源id
	 * @param resVirtId：虚拟标识
	 * @param roleId：角色ID
	 * @param roleOrigin：角色来源
	 * @param groupId：权限组Id
	 */
	public static boolean delAutRedis(String usrId,String resId,String resType,String resVirtId,String roleId,String roleOrigin,String groupId){
		// Blank parts become "*", so with only usrId "u1" the pattern is "u1.*.*.*.*.*.*". Because
		// a Redis "*" also matches dots and empty text, any key under PREFIX that starts with
		// "u1." and has at least six dots matches.
		String keyStr = "";
		boolean result = false;
		if (StrKit.notBlank(usrId)){			
			keyStr += usrId + ".";
		}else{
			keyStr += "*.";
		}
		if (StrKit.notBlank(resId)){
			keyStr += resId + ".";
		}else{
			keyStr += "*.";
		}
		if (StrKit.notBlank(resType)){
			keyStr += resType + ".";
		}else{
			keyStr += "*.";
		}
		if (StrKit.notBlank(resVirtId)){
			keyStr += resVirtId + ".";
		}else{
			keyStr += "*.";
		}
		if (StrKit.notBlank(roleId)){
			keyStr += roleId + ".";
		}else{
			keyStr += "*.";
		}
		if (StrKit.notBlank(roleOrigin)){
			keyStr += roleOrigin + ".";
		}else{
			keyStr += "*.";
		}
		if (StrKit.notBlank(groupId)){
			keyStr += groupId;
		}else{
			keyStr += "*";
		}
		// Returned names already carry PREFIX, so they go straight to RedisManager.del and not
		// through delAutRedis(String), which would add it again.
		Set<String> querySets = getAutRedisByKeys(keyStr);
		// result stays false when nothing matches, and the loop stops at the first delete that is
		// not true, leaving later keys in place.
		if (querySets.size() > 0){
			for (String entityStr : querySets){
				result = RedisManager.del(entityStr);
				if (result != true){
					return result;
				}
			}
		}
		return result;
	}
	/**
	 * 权限管理--=批量删除所有key-value
	 */
	public static boolean delAutRedisAll(){
		// All-blank arguments give "*.*.*.*.*.*.*", which only reaches keys under PREFIX holding
		// at least six dots, such as those written by the eight-argument setter.
		return delAutRedis(null,null,null,null,null,null,null);
	}
	/**
	 * 权限管理--通过key值从redis缓存中获取值
	 * @param key
	 */
	public static String getAutRedis(String key,String defaultVal){
		return RedisManager.get(PREFIX + key,defaultVal);
	}
	
	/**
	 * 权限管理--通过key判断是否存在
	 * @return true存在，false不存在
	 */
	public static boolean existsAutRedis(String key) {
		return RedisManager.exists(PREFIX + key);
	}
	/**
	 * 模糊查询权限信息
	 * @param key
	 */
	public static Set<String> getAutRedisByKeys(String key){
		Jedis jedis = null;
		Set<String> retList = null;
		try {
			// The connection comes straight from the pool and is closed in finally, which returns
			// it, and any exception from the pool or KEYS is rethrown.
			jedis = RedisManager.getJedisPool().getResource();
			retList = jedis.keys(PREFIX + key);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if(jedis != null)
				jedis.close();
		}
		return retList;
		
	}
	
	/**
	 * 权限管理--根据key值删除
	 * @param key
	 */
	public static boolean delAutRedis(String key) {
		return RedisManager.del(PREFIX + key);
	}
	
	/**
	 * 权限管理--设置地址存储redis(永久有效)
	 * @param key：代表资源相关的key值对象(资源相对地址)
	 * @param value:value
	 * @return 执行结果
	 */
	public static boolean setAutRedisUrl(String key,String value){
		return RedisManager.set(URL_PREFIX + key, value);
	}
	/**
	 * 权限系统根据key得到value值
	 * @param key
	 * @return String
	 */
	public static String getAutRedisUrl(String key,String defaultVal){
		return RedisManager.get(URL_PREFIX + key,defaultVal);
	}
	/**
	 * 权限管理--通过key判断地址是否存在
	 * @return true存在，false不存在
	 */
	public static boolean existsAutRedisUrl(String key) {
		return RedisManager.exists(URL_PREFIX + key);
	}
	/**
	 * 权限管理--根据资源地址key值删除
	 * @param key：资源地址
	 */
	public static boolean delAutRedisUrl(String key) {
		return RedisManager.del(URL_PREFIX + key);
	}
}
