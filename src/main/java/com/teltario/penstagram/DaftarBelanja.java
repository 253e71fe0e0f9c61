/*
 * Lists the signed-in member's purchases in a grid and lets each one be opened and confirmed
 * again. Every onStart runs LoadingAsyncTask, which fetches the purchases, builds the matching ad
 * list and hands it to the adapter. A grid click shows a detail dialog for the purchase at that
 * index. The dialog's Konfirmasi button starts BeliIklan in direct mode with the ad, the order ids
 * and the quantity. belanjas and iklans must stay index-aligned, since a click reads both at the
 * same position.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltario.penstagram.adapter.GridIklanAdapater;
import com.teltario.penstagram.bean.BelanjaBean;
import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.util.Constant;
import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;

import java.util.ArrayList;

public class DaftarBelanja extends Activity {

	/**
	 * Parallel lists: iklans.get(i) is the ad of belanjas.get(i). The background load replaces
	 * both.
	 */
	ArrayList<BelanjaBean> belanjas = new ArrayList<BelanjaBean>();
	ArrayList<IklanBean> iklans = new ArrayList<IklanBean>();
	
	GridIklanAdapater adapter;
	GridView gridView;
	AlertDialog alertDialog;
	ProgressBar progDialog;
	LoadingAsyncTask loadingAsyncTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daftar_belanja);
		Util.setPolicyThread();

		getActionBar().setTitle("Daftar Belanja");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		gridView = (GridView) findViewById(R.id.gridView);
		progDialog = (ProgressBar) findViewById(R.id.pb_loading);
		
		adapter = new GridIklanAdapater(DaftarBelanja.this, iklans);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goDetailIklan(position);
			}
		});
	}

	/**
	 * Builds a scrollable dialog of bold text from the purchase and its ad. Linkify.ALL turns web
	 * addresses, emails, phone numbers and map addresses in the text into tappable links.
	 */
	public void goDetailIklan(int position) {
		final IklanBean iklan = iklans.get(position);
		final BelanjaBean belanja = belanjas.get(position);
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(DaftarBelanja.this);
		ScrollView scrol = new ScrollView(DaftarBelanja.this);
		TextView tv = new TextView(DaftarBelanja.this);
		tv.setPadding(10, 10, 10, 10);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setTextSize(14);
		// getKateg_iklan must hold a decimal index within Constant.KATEGORI; otherwise the parse
		// or the array lookup throws.
		String desc = "Belanja No. "+belanja.getNo_belanja()+"\r\nTanggal "+belanja.getDate_belanja()+
				"\r\n\r\n\r\nKode Iklan\r\n "+iklan.getNo_iklan()+
				"\r\n\r\nJudul\r\n "+iklan.getNm_iklan()+
				"\r\nHarga\r\n Rp. "+PushServer.numberFormat(iklan.getHarga_iklan())+
				"\r\nDeskripsi "+iklan.getDesc_iklan()+
				"\r\n\r\nKategori\r\n "+Constant.KATEGORI[Integer.parseInt(iklan.getKateg_iklan())]+
				"\r\nKondisi\r\n "+iklan.getKondisi_iklan();
		tv.setText(""+desc);
		Linkify.addLinks(tv, Linkify.ALL);
		scrol.addView(tv);
		builder1.setView(scrol);
		builder1.setCancelable(true);
		builder1.setPositiveButton("Konfirmasi",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	goKonfirmasiPage(iklan, belanja);
                    dialog.cancel();
                }
            });

		builder1.setNegativeButton("Tutup",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	dialog.cancel();
                }
            });

		alertDialog = builder1.create();
		alertDialog.setTitle("Detail Belanja");
		alertDialog.show();
	}
	
	/**
	 * These extras match what BeliIklan.onCreate reads. konfirmasi true selects its direct path,
	 * and qty is stored as an int because it is read back with getInt, so getQty_belanja must be a
	 * decimal integer.
	 */
	public void goKonfirmasiPage(IklanBean iklan, BelanjaBean belanja) {
		Intent i = new Intent(DaftarBelanja.this, BeliIklan.class);
		i.putExtra("data_iklan", iklan.setDataExtrasBundle());
		i.putExtra("id_belanja", belanja.getKode());
		i.putExtra("no_belanja", belanja.getNo_belanja());
		i.putExtra("konfirmasi", true);
		i.putExtra("qty", Integer.parseInt(belanja.getQty_belanja()));
		startActivity(i);
	}
	
	public class LoadingAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Thirty sleeps of 50 ms keep the progress bar up for about 1.5 s before the fetch
			// starts.
			for (int i=0; i<30; i++) {
				SystemClock.sleep(50);
			}
			
			// Runs off the main thread; the member id comes from stored preferences.
			belanjas = PushServer.getAllBelanja(DaftarBelanja.this, SharedPref.getIdMemberPref(DaftarBelanja.this));
			// A fresh list every time, so the grid never shows ads that belanjas no longer holds.
			iklans = new ArrayList<IklanBean>();
			for (int i=0; i<belanjas.size(); i++) {
				BelanjaBean belanja = belanjas.get(i);
				IklanBean iklan = belanja.getIklan();
				iklans.add(iklan);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progDialog.setVisibility(View.GONE);
			// iklans is a new list object, so the adapter must be handed it again.
			adapter.setItemData(iklans);
			// An empty result shows a toast, and the grid is still cleared by the empty list.
			if (belanjas.size() < 1) {
				Util.toast(DaftarBelanja.this, "Data belanja kosong...");
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (loadingAsyncTask != null) {
			loadingAsyncTask.cancel(true);
		}
		
		loadingAsyncTask = new LoadingAsyncTask();
		loadingAsyncTask.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DaftarBelanja.this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
