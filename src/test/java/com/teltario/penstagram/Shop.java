package com.teltario.penstagram;

import android.content.Context;

import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Test data on the stand-in, made through PushServer as the member signed in on the phone. */
public class Shop {

	static final AtomicInteger seq = new AtomicInteger();

	/** An email no other test of this run uses. */
	static String email(String name) {
		return name + seq.incrementAndGet() + "." + System.nanoTime() + "@gmail.com";
	}

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static String id() {
		return SharedPref.getIdMemberPref(ctx());
	}

	/** Posts an ad of the signed-in member and gives it as the server has it. */
	static IklanBean postAd(String title, int price, int kategori, String desc) throws Exception {
		File picture = StandIn.picture(File.createTempFile("iklan", ".png"), Color.RED);
		PushServer.uploadIklan(new FileInputStream(picture), picture.getPath(), id(),
				SharedPref.getEmailMemberPref(ctx()), "" + kategori, "BARU", title, "" + price, desc);
		return ad(title);
	}

	/** The signed-in member's ad with this title, null when the server has none. */
	static IklanBean ad(String title) {
		for (IklanBean ad : PushServer.getAllIklanByIdMember(ctx(), id())) {
			if (title.equals(ad.getNm_iklan())) return ad;
		}
		return null;
	}

	static ArrayList<IklanBean> ads() {
		return PushServer.getAllIklanByIdMember(ctx(), id());
	}

	/** The member's record on the server, as its JSON text. */
	static String member() {
		return PushServer.getResponseText(PushServer.URI_MEMBER_API + "?action=get_member&id_member=" + id());
	}

	/** Whether the stand-in serves this ad's picture. */
	static boolean pictureServed(IklanBean ad) throws Exception {
		URL url = new URL(System.getProperty("penstagram.upload") + ad.getImage_iklan());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		return conn.getResponseCode() == 200 && conn.getContentLength() > 0;
	}
}
