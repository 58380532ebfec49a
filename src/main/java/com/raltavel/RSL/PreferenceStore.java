/*
 * Stores app settings and per-launch bookkeeping. Typed values go in a private SharedPreferences
 * file named at construction, and whole objects go in app-private files named by key, written
 * either through Labeled read/write on data streams or through Java serialization. load() reads
 * the stored version and launch count into static fields, sets the announcement and review flags,
 * and commits the incremented count. save() writes the static flags back after letting a subclass
 * add entries through saveExtra. showAnnouncement() and showRequestReview() only act on flags that
 * load() set, so they do nothing until load() has run.
 */
package com.raltavel.RSL;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.raltavel.util.Labeled;
import com.raltavel.util.Log2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferenceStore{
	private static final boolean ENABLED = true;
	public static int  defaultVersionCode = 0;
	public static int lastVersionCode = defaultVersionCode;
	public static int defaultLaunchCount = 0;
	public static int launchCount = defaultLaunchCount;
	public static boolean wantsTutorial = false;
	protected static boolean showAnnouncement = false;
	protected static boolean showRequestReview = false;
	public static boolean allowPostsToFacebook = false;
	public static final String NOT_AVAILABLE = "N/A";
	public static String facebookName = NOT_AVAILABLE;
	public SharedPreferences prefs;
	
	// constructor
	public PreferenceStore(Bundle savedInstanceState,String preferencesName)
	{
		// RSLMainApp.app must already be set, since the preferences file is opened through it.
		prefs = RSLMainApp.app.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}
	
	
	public float getFloat(String key,float defaultValue)
	{
		return prefs.getFloat(key, defaultValue);
	}

	public int getInt(String key,int defaultValue)
	{
		return prefs.getInt(key, defaultValue);
	}

	public long getLong(String key,long defaultValue)
	{
		return prefs.getLong(key, defaultValue);
	}

	/**
	 * Returns defaultValue only when no file named key exists; otherwise cls must be a Labeled
	 * type with a no-arg constructor, and a fresh instance is filled from the file's bytes.
	 */
	public Labeled readSerializable(String key,Labeled defaultValue, Class cls)
	{
		Labeled obj = defaultValue;
		FileInputStream input = null;
		try {
			input = RSLMainApp.app.openFileInput(key);
			DataInputStream din = new DataInputStream(input);
			try
			{
				obj = (Labeled)cls.newInstance();
				obj.read(din);
			} catch (Exception e) {
				Log2.logException(e);
				// Any failure creating or reading the object surfaces as a NullPointerException.
				// The file is left in place, unlike in readObject.
				throw new NullPointerException("Cannot create RSLSerializable "+cls.getSimpleName());
			}
		} catch(FileNotFoundException e) {
			obj = defaultValue;
		} finally {
			if(input!=null) {
				try {
					input.close();
				} catch(Exception e) {
					// ignore it.
				}
			}
		}
		return obj;
	}
	
	/**
	 * A missing file leaves defaultValue in place, while unreadable or unknown-class data deletes
	 * the file, so the next call returns the default instead of failing again.
	 */
	public Object readObject(String key,Object defaultValue)
	{
		Object obj = defaultValue;
		FileInputStream input = null;
		try {
			input = RSLMainApp.app.openFileInput(key);
			ObjectInputStream in = new ObjectInputStream(input);
			obj = in.readObject();
		} catch(FileNotFoundException e) {
			Log2.log(e);
		} catch(IOException e) {
			Log2.logException(e);
			RSLMainApp.app.deleteFile(key);
		} catch(ClassNotFoundException e) {
			RSLMainApp.app.deleteFile(key);
		} finally {
			if(input!=null) {
				try {
					input.close();
				} catch(Exception e) {
					// ignore it.
				}
			}
		}
		return obj;
	}
	
	public String getString(String key,String defaultValue)
	{
		return prefs.getString(key, defaultValue);
	}
	
	/**
	 * All entries, the subclass's extras first, go through one editor and one commit, so they land
	 * together; the defaults passed here must match the defaults load() reads with.
	 */
	public final void save()
	{
		SharedPreferences.Editor editor = prefs.edit();
		saveExtra(editor);
		putBooleanIfChanged(editor,"wantsTutorial",wantsTutorial,true);
		putBooleanIfChanged(editor,"allowPostsToFacebook",allowPostsToFacebook,true);
		putStringIfChanged(editor,"facebookName",facebookName,NOT_AVAILABLE);
		editor.commit();
	}

  
	protected void saveExtra(SharedPreferences.Editor editor) {

	}

  
	/**
	 * Each put*IfChanged removes the key when the value equals its default and stores it
	 * otherwise, so a reader using the same default gets the value back; e.g.
	 * putIntIfChanged(editor,"launchCount",0,0) removes launchCount.
	 */
	public void putFloatIfChanged(SharedPreferences.Editor editor,String key,float value,float defaultValue)
	{
		if(value==defaultValue) editor.remove(key);
		else editor.putFloat(key, value);
	}

  
	public void putIntIfChanged(SharedPreferences.Editor editor,String key,int value,int defaultValue)
	{
		if(value==defaultValue) editor.remove(key);
		else editor.putInt(key, value);
	}
	
	public void putLongIfChanged(SharedPreferences.Editor editor,String key,long value,long defaultValue)
	{
		if(value==defaultValue) editor.remove(key);
		else editor.putLong(key, value);
	}
	
	public void putStringIfChanged(SharedPreferences.Editor editor,String key,String value,String defaultValue)
	{
		// value must not be null, since equals is called on it.
		if(value.equals(defaultValue)) editor.remove(key);
		else editor.putString(key, value);
	}
	
	public void putBooleanIfChanged(SharedPreferences.Editor editor,String key,boolean value,boolean defaultValue)
	{
		if(value==defaultValue) editor.remove(key);
		else editor.putBoolean(key, value);
	}


	/**
	 * A null obj deletes the file, so a later readSerializable returns its default; write errors
	 * are only logged, and the file is reopened from empty each time.
	 */
	public void writeSerializable(String key, Labeled obj)
	{
		FileOutputStream output = null;
		try {
			if(obj==null) {
				RSLMainApp.app.deleteFile(key);
			} else {
				output = RSLMainApp.app.openFileOutput(key,Context.MODE_PRIVATE);
				Log2.log("Writing "+output.getFD()+" "+key);
				obj.write(new DataOutputStream(output));
			}
		} catch(IOException e) {
			Log2.logException(e);
		} finally {
			if(output!=null) {
				try {
					output.close();
				} catch(IOException e) {
					// ignore it.
				}
			}
		}
	}
	
	
	/**
	 * Probes existence by opening the file for reading and closing it straight away.
	 */
	public boolean fileExists(String key)
	{
		boolean result;
		FileInputStream input = null;
		try {
			input = RSLMainApp.app.openFileInput(key);
			result = true;
		} catch(FileNotFoundException e) {
			result = false;
		} finally {
			if(input!=null) {
				try {
					input.close();
				} catch(IOException e) {
					// ignore it.
				}
			}
		}	
		return result;
	}
	
	public boolean getBoolean(String key,boolean defaultValue)
	{
		return prefs.getBoolean(key, defaultValue);
	}
	

	/**
	 * Must run before showAnnouncement() and showRequestReview(), which only consume the flags set
	 * here.
	 */
	public void load()
	{
		if (ENABLED)
		{
			RSLPreferences.syncRSLPreferences();
		}
		lastVersionCode = getInt("lastVersionCode",defaultVersionCode);
		Log2.log("version = " + lastVersionCode);
		SharedPreferences.Editor editor = prefs.edit();
		// A stored 0 or a differing version triggers the announcement; e.g. stored 12 with
		// APP_VERSION_CODE 13 sets the flag and records 13 for the next load.
		if(lastVersionCode==0 || RSLMainApp.APP_VERSION_CODE!=lastVersionCode) {
			Log2.log("showAnnouncement = true;");
			showAnnouncement = true;
			putIntIfChanged(editor,"lastVersionCode",RSLMainApp.APP_VERSION_CODE,defaultVersionCode);
		}
		launchCount = getInt("launchCount",defaultLaunchCount);
		if (ENABLED)
		{
			// launchCount is the number of earlier loads, e.g. 0 on the first run, so the tutorial
			// is offered on at most the first five runs while its stored flag stays true.
			wantsTutorial = getBoolean("wantsTutorial",true) && launchCount < 5;
		}
		else
		{
			wantsTutorial = false;
		}
		allowPostsToFacebook = false;
		facebookName = getString("facebookName", NOT_AVAILABLE);
		if (ENABLED)
		{
			// A count of exactly 5 matches only the sixth load, so the review prompt is flagged at
			// most once.
			if(launchCount==5)
			{
				showRequestReview = true;
			}
		}
		Log2.log("launchCount = " + launchCount);
		// Only the stored count is incremented; the static launchCount keeps the value read for
		// this run, which lets isFirstLaunch() stay true throughout the first run.
		putIntIfChanged(editor,"launchCount",launchCount+1,defaultLaunchCount);
		editor.commit();
	}
	

	public void writeObject(String key, Object obj)
	{
		FileOutputStream output = null;
		try {
			if(obj==null) {
				RSLMainApp.app.deleteFile(key);
			} else {
				output = RSLMainApp.app.openFileOutput(key,Context.MODE_PRIVATE);
				Log2.log("Writing "+output.getFD()+" "+key);
				ObjectOutputStream out = new ObjectOutputStream(output);
				out.writeObject(obj);
			}
		} catch(IOException e) {
			Log2.logException(e);
		} finally {
			if(output!=null) {
				try {
					output.close();
				} catch(IOException e) {
					// ignore it.
				}
			}
		}
	}

  
	public int getLaunchCount() {
		return launchCount;
	}

  
	/**
	 * True when load() found no stored count, as on the first run after install or after the app's
	 * data is cleared.
	 */
	public boolean isFirstLaunch() {
		return getLaunchCount()==defaultLaunchCount;
	}

  
	public void showAnnouncement()
	{
		if (ENABLED)
		{
			// The flag is cleared before the dialog is built, so the announcement shows at most
			// once per load() even when the text turns out empty.
			if(showAnnouncement) {
				Log2.log("showAnnouncement()");
				showAnnouncement = false;
				String announcement = RSLMainApp.app.getAnnouncementString();
				Log2.log("announcement "+announcement);
				if(announcement!=null && announcement.length()>0)
				{
					String title = RSLMainApp.app.getAnnouncementTitle();
					if(title==null || title.length()==0)
					{
						// With no title supplied, the title is formatted from the numeric version
						// code.
						String version = RSLMainApp.APP_VERSION_CODE+"";
						title = ResourceUtils.getFormattedString(AppConstants.MarketIds.versionTitleFormat, version);
					}
					OKAlert.show(title,announcement);
				}
			}
		}
	}

  
	public void showRequestReview()
	{
		if (ENABLED)
		{
			// On builds where isSlideMeVersion() is true, the flag stays set and no dialog is
			// shown.
			if(showRequestReview && !RSLMainApp.app.isSlideMeVersion()) {
				Log2.log("showRequestReview()");
				showRequestReview = false;
				QuestionAlert.ask(new MarketLinkAction(0), 
						ResourceUtils.getString(AppConstants.MarketIds.reviewTitle), 
						ResourceUtils.getFormattedString(AppConstants.MarketIds.reviewMessage,ResourceUtils.getString(AppConstants.MarketIds.reviewStoreName)), 
						ResourceUtils.getString(AppConstants.MarketIds.reviewYes), 
						ResourceUtils.getString(AppConstants.MarketIds.reviewNo));
			}
		}
	}
}
