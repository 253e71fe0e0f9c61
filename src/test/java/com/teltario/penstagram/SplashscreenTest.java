/*
 * Robolectric tests of the app's start screen: starting with a Google account email must open
 * MainActivity, keep the email in SharedPref and leave one member with that email in the data Shop
 * reads back, and a second start must reuse that member's id; an empty account must show the
 * invalid-account toast and leave no activity open.
 */
package com.teltario.penstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltario.penstagram.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

	@Before
	public void standIn() throws Exception {
		StandIn.ensure();
	}

	@Test
	public void registersTheGoogleAccountAndOpensMainActivity() {
		String email = Shop.email("ani");
		Phone phone = new Phone().account(email);
		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(email, SharedPref.getEmailMemberPref(Shop.ctx()));
		assertTrue(Shop.member().contains("\"email_member\":\"" + email + "\""));

		// a second start keeps the same member
		String id = Shop.id();
		phone.account(email);
		assertEquals(id, Shop.id());
	}

	@Test
	public void withoutGoogleAccountToastsAndCloses() {
		// An empty account string is the no-account case, and the toast text checked below has to
		// match the app's message exactly, punctuation included.
		Phone phone = new Phone().account("");
		assertNull(phone.top());
		assertTrue(phone.screen().contains("toast: Account Google Invalid...!!!"));
	}
}
