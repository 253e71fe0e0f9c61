/*
 * Checks the purchase list and the cart screens against purchases made directly through
 * PushServer. Setup signs in a seller who sets a phone and PIN and posts two ads. It then switches
 * the phone to a buyer who buys 3 of the first ad and 1 of the second, and confirms only the
 * second, so the cart starts with one unconfirmed purchase. Each test drives the Phone's menus and
 * taps and reads the rendered screen text.
 */
package com.teltario.penstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.penstagram.bean.BelanjaBean;
import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.util.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Purchases, confirmed at once, and the cart, with the seller's phone and PIN. */
@RunWith(RobolectricTestRunner.class)
public class BelanjaTest {

	Phone phone;

	@Before
	public void standIn() throws Exception {
		StandIn.ensure();
		// The Shop helpers act as the member the phone is signed in as, so the profile and the two
		// ads below belong to the seller.
		phone = new Phone().account(Shop.email("seller"));
		PushServer.updateProfile(Shop.ctx(), "Ani", "Jl Mawar 1", "40111", "081234567", "7A1B2C");
		IklanBean kipas = Shop.postAd("Kipas Angin", 120000, 2, "kipas meja");
		IklanBean rak = Shop.postAd("Rak Buku", 80000, 4, "rak kayu");
		phone.account(Shop.email("buyer"));
		PushServer.beliIklanByIdMember(Shop.ctx(), kipas.getKode(), 3, "Budi", "Jl Melati 2", "40222", "08987");
		PushServer.beliIklanByIdMember(Shop.ctx(), rak.getKode(), 1, "Budi", "Jl Melati 2", "40222", "08987");
		// Index 1 is taken as the Rak Buku purchase, which relies on the server listing purchases
		// in the order they were made.
		BelanjaBean rakBelanja = PushServer.getAllBelanja(Shop.ctx(), Shop.id()).get(1);
		PushServer.konfirmasiBeliIklanByIdMember(Shop.ctx(), rak.getKode(), rakBelanja.getKode(), 1,
				"Budi", "Jl Melati 2", "40222", "08987", "");
	}

	@Test
	public void listsPurchasesAndConfirmsOneWithItsQuantity() {
		String list = phone.menu("Daftar Belanja").screen();
		assertTrue(list.contains("Kipas Angin"));
		assertTrue(list.contains("Rak Buku"));

		String detail = phone.tap("Kipas Angin").screen();
		assertTrue(detail.contains("Detail Belanja"));
		assertTrue(detail.contains("Rp. 120,000"));
		// The Kipas Angin ad was posted with category 2, which Constant.KATEGORI names Elektronik.
		assertTrue(detail.contains("Elektronik"));

		String shows = phone.tap("Konfirmasi").screen();
		assertTrue(phone.top() instanceof BeliIklan);
		// 3 units at 120,000 give the 360,000 total, and the phone shown is the seller's from
		// setup.
		assertTrue(shows.contains("Total Pembayaran Rp. 360,000"));
		assertTrue(shows.contains("No. HP: 081234567"));
		BelanjaBean kipas = PushServer.getAllBelanja(Shop.ctx(), Shop.id()).get(0);
		assertEquals("1", kipas.getKonfirmasi_belanja());
		assertEquals("3", kipas.getQty_belanja());
	}

	@Test
	public void cartListsTheUnconfirmedWithTheSellersContact() {
		String cart = phone.menu("Keranjang").screen();
		assertTrue(cart.contains("Kipas Angin"));
		// Rak Buku was confirmed in setup, and the cart lists only unconfirmed purchases.
		assertFalse(cart.contains("Rak Buku"));

		String detail = phone.tap("Kipas Angin").screen();
		assertTrue(detail.contains("Detail Keranjang"));
		assertTrue(detail.contains("Qty. 3"));
		assertTrue(detail.contains("No. HP Penjual |  081234567"));
		assertTrue(detail.contains("Pin BBM Penjual |  7A1B2C"));

		// the purchase is confirmed while the cart is in the background; back in it, the cart is empty
		BelanjaBean kipas = PushServer.getAllKeranjang(Shop.ctx(), Shop.id()).get(0);
		PushServer.konfirmasiBeliIklanByIdMember(Shop.ctx(), kipas.getId_iklan(), kipas.getKode(), 3,
				"Budi", "Jl Melati 2", "40222", "08987", "");
		// After going back from the detail, the cart activity is run through pause, stop, restart
		// and resume, so its resume path reloads the list from the server.
		phone.back().stack.get(phone.stack.size() - 1).pause().stop().restart().resume();
		cart = phone.settle().screen();
		assertFalse(cart.contains("Kipas Angin"));
		assertTrue(cart.contains("toast: Data belanja kosong..."));
	}

	@Test
	public void emptyListsToast() {
		phone.account(Shop.email("new"));
		assertTrue(phone.menu("Daftar Belanja").screen().contains("toast: Data belanja kosong..."));
		assertTrue(phone.back().menu("Keranjang").screen().contains("toast: Data belanja kosong..."));
	}
}
