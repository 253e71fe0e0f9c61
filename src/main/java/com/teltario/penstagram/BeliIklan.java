/*
 * Shows one ad as an order form, checks the buyer's details and quantity, sends the order to the
 * server, then replaces the screen with a payment summary and the seller's contact. onCreate reads
 * the ad, the order ids and the mode from the intent extras. With konfirmasi set, it skips the
 * form and submits at once using the stored member profile; otherwise setDataIklan fills the form
 * and the button runs pushActionKonfirmasiIklan. Both paths go through goDirectKonfirmasi, which
 * on a 200 reply chains to getMemberJualKonfirmasi and then goClickKonfirmasi. The buyer fields,
 * descKonfirmasi and the qty field must be set before that call, because the delayed tasks read
 * them later.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.bean.MemberBean;
import com.teltario.penstagram.fragment.ImagePagerView;
import com.teltario.penstagram.util.AnimateFirstDisplayListener;
import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONObject;

public class BeliIklan extends Activity {

	ImageView image;
	/**
	 * judul and harga belong to the form layout; the other four are bound only in
	 * goClickKonfirmasi, once the content view has been replaced.
	 */
	TextView judul, harga, txtTotalHarga, txtNoHp, txtPinBBM, txtDeskripsi;

	IklanBean iklanBean = new IklanBean();
	/**
	 * idBelanja is sent to the server with the order; noBelanja only appears in the heading text.
	 */
	String idBelanja = "";
	String noBelanja = "";

	EditText nama, alamat, kota, nohp, qty;
	Button btnKonfirmasi, btnTutup;
	
	Bundle extras;
	boolean directKonfirmasi = false;
	/**
	 * Only setDataIklan fills this, with the single ad image, so in direct mode it stays empty.
	 */
	ArrayList<String> images = new ArrayList<String>();

	/**
	 * Filled by getMemberJualKonfirmasi; goClickKonfirmasi shows its phone and PIN.
	 */
	MemberBean memberPenjual = new MemberBean();
	/**
	 * Buyer details sent with the order come from the form, or in direct mode from the stored
	 * member profile. descKonfirmasi keeps this fixed text on the form path and becomes the ad
	 * description in direct mode.
	 */
	String nmPembeli, alamatPembeli, noHPPembeli, kotaPembeli, descKonfirmasi = "Terima kasih. Data pesanan anda telah tersimpan. Silahkan menghubungin kontak dibawah ini untuk mengetahui ongkos kirim dan Total Pembayaran diatas belum termasuk ongkos kirim. ";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beli_iklan);
		Util.setPolicyThread();

		getActionBar().setTitle("Konfirmasi Beli");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		image = (ImageView) findViewById(R.id.image);
		judul = (TextView) findViewById(R.id.judul);
		harga = (TextView) findViewById(R.id.harga);
		
		nama = (EditText) findViewById(R.id.nama);
		alamat = (EditText) findViewById(R.id.alamat);
		kota = (EditText) findViewById(R.id.kota);
		nohp = (EditText) findViewById(R.id.no_hp);
		qty = (EditText) findViewById(R.id.qty);
		qty.setText("1");
		
		nama.setText(""+SharedPref.getNamaMemberPref(BeliIklan.this));
		alamat.setText(""+SharedPref.getAlamatMemberPref(BeliIklan.this));
		kota.setText(""+SharedPref.getKodeposMemberPref(BeliIklan.this));
		nohp.setText(""+SharedPref.getPhoneMemberPref(BeliIklan.this));
		
		btnKonfirmasi = (Button) findViewById(R.id.btn_konfirmasi);
		btnKonfirmasi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pushActionKonfirmasiIklan();
			}
		});
		
		// Each read has its own try. Without extras, extras is null, so every read throws and is
		// skipped. A missing key makes getString return null, which replaces the empty-string
		// defaults.
		extras = getIntent().getExtras();
		iklanBean = new IklanBean();
		try {
			String data = extras.getString("data_iklan");
			iklanBean.setDataFromArray(data);
		} catch (Exception e) {}

		try {
			idBelanja = extras.getString("id_belanja");
		} catch (Exception e) {}
		try {
			noBelanja = extras.getString("no_belanja");
		} catch (Exception e) {}
		
		directKonfirmasi = false;
		// getBoolean returns false for a missing key instead of throwing, so this toast shows
		// whenever extras exists.
		try {
			directKonfirmasi = extras.getBoolean("konfirmasi");
			Util.toast(BeliIklan.this, "Confirmation... ");
		} catch (Exception e) {}
		
		// A non-null ad code marks the data as valid. With konfirmasi the order is submitted at
		// once, otherwise the form is shown, and without a code the screen closes.
		if (directKonfirmasi && iklanBean.getKode() != null) {
			nmPembeli = "" + SharedPref.getNamaMemberPref(BeliIklan.this);
			alamatPembeli = "" + SharedPref.getAlamatMemberPref(BeliIklan.this);
			kotaPembeli = "" + SharedPref.getKodeposMemberPref(BeliIklan.this);
			noHPPembeli = "" + SharedPref.getPhoneMemberPref(BeliIklan.this);

			descKonfirmasi = "" + iklanBean.getDesc_iklan();
			
			// The bought quantity also goes into the qty field, which goClickKonfirmasi reads for
			// the total. Bundle.getInt gives 0 when the key is absent, so the default of 1
			// survives only if the read throws.
			int jumlah = 1;
			try {
				jumlah = extras.getInt("qty");
			} catch (Exception e) {}
			qty.setText("" + jumlah);
			goDirectKonfirmasi(jumlah);
		} else if (iklanBean.getKode() != null) {
			setDataIklan();
		} else {
			Util.toast(BeliIklan.this, "Data iklan invalid!!!");
			finish();
		}
	}

	public void setDataIklan() {
		// Images are cached in memory only, with gallery80 shown while loading, for an empty URI
		// and on failure.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.gallery80)//Showed when Loading
	    .showImageForEmptyUri(R.drawable.gallery80)//showed for empty url
		.showImageOnFail(R.drawable.gallery80)
		.cacheInMemory(true)
		.cacheOnDisc(false)
		.considerExifParams(true)
		.build();
		
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(BeliIklan.this)
		.writeDebugLogs().defaultDisplayImageOptions(displayOptions)
		.build();
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		
		// The base URL comes from the penstagram.upload system property, with a fixed fallback,
		// and the image name is appended. As the only entry in images, this URL is what the pager
		// opens at index 0.
		String uri = System.getProperty("penstagram.upload", "http://media.example/penstagram/upload/") +iklanBean.getImage_iklan();
		Util.log("uri image detail : "+uri);
		images = new ArrayList<String>();
		images.add(uri);
		
		imageLoader.displayImage(uri, image, new AnimateFirstDisplayListener());
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goImageViewPager(0);
			}
		});
		
		judul.setText("No. Transaksi Belanja "+noBelanja+"\r\n\r\nKode\r\n"+iklanBean.getNo_iklan()+"\r\n"+iklanBean.getNm_iklan());
		harga.setText("Rp. "+PushServer.numberFormat(iklanBean.getHarga_iklan()));
		
	}
	
	public void goImageViewPager(int position) {
		if (images.size() > 0) {
			Intent i = new Intent(BeliIklan.this, ImagePagerView.class);
			i.putStringArrayListExtra("images", images);
			i.putExtra("position", position);
			startActivity(i);
		} else {
			Util.toast(BeliIklan.this, "Image link invalid!!!");
		}
	}
	
	/**
	 * A blank or non-integer quantity stays 0 and is rejected. Name, address, phone and city are
	 * then checked in that order, and only the first empty one is reported.
	 */
	public void pushActionKonfirmasiIklan() {
		Util.toast(BeliIklan.this, "Please wait...");
		int getQty = 0;
		try {
			getQty = Integer.parseInt(qty.getText().toString().trim());
		} catch (Exception e) {}
		if (getQty < 1) {
			Util.toast(BeliIklan.this, "Jumlah pemesanan harus lebih besar dari nol");
		} else {
			nmPembeli = nama.getText().toString().trim();
			alamatPembeli = alamat.getText().toString().trim();
			noHPPembeli = nohp.getText().toString().trim();
			kotaPembeli = kota.getText().toString().trim();
			
			if (nmPembeli.length() < 1) {
				Util.toast(BeliIklan.this, "Nama pembeli harus diisi...");
			} else if (alamatPembeli.length() < 1) {
				Util.toast(BeliIklan.this, "Alamat pembeli harus diisi...");
			} else if (noHPPembeli.length() < 1) {
				Util.toast(BeliIklan.this, "No HP pembeli harus diisi...");
			} else if (kotaPembeli.length() < 1) {
				Util.toast(BeliIklan.this, "Kota / Kodepos pembeli harus diisi...");
			} else {
				goDirectKonfirmasi(getQty);
			}
		}
	}
	
	public void goDirectKonfirmasi(final int jumlahQty) {
		// The Handler is created on the calling (main) thread, so the server call runs there after
		// 1.5 s. An order the server doesn't take shows a failure toast, and the screen stays.
		new Handler().postDelayed(new Runnable() {
			public void run() {
			    try {
			    	String resp = PushServer.konfirmasiBeliIklanByIdMember(BeliIklan.this, iklanBean.getKode(), idBelanja, jumlahQty, nmPembeli, alamatPembeli, kotaPembeli, noHPPembeli, descKonfirmasi);
			    	Util.log("Reponse: "+resp);
			    	// Exceptions such as a network error, an unparsable reply or a missing code
			    	// key are caught without returning, so they also reach the failure toast. Only
			    	// a code equal to the string 200 continues.
			    	if ("200".equals(new JSONObject(resp).getString("code"))) {
			    		getMemberJualKonfirmasi();
			    		return;
			    	}
			    } catch (Exception e) {
					System.gc();
					e.printStackTrace();
				}
			    Util.toast(BeliIklan.this, "Process failed!!");
			}
		}, 1500);
	}
	
	public void getMemberJualKonfirmasi() {
		// Runs only after the server took the order. This adds another 1.5 s, so the
		// result screen appears about 3 s after the click.
		new Handler().postDelayed(new Runnable() {
			public void run() {
			    try {
			    	// The seller is looked up by the ad's member email. If this throws, nothing is
			    	// shown and the current screen stays.
			    	memberPenjual = PushServer.getSingleMemberByIdMemberEmail("", iklanBean.getEmail_member());
			    	goClickKonfirmasi();
			    } catch (Exception e) {
					System.gc();
					e.printStackTrace();
				}
			}
		}, 1500);
	}
	
	public void goClickKonfirmasi() {
		// qty still points at the form's EditText, which keeps its text after the layout is
		// replaced, so the quantity can still be read below. findViewById now searches only the
		// new layout.
		setContentView(R.layout.konfirmasi_bayar);
		txtTotalHarga = (TextView) findViewById(R.id.total_harga);
		txtNoHp = (TextView) findViewById(R.id.no_hp);
		txtPinBBM = (TextView) findViewById(R.id.pin_bbm);
		txtDeskripsi = (TextView) findViewById(R.id.deskripsi);
		
		// The total uses the qty field's text: the form's quantity, or in direct mode the bought
		// quantity that onCreate put there.
		int getQty = 1;
		try {
			getQty = Integer.parseInt(qty.getText().toString().trim());
		} catch (Exception e) {}
		// For example, a price of 25000 with qty 3 gives 75000, shown after "Total Pembayaran Rp."
		// via numberFormat.
		double total = iklanBean.getHarga_iklan()*getQty;
		txtTotalHarga.setText("Total Pembayaran Rp. "+PushServer.numberFormat(total));
		// This fixed text is shown even in direct mode, where descKonfirmasi holds the ad
		// description instead.
		String desc = "Terima kasih. Data pesanan anda telah tersimpan. Silahkan menghubungin kontak dibawah ini untuk mengetahui ongkos kirim dan Total Pembayaran diatas belum termasuk ongkos kirim. ";
		txtDeskripsi.setText(""+desc);

		txtNoHp.setText("No. HP: "+memberPenjual.getPhone());
		txtNoHp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.dialPhone(BeliIklan.this, memberPenjual.getPhone());
			}
		});

		txtPinBBM.setText("Pin BBM: "+memberPenjual.getTelpPinBB());
		
		btnTutup = (Button) findViewById(R.id.btn_tutup);
		btnTutup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BeliIklan.this.finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up closes the screen; the event then still passes to super.
			case android.R.id.home:
				finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BeliIklan.this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
