/*
 * Tests SmyAutCheck against a live Redis and Spring mock servlet objects. It covers token checks
 * against SSO sessions, right lookups, URL mappings, and reading cookie values where request
 * parameters take priority. It also checks the defaults UserBasicInfo falls back to when a request
 * carries nothing.
 */
package com.bratetra.aut.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.aut.security.entity.UserBasicInfo;
import com.bratetra.framework.redis.RedisManager;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import redis.clients.jedis.Jedis;

class SmyAutCheckTest {

	@Test
	void checkTokenPassesRenewsAndLogsOut() {
		// The 5000 ms session lets the pttl check below prove that checkToken renewed it past
		// 60000 ms.
		SsoRedisManager.setSsoRedisByMs("t-check", "CBUSER$u-check", 5000);
		assertTrue(SmyAutCheck.checkToken("u-check", "CBUSER", "t-check"));
		try (Jedis jedis = RedisManager.getJedisPool().getResource()) {
			assertTrue(jedis.pttl("sso.login.t-check") > 60000);
		}
		// The stored value is userType$userId, so a different userType fails even with a valid
		// token.
		assertFalse(SmyAutCheck.checkToken("u-check", "SYSADM", "t-check"));
		assertTrue(SsoRedisManager.delSsoRedis("t-check"));
		assertFalse(SmyAutCheck.checkToken("u-check", "CBUSER", "t-check"));
	}

	@Test
	void hasAuthorityNeedsOneRightAboveZero() {
		AutRedisManager.setAutRedis("u-auth.R1.A", "1");
		// R9||R1 lists alternatives: one right above zero is enough, and a value of 0 does not
		// count.
		assertTrue(SmyAutCheck.hasAuthority("u-auth", "R9||R1", "A"));
		AutRedisManager.setAutRedis("u-auth.R1.A", "0");
		assertFalse(SmyAutCheck.hasAuthority("u-auth", "R9||R1", "A"));
		AutRedisManager.delAutRedis("u-auth.R1.A");

		AutRedisManager.setAutRedisUrl("/test/url", "A.R1#");
		assertEquals("A.R1#", SmyAutCheck.getResUrlValueByRedis("/test/url"));
		AutRedisManager.delAutRedisUrl("/test/url");
		// A missing URL mapping reads as an empty string, not null.
		assertEquals("", SmyAutCheck.getResUrlValueByRedis("/test/url"));
	}

	@Test
	void requestParameterWinsOverCookieAndIsWrittenBack() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(new Cookie("userName", "old"), new Cookie("userId", "u1"));
		request.setParameter("userName", "张三");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The parameter wins over the old cookie and is written back to the response as a UTF-8
		// URL-encoded cookie.
		assertEquals("张三", SmyAutCheck.getCookiesValues(request, response, "userName"));
		assertEquals("%E5%BC%A0%E4%B8%89", response.getCookie("userName").getValue());
		assertEquals("u1", SmyAutCheck.getCookiesValues(request, response, "userId"));
		// A value taken from a cookie alone is not written back.
		assertNull(response.getCookie("userId"));

		MockHttpServletRequest oneCookie = new MockHttpServletRequest();
		oneCookie.setCookies(new Cookie("token", "t1"));
		assertEquals("t1", SmyAutCheck.getCookiesValues(oneCookie, response, "token"));
		// The two-argument overload reads cookies without needing a response.
		assertEquals("t1", SmyAutCheck.getCookiesValues(oneCookie, "token"));

		UserBasicInfo userBasicInfo = new UserBasicInfo(new MockHttpServletRequest());
		// With no cookies at all, a guest CBUSER identity is filled in.
		assertEquals("noLoginUser", userBasicInfo.getUserId());
		assertEquals("CBUSER", userBasicInfo.getUserType());
		assertEquals("未登录用户", userBasicInfo.getUserName());
	}
}
