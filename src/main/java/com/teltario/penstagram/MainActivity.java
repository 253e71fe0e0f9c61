/*
 * Shows published ads in a grid and reloads them through one DownloadTask at a time. A search flag
 * chooses between a keyword-and-category query and the full list. Spinner selections and the
 * keyboard's search key set the flag, and onPostExecute clears it, so the reload from onRestart
 * lists everything. Tapping a cell opens DetailIklan for that ad, and the options menu opens the
 * other pages or signs in to Instagram.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.teltario.penstagram.util.AppPreferences;
import com.teltario.penstagram.util.Constant;
import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;

import com.erhacorp.library_instagram.InstagramRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Home page: every member's published ads in a grid, searched by keyword and category.
 */
public class MainActivity extends Activity {

	GridView gridView;
	GridIklanAdapater adapter;
	/**
	 * Replaced by each background load, then handed to the adapter in onPostExecute.
	 */
	ArrayList<IklanBean> iklans = new ArrayList<IklanBean>();
	ProgressBar pbLoading;
	EditText keyword;
	Spinner spinKateg;
	DownloadTask downloadTask;
	/**
	 * Read by doInBackground to pick the query. It is reset only in onPostExecute, so a task
	 * cancelled before finishing leaves it set for the next load.
	 */
	boolean searchOption = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_iklan);
		Util.setPolicyThread();
		getActionBar().setTitle("Penstagram");

		gridView = (GridView) findViewById(R.id.gridView);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		keyword = (EditText) findViewById(R.id.keyword);
		spinKateg = (Spinner) findViewById(R.id.kategori);

		ArrayAdapter<String> adapterSpinKateg = new ArrayAdapter<String>
		(this, R.layout.item_spinner, R.id.text, Constant.KATEGORI);
		spinKateg.setAdapter(adapterSpinKateg);
		// Every selection starts a search with the newly chosen category.
		spinKateg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				performSearch();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; other actions return false so the default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				}
				return false;
			}
		});

		adapter = new GridIklanAdapater(this, iklans);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goDetailIklan((IklanBean) adapter.getItem(position));
			}
		});
	}

	/**
	 * Reloads when the page shows again, for example after an ad was posted or bought. The first
	 * load comes from the spinner's initial selection.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		startDownload();
	}

	public void performSearch() {
		searchOption = true;
		startDownload();
	}

	void startDownload() {
		// A cancelled task skips onPostExecute, so only the newest load updates the grid and
		// clears the search flag.
		if (downloadTask != null) downloadTask.cancel(true);
		downloadTask = new DownloadTask();
		downloadTask.execute();
	}

	public void goDetailIklan(IklanBean iklan) {
		Intent intent = new Intent(MainActivity.this, DetailIklan.class);
		intent.putExtra("id_iklan", iklan.getKode());
		// Owner is true when the stored member id equals the ad's id_member, and DetailIklan uses
		// it to choose its buttons. The ad's kode becomes the id_iklan that DetailIklan loads.
		intent.putExtra("owner", SharedPref.getIdMemberPref(this).equals(iklan.getId_member()));
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_pasang) {
			startActivity(new Intent(this, PasangIklan.class));
		} else if (id == R.id.menu_iklan) {
			startActivity(new Intent(this, DaftarIklan.class));
		} else if (id == R.id.menu_belanja) {
			startActivity(new Intent(this, DaftarBelanja.class));
		} else if (id == R.id.menu_keranjang) {
			startActivity(new Intent(this, DaftarKeranjang.class));
		} else if (id == R.id.menu_profile) {
			// A stored non-empty access token picks ProfileInstagram; otherwise ProfileTamu opens.
			boolean instagram = new AppPreferences(this).getKeyAccessToken().length() > 0;
			startActivity(new Intent(this, instagram ? ProfileInstagram.class : ProfileTamu.class));
		} else if (id == R.id.menu_login_instagram) {
			loginInstagram();
		} else if (id == R.id.menu_exit) {
			finish();
		}
		// Every item, handled or not, still reaches super.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Signs in to Instagram, keeps the account in AppPreferences and links it to the member.
	 */
	public void loginInstagram() {
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		// Posts grant_type authorization_code to the access-token path and expects JSON holding a
		// user object.
		String response = new InstagramRequest("").createRequest("POST", "/oauth/access_token", params);
		try {
			JSONObject user = new JSONObject(response).getJSONObject("user");
			AppPreferences app = new AppPreferences(this);
			// These writes happen before the member update, so they stay stored even when the
			// toast below reports failure.
			app.setKeyJsonInstagram(response);
			app.setKeyUserid(user.getString("id"));
			app.setKeyFullname(user.getString("full_name"));
			app.setKeyProfilePicture(user.getString("profile_picture"));
			String dataJsonMember = PushServer.updateUsernameInstagram(this, user.getString("username"),
					user.getString("profile_picture"));
			// An empty reply from the member update counts as failure; a non-empty one replaces
			// the stored member JSON.
			if (dataJsonMember.length() > 0) {
				SharedPref.saveJsonMemberPref(this, dataJsonMember);
				Util.toast(this, "Login Instagram success...");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Util.toast(this, "Login Instagram failed!!");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a late result from touching this destroyed screen's views, since a
		// cancelled task skips onPostExecute.
		if (downloadTask != null) downloadTask.cancel(true);
	}

	public class DownloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (searchOption) {
				// The keyword is trimmed, and the category is sent as the spinner's position in
				// text, so the third entry sends "2".
				iklans = PushServer.searchAllIklanByKeyword(MainActivity.this,
						keyword.getText().toString().trim(), "" + spinKateg.getSelectedItemPosition());
			} else {
				iklans = PushServer.getAllIklan(MainActivity.this, "0");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			searchOption = false;
			adapter.setItemData(iklans);
			// An empty result still clears the grid before the not-found toast.
			if (iklans.size() < 1) {
				Util.toast(MainActivity.this, "Data iklan tidak ditemukan...");
			}
		}
	}
}
