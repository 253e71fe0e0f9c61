/*
 * Stand-in for the servers this app talks to, which can't be had here: it plays the shop server
 * (the PHP actions under PushServer.URI_BASED_API) and, as a plain stand-in, Instagram's API and
 * sign-in for one account. One small HTTP server on 127.0.0.1, data in memory, the ad pictures
 * kept in the folder it is given and served back from /upload/.
 *
 *   /penstagram/shop_member.php, shop_upload.php, shop_iklan.php, shop_belanja.php
 *   /upload/{file}                         the ad pictures
 *   /instagram/oauth/access_token          the token request, for the one account
 *   /instagram/users/{id}/media/recent     the account's photos: the image files of its folder
 *   /instagram/media/{file}, /instagram/profile/{file}
 *
 * Start: java standin.StandInServer PORT UPLOAD_DIR PHOTO_DIR IG_ID IG_USERNAME IG_FULLNAME IG_PICTURE
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

	final HttpServer server;
	final String base;
	final File uploadDir, photoDir, igPicture;
	final JSONObject igUser = new JSONObject();
	final String igToken = "standin-" + UUID.randomUUID();

	final List<JSONObject> members = new ArrayList<JSONObject>();
	final List<JSONObject> iklans = new ArrayList<JSONObject>();
	final List<JSONObject> belanjas = new ArrayList<JSONObject>();

	public StandInServer(int port, File uploadDir, File photoDir, String igId, String igUsername,
			String igFullName, File igPicture) throws IOException, JSONException {
		this.uploadDir = uploadDir;
		this.photoDir = photoDir;
		this.igPicture = igPicture;
		uploadDir.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + port;
		igUser.put("id", igId).put("username", igUsername).put("full_name", igFullName)
				.put("profile_picture", base + "/instagram/profile/" + igPicture.getName())
				.put("bio", "").put("website", "");
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", new byte[0]);
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		new StandInServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), args[3],
				args[4], args[5], new File(args[6])).start();
		System.out.println("stand-in server on 127.0.0.1:" + args[0]);
	}

	synchronized void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = params(ex);
		if (path.startsWith("/upload/")) {
			sendFile(ex, new File(uploadDir, path.substring(8)));
		} else if (path.startsWith("/instagram/")) {
			instagram(ex, path.substring(10), p);
		} else if (path.equals("/penstagram/shop_member.php")) {
			answer(ex, member(p));
		} else if (path.equals("/penstagram/shop_upload.php")) {
			answer(ex, upload(p));
		} else if (path.equals("/penstagram/shop_iklan.php")) {
			answer(ex, iklan(p));
		} else if (path.equals("/penstagram/shop_belanja.php")) {
			answer(ex, belanja(p));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	// ---- the shop server ----

	JSONObject member(Map<String, String> p) throws JSONException {
		String action = p.get("action");
		JSONObject m = findMember(p.get("id_member"), p.get("email"));
		if ("insert_member".equals(action)) {
			if (m != null || p.get("email").length() == 0) return m;
			m = new JSONObject();
			m.put("id_member", "" + (members.size() + 1)).put("email_member", p.get("email"))
					.put("name_member", p.get("name")).put("phone_member", "")
					.put("telp_member", p.get("telp")).put("alamat_member", p.get("alamat"))
					.put("kdpos_member", p.get("kodepos")).put("info_member", p.get("info"))
					.put("type_member", "1").put("sta_member", 1).put("user_instagram", "")
					.put("photo_instagram", "").put("date_created", now(null)).put("date_updated", now(null));
			members.add(m);
		} else if ("update_member".equals(action) && m != null) {
			m.put("name_member", p.get("name")).put("phone_member", p.get("phone"))
					.put("telp_member", p.get("telp")).put("kdpos_member", p.get("kodepos"))
					.put("alamat_member", p.get("alamat")).put("date_updated", now(p));
		} else if ("update_member_instagram".equals(action) && m != null) {
			m.put("user_instagram", p.get("username_instagram"))
					.put("photo_instagram", p.get("photo_instagram")).put("date_updated", now(p));
		} else if (!"get_member".equals(action)) {
			m = null;
		}
		return m;
	}

	JSONObject findMember(String id, String email) {
		for (JSONObject m : members) {
			if (id.length() > 0 && id.equals(m.optString("id_member"))
					|| id.length() == 0 && email.length() > 0 && email.equals(m.optString("email_member"))) {
				return m;
			}
		}
		return null;
	}

	JSONObject upload(Map<String, String> p) throws Exception {
		if (p.get("image").length() == 0 || p.get("id_member").length() == 0) return null;
		String id = "" + (iklans.size() + 1);
		String file = "iklan_" + id + ".jpg";
		Files.write(new File(uploadDir, file).toPath(), Base64.getMimeDecoder().decode(p.get("image")));
		JSONObject k = new JSONObject();
		k.put("id_iklan", id).put("no_iklan", String.format("IK%05d", Integer.parseInt(id)))
				.put("id_member", p.get("id_member")).put("email_member", p.get("email_member"))
				.put("nm_iklan", p.get("dataJudul")).put("harga_iklan", Double.parseDouble(p.get("dataHarga")))
				.put("image_iklan", file).put("image_iklan2", "").put("image_iklan3", "")
				.put("desc_iklan", p.get("dataKeterangan")).put("kateg_iklan", p.get("dataKategori"))
				.put("kondisi_iklan", p.get("dataKondisi")).put("date_iklan", now(p))
				.put("tipe_iklan", 1).put("sta_iklan", 1);
		iklans.add(k);
		return k;
	}

	/** Answers a list for the list and search actions, one ad for the others. */
	Object iklan(Map<String, String> p) throws JSONException {
		String action = p.get("action"), idMember = p.get("id_member");
		boolean all = action.endsWith("alliklan");
		if (all || action.equals("get_memberiklan") || action.equals("search_iklan_member")) {
			JSONArray list = new JSONArray();
			for (JSONObject k : iklans) {
				int sta = k.getInt("sta_iklan");
				if (sta != 5 && (all ? sta != 4 : idMember.equals(k.getString("id_member")))
						&& matches(k, p.get("keyword"), p.get("kategori"))) {
					list.put(k);
				}
			}
			return list;
		}
		JSONObject k = findIklan(p.get("id_iklan"));
		if (k == null || action.equals("get_iklan")) return k;
		if (!idMember.equals(k.getString("id_member"))) return null;
		int sta;
		switch (action) {
			case "publish_iklan": sta = 1; break;
			case "unpublish_iklan": sta = 4; break;
			case "delete_iklan": sta = 5; break;
			case "soldout_iklan": sta = 6; break;
			default: return null;
		}
		return k.put("sta_iklan", sta);
	}

	boolean matches(JSONObject k, String keyword, String kategori) {
		String text = (k.optString("nm_iklan") + " " + k.optString("desc_iklan")).toLowerCase(Locale.ROOT);
		return text.contains(keyword.toLowerCase(Locale.ROOT))
				&& (kategori.length() == 0 || kategori.equals("0") || kategori.equals(k.optString("kateg_iklan")));
	}

	JSONObject findIklan(String id) {
		for (JSONObject k : iklans) {
			if (k.optString("id_iklan").equals(id) && k.optInt("sta_iklan") != 5) return k;
		}
		return null;
	}

	Object belanja(Map<String, String> p) throws JSONException {
		String action = p.get("action"), idMember = p.get("id_member");
		if (action.equals("get_allbelanja") || action.equals("get_allkeranjang")) {
			JSONArray list = new JSONArray();
			for (JSONObject b : belanjas) {
				if (idMember.equals(b.getString("id_member"))
						&& (action.equals("get_allbelanja") || b.getString("konfirmasi_belanja").equals("0"))) {
					list.put(withIklan(b));
				}
			}
			return list;
		}
		boolean beli = action.equals("beli_belanja");
		if (!beli && !action.equals("konfirmasi_belanja")) return null;
		int qty = Integer.parseInt(p.get(beli ? "qty_iklan" : "qty_belanja"));
		JSONObject k = findIklan(p.get("id_iklan"));
		if (qty < 1 || idMember.length() == 0 || k == null) return null;

		JSONObject b = null;
		if (!beli && p.get("id_belanja").length() > 0) {
			for (JSONObject old : belanjas) {
				if (old.getString("id_belanja").equals(p.get("id_belanja"))
						&& old.getString("id_member").equals(idMember)) b = old;
			}
			if (b == null) return null;
		} else {
			if (k.getInt("sta_iklan") != 1) return null;
			String id = "" + (belanjas.size() + 1);
			b = new JSONObject();
			b.put("id_belanja", id).put("no_belanja", String.format("BL%05d", Integer.parseInt(id)))
					.put("id_iklan", k.getString("id_iklan")).put("nm_iklan", k.getString("nm_iklan"))
					.put("date_belanja", now(p)).put("desc_belanja", beli ? p.get("desc_belanja") : "")
					.put("tipe_belanja", 1).put("sta_belanja", 1).put("id_member", idMember)
					.put("email_member", p.get("email_member"));
			belanjas.add(b);
		}
		b.put("qty_belanja", "" + qty).put("harga_belanja", "" + (long) (k.getDouble("harga_iklan") * qty))
				.put("konfirmasi_belanja", beli ? "0" : "1");
		if (!beli) {
			b.put("desc_konfirmasi", p.get("desc_konfirmasi")).put("nm_pembeli", p.get("nm_pembeli"))
					.put("alamat_pembeli", p.get("alamat_pembeli")).put("kodepos", p.get("kodepos"))
					.put("nohp_pembeli", p.get("nohp_pembeli"));
		}
		return withIklan(b);
	}

	/** The purchase with its ad's fields, the buyer as id_member, the seller as id_member_iklan. */
	JSONObject withIklan(JSONObject b) throws JSONException {
		JSONObject out = null;
		for (JSONObject k : iklans) {
			if (k.getString("id_iklan").equals(b.getString("id_iklan"))) out = new JSONObject(k.toString());
		}
		out.put("id_member_iklan", out.getString("id_member")).put("email_member_iklan", out.getString("email_member"));
		for (Iterator<String> keys = b.keys(); keys.hasNext(); ) {
			String key = keys.next();
			out.put(key, b.get(key));
		}
		return out;
	}

	// ---- Instagram, for its one account ----

	void instagram(HttpExchange ex, String path, Map<String, String> p) throws Exception {
		if (path.equals("/oauth/access_token")) {
			// Any request on this path gets the token and the account, whatever it sends;
			// Instagram's token endpoint checks the client id, secret, redirect and code and
			// answers an error when they are wrong.
			sendJson(ex, 200, new JSONObject().put("access_token", igToken).put("user", igUser));
		} else if (path.startsWith("/media/")) {
			sendFile(ex, new File(photoDir, path.substring(7)));
		} else if (path.equals("/profile/" + igPicture.getName())) {
			sendFile(ex, igPicture);
		} else if (path.equals("/users/" + igUser.getString("id") + "/media/recent")
				&& igToken.equals(p.get("access_token"))) {
			JSONArray data = new JSONArray();
			String[] files = photoDir.list();
			Arrays.sort(files);
			int count = p.get("count").length() > 0 ? Integer.parseInt(p.get("count")) : files.length;
			for (int i = 0; i < files.length && data.length() < count; i++) {
				String url = base + "/instagram/media/" + files[i];
				JSONObject image = new JSONObject().put("url", url);
				String caption = files[i].replaceFirst("\\.[^.]*$", "").replace('_', ' ');
				data.put(new JSONObject().put("id", "" + (i + 1))
						.put("images", new JSONObject().put("standard_resolution", image).put("low_resolution", image))
						.put("caption", new JSONObject().put("text", caption)));
			}
			// The answer carries only data, without the meta and pagination objects of Instagram's
			// recent-media answer, and each photo has only an id, two image sizes holding just a
			// url, and a caption made from its file name.
			sendJson(ex, 200, new JSONObject().put("data", data));
		} else {
			// Every other Instagram path, and recent media asked with a wrong user id or token,
			// gets this token error; Instagram's own error meta also names an error_type, which
			// this answer lacks.
			sendJson(ex, 400, new JSONObject().put("meta", new JSONObject().put("code", 400)
					.put("error_message", "The access_token provided is invalid.")));
		}
	}

	// ---- HTTP ----

	/** Query and form parameters; one that was not sent reads as "". */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String v = super.get(key);
				return v == null ? "" : v;
			}
		};
		String query = ex.getRequestURI().getRawQuery();
		decode(p, query == null ? "" : query, "UTF-8");
		if ("POST".equals(ex.getRequestMethod())) {
			String type = "" + ex.getRequestHeaders().getFirst("Content-Type");
			String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : "ISO-8859-1";
			decode(p, new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"), charset);
		}
		return p;
	}

	static void decode(Map<String, String> p, String text, String charset) throws IOException {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}

	static String now(Map<String, String> p) {
		String time = p == null ? "" : p.get("dataTime");
		return time.length() > 0 ? time : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** {"code":"200","info":[...]} with what there is, {"code":"404","info":[]} with nothing. */
	void answer(HttpExchange ex, Object found) throws Exception {
		JSONArray info = found instanceof JSONArray ? (JSONArray) found : new JSONArray();
		if (found instanceof JSONObject) info.put(found);
		sendJson(ex, 200, new JSONObject().put("code", info.length() > 0 ? "200" : "404").put("info", info));
	}

	void sendJson(HttpExchange ex, int status, JSONObject json) throws IOException {
		send(ex, status, "application/json", json.toString().getBytes("UTF-8"));
	}

	void sendFile(HttpExchange ex, File file) throws IOException {
		if (file.isFile()) {
			send(ex, 200, file.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
