/*
 * Shows the stored Instagram user's profile, a grid of their recent photos, and a dialog for
 * editing member details. onCreate checks the stored access token and only then calls initiate,
 * which binds the views, loads the avatar through the shared ImageLoader and starts DownloadTask.
 * DownloadTask fetches recent media in the background, fills photoList and points images at it.
 * Its onPostExecute then hides the spinner and hands the list to a PhotoListAdapter. A grid tap
 * sends images and the tapped position to ImagePagerView. The edit dialog is prefilled from
 * SharedPref, and simpanProfile checks the fields before sending the update through PushServer.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.penstagram.adapter.PhotoListAdapter;
import com.teltario.penstagram.fragment.ImagePagerView;
import com.teltario.penstagram.util.AnimateFirstDisplayListener;
import com.teltario.penstagram.util.AppPreferences;
import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;
import com.erhacorp.library_instagram.InstagramRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProfileInstagram extends Activity {

    ProgressBar mLoadingPb;
    GridView mGridView;
    AppPreferences app;
    /**
     * These dialog fields are looked up again each time showDialogEditProfile runs, so
     * simpanProfile always reads the dialog that was opened most recently.
     */
    EditText nmDialog, almDialog, kdPosDialog, noHpDialog, pinBbDialog;
    Button btnSimpanDialog, btnTutupDialog;
    /**
     * Shared by the dialog's button listeners and simpanProfile so that any of them can close the
     * dialog.
     */
    AlertDialog alert;
	Button editProfile;
	TextView txtUsername, txtUserId, txtName, txtPhone;
	ImageView userIv;
	
    /**
     * Starts empty. DownloadTask replaces it with its own photoList, so the pager gets the same
     * list that the grid shows.
     */
    ArrayList<String> images = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_instagram);        
        Util.setPolicyThread();
        
        getActionBar().setTitle("Profile Instagram");
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        app = new AppPreferences(ProfileInstagram.this);
        
        // An empty stored access token ends the activity at once. initiate never runs, so no views
        // are looked up and no request is made.
        if(app.getKeyAccessToken().length() > 0) {
        	initiate();
        }
        else {
        	showToast("User instagram invalid!!");
        	finish();
        }
    }
    
    @SuppressWarnings("deprecation")
	public void initiate() {
        // for loading indicator
        mLoadingPb = (ProgressBar) findViewById(R.id.pb_loading);

        // for grid view with ViewPager
        mGridView = (GridView) findViewById(R.id.gridView);
        
        txtName = (TextView) findViewById(R.id.tv_name);
        txtUsername = (TextView) findViewById(R.id.tv_username);
        txtUserId = (TextView) findViewById(R.id.tv_userid);
        txtPhone = (TextView) findViewById(R.id.tv_phone);
        userIv = (ImageView) findViewById(R.id.iv_user);
        
        txtName.setText(app.getKeyFullname());
        txtUsername.setText(app.getKeyUsername());
        txtUserId.setText(app.getKeyUserid());
        txtPhone.setText(app.getKeyPhone());
        
        editProfile = (Button) findViewById(R.id.btn_editprofile);
        editProfile.setOnClickListener(new View.OnClickListener() {
        	  @Override public void onClick(View arg0) {
        		  showDialogEditProfile();
        	  }
        });
        
        // One placeholder drawable covers loading, an empty URI and failure, so the avatar slot is
        // never blank. Images are cached in memory only, not on disc.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.profile200_user)
        .showImageForEmptyUri(R.drawable.profile200_user)
        .showImageOnFail(R.drawable.profile200_user)
        .cacheInMemory(true)
        .cacheOnDisc(false)
        .considerExifParams(true)
        .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ProfileInstagram.this)
        .writeDebugLogs()
        .defaultDisplayImageOptions(displayOptions)
        .build();

        // The shared singleton is configured here, before displayImage below uses it.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        
        AnimateFirstDisplayListener animate = new AnimateFirstDisplayListener();        

        // The avatar URL comes from preferences, and the AnimateFirstDisplayListener is passed as
        // the load listener.
        imageLoader.displayImage(app.getKeyProfilePicture(), userIv, animate); 
        
        // Started only after the views are bound, because the task's onPostExecute uses mLoadingPb
        // and mGridView.
        new DownloadTask().execute();
       
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // go to ImagePagerView
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
            	// The grid position indexes the same list as images, because the adapter is built
            	// from photoList and images points to that list.
            	goImageViewPager(position);
            }
        });
    }
        
    public void showDialogEditProfile() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ProfileInstagram.this);	            
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_profile, null);
        
        btnSimpanDialog =(Button) view.findViewById(R.id.btn_simpan);
        btnTutupDialog =(Button) view.findViewById(R.id.btn_tutup);
   
        nmDialog =(EditText) view.findViewById(R.id.nama);
        almDialog =(EditText) view.findViewById(R.id.alamat);
        kdPosDialog =(EditText) view.findViewById(R.id.kodepos);
        noHpDialog =(EditText) view.findViewById(R.id.no_hp);
        pinBbDialog =(EditText) view.findViewById(R.id.pin_bbm);
        
        // The "" + prefix turns each stored value into a String. A null value would appear as the
        // text null.
        nmDialog.setText("" + SharedPref.getNamaMemberPref(ProfileInstagram.this));
        almDialog.setText("" + SharedPref.getAlamatMemberPref(ProfileInstagram.this));
        kdPosDialog.setText("" + SharedPref.getKodeposMemberPref(ProfileInstagram.this)); 
        noHpDialog.setText("" + SharedPref.getPhoneMemberPref(ProfileInstagram.this));
        kdPosDialog.setText("" + SharedPref.getKodeposMemberPref(ProfileInstagram.this));
        pinBbDialog.setText("" + SharedPref.getPinBBM_MemberPref(ProfileInstagram.this));
 
        btnSimpanDialog.setOnClickListener(new View.OnClickListener() {         
			@Override public void onClick(View arg0) {
				// simpanProfile closes the dialog once every field is filled. The result arrives
				// later as a toast.
				simpanProfile();
			}
		});
        
        btnTutupDialog.setOnClickListener(new View.OnClickListener() {         
			@Override public void onClick(View arg0) {
                // Closing here reads nothing from the fields, so the edits are dropped.
                alert.cancel();
			}
		});
        
        // alert is assigned before show(), so by the time a button is pressed its listener finds
        // the dialog in the field.
        alert = builder.create();
        alert.setView(view);        
        alert.setCancelable(true);        
        alert.show();              
    }
    
    public void simpanProfile() {
    	Util.toast(ProfileInstagram.this, "Please wait...");
   	 	// Values are copied into finals before the dialog is cancelled, because the task reads
   	 	// them after the dialog has closed.
   	 	final String nama = nmDialog.getText().toString().trim();
   	 	final String alamat = almDialog.getText().toString().trim();
   	 	final String kdpos = kdPosDialog.getText().toString().trim();
   	 	final String nohp = noHpDialog.getText().toString().trim();
   	 	final String pinbbm = pinBbDialog.getText().toString().trim();
   	 	
        // Checks stop at the first empty field, so only one message shows and the dialog stays
        // open with the edits. Nothing is sent unless all five are filled.
        if(nmDialog.getText().toString().trim().length() < 1) {
        	// Trimming comes first, so a field holding only spaces, such as "   ", counts as
        	// empty.
        	Util.toast(ProfileInstagram.this, "Nama tidak boleh kosong");
        }
        else if(almDialog.getText().toString().trim().length() < 1) {
        	Util.toast(ProfileInstagram.this, "Alamat tidak boleh kosong");
        }
        else if(kdPosDialog.getText().toString().trim().length() < 1) {
        	Util.toast(ProfileInstagram.this, "Kota/Kodepos tidak boleh kosong");
        }
        else if(noHpDialog.getText().toString().trim().length() < 1) {
        	Util.toast(ProfileInstagram.this, "Nomor HP/Telp tidak boleh kosong");
        }
        else if(pinBbDialog.getText().toString().trim().length() < 1) {
        	Util.toast(ProfileInstagram.this, "Pin BBM tidak boleh kosong");
        }
        else {           
           alert.cancel();
           // The server call runs in the background, and onPostExecute shows its result on the UI
           // thread.
           new AsyncTask<Void, Void, String>() {
               @Override protected String doInBackground(Void... params) {
                   return PushServer.updateProfile(ProfileInstagram.this, nama, alamat, kdpos, nohp, pinbbm);
               }
               @Override protected void onPostExecute(String dataJsonMember) {
                   try {
    				   // A non-empty reply is stored as the member JSON, so later SharedPref
    				   // reads, including the next dialog, see the new values. An empty reply
    				   // means failure. Any exception is printed and otherwise ignored, so no
    				   // toast appears.
    				   if(dataJsonMember.length() > 0) {
    					    Util.toast(ProfileInstagram.this, "Process success..");
    						SharedPref.saveJsonMemberPref(ProfileInstagram.this, dataJsonMember);
    				   }
    				   else {
    					   Util.toast(ProfileInstagram.this, "Process failed!!");
    				   }
                   }
                   catch(Exception e) { e.printStackTrace(); }                    
               }
           }.execute();
        }
    }   
        
    public void goImageViewPager(int position) {  
        Intent i = new Intent(ProfileInstagram.this, ImagePagerView.class);
        
        // The list and the tapped index travel under the keys "images" and "position", which the
        // pager reads.
        i.putStringArrayListExtra("images", images);
        i.putExtra("position", position);
        
        startActivity(i);
	}	
       
    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    
    @Override public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		// Home closes the activity, and the call still falls through to super, whose result is
		// returned.
		if (i == android.R.id.home) { finish(); }        
		return super.onOptionsItemSelected(item);
	}
	
	@Override public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	   
    // AsyncTask to download latest photos
	public class DownloadTask extends AsyncTask<URL, Integer, Long> {

    	/**
    	 * Stays null unless the response holds at least one item. onPostExecute treats null as "no
    	 * photos".
    	 */
    	ArrayList<String> photoList;
    	
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Long doInBackground(URL... params) {
            // Returned as 0 on every path. onPostExecute does not read it.
            long result = 0;
            try {
                List<NameValuePair> requestParams = new ArrayList<NameValuePair>(1);
                // Asks for at most 20 recent items.
                requestParams.add(new BasicNameValuePair("count", "20")); // just 20 photos
                InstagramRequest request = new InstagramRequest(app.getKeyAccessToken());
                // The path is built from the stored user id and signed with the stored access
                // token.
                String response = request.createRequest("GET", "/users/"+app.getKeyUserid()+"/media/recent", requestParams);

                // An empty response skips parsing, so photoList stays null.
                if (!response.equals("")) {
                    JSONObject jsonResult = (JSONObject) new JSONTokener(response).nextValue();
                    JSONArray jsonData = jsonResult.getJSONArray("data");
                    
                    int size = jsonData.length();
                    if (size > 0) {
                    	photoList = new ArrayList<String>();
                    	// The grid and the pager share this list, so a tap reaches the photos shown.
                    	images = photoList;
                    	
                        // Each item's images.low_resolution.url is appended in response order. If
                        // an item lacks a key, the exception is caught below and the URLs added
                        // before it are still shown.
                        for (int i = 0; i < size; i++) {
                            JSONObject objData = jsonData.getJSONObject(i);
                            JSONObject objImage = objData.getJSONObject("images").getJSONObject("low_resolution");
                            
                            photoList.add(objImage.getString("url"));                            
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressWarnings("deprecation")
		@Override
        protected void onPostExecute(Long result) {
            // The spinner is hidden on both outcomes.
            mLoadingPb.setVisibility(View.GONE);

            if (photoList == null) {
                // no data available
            	showToast("No Photos Available");
            } else {
	            // calculate desired image size to be retrieved
	            DisplayMetrics dm = new DisplayMetrics();
	            getWindowManager().getDefaultDisplay().getMetrics(dm);
	            // The tile is a square of half the screen width, rounded up, minus 50. For
	            // example, 1080 px gives ceil(540.0) = 540, so 490 by 490. 1081 px gives
	            // ceil(540.5) = 541, so 491.
	            int width = (int) Math.ceil(dm.widthPixels / 2.0);
	            width = width - 50; // height = width: square size
	            int height = width;

	            // The adapter gets the URL list and the square size computed above.
	            PhotoListAdapter adapter = new PhotoListAdapter(ProfileInstagram.this);
	            adapter.setData(photoList);
	            adapter.setLayoutParam(width, height);

	            mGridView.setAdapter(adapter);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
        }
    }
    
}
