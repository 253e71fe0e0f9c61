/*
 * Shows one ad fetched from PushServer by the id_iklan extra. Depending on the owner extra, it
 * offers either the owner's status buttons or a buy button. onCreate binds the views and
 * listeners, configures the shared image loader, then calls showIklan; every owner action calls
 * showIklan again to redraw from the server's copy. A delete, an ad the server no longer returns,
 * or the home button closes the screen. A successful purchase request opens BeliIklan with the
 * ad's bundle plus id_belanja and no_belanja from the reply.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.fragment.ImagePagerView;
import com.teltario.penstagram.util.AnimateFirstDisplayListener;
import com.teltario.penstagram.util.Constant;
import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One ad. Its owner publishes, unpublishes, marks it sold out or deletes it; another member buys
 * it.
 */
public class DetailIklan extends Activity {

	ImageView image;
	TextView judul, harga, deskripsi, txtKategori, txtKondisi, penjual, textSoldout;
	Button btnPublish, btnSoldout, btnDelete, btnBeli;

	/**
	 * Replaced wholesale by each showIklan. The publish listener reads its status at click time,
	 * so it toggles from the state last drawn.
	 */
	IklanBean iklan = new IklanBean();
	String idIklan = "";
	boolean owner = false;
	/**
	 * Full URLs of the ad's pictures, rebuilt by showIklan; the image click hands over whichever
	 * list is current at that moment.
	 */
	ArrayList<String> images = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_iklan);
		Util.setPolicyThread();

		getActionBar().setTitle("Detail Iklan");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			owner = extras.getBoolean("owner");
			// Concatenation turns a missing id into the text "null" rather than a null reference,
			// so later calls never receive null.
			idIklan = "" + extras.getString("id_iklan");
		}

		image = (ImageView) findViewById(R.id.image);
		judul = (TextView) findViewById(R.id.judul);
		harga = (TextView) findViewById(R.id.harga);
		deskripsi = (TextView) findViewById(R.id.deskripsi);
		txtKategori = (TextView) findViewById(R.id.txtKategori);
		txtKondisi = (TextView) findViewById(R.id.txtKondisi);
		penjual = (TextView) findViewById(R.id.penjual);
		textSoldout = (TextView) findViewById(R.id.text_soldout);
		btnPublish = (Button) findViewById(R.id.btn_publish_unpublish);
		btnSoldout = (Button) findViewById(R.id.btn_soldout);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnBeli = (Button) findViewById(R.id.btn_beli);

		// The three owner buttons and the buy button are never shown together: owner true shows
		// the first three and hides buy, and false does the reverse.
		int ownerVisibility = owner ? View.VISIBLE : View.GONE;
		btnPublish.setVisibility(ownerVisibility);
		btnSoldout.setVisibility(ownerVisibility);
		btnDelete.setVisibility(ownerVisibility);
		btnBeli.setVisibility(owner ? View.GONE : View.VISIBLE);

		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between two status codes: with status 4 a tap sends 1, and with any
				// other status it sends 4. showIklan then labels the button to match.
				pushActionIklan(iklan.getSta_iklan() == 4 ? 1 : 4);
			}
		});
		btnSoldout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushActionIklan(6);
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushActionIklan(5);
			}
		});
		btnBeli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beliIklan();
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DetailIklan.this, ImagePagerView.class);
				i.putStringArrayListExtra("images", images);
				i.putExtra("position", 0);
				startActivity(i);
			}
		});

		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gallery80)
				.showImageForEmptyUri(R.drawable.gallery80)
				.showImageOnFail(R.drawable.gallery80)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.considerExifParams(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(DetailIklan.this)
				.writeDebugLogs().defaultDisplayImageOptions(displayOptions).build();
		// Configures the process-wide loader singleton with the placeholder options above; this
		// has to happen before showIklan displays the first picture.
		ImageLoader.getInstance().init(config);

		showIklan();
	}

	/**
	 * Shows the ad as the server has it now.
	 */
	public void showIklan() {
		iklan = PushServer.getSingleIklan(this, SharedPref.getIdMemberPref(this), idIklan);
		// A null code is taken as no ad, and the screen closes before any view is filled.
		if (iklan.getKode() == null) {
			Util.toast(this, "Data iklan invalid!!!");
			finish();
			return;
		}
		// Picture names are appended to a base URL; the system property penstagram.upload, when
		// set, replaces the default base.
		String upload = System.getProperty("penstagram.upload", "http://files.example/penstagram/upload/");
		images = new ArrayList<String>();
		// Keeps up to three entries in order, skipping null or empty names. With only the second
		// name set, images holds one URL and the pager opens on it.
		for (String name : new String[]{iklan.getImage_iklan(), iklan.getImage_iklan2(), iklan.getImage_iklan3()}) {
			if (name != null && name.length() > 0) images.add(upload + name);
		}
		// With no pictures the empty string brings up the gallery80 placeholder configured for
		// empty URIs.
		ImageLoader.getInstance().displayImage(images.size() > 0 ? images.get(0) : "", image,
				new AnimateFirstDisplayListener());

		judul.setText(iklan.getNo_iklan() + "\r\n" + iklan.getNm_iklan());
		harga.setText("Rp. " + PushServer.numberFormat(iklan.getHarga_iklan()));
		deskripsi.setText("" + iklan.getDesc_iklan());
		// Requires the category to be a decimal index inside Constant.KATEGORI, or parseInt or the
		// array access throws here. The home page sends the same index as its spinner position.
		txtKategori.setText("Kategori: " + Constant.KATEGORI[Integer.parseInt(iklan.getKateg_iklan())]);
		txtKondisi.setText("Kondisi: " + iklan.getKondisi_iklan());
		penjual.setText("Penjual: " + iklan.getEmail_member());
		textSoldout.setVisibility(iklan.getSta_iklan() == 6 ? View.VISIBLE : View.GONE);
		// Status 4 shows Publish and any other status shows Unpublish, matching the code the click
		// handler sends.
		btnPublish.setText(iklan.getSta_iklan() == 4 ? "Publish" : "Unpublish");
	}

	/**
	 * Blocks on PushServer, then either closes the screen for tipe 5 or reloads the ad. The reload
	 * may itself close the screen if the server no longer returns the ad.
	 */
	public void pushActionIklan(int tipe) {
		Util.toast(this, "Please wait...");
		PushServer.actionIklanByIdMember(this, SharedPref.getIdMemberPref(this), idIklan, tipe);
		Util.toast(this, "Process success...");
		if (tipe == 5) {
			finish();
		} else {
			showIklan();
		}
	}

	public void beliIklan() {
		// Sends the member details stored in SharedPref along with the ad id.
		String resp = PushServer.beliIklanByIdMember(this, idIklan, 1,
				SharedPref.getNamaMemberPref(this), SharedPref.getAlamatMemberPref(this),
				SharedPref.getKodeposMemberPref(this), SharedPref.getPhoneMemberPref(this));
		try {
			JSONObject obj = new JSONObject(resp);
			JSONArray ja = obj.getJSONArray("info");
			// Success needs both code "200" as a string and at least one entry in info, and only
			// the first entry is read. Anything else, including a reply that fails to parse, falls
			// through to the failure toast.
			if ("200".equals(obj.getString("code")) && ja.length() > 0) {
				JSONObject belanja = ja.getJSONObject(0);
				Intent i = new Intent(this, BeliIklan.class);
				i.putExtra("data_iklan", iklan.setDataExtrasBundle());
				i.putExtra("id_belanja", belanja.getString("id_belanja"));
				i.putExtra("no_belanja", belanja.getString("no_belanja"));
				startActivity(i);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Util.toast(this, "Process failed!!");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// The item still reaches super after finishing.
		return super.onOptionsItemSelected(item);
	}
}
