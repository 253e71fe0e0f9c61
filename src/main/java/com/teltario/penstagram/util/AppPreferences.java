/*
 * Wraps one private SharedPreferences file that stores Instagram login data under separate keys:
 * the raw login JSON, access token, username, bio, website, profile picture, full name, user id
 * and phone. One editor is created in the constructor and reused by every setter, and each setter
 * commits at once. Getters read the file directly and return an empty string for a missing key.
 */
package com.teltario.penstagram.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class AppPreferences {
	
	private final String KEY_JSON_INSTAGRAM = "json_instagram";
    private final String KEY_ACCESS_TOKEN = "access_token_instagram";
    private final String KEY_USERNAME = "username_instagram";
    private final String KEY_BIO = "bio_instagram";
    private final String KEY_WEBSITE = "web_instagram";
    private final String KEY_PROFILE_PICTURE = "profile_picture_instagram";
    private final String KEY_FULLNAME = "fullname_instagram";
    private final String KEY_USERID = "id_instagram";
    private final String KEY_PHONE = "phone_instagram";
    
	/**
	 * MODE_PRIVATE limits the file to this app.
	 */
	private final String APP_SHARED_PREFS = "penstagram_sharedPref"; 
	private SharedPreferences _sharedPrefs;
	private SharedPreferences.Editor _prefsEditor;
	public AppPreferences(Context context) {
		 this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
		 Context.MODE_PRIVATE);
		 this._prefsEditor = _sharedPrefs.edit();
	}
	
	
	
	

	/**
	 * Parses the login response and stores access_token and user.username. If parsing fails
	 * partway, for example when there is no user object, the token already put into the shared
	 * editor is still written by the final commit below.
	 */
	public void setKeyJsonInstagram(String dataJson)
    {
        try{
        	 JSONObject json=new JSONObject(dataJson);
             _prefsEditor.putString(KEY_ACCESS_TOKEN, json.getString("access_token"));
             JSONObject jsonUser=json.getJSONObject("user");
             _prefsEditor.putString(KEY_USERNAME, jsonUser.getString("username"));
             _prefsEditor.commit();
        } 
        catch(Exception e){
        	 e.printStackTrace();
        }
       
        // The raw JSON is saved whether or not parsing succeeded, so getKeyJsonInstagram returns
        // it even for malformed input.
        _prefsEditor.putString(KEY_JSON_INSTAGRAM, dataJson);
	    this._prefsEditor.commit();
    }

    public  String getKeyJsonInstagram()
    {
       return  this._sharedPrefs.getString(KEY_JSON_INSTAGRAM, "");
    }
    
    /**
     * Overwrites any earlier token; each set and commit pair writes to the file straight away.
     */
    public void setKeyAccessToken(String token)
    {
        _prefsEditor.putString(KEY_ACCESS_TOKEN, token);
	    this._prefsEditor.commit();
    }

    public  String getKeyAccessToken()
    {
       return  this._sharedPrefs.getString(KEY_ACCESS_TOKEN, "");
    }
    
    public void setKeyUsername(String username)
    {
        _prefsEditor.putString(KEY_USERNAME, username);
	    this._prefsEditor.commit();
    }

    public  String getKeyUsername()
    {
       return  this._sharedPrefs.getString(KEY_USERNAME, "");
    }
    
    public void setKeyBio(String bio)
    {
        _prefsEditor.putString(KEY_BIO, bio);
	    this._prefsEditor.commit();
    }

    public  String getKeyBio()
    {
       return  this._sharedPrefs.getString(KEY_BIO, "");
    }
    
    public void setKeyWebsite(String web)
    {
        _prefsEditor.putString(KEY_WEBSITE, web);
	    this._prefsEditor.commit();
    }

    public  String getKeyWebsite()
    {
       return  this._sharedPrefs.getString(KEY_WEBSITE, "");
    }
    
    public void setKeyProfilePicture(String profile)
    {
        _prefsEditor.putString(KEY_PROFILE_PICTURE, profile);
	    this._prefsEditor.commit();
    }

    public  String getKeyProfilePicture()
    {
       return  this._sharedPrefs.getString(KEY_PROFILE_PICTURE, "");
    }
    
    public void setKeyFullname(String fullname)
    {
        _prefsEditor.putString(KEY_FULLNAME, fullname);
	    this._prefsEditor.commit();
    }

    public  String getKeyFullname()
    {
       return  this._sharedPrefs.getString(KEY_FULLNAME, "");
    }
    
    public void setKeyUserid(String userid)
    {
        _prefsEditor.putString(KEY_USERID, userid);
	    this._prefsEditor.commit();
    }

    public  String getKeyUserid()
    {
       return  this._sharedPrefs.getString(KEY_USERID, "");
    }
	
    /**
     * Blanks only the raw JSON; the token, username and other profile keys keep their values.
     */
    public void clearAllDataProccessPreference()
	{
		 _prefsEditor.putString(KEY_JSON_INSTAGRAM, "");
		 this._prefsEditor.commit();
	}

	public String getKeyPhone() {
		return _sharedPrefs.getString(KEY_PHONE, "");
		
	}

	/**
	 * Follows the same put-then-commit pattern as the other setters, under its own phone key.
	 */
	public void setKeyPhone(String phone) {
		 _prefsEditor.putString(KEY_PHONE, phone);
		 this._prefsEditor.commit();
	}
	
}
