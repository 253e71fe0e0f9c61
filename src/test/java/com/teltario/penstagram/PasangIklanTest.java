/*
 * Drives the Pasang Iklan form as a freshly signed-in member and checks the ad the server then
 * holds. Photos come from the gallery, the camera, or the member's Instagram photos after signing
 * in. A content provider that names a picture without a file covers a gallery result that has no
 * path. The form checks its fields in a fixed order before the photo, and Instagram photos need a
 * stored token and user id.
 */
package com.teltario.penstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;

/** Posting an ad with a camera, gallery or Instagram photo. */
@RunWith(RobolectricTestRunner.class)
public class PasangIklanTest {

	Phone phone;

	@Before
	public void standIn() throws Exception {
		StandIn.ensure();
		phone = new Phone().account(Shop.email("ani"));
		phone.menu("Pasang Iklan");
	}

	/**
	 * Fills the three text fields and returns the phone, so a tap can follow.
	 */
	Phone fill(String judul, String harga, String deskripsi) {
		return phone.type("Judul", judul).type("Harga", harga).type("Deskripsi", deskripsi);
	}

	static File picture() throws Exception {
		// Writes a cyan image into a fresh temp file through StandIn.picture.
		return StandIn.picture(File.createTempFile("photo", ".png"), Color.CYAN);
	}

	@Test
	public void postsAnAdWithAGalleryPhoto() throws Exception {
		phone.tap("Camera / Gallery").tap("Gallery").gallery(picture());
		// Elektronik is position 2 of Constant.KATEGORI, which the assertion below reads back as
		// "2".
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
		// Checks that the photo upload reached the server, not just the ad record.
		assertTrue(Shop.pictureServed(ad));
	}

	@Test
	public void postsAnAdWithACameraPhoto() throws Exception {
		phone.tap("Camera / Gallery").tap("Camera").camera(picture());
		// a price past int's range
		fill("Kamera Analog", "3000000000", "masih bagus").tap("Simpan");
		IklanBean ad = Shop.ad("Kamera Analog");
		assertNotNull(ad);
		// 3,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647), so this value survives only if
		// the price is parsed and stored in a wider type.
		assertEquals(3000000000d, ad.getHarga_iklan(), 0);
		assertTrue(Shop.pictureServed(ad));
	}

	/** A gallery whose pictures have a name but no file, as a cloud album's. */
	public static class CloudGallery extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query with one row that holds only a display name and offers no other
			// column.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME});
			cursor.addRow(new Object[] {"IMG_0001.jpg"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aGalleryPictureWithoutAFileKeepsTheFormOpen() {
		// Registers CloudGallery under the cloud.gallery authority, so the content URI below
		// resolves to it.
		Robolectric.setupContentProvider(CloudGallery.class, "cloud.gallery");
		phone.tap("Camera / Gallery").tap("Gallery");
		// Takes the gallery request the form started and answers it with RESULT_OK and a
		// cloud.gallery URI, as a picker would.
		Intent request = shadowOf(phone.top()).getNextStartedActivityForResult().intent;
		shadowOf(phone.top()).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://cloud.gallery/images/1")));
		// settle lets the result be handled, and the form must still be on top afterwards.
		assertTrue(phone.settle().top() instanceof PasangIklan);
	}

	@Test
	public void checksTheFormInOrderAndUploadsNothing() throws Exception {
		// Each line fixes the earlier fields and breaks the next one, so the toasts prove the
		// order: title, empty price, zero price, description, then photo.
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
		// Signs in to Instagram from the home menu and reopens the form, so a token is stored.
		phone.back().menu("Login Instagram").menu("Pasang Iklan");
		phone.tap("Dari Instagram");
		String dialog = phone.screen();
		assertTrue(dialog.contains("Photo Instagram"));
		assertTrue(dialog.contains("<picture 4>"));
		// the pictures are the form's photo, then the three Instagram photos in name order
		phone.image(3);
		// Picking an Instagram photo copies its caption into the description field.
		assertEquals("sepatu kulit coklat", ((EditText) phone.top().findViewById(R.id.deskripsi)).getText().toString());
		phone.type("Judul", "Sepatu Coklat").type("Harga", "180000").tap("Simpan");
		IklanBean ad = Shop.ad("Sepatu Coklat");
		assertNotNull(ad);
		assertEquals("sepatu kulit coklat", ad.getDesc_iklan());
		assertTrue(Shop.pictureServed(ad));
	}

	@Test
	public void instagramPhotosNeedAValidToken() {
		// Without a stored token, the button toasts instead of opening the dialog.
		assertTrue(phone.tap("Dari Instagram").screen().contains("toast: User instagram invalid!!"));

		// A token the server refuses yields the no-photos toast, and no Instagram pictures are
		// drawn.
		new AppPreferences(Shop.ctx()).setKeyAccessToken("refused-token");
		new AppPreferences(Shop.ctx()).setKeyUserid(StandIn.INSTAGRAM_ID);
		String shows = phone.tap("Dari Instagram").screen();
		assertTrue(shows.contains("toast: No Photos Available"));
		assertFalse(shows.contains("<picture 2>"));
	}
}
