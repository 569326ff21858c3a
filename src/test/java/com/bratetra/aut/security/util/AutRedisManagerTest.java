/*
 * Checks AutRedisManager against a live Redis: keys built from seven parts joined by dots, pattern
 * lookups, pattern deletes and deleting everything. Each test uses its own user ids and removes
 * what it stored.
 */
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
		// The stored value is the create date's string form, read back under the seven parts
		// joined by dots.
		assertEquals(createDate.toString(), AutRedisManager.getAutRedis("u-set.R1.A.V.ROLE.O.G", null));
		// An empty part makes setAutRedis refuse the write and return false, so only the R1 entry
		// matches u-set.*.
		assertFalse(AutRedisManager.setAutRedis("u-set", "R2", "A", "V", "", "O", "G", createDate));
		assertEquals(1, AutRedisManager.getAutRedisByKeys("u-set.*").size());
		AutRedisManager.delAutRedis("u-set.R1.A.V.ROLE.O.G");
	}

	@Test
	void delAutRedisDeletesByPatternAndAll() {
		AutRedisManager.setAutRedis("u-del1", "R1", "A", "V", "ROLE", "O", "G", createDate);
		AutRedisManager.setAutRedis("u-del1", "R2", "A", "V", "ROLE", "O", "G", createDate);
		AutRedisManager.setAutRedis("u-del2", "R1", "A", "V", "ROLE", "O", "G", createDate);
		// null parts act as wildcards, so only the two u-del1 keys are deleted and the u-del2 key
		// stays.
		assertTrue(AutRedisManager.delAutRedis("u-del1", null, null, null, null, null, null));
		assertEquals(0, AutRedisManager.getAutRedisByKeys("u-del1.*").size());
		assertTrue(AutRedisManager.existsAutRedis("u-del2.R1.A.V.ROLE.O.G"));
		assertTrue(AutRedisManager.delAutRedisAll());
		assertFalse(AutRedisManager.existsAutRedis("u-del2.R1.A.V.ROLE.O.G"));
	}
}
