/*
 * Keeps app-wide settings in static fields that init() loads from a private SharedPreferences file
 * and saveSettings() writes back. The set*Entry helpers remove a key whose value equals its
 * default, so the file holds only non-default values. Whole objects are kept in private app files,
 * either through Java serialization (getObject/setObject) or through RSLSerializable's own
 * readObject/writeObject on data streams. init() records the version and launch count and raises
 * one-shot flags that showAnnouncement() and showRequestReview() consume. The constructor must run
 * first, since every entry accessor goes through the preferences it opens.
 */
package com.raltavel.RSL;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RSLSettings {
	
	/**
	 * Instance handle to the named preferences file; the static fields below are filled from it by
	 * init and written through it by saveSettings and init.
	 */
	public SharedPreferences sharedPreferences;
	
	public static int DEFAULT_VERSION = 0;
	/**
	 * Holds the stored "lastVersionCode" after init, or 0 when none was stored.
	 */
	public static int version = DEFAULT_VERSION;
	
	public static int DEFAULT_LAUNCH_COUNT = 0;
	/**
	 * Value read at launch, before init stores the incremented count, so it is 0 throughout the
	 * first launch.
	 */
	public static int launchCount = DEFAULT_LAUNCH_COUNT;
	
	public static boolean wantsTutorial = false;
	
	protected static boolean showAnnouncement = false;
	protected static boolean showRequestReview = false;
	
	private static final boolean DEFAULT_ALLOW_POSTS_TO_FACEBOOK = true;
	public static boolean allowPostsToFacebook = DEFAULT_ALLOW_POSTS_TO_FACEBOOK;
	public static final String DEFAULT_FACEBOOK_NAME = "N/A";
	public static String facebookName = DEFAULT_FACEBOOK_NAME;
	
	/**
	 * Needs RSLMainApp.app to exist already; MODE_PRIVATE keeps the file to this app, and
	 * preferencesName picks which file.
	 */
	public RSLSettings(Bundle savedInstanceState, String preferencesName) {
		sharedPreferences = RSLMainApp.app.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}
	
	public boolean getBooleanEntry(String key, boolean defaultValue) {
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public float getFloatEntry(String key, float defaultValue) {
		return sharedPreferences.getFloat(key, defaultValue);
	}

	public int getIntEntry(String key, int defaultValue) {
		return sharedPreferences.getInt(key, defaultValue);
	}

	public int getLaunchCount() {
		return launchCount;
	}

	public long getLongEntry(String key, long defaultValue) {
		return sharedPreferences.getLong(key, defaultValue);
	}
	
	/**
	 * A missing file returns defaultValue with only a log line. A read failure or an unknown class
	 * deletes the file, so later calls take the missing-file path, and also returns defaultValue.
	 * object is assigned only after a successful readObject.
	 */
	public Object getObject(String entryName, Object defaultValue) {
		Object object = defaultValue;
		FileInputStream in = null;
		try {
			in = RSLMainApp.app.openFileInput(entryName);
			ObjectInputStream objectInputStream = new ObjectInputStream(in);
			object = objectInputStream.readObject();
        } catch (FileNotFoundException e) {
        	RSLDebug.println(e);
        } catch (IOException e) {
        	RSLDebug.printStackTrace(e);
        	RSLMainApp.app.deleteFile(entryName);
        } catch (ClassNotFoundException e) {
        	RSLMainApp.app.deleteFile(entryName);
        }
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e1) {
				}
			}
		}

		return object;
	}

	/**
	 * type needs a no-argument constructor for newInstance. If construction fails, rslObject is
	 * still defaultValue and the file is kept. If readObject fails, the file is deleted. In both
	 * cases a NullPointerException escapes to the caller, after the finally block closes the
	 * stream, because the outer catches handle only file and I/O exceptions. A missing file
	 * returns defaultValue.
	 */
	public RSLSerializable getRSLSerializable(String entryName, RSLSerializable defaultValue, Class type) {
		RSLSerializable rslObject = defaultValue;
		FileInputStream in = null;

		try {
			in = RSLMainApp.app.openFileInput(entryName);
			DataInputStream dataInputStream = new DataInputStream(in);
			try {
				rslObject = (RSLSerializable)type.newInstance();
				rslObject.readObject(dataInputStream);
			} catch (Exception e) {
				RSLDebug.printStackTrace(e);
				if (rslObject != defaultValue) {
					RSLMainApp.app.deleteFile(entryName);
				}
				throw new NullPointerException("Cannot create RSLSerializable " + type.getSimpleName());
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			RSLDebug.printStackTrace(e);
			RSLMainApp.app.deleteFile(entryName);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {}
			}
		}
		return rslObject;
	}
	
	public String getStringEntry(String key, String defaultValue) {
		 return sharedPreferences.getString(key, defaultValue);
	}
	
	/**
	 * True when entryName opens; the stream is closed at once and nothing is read.
	 */
	public boolean hasObject(String entryName) {
		boolean hasObject = false;
		FileInputStream fis = null;
		try {
			fis = RSLMainApp.app.openFileInput(entryName);
			hasObject = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return hasObject;
	}

	/**
	 * Preferences are synced before any value is read, so the reads below see the synced state.
	 */
	public void init() {
		RSLPreferences.syncRSLPreferences();
		
		version = getIntEntry("lastVersionCode", DEFAULT_VERSION);
		RSLDebug.println("version = " + version);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
	//show announcement if it's the app's first run or this is app's first launch of a version
		if (version == 0 || RSLMainApp.APP_VERSION_CODE != version) {
			RSLDebug.println("showAnnouncement = true;");
			showAnnouncement = true;
			setIntEntry(editor, "lastVersionCode", RSLMainApp.APP_VERSION_CODE, DEFAULT_VERSION);
		}
		
		launchCount = getIntEntry("launchCount", DEFAULT_LAUNCH_COUNT);
		
		// The stored flag defaults to true, so tutorials stay on for launches counted 0 to 4
		// unless turned off; at 5 this is false.
		wantsTutorial = getBooleanEntry("wantsTutorial", true) && launchCount < 5;
		
		allowPostsToFacebook = getBooleanEntry("allowPostsToFacebook", DEFAULT_ALLOW_POSTS_TO_FACEBOOK);
		facebookName = getStringEntry("facebookName", DEFAULT_FACEBOOK_NAME);
		
		// Only the sixth launch reads 5 before the increment below, so the review request is
		// raised at most once per stored count.
		if (launchCount == 5) {
			showRequestReview = true;
		}
		
		RSLDebug.println("launchCount = " + launchCount);
		
		// Only the stored count advances; the static launchCount keeps the value read above for
		// this session.
		setIntEntry(editor, "launchCount", launchCount + 1, DEFAULT_LAUNCH_COUNT);
		
		// One synchronous commit writes both the version change and the new count.
		editor.commit();
	}
	
	public boolean isFirstLaunch() {
		return getLaunchCount() == DEFAULT_LAUNCH_COUNT;
	}

	/**
	 * final, so subclasses add keys only through the protected overload, which runs first on the
	 * same editor so that a single commit covers everything. version and launchCount are written
	 * only by init.
	 */
	public final void saveSettings() {
		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		saveSettings(preferencesEditor);
		
		setBooleanEntry(preferencesEditor, "wantsTutorial", wantsTutorial, true);
		
		setBooleanEntry(preferencesEditor, "allowPostsToFacebook", allowPostsToFacebook, DEFAULT_ALLOW_POSTS_TO_FACEBOOK);
		setStringEntry(preferencesEditor, "facebookName", facebookName, DEFAULT_FACEBOOK_NAME);

		preferencesEditor.commit();
	}
	
	protected void saveSettings(SharedPreferences.Editor editor) {
		
	}
	
	/**
	 * Example: writing wantsTutorial true with default true removes the key, and getBooleanEntry
	 * with default true still returns true.
	 */
	public void setBooleanEntry(SharedPreferences.Editor editor, String key, boolean value, boolean defaultValue) {
		if (value == defaultValue) {
			editor.remove(key);
		} else {
			editor.putBoolean(key, value);
		}
	}

	/**
	 * Uses exact float equality, so a value only near the default is still stored.
	 */
	public void setFloatEntry(SharedPreferences.Editor editor, String key, float value, float defaultValue) {
		if (value == defaultValue) {
			editor.remove(key);
		} else {
			editor.putFloat(key, value);
		}
	}

	public void setIntEntry(SharedPreferences.Editor editor, String key, int value, int defaultValue) {
		if (value == defaultValue) {
			editor.remove(key);
		} else {
			editor.putInt(key, value);
		}
	}

	public void setLongEntry(SharedPreferences.Editor editor, String key, long value, long defaultValue) {
		if (value == defaultValue) {
			editor.remove(key);
		} else {
			editor.putLong(key, value);
		}
	}
	
	/**
	 * null deletes the file. Otherwise openFileOutput replaces any earlier contents, and object
	 * must be serializable or the write fails with an IOException, which is only logged.
	 */
	public void setObject(String entryName, Object object) {
		FileOutputStream out = null;
		try {
			if (object == null) {
				RSLMainApp.app.deleteFile(entryName);
			} else {
				out = RSLMainApp.app.openFileOutput(entryName, Context.MODE_PRIVATE);
	        	RSLDebug.println("Writing " + out.getFD() + " " + entryName);
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
				objectOutputStream.writeObject(object);
			}
        } catch (IOException e) {
        	RSLDebug.printStackTrace(e);
        }
		finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Same file handling as setObject, but the bytes come from the object's own writeObject;
	 * getRSLSerializable reads them back with the matching type.
	 */
	public void setRSLSerializable(String entryName, RSLSerializable rslObject) {
		FileOutputStream out = null;
		try {
			if (rslObject == null) {
				RSLMainApp.app.deleteFile(entryName);
			} else {
				out = RSLMainApp.app.openFileOutput(entryName, Context.MODE_PRIVATE);
	        	RSLDebug.println("Writing " + out.getFD() + " " + entryName);
				DataOutputStream dataOutputStream = new DataOutputStream(out);
				rslObject.writeObject(dataOutputStream);
			}
        } catch (IOException e) {
        	RSLDebug.printStackTrace(e);
        }
		finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * value must not be null, since equals is called on it; defaultValue may be null.
	 */
	public void setStringEntry(SharedPreferences.Editor editor, String key, String value, String defaultValue) {
		if (value.equals(defaultValue)) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
	}

	/**
	 * One-shot: showPromotion runs and the flag clears even when there is no announcement text, so
	 * later calls do nothing until init sets it again.
	 */
	public void showAnnouncement() {
		if (showAnnouncement) {
			RSLMainApp.app.showPromotion();
			RSLDebug.println("showAnnouncement()");
			showAnnouncement = false;
			
			final String ANNOUNCEMENT_STRING = RSLMainApp.app.getAnnouncementString();
			RSLDebug.println("announcement " + ANNOUNCEMENT_STRING);
			
			if (ANNOUNCEMENT_STRING != null && ANNOUNCEMENT_STRING.length() > 0) {
				String announcementTitle = RSLMainApp.app.getAnnouncementTitle();
				// An empty or null title falls back to the resource string formatted with the
				// version code.
				if (announcementTitle == null || announcementTitle.length() == 0) {
					announcementTitle = EasyRsrc.getString(RSLResources.string.DEFAULT_ANNOUNCEMENT_TITLE, RSLMainApp.APP_VERSION_CODE + "");
				}
				OKAlert.show(announcementTitle, ANNOUNCEMENT_STRING);
			}
		}
	}

	public void showRequestReview() {
		// When isSlideMeVersion is true the flag stays set, so every call skips. Otherwise it is
		// cleared before asking, so the question appears once.
		if (showRequestReview && ! RSLMainApp.app.isSlideMeVersion()) {
			RSLDebug.println("showRequestReview()");
			showRequestReview = false;
			
			QuestionAlert.ask(new RSLGameAnswer(0), 
					EasyRsrc.getString(RSLResources.string.request_review_title),
					EasyRsrc.getString(RSLResources.string.request_review_string, EasyRsrc.getString(RSLResources.string.app_name)),
					EasyRsrc.getString(RSLResources.string.request_review_rate_it),
					EasyRsrc.getString(RSLResources.string.request_review_no_thanks));			
		}
	}
}
