package com.bratetra.aut.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class AutRedisManagerTest {

	private final Timestamp createDate = Timestamp.valueOf("2026-12-17 10:00:00");

	@Test
	void setAutRedisNeedsAllSevenKeyParts() {
		assertTrue(AutRedisManager.setAutRedis("u-set", "R1", "A", "V", "ROLE", "O", "G", createDate));
		assertEquals(createDate.toString(), AutRedisManager.getAutRedis("u-set.R1.A.V.ROLE.O.G", null));
		assertFalse(AutRedisManager.setAutRedis("u-set", "R2", "A", "V", "", "O", "G", createDate));
		assertEquals(1, AutRedisManager.getAutRedisByKeys("u-set.*").size());
		AutRedisManager.delAutRedis("u-set.R1.A.V.ROLE.O.G");
	}
}
