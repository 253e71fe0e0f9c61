/*
 * Shows the signed-in member's own ads in a grid and lets them search, publish or unpublish,
 * delete, or open one. Every load, whether the first one, a search or a reload after an action,
 * runs a fresh DownloadTask and cancels the one before it. The searchOption flag tells the task
 * which PushServer query to run. Tapping an ad opens a choice dialog. The chosen action is sent to
 * the server after a three-second delay on the main thread, and then the screen either closes or
 * reloads.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.penstagram.adapter.GridIklanAdapater;
import com.teltario.penstagram.bean.IklanBean;
import com.teltario.penstagram.util.Constant;
import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class DaftarIklan extends Activity {
	
	GridView gridView;
	GridIklanAdapater adapter;
	ArrayList<IklanBean> iklans = new ArrayList<IklanBean>();
	ProgressBar pbLoading;
	EditText keyword;
	Spinner spinKateg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_iklan);
		
		Util.setPolicyThread();
		getActionBar().setTitle("Daftar Iklan");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		gridView = (GridView)findViewById(R.id.gridView);
		pbLoading = (ProgressBar)findViewById(R.id.pb_loading);
		keyword = (EditText)findViewById(R.id.keyword);
		spinKateg = (Spinner)findViewById(R.id.kategori);
		
		// spinner kategori
		ArrayAdapter<String> adapterSpinKateg = new ArrayAdapter<String>
		(this, R.layout.item_spinner, R.id.text, Constant.KATEGORI);
		spinKateg.setAdapter(adapterSpinKateg);
		spinKateg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				performSearch();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		// keyword action search clicked
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					handled = true;
				}
				return handled;	
			}
		});
		
		// grid iklan adapter
		adapter = new GridIklanAdapater(this, iklans);
		gridView.setAdapter(adapter);
		
		initiate();
	}
	
	/**
	 * Set only by performSearch and cleared only in onPostExecute. A cancelled AsyncTask skips
	 * onPostExecute, so the flag stays true until some task finishes.
	 */
	boolean searchOption = false;
	public void performSearch(){
		searchOption = true;
		// Cancelling first keeps an older, slower query from finishing later and overwriting these
		// results.
		if(downloadTask != null) downloadTask.cancel(true);
		downloadTask = new DownloadTask();
		downloadTask.execute();
	}
	
	DownloadTask downloadTask;
	public void initiate(){
		DisplayImageOptions displayOptions =
				new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gallery80)
				.showImageForEmptyUri(R.drawable.gallery80)
				.showImageOnFail(R.drawable.gallery80)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.considerExifParams(true)
				.build();
				
		ImageLoaderConfiguration config = 
				new ImageLoaderConfiguration.Builder(DaftarIklan.this).
				writeDebugLogs().defaultDisplayImageOptions(displayOptions).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// This runs before the first DownloadTask, so the adapter can use the shared ImageLoader
		// with the gallery placeholder for loading, empty and failed images.
		imageLoader.init(config);
		
		if(downloadTask != null) downloadTask.cancel(true);
		downloadTask = new DownloadTask();
		downloadTask.execute();
	
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showDialogPilihanAction(position);
			}
		});
	}
	
	private void showDialogPilihanAction(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pilihan");
		// The position indexes the adapter's list, the one the grid is showing.
		final IklanBean iklan = (IklanBean) adapter.getItem(position);
		CharSequence[] choiceList = {"Unpublish","Delete","Detail"};
		// Status 4 swaps the first choice to Publish. For example, an ad with status 4 shows
		// Publish and sends 1, while an ad with status 1 shows Unpublish and sends 4.
		if(iklan.getSta_iklan() == 4){
			choiceList = new CharSequence[]{"Publish","Delete","Detail"};
		}
		// With -1, no choice starts checked. Tapping any choice acts at once, and dialog.cancel
		// closes the dialog without a confirm button.
		int selected = -1;
		builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					if(iklan.getSta_iklan() == 4) 
						pushActionIklan(iklan.getKode(), 1);
					else
						pushActionIklan(iklan.getKode(), 4);
				}else if(which == 1){
					pushActionIklan(iklan.getKode(), 5);
				}else if(which == 2){
					goDetailIklan(iklan.getKode());
				}
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void goDetailIklan(String idIklan){
		Intent intent = new Intent(DaftarIklan.this, DetailIklan.class);
		// Also passes the ad code under "id_iklan" for DetailIklan to read.
		intent.putExtra("owner", true);
		intent.putExtra("id_iklan", idIklan);
		startActivity(intent);
	}
	
	public void pushActionIklan(final String idIklan,final  int tipe){
		Util.toast(DaftarIklan.this, "Please wait...");
		// The Handler is created on the UI thread, so the PushServer call and both toasts run
		// there after 3000 ms. If the call throws, only the stack trace is printed, with no
		// success toast and no reload.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					PushServer.actionIklanByIdMember(DaftarIklan.this, SharedPref.getIdMemberPref(DaftarIklan.this), idIklan, tipe);
					Util.toast(DaftarIklan.this, "Process success...");
					// Only a delete closes the screen. Publish and unpublish reload the member's ads.
					if(tipe == 5) finish();
					else{
						if(downloadTask != null) downloadTask.cancel(true);
						downloadTask = new DownloadTask();
						downloadTask.execute();
					}
				}catch (Exception e) {
					System.gc();
					e.printStackTrace();
				}
			}
		}, 3000);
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
		// Stops a pending load so its onPostExecute does not touch views after the screen is gone.
		if(downloadTask != null) downloadTask.cancel(true);
	}
	
	public class DownloadTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(searchOption){
				// The category goes as the spinner position in text form, for example the third
				// entry of Constant.KATEGORI is sent as "2".
				iklans = PushServer.searchAllIklanByIdMemberKeyword(DaftarIklan.this,
						SharedPref.getIdMemberPref(DaftarIklan.this),
						keyword.getText().toString().trim(),
						"" + spinKateg.getSelectedItemPosition());
			}else{
				iklans = PushServer.getAllIklanByIdMember(DaftarIklan.this,SharedPref.getIdMemberPref(DaftarIklan.this));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			searchOption = false;
			// On an empty result the adapter is not given the new list. The grid keeps the
			// previous ads, so positions passed to showDialogPilihanAction still match what is on
			// screen.
			if(iklans.size() > 0){
				adapter.setItemData(iklans);
			}else{
				Util.toast(DaftarIklan.this, "Data iklan tidak ditemukan...");
			}
		}
	}

}
