/*
 * Checks that getUserPassword returns an encoding, not the plain text, which a default
 * StandardPasswordEncoder accepts for the right password and rejects for any other.
 */
package org.valdevan.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.security.crypto.password.StandardPasswordEncoder;

public class PasswordUtilsTest {

	/**
	 * StandardPasswordEncoder is deprecated in Spring Security.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void encodedPasswordMatches() {
		String encoded = PasswordUtils.getUserPassword("secret");
		assertNotEquals("secret", encoded);
		assertTrue(new StandardPasswordEncoder().matches("secret", encoded));
		assertFalse(new StandardPasswordEncoder().matches("other", encoded));
	}
}
