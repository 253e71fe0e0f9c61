package com.teltario.penstagram.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	/**
	 * Makes the "penstagram" folder under external storage, where PasangIklan keeps its photos.
	 */
	public static void setFolderDefault() {
		new File(Environment.getExternalStorageDirectory(), "penstagram").mkdirs();
	}

	/**
	 * Name of the device's first Google account, "" when there is none.
	 */
	public static String getAccountGoogleUser(Context ctx) {
		Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : "";
	}

	public static void toast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public static void log(String text) {
		Log.d("penstagram", "" + text);
	}

	/**
	 * The screens call the server on the main thread, so the strict mode policy lets them.
	 */
	public static void setPolicyThread() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	public static void dialPhone(Context ctx, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static String getDateNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String getUniqueImageFilename() {
		return "img_" + System.currentTimeMillis() + ".jpg";
	}
}
