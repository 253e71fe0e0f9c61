/*
 * Checks the two profile screens for a freshly signed-in member. Without Instagram, Profile opens
 * ProfileTamu, whose edit dialog saves to the server. After the Instagram sign-in, Profile opens
 * ProfileInstagram, which shows the account and its photos and checks each edit field in order;
 * with no stored token it closes with a toast. edit opens the dialog, and save fills and submits
 * it.
 */
package com.teltario.penstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.penstagram.fragment.ImagePagerView;
import com.teltario.penstagram.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The guest profile, and the Instagram profile with its photos. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	Phone phone;
	/**
	 * JUnit builds a new instance for each test, so this initializer gives every test a new email.
	 */
	String email = Shop.email("ani");

	@Before
	public void standIn() throws Exception {
		StandIn.ensure();
		phone = new Phone().account(email);
	}

	Phone edit(String nama, String alamat, String kodepos, String noHp, String pin) {
		phone.tap("Edit Profile");
		return save(nama, alamat, kodepos, noHp, pin);
	}

	/** Types into the open edit dialog and saves. */
	Phone save(String nama, String alamat, String kodepos, String noHp, String pin) {
		// Returns the phone, so the caller can read the resulting screen.
		return phone.type("Nama", nama).type("Alamat", alamat)
				.type("Kota / Kodepos", kodepos).type("No HP", noHp).type("Pin BBM", pin).tap("Simpan");
	}

	@Test
	public void guestProfileShowsAndEditsTheMember() {
		String shows = phone.menu("Profile").screen();
		assertTrue(phone.top() instanceof ProfileTamu);
		assertTrue(shows.contains(email));
		// The guest profile shows the member id that SharedPref holds.
		assertTrue(shows.contains("ID: " + Shop.id()));

		shows = edit("Ani Lestari", "Jl Mawar 1", "40111", "081234567", "7A1B2C").screen();
		assertTrue(shows.contains("toast: Process success.."));
		assertTrue(shows.contains("No HP: 081234567"));
		assertTrue(shows.contains("Pin BBM: 7A1B2C"));
		// The server record keeps No HP as phone_member and the postcode as kdpos_member.
		assertTrue(Shop.member().contains("\"phone_member\":\"081234567\""));
		assertTrue(Shop.member().contains("\"kdpos_member\":\"40111\""));
	}

	@Test
	public void instagramProfileShowsTheAccountAndOpensItsPhotos() {
		String shows = phone.menu("Login Instagram").menu("Profile").screen();
		assertTrue(phone.top() instanceof ProfileInstagram);
		assertTrue(shows.contains("Ani Lestari"));
		assertTrue(shows.contains("ani.penstagram"));
		// the profile picture, then the photos the grid has room for
		assertTrue(shows.contains("<picture 3>"));

		phone.image(3);
		assertTrue(phone.top() instanceof ImagePagerView);
		ArrayList<String> images = phone.top().getIntent().getStringArrayListExtra("images");
		// Tapping the third picture, the second photo after the profile picture, opens the pager
		// at index 1 of the full list of three photos.
		assertEquals(3, images.size());
		assertEquals(1, phone.top().getIntent().getIntExtra("position", -1));
		assertTrue(images.get(1).endsWith("/sepatu_kulit_coklat.png"));
	}

	@Test
	public void instagramProfileEditChecksEachFieldInOrderThenSaves() {
		phone.menu("Login Instagram").menu("Profile");
		assertTrue(edit("", "a", "b", "c", "d").screen().contains("toast: Nama tidak boleh kosong"));
		// the dialog stays open after a failed check
		assertTrue(save("a", "", "b", "c", "d").screen().contains("toast: Alamat tidak boleh kosong"));
		assertTrue(save("a", "b", "", "c", "d").screen().contains("toast: Kota/Kodepos tidak boleh kosong"));
		assertTrue(save("a", "b", "c", "", "d").screen().contains("toast: Nomor HP/Telp tidak boleh kosong"));
		assertTrue(save("a", "b", "c", "d", "").screen().contains("toast: Pin BBM tidak boleh kosong"));
		// None of the failed saves stored a phone in the local member JSON.
		assertEquals("", SharedPref.getPhoneMemberPref(Shop.ctx()));

		assertTrue(save("Ani", "Jl Mawar 1", "40111", "0812", "7A1B").screen().contains("toast: Process success.."));
		// A successful save updates the locally kept member JSON as well as the server record,
		// which keeps the PIN under telp_member.
		assertEquals("0812", SharedPref.getPhoneMemberPref(Shop.ctx()));
		assertTrue(Shop.member().contains("\"telp_member\":\"7A1B\""));
	}

	@Test
	public void instagramProfileWithoutTokenCloses() {
		// Launching ProfileInstagram directly with no stored token must finish it and show the
		// toast.
		ProfileInstagram profile = Robolectric.buildActivity(ProfileInstagram.class).setup().get();
		assertTrue(profile.isFinishing());
		assertEquals("User instagram invalid!!", ShadowToast.getTextOfLatestToast());
	}
}
