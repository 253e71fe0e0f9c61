/*
 * Checks the Daftar Iklan screen, which lists only the signed-in member's ads. Setup posts one ad
 * as another member and two as the tested member, then opens the screen. The tests search by text
 * and by category, and use each tile's actions to unpublish, publish, open and delete.
 */
package com.teltario.penstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member's own ads, searched, published, unpublished, deleted, opened as owner. */
@RunWith(RobolectricTestRunner.class)
public class DaftarIklanTest {

	Phone phone;

	@Before
	public void standIn() throws Exception {
		StandIn.ensure();
		phone = new Phone().account(Shop.email("other"));
		Shop.postAd("Helm Proyek", 50000, 5, "helm kuning");
		phone.account(Shop.email("ani"));
		Shop.postAd("Sepeda Onthel", 750000, 5, "sepeda tua");
		Shop.postAd("Helm Retro", 200000, 1, "helm kulit");
		phone.menu("Daftar Iklan");
	}

	@Test
	public void listsAndSearchesOnlyTheMembersAds() {
		String all = phone.screen();
		assertTrue(all.contains("Sepeda Onthel"));
		assertTrue(all.contains("Helm Retro"));
		assertFalse(all.contains("Helm Proyek"));

		String helm = phone.search("helm").screen();
		assertTrue(helm.contains("Helm Retro"));
		assertFalse(helm.contains("Sepeda Onthel"));

		// Sepeda Onthel was posted with category 5, Otomotif, and Helm Retro with 1, Fashion, so
		// only the first passes this filter.
		String otomotif = phone.search("").select("Otomotif").screen();
		assertTrue(otomotif.contains("Sepeda Onthel"));
		assertFalse(otomotif.contains("Helm Retro"));

		assertTrue(phone.search("kapal").screen().contains("toast: Data iklan tidak ditemukan..."));
		// the grid still shows Sepeda Onthel, and its tile opens that ad
		phone.tap("Sepeda Onthel").tap("Detail");
		// The detail screen receives the ad's code as its id_iklan extra.
		assertEquals(Shop.ad("Sepeda Onthel").getKode(), phone.top().getIntent().getStringExtra("id_iklan"));
	}

	@Test
	public void unpublishesPublishesDeletesAndOpensTheDetailAsOwner() {
		phone.tap("Helm Retro").tap("Unpublish");
		// Unpublish stores status 4, and Publish below sets it back to 1.
		assertEquals(4, Shop.ad("Helm Retro").getSta_iklan());

		phone.tap("Helm Retro").tap("Publish");
		assertEquals(1, Shop.ad("Helm Retro").getSta_iklan());

		phone.tap("Helm Retro").tap("Detail");
		assertTrue(phone.top() instanceof DetailIklan);
		assertTrue(phone.top().getIntent().getBooleanExtra("owner", false));
		phone.back();

		phone.tap("Sepeda Onthel").tap("Delete");
		assertTrue(phone.screen().contains("toast: Process success..."));
		assertNull(Shop.ad("Sepeda Onthel"));
		assertTrue(phone.top() instanceof MainActivity);
	}
}
