/*
 * Drives the buy form for one ad. Setup has a seller with a phone and PIN post a uniquely titled
 * ad; a buyer then opens it, taps Beli and fills the four buyer fields, leaving Qty to each test.
 * One test confirms and checks the server record, the empty cart and the call intent. The other
 * walks the validation toasts in their order, then deletes the ad to get a refused confirmation.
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

import java.util.ArrayList;

/** The buyer form, its checks, the confirmation with total, seller's phone and PIN. */
@RunWith(RobolectricTestRunner.class)
public class BeliIklanTest {

	Phone phone;
	/**
	 * nanoTime keeps the title unique, so the search finds only this run's ad.
	 */
	String title = "Lampu " + System.nanoTime();
	IklanBean lampu;

	@Before
	public void standIn() throws Exception {
		StandIn.ensure();
		phone = new Phone().account(Shop.email("seller"));
		PushServer.updateProfile(Shop.ctx(), "Ani", "Jl Mawar 1", "40111", "081234567", "7A1B2C");
		lampu = Shop.postAd(title, 25000, 4, "lampu gantung");
		phone.account(Shop.email("buyer"));
		phone.search(title).tap(title).tap("Beli");
		phone.type("Nama", "Budi").type("Alamat", "Jl Melati 2").type("Kota / Kodepos", "40222")
				.type("No HP", "08987");
	}

	@Test
	public void confirmsWithTheTotalAndTheSellersContact() {
		String shows = phone.type("Qty", "2").tap("Konfirmasi").screen();
		assertTrue(shows.contains("Total Pembayaran Rp. 50,000"));
		assertTrue(shows.contains("No. HP: 081234567"));
		assertTrue(shows.contains("Pin BBM: 7A1B2C"));

		ArrayList<BelanjaBean> bought = PushServer.getAllBelanja(Shop.ctx(), Shop.id());
		assertEquals(1, bought.size());
		assertEquals("1", bought.get(0).getKonfirmasi_belanja());
		assertEquals("2", bought.get(0).getQty_belanja());
		// Confirming moves the purchase out of the cart.
		assertTrue(PushServer.getAllKeranjang(Shop.ctx(), Shop.id()).isEmpty());

		// Tapping the seller's phone starts an ACTION_CALL intent for that number.
		assertTrue(phone.tap("No. HP: 081234567").screen().contains("started: android.intent.action.CALL tel:081234567"));
		phone.tap("Tutup");
		assertTrue(phone.top() instanceof DetailIklan);
	}

	@Test
	public void checksQuantityThenEachBuyerFieldThenShowsARefusedOrder() {
		// Qty is checked first. After that, with a valid quantity and each field emptied in turn,
		// the toasts show the order Nama, Alamat, No HP, then Kota / Kodepos.
		assertTrue(phone.type("Qty", "0").tap("Konfirmasi").screen()
				.contains("toast: Jumlah pemesanan harus lebih besar dari nol"));
		assertTrue(phone.type("Qty", "1").type("Nama", "").tap("Konfirmasi").screen()
				.contains("toast: Nama pembeli harus diisi..."));
		assertTrue(phone.type("Nama", "Budi").type("Alamat", "").tap("Konfirmasi").screen()
				.contains("toast: Alamat pembeli harus diisi..."));
		assertTrue(phone.type("Alamat", "Jl Melati 2").type("No HP", "").tap("Konfirmasi").screen()
				.contains("toast: No HP pembeli harus diisi..."));
		assertTrue(phone.type("No HP", "08987").type("Kota / Kodepos", "").tap("Konfirmasi").screen()
				.contains("toast: Kota / Kodepos pembeli harus diisi..."));
		// The failed checks leave the purchase that tapping Beli created unconfirmed.
		assertEquals("0", PushServer.getAllBelanja(Shop.ctx(), Shop.id()).get(0).getKonfirmasi_belanja());

		// the seller deletes the ad while the buyer fills the form
		PushServer.actionIklanByIdMember(Shop.ctx(), lampu.getId_member(), lampu.getKode(), 5);
		String shows = phone.type("Kota / Kodepos", "40222").tap("Konfirmasi").screen();
		// The server refuses the confirmation, so only the failure toast appears and no total
		// dialog opens.
		assertTrue(shows.contains("toast: Process failed!!"));
		assertFalse(shows.contains("Total Pembayaran"));
	}
}
