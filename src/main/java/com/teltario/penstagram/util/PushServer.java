/*
 * Talks to a shop backend over HTTP, turning member, ad (iklan) and purchase (belanja) data into
 * bean objects and sending profile, purchase and ad changes. Reads build a GET URL from the static
 * endpoint strings, fetch it through getResponseText, and parse a JSON object whose "code" must
 * equal "200". Each element of its "info" array then goes through setDataMemberFromJSON,
 * generateIklanFromJSON or setBelanjaBean. Writes build a form-encoded POST with Apache
 * HttpClient, usually adding the member id and email from SharedPref and a timestamp from
 * Util.getDateNow. Every public method catches its exceptions and returns a default (empty string,
 * empty list or blank bean), so callers can't tell a network failure from an empty result.
 */
package com.teltario.penstagram.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltario.penstagram.bean.BelanjaBean;
import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.bean.MemberBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members; the endpoint strings are the only state shared between calls, and
 * every method does blocking network I/O on the caller's thread.
 */
public class PushServer {
	public static String URI_BASED_API = System.getProperty("penstagram.api", "https://shop-api.example/penstagram/");
	
	public static String URI_GETVISITOR_API = URI_BASED_API+"shop_member.php?action=get_visitor";
	public static String URI_INSERTMEMBER_API = URI_BASED_API+"shop_member.php?action=insert_member";
	
	/**
	 * Ends with "id_member=" so callers append the member id directly and then their own
	 * "&action=..." parameters, e.g. id "7" gives
	 * "...shop_iklan.php?id_member=7&action=get_memberiklan".
	 */
	public static String URI_IKLAN_API = URI_BASED_API+"shop_iklan.php?id_member=";
	
	public static String URI_BELANJA_API = URI_BASED_API+"shop_belanja.php";
	
	public static String URI_UPLOAD_IKLAN_API = URI_BASED_API + "shop_upload.php";
	
	public static String URI_MEMBER_API = URI_BASED_API + "shop_member.php";
	
	/**
	 * Fetches one member by id and email via GET; the email is URL-encoded but the id is appended
	 * as given. Only the first info element is used. A blank MemberBean comes back when the code
	 * isn't "200", when the info array is empty (getJSONObject(0) throws), or when any step fails.
	 */
	public static MemberBean getSingleMemberByIdMemberEmail(String id, String email) {
		MemberBean member = new MemberBean();
		try{
			String url = URI_MEMBER_API+"?action=get_member&id_member="+id+"&email="+encodeURL(email);
			Util.log("[getSingleMemberByIdMemberEmail] "+url);
			String resp = getResponseText(url);
			JSONObject json = new JSONObject(resp);
			String code = json.getString("code");
			
			if("200".equals(code)){
				JSONArray ja = json.getJSONArray("info");
				JSONObject data = ja.getJSONObject(0);
				member = setDataMemberFromJSON(data);
			}
		}catch(Exception e){
		}
		return member;
	}	
	
	/**
	 * Copies fields in order inside one try, so a missing or mistyped key stops the copy at that
	 * key. The bean then comes back partly filled: fields before the key are set, those after keep
	 * their defaults. id_member feeds both id and kode, and sta_member must be readable as an int.
	 */
	public static MemberBean setDataMemberFromJSON(JSONObject json){
		MemberBean member = new MemberBean();
		try {
			member.setId(json.getString("id_member"));
			member.setKode(json.getString("id_member"));
			member.setEmail(json.getString("email_member"));
			member.setName(json.getString("name_member"));
			member.setDateCreated(json.getString("date_created"));
			member.setDateUpdated(json.getString("date_updated"));
			member.setTipe(json.getString("type_member"));
			member.setPhone(json.getString("phone_member"));
			member.setAlamat(json.getString("alamat_member"));
			member.setTelpPinBB(json.getString("telp_member"));
			member.setKdpos(json.getString("kdpos_member"));
			member.setInfoLainnya(json.getString("info_member"));
			member.setStatus(json.getInt("sta_member"));
			member.setUserInstagram(json.getString("user_instagram"));		
		} catch (Exception e) {
		}
		return member;
	}
	
	/**
	 * Posts the Instagram username and photo for the member whose id SharedPref holds. When code
	 * is "200" and the array is non-empty, returns the first "info" element as a string (JSON text
	 * if it is an object). Otherwise, including on any exception, returns "".
	 */
	public static String updateUsernameInstagram(Context ctx, String usernameInstagram, String photoInstagram) {
		String result = "";
		try {
			Util.log("prepare push upload updateUsernameInstagram URL API: "+URI_MEMBER_API);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(15);			
			nameValuePairs.add(new BasicNameValuePair("action",  "update_member_instagram"));
			nameValuePairs.add(new BasicNameValuePair("id_member",  SharedPref.getIdMemberPref(ctx)));
			nameValuePairs.add(new BasicNameValuePair("username_instagram",  usernameInstagram));
			nameValuePairs.add(new BasicNameValuePair("photo_instagram",  photoInstagram));
			nameValuePairs.add(new BasicNameValuePair("dataTime", Util.getDateNow()));
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URI_MEMBER_API);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			String dataJson = EntityUtils.toString(response.getEntity());			
			Util.log("response updateUsernameInstagram: "+dataJson);
			JSONObject obj = new JSONObject(dataJson);
			
			String code = obj.getString("code");
	
			if ("200".equals(code)) {
				JSONArray ja = obj.getJSONArray("info");
				
				if(ja.length()>0){
					String dataJsonMember = ja.getString(0);
					result = dataJsonMember;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.log("Error in http connection " + e.getMessage());
		}
		
		return result;
	}//end method
	
	/**
	 * Uses the same request and result pattern as updateUsernameInstagram, with action
	 * "update_member". pinbbm is sent as "telp" and nohp as "phone", and the id and email come
	 * from SharedPref rather than from parameters.
	 */
	public static String updateProfile(Context ctx, String nama, String alamat, String kdpos, String nohp, String pinbbm) {
		String result = "";
		try {
			Util.log("prepare push upload updateProfile URL API: "+URI_MEMBER_API);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(15);			
			nameValuePairs.add(new BasicNameValuePair("action",  "update_member"));
			nameValuePairs.add(new BasicNameValuePair("id_member",  SharedPref.getIdMemberPref(ctx)));
			nameValuePairs.add(new BasicNameValuePair("email",  SharedPref.getEmailMemberPref(ctx)));
			nameValuePairs.add(new BasicNameValuePair("name",  nama));
			nameValuePairs.add(new BasicNameValuePair("phone",  nohp));
			nameValuePairs.add(new BasicNameValuePair("telp",  pinbbm));
			nameValuePairs.add(new BasicNameValuePair("kodepos",  kdpos));
			nameValuePairs.add(new BasicNameValuePair("alamat",  alamat));
			nameValuePairs.add(new BasicNameValuePair("dataTime", Util.getDateNow()));
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URI_MEMBER_API);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			String dataJson = EntityUtils.toString(response.getEntity());			
			Util.log("response updateProfile: "+dataJson);
			JSONObject obj = new JSONObject(dataJson);
			
			String code = obj.getString("code");
	
			if ("200".equals(code)) {
				JSONArray ja = obj.getJSONArray("info");
				
				if(ja.length()>0){
					String dataJsonMember = ja.getString(0);
					result = dataJsonMember;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.log("Error in http connection " + e.getMessage());
		}
		
		return result;
	}//end method
	
	/**
	 * Lists cart rows for a member. Each info element is parsed twice, once as an ad and once as a
	 * purchase that embeds that ad, so every row must carry both sets of keys. Any failure,
	 * including an empty response from getResponseText, yields an empty list; a failure partway
	 * through keeps the rows already added.
	 */
	public static ArrayList<BelanjaBean> getAllKeranjang(Context ctx, String idMember){
		ArrayList<BelanjaBean> datas = new ArrayList<BelanjaBean>();
		try{
			String url = URI_BELANJA_API+"?action=get_allkeranjang&id_member="+idMember;
			String resp = getResponseText(url);
			JSONObject json = new JSONObject(resp);
			String code = json.getString("code");
			
			if("200".equals(code)){
				JSONArray ja = json.getJSONArray("info");
				for(int j=0; j<ja.length(); j++){
					JSONObject data = ja.getJSONObject(j);
					BelanjaBean bean = new BelanjaBean();
					IklanBean iklan = generateIklanFromJSON(data);
					// setBelanjaBean always returns a new bean, so the one created just above is
					// replaced.
					bean = setBelanjaBean(data, iklan); 
					datas.add(bean);
				}
			}			
		}catch(Exception e){
		}
		return datas;
	}
	
	/**
	 * Works the same way as getAllKeranjang; the two differ only in the action sent
	 * (get_allbelanja here).
	 */
	public static ArrayList<BelanjaBean> getAllBelanja(Context ctx, String idMember){
		ArrayList<BelanjaBean> datas = new ArrayList<BelanjaBean>();
		try{
			String url = URI_BELANJA_API+"?action=get_allbelanja&id_member="+idMember;
			String resp = getResponseText(url);
			JSONObject json = new JSONObject(resp);
			String code = json.getString("code");
			
			if("200".equals(code)){
				JSONArray ja = json.getJSONArray("info");
				for(int j=0; j<ja.length(); j++){
					JSONObject data = ja.getJSONObject(j);
					BelanjaBean bean = new BelanjaBean();
					IklanBean iklan = generateIklanFromJSON(data);
					
					bean = setBelanjaBean(data, iklan); 
					datas.add(bean);
				}
			}			
		}catch(Exception e){
		}
		return datas;
	}
	
	/**
	 * Posts a purchase confirmation with buyer details and returns the raw response body unparsed,
	 * or "" on failure, so callers must parse it themselves. qtyIklan is sent as its decimal
	 * string, e.g. 2 becomes "2", under the key qty_belanja.
	 */
	public static String konfirmasiBeliIklanByIdMember(Context ctx, String idIklan, String idBelanja,
			int qtyIklan, String nama, String alamat, String kodepos, String nohp, String descKonfirmasi){
		String result = "";
		try {
			Util.log("prepare push upload belanja URL API: "+URI_BELANJA_API);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(15);			
			nameValuePairs.add(new BasicNameValuePair("action",  "konfirmasi_belanja"));
			
			nameValuePairs.add(new BasicNameValuePair("id_iklan",  idIklan));
			nameValuePairs.add(new BasicNameValuePair("id_belanja",  idBelanja));
			nameValuePairs.add(new BasicNameValuePair("qty_belanja",  qtyIklan+""));
			nameValuePairs.add(new BasicNameValuePair("id_member",  SharedPref.getIdMemberPref(ctx)));
			nameValuePairs.add(new BasicNameValuePair("email_member",  SharedPref.getEmailMemberPref(ctx)));
			nameValuePairs.add(new BasicNameValuePair("desc_konfirmasi",  descKonfirmasi));
			nameValuePairs.add(new BasicNameValuePair("nm_pembeli",  nama));
			nameValuePairs.add(new BasicNameValuePair("alamat_pembeli",  alamat));
			nameValuePairs.add(new BasicNameValuePair("kodepos",  kodepos));
			nameValuePairs.add(new BasicNameValuePair("nohp_pembeli",  nohp));
			nameValuePairs.add(new BasicNameValuePair("dataTime", Util.getDateNow()));
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URI_BELANJA_API);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			String dataJson = EntityUtils.toString(response.getEntity());			
			result = dataJson;
		} catch (Exception e) {
			e.printStackTrace();
			Util.log("Error in http connection " + e.getMessage());
		}		
		return result;
	}//end method
	
	/**
	 * Builds a one-line description from the buyer details and posts a purchase, returning the raw
	 * response body or "". With nama "Ani", alamat "Jl 1", kodepos "123", nohp "08" and idIklan
	 * "9", the description is "Nama: Ani Alamat Lengkap:  Jl 1 Kodepos: 123 No HP: 08 idIklan: 9",
	 * with two spaces after the address label. Quantity goes under qty_iklan here, not qty_belanja
	 * as in the confirmation.
	 */
	public static String beliIklanByIdMember(Context ctx, String idIklan, int qtyIklan, String nama, String alamat, String kodepos, String nohp){
		String descBelanja = "Nama: "+nama+" Alamat Lengkap: "+" "+alamat+" Kodepos: "+kodepos+" No HP: "+nohp+" idIklan: "+idIklan;
		
		String result = "";
		try {
			Util.log("prepare push upload belanja URL API: "+URI_BELANJA_API+" descBelanja: "+descBelanja);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(15);			
			nameValuePairs.add(new BasicNameValuePair("action",  "beli_belanja"));
			
			nameValuePairs.add(new BasicNameValuePair("id_iklan",  idIklan));
			nameValuePairs.add(new BasicNameValuePair("qty_iklan",  qtyIklan+""));
			nameValuePairs.add(new BasicNameValuePair("id_member",  SharedPref.getIdMemberPref(ctx)));
			nameValuePairs.add(new BasicNameValuePair("email_member",  SharedPref.getEmailMemberPref(ctx)));
			nameValuePairs.add(new BasicNameValuePair("desc_belanja",  descBelanja));
			nameValuePairs.add(new BasicNameValuePair("dataTime", Util.getDateNow()));
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URI_BELANJA_API);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			String dataJson = EntityUtils.toString(response.getEntity());			
			result = dataJson;
		} catch (Exception e) {
			e.printStackTrace();
			Util.log("Error in http connection " + e.getMessage());
		}		
		return result;
	}//end method
	
	/**
	 * Maps a purchase row and attaches the given ad. As in the other mappers, a missing key stops
	 * filling at that key, but here the stack trace is printed. Quantity and price stay strings,
	 * while tipe_belanja and sta_belanja are read as ints.
	 */
	public static BelanjaBean setBelanjaBean(JSONObject json, IklanBean iklanBean){
		BelanjaBean belanjaBean = new BelanjaBean();
		try{
			belanjaBean.setId(json.getString("id_belanja"));
			belanjaBean.setKode(json.getString("id_belanja"));
			belanjaBean.setNo_belanja(json.getString("no_belanja"));
			belanjaBean.setId_iklan(json.getString("id_iklan"));	
			belanjaBean.setNm_iklan(json.getString("nm_iklan"));
			belanjaBean.setDate_belanja(json.getString("date_belanja"));
			belanjaBean.setHarga_belanja(json.getString("harga_belanja"));
			belanjaBean.setDesc_belanja(json.getString("desc_belanja"));
			belanjaBean.setQty_belanja(json.getString("qty_belanja"));
			belanjaBean.setKonfirmasi_belanja(json.getString("konfirmasi_belanja"));
			belanjaBean.setTipe_belanja(json.getInt("tipe_belanja"));
			belanjaBean.setSta_belanja(json.getInt("sta_belanja"));
			belanjaBean.setId_member(json.getString("id_member"));			
			belanjaBean.setEmail_member(json.getString("email_member"));	
			belanjaBean.setIklan(iklanBean);
		}catch(Exception e){
			e.printStackTrace();
		}
		return belanjaBean;
	}
	
	/**
	 * Chooses the action by tipe: 1 publish, 4 unpublish, 5 delete, 6 sold out. Any other value,
	 * e.g. 2, falls back to a get_memberiklan query. The response is discarded, so the caller gets
	 * no sign of success or failure.
	 */
	public static void actionIklanByIdMember(Context ctx, String idMember, String idIklan, int tipe){
		try{
			String url = URI_IKLAN_API + idMember + "&action=get_memberiklan";
			
			if(tipe == 1){
				url = URI_IKLAN_API + idMember + "&action=publish_iklan&id_iklan="+idIklan;
			}else if(tipe == 4){
				url = URI_IKLAN_API + idMember + "&action=unpublish_iklan&id_iklan="+idIklan;
			}else if(tipe == 5){
				url = URI_IKLAN_API + idMember + "&action=delete_iklan&id_iklan="+idIklan;
			}else if(tipe == 6){
				url = URI_IKLAN_API + idMember + "&action=soldout_iklan&id_iklan="+idIklan;
			}
			
			Util.log("URI actionIklanByIdMember: "+url);
			getResponseText(url);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads an ad with an optional image; when fileStream is null, "image" and "filename" are
	 * sent as empty strings. The image is decoded, recompressed as JPEG at quality 95 and
	 * Base64-encoded into a form field, so the bitmap, its bytes and their text form are all held
	 * in memory. Returns the raw response body, or "" on any failure; the stream is not closed
	 * here.
	 */
	public static String uploadIklan(FileInputStream fileStream, String nameFile, String idMember, String emailMember,
			String kategori, String kondisi, String judul, String harga, String deskripsi) {
		String result = "";
		try {
			Util.log("prepare push upload iklan URL API: "+URI_UPLOAD_IKLAN_API);
			String namefile = "";
			String data1 = "";

			Util.log("fileStream: "+fileStream+" file: "+nameFile+" idmember: "+idMember);
			if (fileStream != null) {
				// decodeStream returns null for data it can't decode. compress then throws, and
				// the outer catch turns that into a "" result with no request sent.
				Bitmap bitmapOrg = BitmapFactory.decodeStream(fileStream);
				
				ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
				bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 95, bytesOut);
				
				byte[] data = bytesOut.toByteArray();
				
				// Closing a ByteArrayOutputStream does not affect its contents, so data is already
				// complete at this point.
				try {
					bytesOut.flush();
					bytesOut.close();
				} catch (Exception e) {

				}

				namefile = nameFile;
				data1 = Base64.encodeToString(data, true);
			}
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
			nameValuePairs.add(new BasicNameValuePair("image", data1));
			nameValuePairs.add(new BasicNameValuePair("filename", namefile));
			nameValuePairs.add(new BasicNameValuePair("id_member", idMember));
			nameValuePairs.add(new BasicNameValuePair("email_member", emailMember));
			
			nameValuePairs.add(new BasicNameValuePair("dataJudul", judul));
			nameValuePairs.add(new BasicNameValuePair("dataKategori", kategori));
			nameValuePairs.add(new BasicNameValuePair("dataKeterangan", deskripsi));
			nameValuePairs.add(new BasicNameValuePair("dataKondisi", kondisi));
			nameValuePairs.add(new BasicNameValuePair("dataHarga", harga));
			nameValuePairs.add(new BasicNameValuePair("dataTime", Util.getDateNow()));

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URI_UPLOAD_IKLAN_API);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			String dataJson = EntityUtils.toString(response.getEntity());			
			result = dataJson;
		} catch (Exception e) {
			e.printStackTrace();
			Util.log("Error in http connection " + e.getMessage());
		}
		
		return result;
	}//end method
	
	/**
	 * Lists all ads in a category. The action is appended straight after the "id_member=" prefix,
	 * so no member id is sent. kategori is not URL-encoded, so it must already be URL-safe.
	 */
	public static ArrayList<IklanBean> getAllIklan(Context ctx, String kategori){
		ArrayList<IklanBean> datas = new ArrayList<IklanBean>();
		try{
			String url = URI_IKLAN_API+"&action=get_alliklan&kategori="+kategori;
			Util.log("getAllIklan url: "+url);
			String resp = getResponseText(url);
			JSONObject json = new JSONObject(resp);
			String code = json.getString("code");
			
			if("200".equals(code)){
				JSONArray ja = json.getJSONArray("info");
				for(int j=0; j<ja.length(); j++){
					JSONObject data = ja.getJSONObject(j);
					IklanBean bean = new IklanBean();
					bean = generateIklanFromJSON(data); 
					datas.add(bean);
				}
			}			
		}catch(Exception e){
		}
		return datas;
	}
	
	/**
	 * When several elements come back, returns the ad from the last element of info. Returns a
	 * blank IklanBean when none come back or any step fails.
	 */
	public static IklanBean getSingleIklan(Context ctx, String idMember, String idIklan){
		IklanBean bean = new IklanBean();
		try{
			String url = URI_IKLAN_API+idMember+"&action=get_iklan&id_iklan="+idIklan;
			String resp = getResponseText(url);
			JSONObject json = new JSONObject(resp);
			
			String code = json.getString("code");
			
			if("200".equals(code)){
				JSONArray ja = json.getJSONArray("info");
				for(int j=0; j<ja.length(); j++){
					JSONObject data = ja.getJSONObject(j);
					bean = new IklanBean();
					bean = generateIklanFromJSON(data); 
				}
			}			
		}catch(Exception e){
		}
		return bean;
	}
	
	/**
	 * Lists a member's own ads. A failure or a non-"200" code gives an empty list, while a failure
	 * midway keeps the ads parsed before it.
	 */
	public static ArrayList<IklanBean> getAllIklanByIdMember(Context ctx, String idMember){
		ArrayList<IklanBean> datas = new ArrayList<IklanBean>();
		try{
			String url = URI_IKLAN_API+idMember+"&action=get_memberiklan";
			String resp = getResponseText(url);
			JSONObject json = new JSONObject(resp);
			
			String code = json.getString("code");
			
			if("200".equals(code)){
				JSONArray ja = json.getJSONArray("info");
				for(int j=0; j<ja.length(); j++){
					JSONObject data = ja.getJSONObject(j);
					IklanBean bean = new IklanBean();
					bean = generateIklanFromJSON(data); 
					datas.add(bean);
				}
			}			
		}catch(Exception e){
		}
		return datas;
	}//end method
	
	/**
	 * Searches all ads. The keyword goes through encodeURL, so "red pen" is sent as "red+pen",
	 * while kategori is appended raw. As in getAllIklan, no member id follows the prefix.
	 */
	public static ArrayList<IklanBean> searchAllIklanByKeyword(Context ctx, String keyword, String kategori){
		ArrayList<IklanBean> datas = new ArrayList<IklanBean>();
		try{
			String url = URI_IKLAN_API+"&action=search_alliklan&keyword="+PushServer.encodeURL(keyword)+"&kategori="+kategori;
			Util.log("searchAllIklanByKeyword url: "+url);
			String resp = getResponseText(url);
			JSONObject json = new JSONObject(resp);
			
			String code = json.getString("code");
			
			if("200".equals(code)){
				JSONArray ja = json.getJSONArray("info");
				for(int j=0; j<ja.length(); j++){
					JSONObject data = ja.getJSONObject(j);
					IklanBean bean = new IklanBean();
					bean = generateIklanFromJSON(data); 
					datas.add(bean);
				}
			}			
		}catch(Exception e){
		}
		return datas;
	}
	
	/**
	 * Works like searchAllIklanByKeyword but scoped to one member: the id is appended after the
	 * prefix and the action is search_iklan_member.
	 */
	public static ArrayList<IklanBean> searchAllIklanByIdMemberKeyword(Context ctx, String idMember, String keyword, String kategori){
		ArrayList<IklanBean> datas = new ArrayList<IklanBean>();
		try{
			String url = URI_IKLAN_API+idMember+"&action=search_iklan_member&keyword="+PushServer.encodeURL(keyword)+"&kategori="+kategori;
			String resp = getResponseText(url);
			JSONObject json = new JSONObject(resp);
			
			String code = json.getString("code");
			
			if("200".equals(code)){
				JSONArray ja = json.getJSONArray("info");
				for(int j=0; j<ja.length(); j++){
					JSONObject data = ja.getJSONObject(j);
					IklanBean bean = new IklanBean();
					bean = generateIklanFromJSON(data); 
					datas.add(bean);
				}
			}			
		}catch(Exception e){
		}
		return datas;
	}
	
	/**
	 * Fills an ad bean from a row used by both ad and purchase listings. The main try stops at the
	 * first missing or mistyped key, so later fields keep their defaults. harga_iklan must read as
	 * a double, and tipe_iklan and sta_iklan as ints.
	 */
	public static IklanBean generateIklanFromJSON(JSONObject data){
		IklanBean bean = new IklanBean();
		try{
			bean.setId(data.getString("id_iklan"));
			bean.setKode(data.getString("id_iklan"));			
			bean.setNo_iklan(data.getString("no_iklan"));
			bean.setId_member(data.getString("id_member"));
			// optional fields override the member data when present
			try{
				if(data.getString("id_member_iklan")!=null){
					bean.setId_member(data.getString("id_member_iklan"));
				}
			}catch(Exception e){
			}			
			bean.setEmail_member(data.getString("email_member"));
			try{
				if(data.getString("email_member_iklan")!=null){
					bean.setEmail_member(data.getString("email_member_iklan"));
				}
			}catch(Exception e){
			}
			
			bean.setNm_iklan(data.getString("nm_iklan"));
			bean.setHarga_iklan(data.getDouble("harga_iklan"));
			bean.setImage_iklan(data.getString("image_iklan"));
			bean.setImage_iklan2(data.getString("image_iklan2"));
			bean.setImage_iklan3(data.getString("image_iklan3"));
			bean.setDesc_iklan(data.getString("desc_iklan"));
			bean.setKateg_iklan(data.getString("kateg_iklan"));
			bean.setDate_iklan(data.getString("date_iklan"));
			bean.setTipe_iklan(data.getInt("tipe_iklan"));
			bean.setSta_iklan(data.getInt("sta_iklan"));
			bean.setKondisi_iklan(data.getString("kondisi_iklan"));
		}catch(Exception e){
		}
		return bean;
	}
	
	/**
	 * Registers a member with a GET in which every value goes through encodeURL. A null argument
	 * makes encodeURL throw, which is caught here and gives "". The response body is returned as
	 * text, unparsed.
	 */
	public static String insertMemberAPI(String email, String name, String telp, String alamat, String kodepos, String info){
		String resp = "";
		try{
			String url = URI_INSERTMEMBER_API+
					"&email="+encodeURL(email)+
					"&name="+encodeURL(name)+
					"&telp="+encodeURL(telp)+		
					"&alamat="+encodeURL(alamat)+
					"&kodepos="+encodeURL(kodepos)+
					"&info="+encodeURL(info);
			resp = getResponseText(url);
		}catch(Exception e){
		}
		return resp;
	}
	
	/**
	 * Performs a GET and returns the body with its line breaks removed, since readLine drops them
	 * and the lines are joined directly. Returns "" for any status other than 200 and for any
	 * exception. That makes the callers' new JSONObject("") throw, so they fall back to their
	 * empty defaults. The stream is read with the platform default charset.
	 */
	public static String getResponseText(String stringUrl) {
	    String line;
	    StringBuilder response = new StringBuilder("");

	    try {
	        URL url = new URL(stringUrl);
	        HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();
	        // getResponseCode is what actually opens the connection and sends the request.
	        if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	            BufferedReader input = new BufferedReader(new InputStreamReader(httpconn.getInputStream()), 8192);
	            while ((line = input.readLine()) != null) {
	                response.append(line);
	            }
	            input.close();
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	        response = new StringBuilder("");
	    }
	    return response.toString();
	}
	
	/**
	 * Formats with grouping every three digits and no fraction, e.g. 1234567 becomes "1,234,567";
	 * the separator follows the default locale.
	 */
	public static String numberFormat(int number){
		NumberFormat ourForm = new DecimalFormat("###,##0");
		return ourForm.format( number );		
	}
	
	/**
	 * DecimalFormat rounds half-even by default, so 1234.5 gives "1,234" and 1235.5 gives "1,236";
	 * negative values keep their minus sign.
	 */
	public static String numberFormat(double number){
		NumberFormat ourForm = new DecimalFormat("###,##0");
		return ourForm.format( number );		
	}
	
	public static String encodeURL(String uri){
		String result = uri.replace(" ", "%20");
		
		try{
			String url = uri;
			String encodedurl = URLEncoder.encode(url, "UTF-8");
			result = encodedurl;
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}	
		return result;
	}// end encodeURL
}
