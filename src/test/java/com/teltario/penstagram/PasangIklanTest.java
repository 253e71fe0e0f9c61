package com.teltario.penstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;

/** Jobs 3 (post an ad with a camera or gallery photo) and 12 (with an Instagram photo). */
@RunWith(RobolectricTestRunner.class)
public class PasangIklanTest {

	Phone phone;

	@Before
	public void standIn() throws Exception {
		StandIn.ensure();
		phone = new Phone().account(Shop.email("ani"));
		phone.menu("Pasang Iklan");
	}

	Phone fill(String judul, String harga, String deskripsi) {
		return phone.type("Judul", judul).type("Harga", harga).type("Deskripsi", deskripsi);
	}

	static File picture() throws Exception {
		return StandIn.picture(File.createTempFile("photo", ".png"), Color.CYAN);
	}

	@Test
	public void postsAnAdWithAGalleryPhoto() throws Exception {
		phone.tap("Camera / Gallery").tap("Gallery").gallery(picture());
		phone.select("Elektronik");
		fill("Radio Lawas", "125000", "radio tabung").tap("Simpan");

		assertTrue(phone.top() instanceof DaftarIklan);
		IklanBean ad = Shop.ad("Radio Lawas");
		assertNotNull(ad);
		assertEquals(125000, ad.getHarga_iklan(), 0);
		assertEquals("2", ad.getKateg_iklan());
		assertEquals("BARU", ad.getKondisi_iklan());
		assertEquals("radio tabung", ad.getDesc_iklan());
		assertEquals(1, ad.getSta_iklan());
		assertTrue(Shop.pictureServed(ad));
	}

	@Test
	public void postsAnAdWithACameraPhoto() throws Exception {
		phone.tap("Camera / Gallery").tap("Camera").camera(picture());
		fill("Kamera Analog", "300000", "masih bagus").tap("Simpan");
		IklanBean ad = Shop.ad("Kamera Analog");
		assertNotNull(ad);
		assertTrue(Shop.pictureServed(ad));
	}

	@Test
	public void checksTheFormInOrderAndUploadsNothing() throws Exception {
		assertTrue(fill("", "1000", "x").tap("Simpan").screen().contains("toast: Judul tidak boleh kosong..."));
		assertTrue(fill("Buku", "", "x").tap("Simpan").screen().contains("toast: Harga tidak boleh kosong..."));
		assertTrue(fill("Buku", "0", "x").tap("Simpan").screen().contains("toast: Harga harus lebih besar nol..."));
		assertTrue(fill("Buku", "1000", "").tap("Simpan").screen().contains("toast: Deskripsi tidak boleh kosong..."));
		assertTrue(fill("Buku", "1000", "x").tap("Simpan").screen().contains("toast: File image photo invalid..."));
		assertTrue(phone.top() instanceof PasangIklan);
		assertTrue(Shop.ads().isEmpty());
	}

	@Test
	public void postsAnAdWithAnInstagramPhotoAndItsCaption() throws Exception {
		phone.back().menu("Login Instagram").menu("Pasang Iklan");
		phone.tap("Dari Instagram");
		String dialog = phone.screen();
		assertTrue(dialog.contains("Photo Instagram"));
		assertTrue(dialog.contains("<picture 4>"));
		// the pictures are the form's photo, then the three Instagram photos in name order
		phone.image(3);
		assertEquals("sepatu kulit coklat", ((EditText) phone.top().findViewById(R.id.deskripsi)).getText().toString());
		phone.type("Judul", "Sepatu Coklat").type("Harga", "180000").tap("Simpan");
		IklanBean ad = Shop.ad("Sepatu Coklat");
		assertNotNull(ad);
		assertEquals("sepatu kulit coklat", ad.getDesc_iklan());
		assertTrue(Shop.pictureServed(ad));
	}

	@Test
	public void instagramPhotosNeedAValidToken() {
		assertTrue(phone.tap("Dari Instagram").screen().contains("toast: User instagram invalid!!"));

		new AppPreferences(Shop.ctx()).setKeyAccessToken("refused-token");
		new AppPreferences(Shop.ctx()).setKeyUserid(StandIn.INSTAGRAM_ID);
		String shows = phone.tap("Dari Instagram").screen();
		assertTrue(shows.contains("toast: No Photos Available"));
		assertFalse(shows.contains("<picture 2>"));
	}
}
