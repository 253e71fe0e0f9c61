/*
 * Shows the splash layout, then runs a background task that waits about 3.3 seconds and, if a
 * Google account name is found, registers it through the push server and stores the first member
 * record from a reply whose code is "200". When the task finishes, the main screen opens with a
 * fade transition, or a toast is shown and the activity closes when no account name is found. The
 * task is restarted on every start and cancelled on destroy.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splashscreen extends Activity {
	
    LoadingAsyncTask loadingAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Cancels a task left from an earlier start so only one countdown runs before the new one
		// begins.
		if(loadingAsyncTask!=null)
		{
			loadingAsyncTask.cancel(true);
		}
		
    	loadingAsyncTask = new LoadingAsyncTask();
    	loadingAsyncTask.execute();
    	
	}
	
	void goMainPage()
	{
		Intent i = new Intent(this,MainActivity.class);
		startActivity(i);
		overridePendingTransition( R.anim.mainfadein, R.anim.splashfadeout );
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingAsyncTask!=null)
		{
    		loadingAsyncTask.cancel(true);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	public class LoadingAsyncTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Util.setFolderDefault();
		}
		@Override
		protected Void doInBackground(Void... params) {
	    	// Thirty sleeps of 110 ms give a minimum splash time of 3300 ms.
	    	for(int i=0;i<30;i++)
	    	{
	    		SystemClock.sleep(110);
	    	}
	    	/*
	    	 * register the Google account as a member and store the returned member data
	    	 * */
	    	try {
	    		// Any exception here, such as a network error or malformed JSON, is caught and
	    		// ignored, so the splash still moves on.
	    		String gmail = Util.getAccountGoogleUser(Splashscreen.this);
				if(gmail.trim().length()>0){
					String resp = PushServer.insertMemberAPI(gmail, "", "", "", "", "");
					if(resp.trim().length()>0){
						JSONObject obj = new JSONObject(resp);
						if("200".equals(obj.getString("code"))){
							JSONArray ja = obj.getJSONArray("info");
							if(ja.length()>0){
								String dataJsonMember = ja.getString(0);
								SharedPref.saveJsonMemberPref(Splashscreen.this, dataJsonMember);
							}
						}
					}
				}		
			} catch (Exception e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The account is read again here, so a failed registration still leads to the main
			// page as long as an account name exists.
			String gmail = Util.getAccountGoogleUser(Splashscreen.this);
			if(gmail.trim().length()<1){
				Util.toast(Splashscreen.this, "Account Google Invalid...!!!");
				finish();
			}else{
				goMainPage();
			}
		}
	}

}
