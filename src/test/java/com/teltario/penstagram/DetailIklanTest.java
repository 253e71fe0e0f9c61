/*
 * Exercises the ad detail screen for a uniquely titled ad in category 4, Rumah Tangga. As owner,
 * the screen offers Unpublish, Publish, Sold Out and Delete but no Beli. As another member, it
 * offers Beli, opens the photo pager and starts a purchase, while a sold-out ad refuses the
 * purchase and the screen stays open.
 */
package com.teltario.penstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.fragment.ImagePagerView;
import com.teltario.penstagram.util.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** One ad, acted on by its owner, bought by another member. */
@RunWith(RobolectricTestRunner.class)
public class DetailIklanTest {

	Phone phone;
	String title = "Kursi " + System.nanoTime();

	@Before
	public void standIn() throws Exception {
		StandIn.ensure();
		phone = new Phone().account(Shop.email("seller"));
		Shop.postAd(title, 350000, 4, "kursi rotan");
		phone.search(title).tap(title);
	}

	@Test
	public void ownerUnpublishesPublishesMarksSoldOutAndDeletes() {
		String detail = phone.screen();
		assertTrue(detail.contains("Rp. 350,000"));
		// Category 4 is shown by its Constant.KATEGORI name.
		assertTrue(detail.contains("Kategori: Rumah Tangga"));
		assertFalse(detail.contains("(Beli)"));
		assertFalse(detail.contains("SOLD OUT"));

		assertTrue(phone.tap("Unpublish").screen().contains("(Publish)"));
		assertEquals(4, Shop.ad(title).getSta_iklan());
		phone.tap("Publish");
		assertEquals(1, Shop.ad(title).getSta_iklan());

		assertTrue(phone.tap("Sold Out").screen().contains("SOLD OUT"));
		// Sold Out stores status 6, and the screen shows the label.
		assertEquals(6, Shop.ad(title).getSta_iklan());

		phone.tap("Delete");
		assertNull(Shop.ad(title));
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void buyerBuysAndSeesThePhoto() {
		phone.account(Shop.email("buyer"));
		phone.search(title).tap(title);
		String detail = phone.screen();
		assertTrue(detail.contains("(Beli)"));
		assertFalse(detail.contains("(Delete)"));

		phone.image(1);
		assertTrue(phone.top() instanceof ImagePagerView);
		ArrayList<String> images = phone.top().getIntent().getStringArrayListExtra("images");
		assertEquals(1, images.size());
		// The pager gets a single image URL, which starts with the penstagram.upload system
		// property.
		assertTrue(images.get(0).startsWith(System.getProperty("penstagram.upload")));
		phone.back();

		phone.tap("Beli");
		assertTrue(phone.top() instanceof BeliIklan);
		// Tapping Beli creates an unconfirmed purchase, so the buyer's cart holds one item before
		// the form is filled.
		assertTrue(phone.screen().contains("No. Transaksi Belanja BL"));
		assertEquals(1, PushServer.getAllKeranjang(Shop.ctx(), Shop.id()).size());
	}

	@Test
	public void refusedPurchaseToastsAndStays() {
		IklanBean ad = Shop.ad(title);
		// Marks the ad sold out with status 6 while still signed in as the seller, before the
		// buyer signs in.
		PushServer.actionIklanByIdMember(Shop.ctx(), Shop.id(), ad.getKode(), 6);
		phone.account(Shop.email("buyer"));
		phone.search(title).tap(title);
		assertTrue(phone.screen().contains("SOLD OUT"));

		assertTrue(phone.tap("Beli").screen().contains("toast: Process failed!!"));
		assertTrue(phone.top() instanceof DetailIklan);
		assertTrue(PushServer.getAllBelanja(Shop.ctx(), Shop.id()).isEmpty());
	}
}
