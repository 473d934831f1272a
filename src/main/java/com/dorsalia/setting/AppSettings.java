/*
 * Reads and writes the app's user options in one private SharedPreferences file. getSettings hands
 * out a single shared instance built on first use. Each getter reads its key with a fixed default,
 * and each setter writes through the one shared editor and commits at once. SettingActivity
 * toggles these values and CheckRecentRun counts days with them; the key strings, not the field
 * names, are what lands on disk.
 */
package com.dorsalia.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AppSettings {

	/**
	 * Set on the first getSettings call and kept for the life of the process.
	 */
	private static AppSettings settings;

	private SharedPreferences appSharedPrefs;
	/**
	 * One editor serves every setter; each setter commits immediately, so no change waits in it
	 * between calls.
	 */
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Name of the preferences file that holds every key below.
	 */
	private String VIDEO_TEXT_SETTINGS = "videosettings";
	private String Subtitle="Subtitle";
	private String InternalSubtitle="InternalSubtitle";
	private String CheckInternalSubtitle="CheckInternalSubtitle";
	private String ShowInternalSubtitleInDevice="ShowInternalSubtitleInDevice";
	
	private String log_flag="log_flag";
	private String enable = "enable";
	private String dayCount = "dayCount";
	private String weekDay = "weekDay";

	/**
	 * Some stored keys differ from their field names, such as popupcount here and
	 * LockscreenActivity for lockscreen. Changing a key string leaves the old saved value unread
	 * under its old key.
	 */
	private String popupCount = "popupcount";
	private String audioCount = "audioCount";
	private String inappCount = "inappcount";
	private String ratingFlag = "ratingFlag";
	private String multipleview="multipleview";
	private String backgroundplaying = "backgroundplaying";
	private String backgroundplayingPopop = "backgroundplayingPopop";
	private String lockscreen = "LockscreenActivity";
	private String purchaseFlag="purchaseFlag";
	private String neverFlag="neverFlag";
	private String userVersion="userVersion";
	private String show_full_screen_add;
	
	private String navigation_activity_native_ads_1 = "navigation_activity_native_ads_1";



	/**
	 * Get the shared instance of AppSettings
	 * 
	 * @param context
	 * @return Setting, the setting instance
	 */
	public static AppSettings getSettings(Context context) {
		// Only the first caller's context is used; later calls get the same object whatever
		// context they pass.
		if (settings == null) {
			settings = new AppSettings(context);
		}
		return settings;
	}

	/**
	 * Opens the settings preferences file
	 * 
	 * @param context
	 */
	public AppSettings(Context context) {
		// MODE_PRIVATE keeps the file readable by this app only.
		appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS,
				Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
	}

	public boolean getSubtitle()
	{
		return appSharedPrefs.getBoolean(Subtitle, false);
	}
	public void setSubtitle(boolean status)
	{
		// commit writes the value before returning, on the calling thread.
		prefsEditor.putBoolean(Subtitle,status).commit();
	}
	
	public boolean getInternalSubtitle()
	{
		return appSharedPrefs.getBoolean(InternalSubtitle, false);
	}
	public void setInternalSubtitle(boolean status)
	{
		prefsEditor.putBoolean(InternalSubtitle,status).commit();
	}
	
	public boolean getCheckInternalSubtitle()
	{
		// Defaults to true, unlike the other subtitle flags.
		return appSharedPrefs.getBoolean(CheckInternalSubtitle, true);
	}
	public void setCheckInternalSubtitle(boolean status)
	{
		prefsEditor.putBoolean(CheckInternalSubtitle,status).commit();
	}
	
	public boolean getShowInternalSubtitleOptionInDevice()
	{
		return appSharedPrefs.getBoolean(ShowInternalSubtitleInDevice, false);
	}
	public void setShowInternalSubtitleOptionInDevice(boolean status)
	{
		prefsEditor.putBoolean(ShowInternalSubtitleInDevice,status).commit();
	}
	
	
	public boolean getEnable() {
		// False when never set, so CheckRecentRun counts days only after setEnable(true) has been
		// stored.
		return appSharedPrefs.getBoolean(enable, false);
	}
	
	public boolean getlockscreen() {
		return appSharedPrefs.getBoolean(lockscreen, true);
	}
	
	public boolean getLog() {
		return appSharedPrefs.getBoolean(log_flag, false);
	}
	
	public void setLog(boolean b) {
		prefsEditor.putBoolean(log_flag, b).commit();
	}
	
	public void setEnable(boolean b) {
		prefsEditor.putBoolean(enable, b).commit();
	}

	public int getDayCount() {
		// Number of distinct days counted by CheckRecentRun; 0 when never set.
		return appSharedPrefs.getInt(dayCount, 0);
	}

	public void setDayCount(int day) {
		prefsEditor.putInt(dayCount, day).commit();
	}

	public int getWeekDay() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the default is yesterday's value,
		// from 0 to 6, and never equals today's. On a Wednesday (4) it returns 3 until a value has
		// been saved.
		return appSharedPrefs.getInt(weekDay, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
	}

	public void setWeekDay(int day) {
		prefsEditor.putInt(weekDay, day).commit();
	}

	public int getPopupCount() {
		return appSharedPrefs.getInt(popupCount, 0);
	}

	public void setPopupCount(int count) {
		prefsEditor.putInt(popupCount, count).commit();
	}

	public boolean getRatingFlag() {
		return appSharedPrefs.getBoolean(ratingFlag, false);
	}

	public void setRatingFlag(boolean b) {
		prefsEditor.putBoolean(ratingFlag, b).commit();
	}
	public boolean getMultipleView() {
		// This flag and both background-playing flags default to true, so their settings rows show
		// checked on a fresh install.
		return appSharedPrefs.getBoolean(multipleview, true);
	}

	public void setMultipleView(boolean b) {
		prefsEditor.putBoolean(multipleview, b).commit();
	}
	public boolean getbackgroundplaying() {
		return appSharedPrefs.getBoolean(backgroundplaying, true);
	}

	public void setbackgroundplaying(boolean b) {
		prefsEditor.putBoolean(backgroundplaying, b).commit();
	}
	
	public boolean getbackgroundplayingPopup() {
		return appSharedPrefs.getBoolean(backgroundplayingPopop, true);
	}

	public void setbackgroundplayingPopup(boolean b) {
		prefsEditor.putBoolean(backgroundplayingPopop, b).commit();
	}
	
	
	public void setlockscreen(boolean b) {
		prefsEditor.putBoolean(lockscreen, b).commit();
	}
	
	
}
