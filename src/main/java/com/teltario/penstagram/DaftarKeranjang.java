/*
 * Lists the member's shopping-cart entries as a grid of the ads they refer to. Each time the
 * screen starts, LoadingAsyncTask fetches the cart, waits about 1.5 s first, and builds iklans in
 * the same order as belanjas. That shared order lets one grid position index both lists. Tapping
 * an entry looks up the seller after a 1.5 s delay on the main thread. A dialog then combines the
 * cart entry, the ad and the seller's phone and BBM PIN.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.teltario.penstagram.bean.MemberBean;
import com.teltario.penstagram.util.Constant;
import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;

import java.util.ArrayList;

public class DaftarKeranjang extends Activity {
	
	GridView gridView;
	GridIklanAdapater adapter;
	ProgressBar progDialog;
	ArrayList<BelanjaBean> belanjas = new ArrayList<BelanjaBean>();
	ArrayList<IklanBean> iklans = new ArrayList<IklanBean>();
	LoadingAsyncTask loadingAsyncTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.daftar_belanja);
		
		Util.setPolicyThread();
		getActionBar().setTitle("Daftar Keranjang");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		gridView = (GridView)findViewById(R.id.gridView);
		progDialog = (ProgressBar)findViewById(R.id.pb_loading);
		
		adapter = new GridIklanAdapater(this, iklans);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getDetailKeranjang(position);
			}
		});
	}
	
	/**
	 * Starts as an empty bean and is replaced on each tap. getDetailKeranjang fills it, and
	 * goDetailKeranjang reads it.
	 */
	MemberBean memberPenjual = new MemberBean();
	public void getDetailKeranjang(final int position){
		Util.toast(this, "Please wait...");
		final IklanBean iklan = iklans.get(position);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					// If this lookup throws, no dialog is shown and memberPenjual keeps whatever
					// seller was loaded last.
					memberPenjual = PushServer.getSingleMemberByIdMemberEmail("", iklan.getEmail_member());
					goDetailKeranjang(position);
				}catch (Exception e) {
					System.gc();
					e.printStackTrace();
				}
			}
		}, 1500);
	}
	
	AlertDialog alertDialog;
	public void goDetailKeranjang(int position){
		IklanBean iklan = iklans.get(position);
		// This is valid only because iklans[j] was built from belanjas[j], so both lists have the
		// same length and order.
		BelanjaBean belanja = belanjas.get(position);
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		ScrollView scrol = new ScrollView(this);
		TextView tv = new TextView(this);
		tv.setPadding(10, 10, 10, 10);
		tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(14);
        String desc = "Belanja No. "+"\r\n";
        desc += belanja.getNo_belanja()+"\r\n";
        desc += "Tanggal "+belanja.getDate_belanja()+"\r\n";
        desc += "\r\n\r\n";
        desc += "Kode Iklan."+"\r\n";
        desc += " "+iklan.getNo_iklan()+"\r\n";
        desc += "\r\n";
        desc += "Judul"+"\r\n";
        desc += " "+iklan.getNm_iklan()+"\r\n";
        desc += "\r\n";
        desc += "Harga"+"\r\n";
        desc += " Rp. "+PushServer.numberFormat(iklan.getHarga_iklan())+"\r\n";
        // A quantity that is not an integer throws here. The exception reaches the try in
        // getDetailKeranjang's Runnable, and the dialog is never shown.
        desc += "Qty. "+PushServer.numberFormat(Integer.parseInt(belanja.getQty_belanja()))+"\r\n";
        desc += "Deskripsi "+iklan.getDesc_iklan()+"\r\n";
        desc += "\r\n\r\n";
        // The ad's category text is used as an index into Constant.KATEGORI, for example "2" gives
        // KATEGORI[2]. This matches DaftarIklan sending the spinner position as the category.
        desc += "Kategori "+Constant.KATEGORI[Integer.parseInt(iklan.getKateg_iklan())]+"\r\n";
        desc += "Kondisi "+iklan.getKondisi_iklan()+"\r\n";
        desc += "\r\n";
        desc += "No. HP Penjual"+"\r\n";
        desc += " "+memberPenjual.getPhone()+"\r\n";
        desc += "Pin BBM Penjual"+"\r\n";
        desc += " "+memberPenjual.getTelpPinBB()+"\r\n";
        tv.setText(""+desc);
        // Turns the seller's phone number and any addresses or URLs in the description into
        // tappable links.
        Linkify.addLinks(tv, Linkify.ALL);
        scrol.addView(tv);
		builder1.setView(scrol);
		builder1.setCancelable(true);
		// The empty listener is enough, because pressing an AlertDialog button dismisses the
		// dialog.
		builder1.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		alertDialog = builder1.create();
		alertDialog.setTitle("Detail Keranjang");
		alertDialog.show();		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads on every onStart, including a return from another screen, so the cart reflects
		// changes made there.
		if(loadingAsyncTask != null) loadingAsyncTask.cancel(true);
		loadingAsyncTask = new LoadingAsyncTask();
		loadingAsyncTask.execute();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public class LoadingAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 30 × 50 ms gives a 1.5 s pause. SystemClock.sleep ignores interrupts, so
			// cancel(true) does not cut this wait short.
			for(int i=0; i<30; i++) 
				SystemClock.sleep(50);
			belanjas = PushServer.getAllKeranjang(DaftarKeranjang.this,
					SharedPref.getIdMemberPref(DaftarKeranjang.this));
			
			// A fresh list every time, so the loop appends to a new list rather than the one the
			// adapter holds, and an emptied cart leaves no stale ads in the grid.
			iklans = new ArrayList<IklanBean>();
			
			for(int j=0; j<belanjas.size(); j++){
				IklanBean iklan = belanjas.get(j).getIklan();
				iklans.add(iklan);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progDialog.setVisibility(View.GONE);
			adapter.setItemData(iklans);
			// The list is passed to the adapter even when empty, so an emptied cart clears the
			// grid before the toast.
			if(belanjas.size() < 1){
				Util.toast(DaftarKeranjang.this, "Data belanja kosong...");
			}
		}
	}

}
