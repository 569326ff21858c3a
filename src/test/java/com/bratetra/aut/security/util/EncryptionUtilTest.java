/*
 * Pins encodeMD5BySalt to known upper-case hex digests for an eight-character salt and a
 * four-character salt.
 */
package com.bratetra.aut.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EncryptionUtilTest {

	@Test
	void eightCharacterSaltIsSplitAroundTheText() {
		// MD5 of "2015" + "000000" + "1010", and of "000000" alone
		assertEquals("991C658F78338F3D57B5B85AE97E7F8B", EncryptionUtil.encodeMD5BySalt("000000", "20151010"));
		// A four-character salt is not split, so the text is hashed alone.
		assertEquals("670B14728AD9902AECBA32E22FA4F6BD", EncryptionUtil.encodeMD5BySalt("000000", "2015"));
	}
}
