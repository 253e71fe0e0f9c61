/*
 * Keeps the member JSON text under one key in private preferences. Each getter reads one field
 * back by parsing that text again on every call. All getters go through getMemberField, so an
 * unsaved member, unparseable text or a missing key each yields an empty string, never null or an
 * exception.
 */
package com.teltario.penstagram.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the member JSON the shop server answers, and reads its fields ("" when absent).
 */
public class SharedPref {

	private static final String PREFS = "penstagram_member";
	private static final String KEY_JSON_MEMBER = "json_member";

	public static void saveJsonMemberPref(Context ctx, String dataJson) {
		// commit writes synchronously, so a getter called right after this sees the new JSON.
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_JSON_MEMBER, dataJson).commit();
	}

	private static String getMemberField(Context ctx, String key) {
		try {
			String dataJson = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
					.getString(KEY_JSON_MEMBER, "");
			// With nothing saved, the default text is not JSON, so the constructor throws and the
			// catch returns the empty string.
			return new JSONObject(dataJson).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIdMemberPref(Context ctx) {
		return getMemberField(ctx, "id_member");
	}

	public static String getEmailMemberPref(Context ctx) {
		return getMemberField(ctx, "email_member");
	}

	public static String getNamaMemberPref(Context ctx) {
		return getMemberField(ctx, "name_member");
	}

	public static String getAlamatMemberPref(Context ctx) {
		return getMemberField(ctx, "alamat_member");
	}

	public static String getKodeposMemberPref(Context ctx) {
		return getMemberField(ctx, "kdpos_member");
	}

	public static String getPhoneMemberPref(Context ctx) {
		return getMemberField(ctx, "phone_member");
	}

	/**
	 * The PIN is read from the telp_member key; ProfileTest saves a Pin BBM and expects it under
	 * that key.
	 */
	public static String getPinBBM_MemberPref(Context ctx) {
		return getMemberField(ctx, "telp_member");
	}
}
