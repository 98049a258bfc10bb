/*
 * Wraps the default SharedPreferences behind a static instance. init must run before getInstance,
 * which otherwise returns null. Keys are the SpKey constant names, so renaming a constant leaves
 * its stored value unread. Writes use commit, which blocks until the value is saved.
 */
package cn.com.tx.aus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class PropertiesUtil {
	public enum SpKey {
		recommendCacheTime, hearts, server
	}

	private static PropertiesUtil instance;
	private final SharedPreferences sp;

	private PropertiesUtil(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Called with the app context at start. */
	public static void init(Context context) {
		// Each call replaces the instance. BaseActivity calls it on every onCreate, and every
		// instance reads the same default preferences.
		instance = new PropertiesUtil(context);
	}

	public static PropertiesUtil getInstance() {
		return instance;
	}

	public long getLong(SpKey key, long defValue) {
		return sp.getLong(key.name(), defValue);
	}

	public void setLong(SpKey key, long value) {
		sp.edit().putLong(key.name(), value).commit();
	}

	public String getString(SpKey key, String defValue) {
		return sp.getString(key.name(), defValue);
	}

	/**
	 * An absent key gives a fresh empty set. The returned set must not be modified, so this method
	 * is only used for reads.
	 */
	private Set<String> hearts() {
		return sp.getStringSet(SpKey.hearts.name(), new HashSet<String>());
	}

	/** Whether a heart was already sent to uid. */
	public boolean isHearted(Integer uid) {
		// uids are stored as strings, so isHearted(5) looks for "5", and a null uid is looked up
		// as "null".
		return hearts().contains(String.valueOf(uid));
	}

	public void addHeart(Integer uid) {
		// The set from getStringSet must not be changed in place, so a copy is extended and stored
		// back.
		Set<String> hearts = new HashSet<String>(hearts());
		hearts.add(String.valueOf(uid));
		sp.edit().putStringSet(SpKey.hearts.name(), hearts).commit();
	}
}
