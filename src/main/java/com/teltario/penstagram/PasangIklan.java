/*
 * Runs a form for posting a listing with one photo, a category, a condition, a title, a price and
 * a description. The photo comes from the camera, the gallery, or the signed-in user's recent
 * Instagram media, which is fetched and then downloaded in background tasks. Every image route
 * ends by setting the shared path field to a local image file. checkSimpanUpload refuses to start
 * the upload while path is null. It copies the form and member values into fields that
 * UploadAsyncTask reads on its worker thread. After a successful upload the activity opens
 * DaftarIklan and closes itself.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.teltario.penstagram.adapter.PhotoListAdapter;
import com.teltario.penstagram.util.AnimateFirstDisplayListener;
import com.teltario.penstagram.util.AppPreferences;
import com.teltario.penstagram.util.Constant;
import com.teltario.penstagram.util.Networking;
import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;
import com.erhacorp.library_instagram.InstagramRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PasangIklan extends Activity{

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int PICK_FROM_CAMERA = 31;
	private static final int PICK_FROM_FILE = 32;
	
	/**
	 * Only the latest Instagram download is kept, so a new pick or onDestroy can cancel it.
	 */
	ImageDownloader imageDownloader;
	
	ImageView imgResult;
	Button fromInstagram,fromCamera,btnSimpan,btnDaftar;
	Spinner spinKategori,spinKondisi;
	/**
	 * The text of the chosen entry is sent as the condition, so these two strings are the only
	 * condition values ever uploaded.
	 */
	String[] arrayKondisi = {"BARU","BEKAS"};
	EditText judul,harga,deskripsi;
	
	/**
	 * Last decoded image; checkImageFile and autoResizeImage replace it, and image picks can leave
	 * a stale one in place.
	 */
	public Bitmap bitmap = null;
	/**
	 * Local file that will be uploaded; null means no usable image yet, and checkSimpanUpload
	 * refuses to save in that case.
	 */
	public String path = null;
	String fileName = "";
	/**
	 * Set by startCamera before the camera starts; the camera result reads its path, so the photo
	 * must arrive through that same uri.
	 */
	private Uri mImageCaptureUri;
	
	/**
	 * Filled by checkSimpanUpload on the UI thread just before UploadAsyncTask starts, then read
	 * by its background thread.
	 */
	String strKateg,strKondisi,strJudul,strHarga,strDeskripsi;
	String idMember,emailMember;
	
	/**
	 * Created in tampilPilihanPhotoInstagram and later read by DownloadTask for the token and user
	 * id, so that method must run before the task.
	 */
	AppPreferences app;
	Dialog dialog;
	/**
	 * images and photoList run in parallel: index i in both belongs to the same Instagram post.
	 */
	ArrayList<String> images=new ArrayList<String>();
	ArrayList<String> photoList=new ArrayList<String>();
	GridView mGridView;
	ProgressBar mLoadingPb;
	
	/**
	 * Held in fields so that a new run or onDestroy can cancel the earlier task.
	 */
	DownloadTask downloadTask;
	UploadAsyncTask uploadAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.pasang_iklan);
		Util.setPolicyThread();
		
		Util.log("Member ID: " + SharedPref.getIdMemberPref(this));
		Util.log("Member Email: " + SharedPref.getEmailMemberPref(this));
		
		getActionBar().setTitle("Pasang Iklan");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		imgResult = (ImageView)findViewById(R.id.image);
		fromInstagram = (Button)findViewById(R.id.btn_instagram);
		fromCamera = (Button)findViewById(R.id.btn_camera);
		btnSimpan = (Button)findViewById(R.id.btn_simpan);
		btnDaftar = (Button)findViewById(R.id.btn_daftar);
		
		spinKategori = (Spinner)findViewById(R.id.kategori);
		spinKondisi = (Spinner)findViewById(R.id.kondisi);
		
		// The category list supplies labels only; checkSimpanUpload sends the selected position,
		// such as "2", rather than the label text.
		ArrayAdapter<String> adapterSpinKateg = new ArrayAdapter<String>(this, 
				R.layout.item_spinner, R.id.text, Constant.KATEGORI_UPLOAD);
		spinKategori.setAdapter(adapterSpinKateg);
		
		ArrayAdapter<String> adapterSpinKondisi = new ArrayAdapter<String>(this, 
				R.layout.item_spinner, R.id.text, arrayKondisi);
		spinKondisi.setAdapter(adapterSpinKondisi);
		
		judul = (EditText)findViewById(R.id.judul);
		harga = (EditText)findViewById(R.id.harga);
		deskripsi = (EditText)findViewById(R.id.deskripsi);
		
		fromCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDialogPilihanCamera();
			}
		});
		
		fromInstagram.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				tampilPilihanPhotoInstagram();
			}
		});
		
		btnSimpan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				checkSimpanUpload();
			}
		});
		
		// Opens DaftarIklan without finishing this form.
		btnDaftar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PasangIklan.this, DaftarIklan.class));
			}
		});
	}
	
	
	/**
	 * Opens a grid of the user's recent Instagram photos when an access token is stored, and shows
	 * a toast otherwise.
	 */
	public void tampilPilihanPhotoInstagram()
	{
		app = new AppPreferences(PasangIklan.this);
		if(app.getKeyAccessToken().length()>0)
		{
			dialog=new Dialog(PasangIklan.this);
			dialog.setContentView(R.layout.dialog_image_instagram);
			dialog.setTitle("Photo Instagram");
		
			mLoadingPb=(ProgressBar)dialog.findViewById(R.id.pb_loading);
			mGridView=(GridView)dialog.findViewById(R.id.gridView);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					Util.log("position selected: " + position);
					
					selectedImageInstagram(position);
					dialog.cancel();
				}
			});
			
			// Cancelling the earlier task means only one task at a time refills images and
			// photoList.
			if(downloadTask!=null) downloadTask.cancel(true);
			downloadTask=new DownloadTask();
			downloadTask.execute();
			
			dialog.show();
		}
		else 
		{
			Util.toast(this, "User instagram invalid!!");
		}
	}
	
	/**
	 * Shows the chosen Instagram photo at once, then downloads it again so that it can be saved as
	 * the upload file.
	 */
	public void selectedImageInstagram(int position)
	{
		String uri = images.get(position);
		String descImages = "";
		// photoList holds a caption, maybe empty, for each image. An index past its end is caught,
		// and the description is then left empty.
		try{
			descImages = photoList.get(position);
		}catch(Exception e)
		{
			
		}
		
		Util.log("[selectedImageInstagram] uri images: " + uri);
		if(uri.length() > 0)
		{
			Util.toast(this, "Please wait...");
			
			DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.instagram_logo80)
				.showImageForEmptyUri(R.drawable.instagram_logo80)
				.showImageOnFail(R.drawable.instagram_logo80)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.considerExifParams(true)
				.build();
			 
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(PasangIklan.this).writeDebugLogs()
		        		.defaultDisplayImageOptions(displayOptions)
		        		.build();

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			imageLoader.displayImage(uri, imgResult, new AnimateFirstDisplayListener());
			
			// Clearing path blocks saving until the download and the delayed save below have
			// written a new file.
			path = null;
			
			// Without a network nothing is downloaded, so path stays null and saving is refused
			// even though a photo is on screen.
			if(Networking.isNetworkAvailable(PasangIklan.this))
			{
				if(imageDownloader!=null) imageDownloader.cancel(true);
				imageDownloader = new ImageDownloader();
				imageDownloader.execute(uri);
				
				if(descImages!=null && descImages.length()>0)
				{
					deskripsi.setText(""+descImages);
				}
				
			}
			
			
		}else
		{
			Util.toast(this, "Photo instagram invalid!!");
		}
	}
	
	/**
	 * After 1000 ms, reads whatever bitmap imgResult shows, scales it to 500x500 and writes it
	 * under the penstagram folder of external storage.
	 */
	public void saveImagePathInstagram()
	{
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				try {
					BitmapDrawable drawable = (BitmapDrawable)imgResult.getDrawable();
					Bitmap bitmap = drawable.getBitmap();
					
					Bitmap bmp = Bitmap.createScaledBitmap( bitmap, 500, 500, true);
					
					// path is set before the write, so a failed write in StoreImageBitmap has to
					// put it back to null.
					path = Environment.getExternalStorageDirectory() + File.separator + "penstagram" 
							+ File.separator + Util.getUniqueImageFilename();
					StoreImageBitmap(bmp, new File(path));
					
				} catch (Exception e) {
					System.gc();
					e.printStackTrace();
				}
				
				Util.log("get path images : " + path);
				
			}
		}, 1000);
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 95 and recycles it afterwards, so the caller must not
	 * use that bitmap again.
	 */
	public void StoreImageBitmap(Bitmap bitmap, File imageDir)
	{
		try {
			FileOutputStream out = new FileOutputStream(imageDir);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.flush();
			out.close();
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		}
	}
	
	
	/**
	 * Checks the fields in a fixed order, shows a toast for the first failing one, and starts the
	 * upload only when all of them pass.
	 */
	public void checkSimpanUpload()
		{
			strKateg = ""+spinKategori.getSelectedItemPosition();
			
			strKondisi = ""+spinKondisi.getSelectedItem().toString();
			strJudul = ""+ judul.getText().toString().trim();
			strHarga = ""+ harga.getText().toString().trim();
			strDeskripsi = ""+deskripsi.getText().toString().trim();
			
			idMember = SharedPref.getIdMemberPref(this);
			emailMember = SharedPref.getEmailMemberPref(this);
			
			if(idMember.length() < 1)
			{
				Util.toast(this, "Member ID tidak boleh kosong...");
			}else if(emailMember.length() < 1)
			{
				Util.toast(this, "Member EMAIL tidak boleh kosong...");
			}else if(strJudul.length() < 1)
			{
				Util.toast(this, "Judul tidak boleh kosong...");
			}else if(strHarga.length() < 1)
			{
				Util.toast(this, "Harga tidak boleh kosong...");
			}else if(strHarga!=null && strHarga.length()>0 && !strHarga.matches("[0-9]*[1-9][0-9]*"))
			{
				Util.toast(this, "Harga harus lebih besar nol...");
			}else if(strDeskripsi.length() < 1)
			{
				Util.toast(this, "Deskripsi tidak boleh kosong...");
			}else if(path==null)
			{
				Util.toast(this, "File image photo invalid...");
			}else
			{
				// An upload already in progress is cancelled, so only the latest request goes on
				// to open DaftarIklan.
				if(uploadAsyncTask!=null) uploadAsyncTask.cancel(true);
				uploadAsyncTask = new UploadAsyncTask();
				uploadAsyncTask.execute();
			}
		}
	
		private void showDialogPilihanCamera()
		{  
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Pilihan");
	        CharSequence[] choiceList = {"Camera","Gallery"};
			      
	        // -1 leaves no item checked, so the first tap on either item fires the listener.
	        int selected = -1; // does not select anything
	        builder.setSingleChoiceItems(choiceList, selected,
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog,int which) 
	                    {
	                    	// Index 0 is "Camera" and index 1 is "Gallery", matching the order in
	                    	// choiceList.
	                    	if(which == 0)
	                    	{
	                    		startCamera();
	                    	}else if(which == 1)
	                    	{
	                    		startFilePicker();
	                    	}
	                        dialog.cancel();
	                    }
	                });
	        AlertDialog alert = builder.create();
			alert.show();
		}
		
		/**
		 * Ignores cancelled results, so the earlier path and bitmap stay as they were.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			if ((resultCode == RESULT_OK))
			{
				System.gc();
				if(requestCode == PICK_FROM_FILE)
				{
					mImageCaptureUri = data.getData();
					// Tries the MediaStore data column first and falls back to the raw path of the
					// uri.
					path = getRealPathFromURI(data.getData()); // from Gallery
					
					if (path == null)
						path = data.getData().getPath(); // from File Manager
					
					Util.log("activity result, path from file is -> " + (path == null));
					
					if (path != null) 
					{
						checkImageFile();
					}

					Util.log("activity result, bitmap from file is -> " + (bitmap == null));
					
					// If path stayed null, bitmap keeps its earlier value and that image is shown
					// again.
					if (bitmap != null) 
					{
						imgResult.setVisibility(View.VISIBLE);
						imgResult.setImageBitmap(bitmap);
						imgResult.refreshDrawableState();
					}
					
				}else if(requestCode == PICK_FROM_CAMERA)
				{
					try {
						path = null;
						bitmap = null;
						
						// A null mImageCaptureUri, or a file that cannot be decoded, throws here
						// or below and ends in the catch and its toast.
						path = mImageCaptureUri.getPath();
						
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inScaled = true;
						options.inJustDecodeBounds = true;
						// A bounds-only decode returns no bitmap; it only fills outWidth and
						// outHeight for the sample size.
						bitmap = BitmapFactory.decodeFile(path, options);
						
						// For a 3264x2448 photo both ratios round to 16, so the file is decoded at
						// about 204x153.
						options.inSampleSize = calculateInSampleSize(options, 200, 150);
						options.inPurgeable = true;
						options.inJustDecodeBounds = false;
	
						bitmap = BitmapFactory.decodeFile(path,options);
						bitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, false);
						
						if (bitmap != null)
						{
							imgResult.setVisibility(View.VISIBLE);
							imgResult.setImageBitmap(bitmap);
							imgResult.refreshDrawableState();
							
							// imgResult keeps the 512x512 copy, whose aspect ratio is not kept.
							// checkImageFile then replaces the bitmap field with a sampled decode
							// of the file at path. It may also point path at a resized file.
							checkImageFile();
						}
					} catch (Exception e) {
						Util.toast(PasangIklan.this, "Image file invalid, try another one...");
					}
				}else 
				{
					Util.log("That's not a valid request code! -> " + requestCode);
				}
			}
		}
		
		/**
		 * Decodes the file at path, sampled down while its longer side stays at least 512, so
		 * autoResizeImage still rewrites a large photo. A file that is no image leaves bitmap and
		 * path null, so the form asks for another photo.
		 */
		public void checkImageFile()
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// A 3264x2448 photo gives 3264/512 = 6. BitmapFactory rounds that down to a power of
			// two, 4, and decodes at 816x612. A 400x300 photo gives 0, which the decoder treats as
			// 1.
			options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 512;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			// A null result means the file could not be read as an image.
			if (bitmap == null) {
				path = null;
				return;
			}
			
			int ww = bitmap.getWidth();
			int hh = bitmap.getHeight();
			
			autoResizeImage(ww, hh);
		}
		
		/**
		 * Scales the current bitmap to 512x512 and saves it as a new file
		 * when its width or height reaches 512.
		 */
		public void autoResizeImage(int ww, int hh)
		{
			Bitmap out = null;
			// This local hides the fileName field, so the field set by startCamera keeps its
			// value.
			String fileName = "";
			
			// For an 816x612 decode the longer side reaches 512, so it is resized. For 400x300
			// nothing is written, and path keeps the original file.
			if(ww >= 512 || hh >= 512)
			{
				out = Bitmap.createScaledBitmap(bitmap, 512, 512, false);
				
				fileName = Util.getUniqueImageFilename();
				File file = new File(Environment.getExternalStorageDirectory() 
						+ File.separator + "penstagram" ,fileName);
				
				try {
					FileOutputStream fOut = new FileOutputStream(file);
					out.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
					
					bitmap.recycle();
					out.recycle();
					
					// path now names the 512x512 JPEG, and bitmap is decoded again because both
					// earlier bitmaps were just recycled. A failed write skips this step and
					// leaves path on the original file.
					path = Environment.getExternalStorageDirectory() + File.separator + "penstagram" 
							+ File.separator + fileName;
					bitmap = BitmapFactory.decodeFile(path);
				} catch (Exception e) {
				}
			}
		}
		
		public String getRealPathFromURI(Uri contentUri) {
			String ret = null;
			
			String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
	        
			// Returns null when the query yields no cursor or no row, and the caller then falls back
			// to the URI path.
			Cursor cursor = this.managedQuery(contentUri, proj, null, null, null);
	        if(cursor != null ){
	        	int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	            if(index == -1)
	            {
		            // fall back to the display name
		            index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
	            }
	            // Only the first row is read, since a single content uri is expected to match one
	            // image.
	            if(cursor.moveToFirst()) ret = cursor.getString(index);
	        }
	        return ret;
		}
		
		/**
		 * Names the capture file c_avatar plus the current milliseconds under the penstagram
		 * folder, so each shot gets a new file.
		 */
		public void startCamera()
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileName = "c_avatar" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			File file = new File(Environment.getExternalStorageDirectory(),  "penstagram/"+ fileName);
			mImageCaptureUri = Uri.fromFile(file);
			
			try {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				intent.putExtra("return-data", true);
				
				// Any failure to start the camera is only logged, and no result arrives.
				startActivityForResult(intent, PICK_FROM_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Opens a chooser for any app that returns image content, which onActivityResult handles
		 * as PICK_FROM_FILE.
		 */
		public void startFilePicker()
		{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
		}
		
		/**
		 * Returns the larger of the rounded width and height ratios to the requested size, so both
		 * decoded sides end up near or below that size.
		 */
		public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
		{
	        // Raw height and width of image
	        final int height = options.outHeight;
	        final int width = options.outWidth;
	        
	        int inSampleSize = 1;

	        // For 1000x600 against 200x150 the ratios are 5 and 4, so the result is 5. For an
	        // image smaller than the request it can be 0, which BitmapFactory treats as 1.
	        int stretch_width = Math.round((float)width / (float)reqWidth);
	        int stretch_height = Math.round((float)height / (float)reqHeight);

			if (stretch_width > stretch_height) {
				inSampleSize = stretch_width;
			} else {
				inSampleSize = stretch_height;
			}
			
	        return inSampleSize;
	    }
		
		
		/**
		 * Whole seconds from d to c's time, reported in the largest unit reached. 59 s gives
		 * "now", 7200 s gives "2h ago", 90000 s gives "1d ago". A d later than c gives a negative
		 * count, which also reads "now".
		 */
		public static String getSince(Date d, Calendar c) {
	        long secsSince=(c.getTime().getTime()-d.getTime())/1000;
	        
	        if (secsSince<60) return "now";
	        if (secsSince<3600) return secsSince/60+"m ago";
	        if (secsSince<86400) return secsSince/3600+"h ago";
	        return secsSince/86400+"d ago";
	    }
		
	    	
		/**
		 * The home button in the action bar closes the form.
		 */
		public boolean onOptionsItemSelected(MenuItem item)
		{
			switch ( item.getItemId() )
			{
				case android.R.id.home:
				finish();
				break;
			}
			return super.onOptionsItemSelected(item);
		}
	
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			
			finish();
		}
		
		/**
		 * Cancelled tasks get onCancelled instead of onPostExecute, so none of them touches
		 * dialogs or views of the destroyed activity.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			if(uploadAsyncTask!=null) uploadAsyncTask.cancel(true);
			if(downloadTask!=null) downloadTask.cancel(true);
			if(imageDownloader!=null) imageDownloader.cancel(true);
			
		}
		
		/**
		 * Fetches up to 20 recent media entries of the stored Instagram user and fills images and
		 * photoList for the grid.
		 */
		public class DownloadTask extends AsyncTask<URL, Integer, Long> 
		{
			protected void onPreExecute() 
			{
				// Nulling both lists first lets onPostExecute treat null as "nothing loaded" after
				// an error or an empty result.
				images=null;
				photoList=null;
			}

			protected Long doInBackground(URL... urls) {
		      long result = 0;
		      try
		      {
		    	  List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		    	  params.add(new BasicNameValuePair("count","20"));
		    	  // app must already hold the token and user id, as set by
		    	  // tampilPilihanPhotoInstagram.
		    	  InstagramRequest request=new InstagramRequest(app.getKeyAccessToken());
		    	  String response=request.createRequest("GET", "/users/"+app.getKeyUserid()+"/media/recent",params);

		    	  if(!response.equals(""))
		    	  {
			    	  JSONTokener tokener = new JSONTokener(response);
			    	  JSONObject json_obj = (JSONObject) tokener.nextValue();
			    	  JSONArray j_arr = json_obj.getJSONArray("data");
			    	
			    	  int len=j_arr.length();
			    	  // The lists are only created when data has entries, so an empty array leaves
			    	  // images null.
			    	  if(len>0)
			    	  {
			    		photoList=new ArrayList<String>();
			    		images=new ArrayList<String>();
			    		for (int i=0;i<len;i++)
			    		{
			    			JSONObject jobj_images = j_arr.getJSONObject(i).getJSONObject("images");
			    			JSONObject obj_images = jobj_images.getJSONObject("standard_resolution");
			    			
			    			try {
								// A post without a caption adds an empty one, so photoList stays
								// in step with images.
								photoList.add(j_arr.getJSONObject(i).getJSONObject("caption").getString("text"));
							} catch (Exception e) {
								photoList.add("");
							}
			    			// The caption is added before the url, so a missing
			    			// standard_resolution throws first and adds neither. A failure on the
			    			// url alone leaves photoList one longer than images.
			    			images.add(obj_images.getString("url"));
			    		}
			    	  }
		    	  }
				  
		      }catch (Exception e) 
		      {
		  		e.printStackTrace();
		  	  }
		      // The result is always 0; success is judged by whether images is null.
		      return result;
		    }
		    
		    protected void onProgressUpdate(Integer... progress) {
		    }

		    protected void onPostExecute(Long result) {
		    	mLoadingPb.setVisibility(View.GONE);
		    	
		    	if(images==null)
				{
		    		Util.toast(PasangIklan.this, "No Photos Available");
					
				}else{
		    		
		    		DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Two columns with 50 px taken off each. A 1080 px wide screen gives
					// ceil(540.0) - 50 = 490 px square cells.
					int width=(int) Math.ceil(dm.widthPixels / 2.0);
			    	width=width-50;
			    	int height=width;
			    	
					PhotoListAdapter adapter=new PhotoListAdapter(PasangIklan.this);
					adapter.setData(images);
					adapter.setLayoutParam(width, height);
					mGridView.setAdapter(adapter);             
				}
		    	
		    	
		    }
		}
		
		/**
		 * Downloads one image url in the background and, on success, hands the bitmap to
		 * saveImagePathInstagram to write a local file.
		 */
		private class ImageDownloader extends
		AsyncTask<String, Integer, Bitmap> {

			ProgressDialog simpleWaitDialog;
		
			protected Bitmap doInBackground(String... param) {

				return downloadBitmap(param[0]);
			}
		
			protected void onPreExecute() {
		
				Util.log("Async-Example onPreExecute Called");
				simpleWaitDialog = ProgressDialog.show(PasangIklan.this, "Please wait",
						"Downloading Image...");

				// path stays null until the delayed save finishes, so a save tapped during the
				// download is refused.
				path = null;
			}
		
			protected void onPostExecute(Bitmap result) {
		
				Util.log("Async-Example onPostExecute Called");
				// A failed download only closes the dialog and leaves path null.
				if (result != null) {
					
					imgResult.setImageBitmap(result);
					saveImagePathInstagram();
					
				}
		
				simpleWaitDialog.dismiss();
		
			}
		
			/**
			 * Returns null on a non-200 status, on a missing entity, or on any exception.
			 */
			private Bitmap downloadBitmap(String url) {
		
				// initialize the default HTTP client object
				final DefaultHttpClient client = new DefaultHttpClient();
		
				//forming a HttpGet request 
				final HttpGet getRequest = new HttpGet(url);
				try {
		
					HttpResponse response = client.execute(getRequest);
		
					//check 200 OK for success
					final int statusCode = response.getStatusLine().getStatusCode();
		
					if (statusCode != HttpStatus.SC_OK) { 
						Util.log("ImageDownloader Error " + statusCode + 
								" while retrieving bitmap from " + url); 
						return null;
		
					}
					 
					final HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream inputStream = null;
						try {
							// getting contents from the stream 
							inputStream = entity.getContent();
		
							// decoding stream data back into image Bitmap that android understands
							final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		
							return bitmap;
						} finally {
							if (inputStream != null) {
								inputStream.close();  
							}
							// Consuming the entity releases the connection even when decoding
							// returned null.
							entity.consumeContent();
						}
					}
				} catch (Exception e) {
					// Aborting frees the connection after a failed execute or read.
					getRequest.abort();
					Util.log("ImageDownloader, Something went wrong while" +
							" retrieving bitmap from " + url + e.toString());
				} 
		
				return null;
			}
		
		}
		
		/**
		 * Uploads the file at path together with the fields captured by checkSimpanUpload, then
		 * reports the outcome on the UI thread.
		 */
		public class UploadAsyncTask extends AsyncTask<Void, Void, Void> 
		{
			ProgressDialog progDialog;
			
			/**
			 * Becomes true only when uploadIklan returns without throwing.
			 */
			boolean checkProses = false;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				progDialog = ProgressDialog.show(PasangIklan.this, "", "Uploading...");
				Util.toast(PasangIklan.this, "Please wait...");
				
				checkProses = false;
			}

			@Override
			protected Void doInBackground(Void... params) 
			{
				// Waits 30 × 50 ms, which is 1.5 s, before the upload starts.
				for(int i = 0; i < 30; i++)
				{
					SystemClock.sleep(50);
				}
				
				try {
					// A path of five characters or fewer, or one naming no existing file, skips
					// the upload and the task reports failure.
					if(path!=null && path.length()>5)
					{
						try {
							
							File checkFile = new File(path);
							if(checkFile.exists())
							{
								FileInputStream fileUpload = new FileInputStream(checkFile);
								System.gc();
								
								PushServer.uploadIklan(fileUpload,path,idMember, emailMember,
										strKateg, strKondisi, strJudul, strHarga, strDeskripsi);
								
								SystemClock.sleep(1250);
								
								checkProses = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				progDialog.cancel();
				
				// On success the listing screen is opened and this form finishes, so the form
				// cannot be sent a second time.
				if(checkProses)
				{
					Util.toast(PasangIklan.this, "Process done...");
					startActivity(new Intent(PasangIklan.this, DaftarIklan.class));
					finish();
				}else
				{
					Util.toast(PasangIklan.this, "Process failed!!");
				}
			}
		}
		
}
