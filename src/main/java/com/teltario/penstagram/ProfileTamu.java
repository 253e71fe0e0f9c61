/*
 * Shows a guest member's profile read from SharedPref and lets them edit it in a dialog. onCreate
 * fills the username, ID, phone, PIN and a three-line description. The edit button opens
 * showDialogEditProfile, which is prefilled from the same preferences. Save calls simpanProfile,
 * which copies the fields and sends them through PushServer.updateProfile on a background thread.
 * A non-empty reply is saved as member JSON, and the phone, PIN and description views are rebuilt
 * from the stored values.
 */
package com.teltario.penstagram;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.penstagram.util.PushServer;
import com.teltario.penstagram.util.SharedPref;
import com.teltario.penstagram.util.Util;

public class ProfileTamu extends Activity {
	
	TextView txtUsername, txtUserid, txtNoHP, txtPinBBM, txtDeskripsi;
    Button btnSimpanDialog, btnTutupDialog,btnEditProfile;
    EditText nmDialog, almDialog, kdPosDialog, noHpDialog, pinBbDialog;
    /**
     * Shared by the dialog's button listeners so that either one can close the dialog.
     */
    AlertDialog alert;     
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_tamu);
        Util.setPolicyThread();

        getActionBar().setTitle("Profile Tamu");
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        txtUsername = (TextView) findViewById(R.id.username);
        txtUserid = (TextView) findViewById(R.id.userid);
        txtNoHP = (TextView) findViewById(R.id.no_hp);
        txtPinBBM = (TextView) findViewById(R.id.pin_bbm);
        txtDeskripsi = (TextView) findViewById(R.id.deskripsi);
        
        btnEditProfile = (Button) findViewById(R.id.btn_editprofile);
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
      	  @Override public void onClick(View arg0) {
      		  showDialogEditProfile();
      	  }
        });
      	  
        // The username line shows the stored email value. A null preference would appear as the
        // text null because of the "" + prefix.
        txtUsername.setText("" + SharedPref.getEmailMemberPref(ProfileTamu.this));
        txtUserid.setText("ID: " + SharedPref.getIdMemberPref(ProfileTamu.this));
        txtNoHP.setText("No HP: " + SharedPref.getPhoneMemberPref(ProfileTamu.this));
        txtPinBBM.setText("Pin BBM: " + SharedPref.getPinBBM_MemberPref(ProfileTamu.this));
        
        // Lines are joined with " \r\n". onPostExecute builds this same format again, so the two
        // places must change together.
        String description = "Nama: "+SharedPref.getNamaMemberPref(ProfileTamu.this) + " \r\n" +
			"Alamat Lengkap:  "+SharedPref.getAlamatMemberPref(ProfileTamu.this) + " \r\n" +
			"Kodepos: "+SharedPref.getKodeposMemberPref(ProfileTamu.this);
        
        txtDeskripsi.setText("" + description);
    }
        
    public void showDialogEditProfile() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ProfileTamu.this);	            
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_profile, null);
        
        btnSimpanDialog =(Button) view.findViewById(R.id.btn_simpan);
        btnTutupDialog =(Button) view.findViewById(R.id.btn_tutup);
   
        nmDialog =(EditText) view.findViewById(R.id.nama);
        almDialog =(EditText) view.findViewById(R.id.alamat);
        kdPosDialog =(EditText) view.findViewById(R.id.kodepos);
        noHpDialog =(EditText) view.findViewById(R.id.no_hp);
        pinBbDialog =(EditText) view.findViewById(R.id.pin_bbm);
        
        // Prefilled with the stored values, so saving without edits sends the current data back.
        nmDialog.setText("" + SharedPref.getNamaMemberPref(ProfileTamu.this));
        almDialog.setText("" + SharedPref.getAlamatMemberPref(ProfileTamu.this));
        kdPosDialog.setText("" + SharedPref.getKodeposMemberPref(ProfileTamu.this)); 
        noHpDialog.setText("" + SharedPref.getPhoneMemberPref(ProfileTamu.this));
        kdPosDialog.setText("" + SharedPref.getKodeposMemberPref(ProfileTamu.this));
        pinBbDialog.setText("" + SharedPref.getPinBBM_MemberPref(ProfileTamu.this));
 
        btnSimpanDialog.setOnClickListener(new View.OnClickListener() {         
			@Override public void onClick(View arg0) {
				simpanProfile();
                // The dialog closes at once. The update result arrives later as a toast.
                alert.cancel();
			}
		});
        
        btnTutupDialog.setOnClickListener(new View.OnClickListener() {         
			@Override public void onClick(View arg0) {
                alert.cancel();
			}
		});
        
        // Assigned before show(), so the listeners that call alert.cancel() find the dialog in the
        // field.
        alert = builder.create();
        alert.setView(view);        
        alert.setCancelable(true);        
        alert.show();              
    }
    
    public void simpanProfile() {
    	Util.toast(ProfileTamu.this, "Please wait...");
   	 	// Copied into finals before the dialog is cancelled, since the task runs after it has
   	 	// closed.
   	 	final String nama = nmDialog.getText().toString().trim();
   	 	final String alamat = almDialog.getText().toString().trim();
   	 	final String kdpos = kdPosDialog.getText().toString().trim();
   	 	final String nohp = noHpDialog.getText().toString().trim();
   	 	final String pinbbm = pinBbDialog.getText().toString().trim();
   	 
        // Fields aren't checked for emptiness here, so blank values go to PushServer.updateProfile
        // as they are. The update runs in the background, and onPostExecute, on the UI thread,
        // updates the views.
        new AsyncTask<Void, Void, String>() {
            @Override protected String doInBackground(Void... params) {
                return PushServer.updateProfile(ProfileTamu.this, nama, alamat, kdpos, nohp, pinbbm);
            }
            @Override protected void onPostExecute(String dataJsonMember) {
                try {
    				// On a non-empty reply, the reply is stored and the views are refreshed. The
    				// username and ID lines keep the values set in onCreate. An empty reply only
    				// shows the failure toast, and any exception is printed and otherwise ignored.
    				if(dataJsonMember.length() > 0) {
    					Util.toast(ProfileTamu.this, "Process success..");
    					SharedPref.saveJsonMemberPref(ProfileTamu.this, dataJsonMember);
    					// Values are read back from SharedPref after the save rather than taken
    					// from the typed text, so the views show what was stored.
    					txtNoHP.setText("No HP: " + SharedPref.getPhoneMemberPref(ProfileTamu.this));
    					txtPinBBM.setText("Pin BBM: " + SharedPref.getPinBBM_MemberPref(ProfileTamu.this));
    					String description = "Nama: "+SharedPref.getNamaMemberPref(ProfileTamu.this) + " \r\n" +
    						"Alamat Lengkap:  "+SharedPref.getAlamatMemberPref(ProfileTamu.this) + " \r\n" +
    						"Kodepos: "+SharedPref.getKodeposMemberPref(ProfileTamu.this);
    					txtDeskripsi.setText("" + description);
    				} else {
    				    Util.toast(ProfileTamu.this, "Process failed!!");
    				}
                }
                catch(Exception e) { e.printStackTrace(); }                    
            }
        }.execute();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		// Home closes the activity, then the item is still passed to super and its result is
		// returned.
		if(i == android.R.id.home) { finish(); }        
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * finish() is called after the default back handling.
	 */
	@Override public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
	}
}
