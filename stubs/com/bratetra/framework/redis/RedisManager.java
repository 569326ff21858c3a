package com.bratetra.framework.redis;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Stand-in for the maker's framework class of the same name, which can't be had:
 * static key-value calls handed on to Jedis against a real Redis server,
 * at the system properties redis.host and redis.port (default localhost:6379).
 */
public class RedisManager {

	private static JedisPool jedisPool;

	public static synchronized JedisPool getJedisPool() {
		if (jedisPool == null) {
			jedisPool = new JedisPool(System.getProperty("redis.host", "localhost"),
					Integer.parseInt(System.getProperty("redis.port", "6379")));
		}
		return jedisPool;
	}

	public static boolean set(String key, String value) {
		try (Jedis jedis = getJedisPool().getResource()) {
			return "OK".equals(jedis.set(key, value));
		}
	}

	/** stores the value and expires the key after milliSecond milliseconds */
	public static boolean set(String key, String value, int milliSecond) {
		try (Jedis jedis = getJedisPool().getResource()) {
			return "OK".equals(jedis.psetex(key, milliSecond, value));
		}
	}

	public static String get(String key, String defaultVal) {
		try (Jedis jedis = getJedisPool().getResource()) {
			String value = jedis.get(key);
			return value != null ? value : defaultVal;
		}
	}

	public static boolean exists(String key) {
		try (Jedis jedis = getJedisPool().getResource()) {
			return jedis.exists(key);
		}
	}

	/** true when the key was there and is deleted */
	public static boolean del(String key) {
		try (Jedis jedis = getJedisPool().getResource()) {
			return jedis.del(key) > 0;
		}
	}
}
