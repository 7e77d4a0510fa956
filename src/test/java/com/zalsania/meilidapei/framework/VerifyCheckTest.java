/*
 * Pins the input checks: an email needs a name, an @, a domain and a dotted suffix; a password
 * must be 6 to 16 characters, tested at 5, 6, 16 and 17; and the confirmation must match exactly.
 */
package com.zalsania.meilidapei.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsania.meilidapei.framework.util.VerifyCheck;

import org.junit.Test;

public class VerifyCheckTest {

	@Test
	public void emailMustHaveNameDomainAndSuffix() {
		assertTrue(VerifyCheck.isEmailVerify("mei.li-2@shop-a.example.com"));
		assertFalse(VerifyCheck.isEmailVerify("meili.example.com"));
		assertFalse(VerifyCheck.isEmailVerify("meili@example"));
		assertFalse(VerifyCheck.isEmailVerify(""));
	}

	@Test
	public void passwordIsSixToSixteenCharactersAndMustBeRepeated() {
		assertFalse(VerifyCheck.isPasswordVerify("12345"));
		assertTrue(VerifyCheck.isPasswordVerify("123456"));
		assertTrue(VerifyCheck.isPasswordVerify("1234567890123456"));
		assertFalse(VerifyCheck.isPasswordVerify("12345678901234567"));
		assertTrue(VerifyCheck.isPwdEqualsConfirmPwd("secret1", "secret1"));
		assertFalse(VerifyCheck.isPwdEqualsConfirmPwd("secret1", "secret2"));
	}
}
