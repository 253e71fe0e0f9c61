/*
 * Checks the home screen, which lists every member's published ads, and the Instagram sign-in. The
 * browse test posts three ads as a seller and hides one with status 4. As a buyer, it then
 * searches case-insensitively in descriptions, filters by category and opens an ad as non-owner.
 * Another test finds nothing for a unique query. The last test signs in to Instagram, checks the
 * stored account and the member link, and checks the profile screen that Profile then opens.
 */
package com.teltario.penstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.util.AppPreferences;
import com.teltario.penstagram.util.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing and searching every member's ads, and the Instagram sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Phone phone;

	@Before
	public void standIn() throws Exception {
		StandIn.ensure();
		phone = new Phone();
	}

	@Test
	public void browsesSearchesAndOpensOtherMembersAds() throws Exception {
		// A per-run token keeps these ads apart from ads that other tests posted.
		String token = "brw" + System.nanoTime();
		phone.account(Shop.email("seller"));
		Shop.postAd("Sepatu " + token, 25000, 1, "kulit asli");
		Shop.postAd("Tas " + token, 40000, 2, "anyaman rotan");
		IklanBean hidden = Shop.postAd("Jam " + token, 90000, 2, "kayu jati");
		// Status 4 unpublishes the ad, so the buyer's home list must omit it.
		PushServer.actionIklanByIdMember(Shop.ctx(), Shop.id(), hidden.getKode(), 4);

		phone.account(Shop.email("buyer"));
		String home = phone.screen();
		assertTrue(home.contains("Sepatu " + token));
		assertTrue(home.contains("Tas " + token));
		assertFalse(home.contains("Jam " + token));

		String found = phone.search("ROTAN").screen();
		assertTrue(found.contains("Tas " + token));
		assertFalse(found.contains("Sepatu " + token));

		// Sepatu was posted in category 1, Fashion, and Tas in category 2.
		phone.search(token).select("Fashion");
		String fashion = phone.screen();
		assertTrue(fashion.contains("Sepatu " + token));
		assertFalse(fashion.contains("Tas " + token));

		phone.tap("Sepatu " + token);
		assertTrue(phone.top() instanceof DetailIklan);
		// A default of true makes the check fail when the extra is missing.
		assertFalse(phone.top().getIntent().getBooleanExtra("owner", true));
	}

	@Test
	public void emptySearchToastsNothingFound() {
		phone.account(Shop.email("ani"));
		phone.screen();
		assertTrue(phone.search("tidak-ada-" + System.nanoTime()).screen()
				.contains("toast: Data iklan tidak ditemukan..."));
	}

	@Test
	public void ownAdOpensAsOwner() throws Exception {
		phone.account(Shop.email("owner"));
		String title = "Topi " + System.nanoTime();
		Shop.postAd(title, 15000, 1, "topi rajut");
		phone.search(title).tap(title);
		assertTrue(phone.top().getIntent().getBooleanExtra("owner", false));
	}

	@Test
	public void instagramSignInKeepsTheAccountAndLinksItToTheMember() {
		phone.account(Shop.email("ani"));
		phone.menu("Profile");
		// Before the Instagram sign-in, Profile opens the guest profile; afterwards it opens
		// ProfileInstagram.
		assertTrue(phone.top() instanceof ProfileTamu);
		phone.back();

		assertTrue(phone.menu("Login Instagram").screen().contains("toast: Login Instagram success..."));
		AppPreferences app = new AppPreferences(Shop.ctx());
		assertTrue(app.getKeyAccessToken().length() > 0);
		assertEquals("ani.penstagram", app.getKeyUsername());
		assertEquals(StandIn.INSTAGRAM_ID, app.getKeyUserid());
		assertEquals("Ani Lestari", app.getKeyFullname());
		assertTrue(Shop.member().contains("\"user_instagram\":\"ani.penstagram\""));

		phone.menu("Profile");
		assertTrue(phone.top() instanceof ProfileInstagram);
	}
}
