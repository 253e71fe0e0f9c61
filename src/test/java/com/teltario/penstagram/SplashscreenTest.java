package com.teltario.penstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

	Splashscreen startAndWait() throws Exception {
		ActivityController<Splashscreen> c = Robolectric.buildActivity(Splashscreen.class).setup();
		c.get().loadingAsyncTask.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return c.get();
	}

	@Test
	public void withGoogleAccountOpensMainActivity() throws Exception {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("ani@gmail.com", "com.google"));
		Splashscreen splash = startAndWait();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutGoogleAccountToastsAndFinishes() throws Exception {
		Splashscreen splash = startAndWait();
		assertEquals("Account Google Invalid...!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}
}
