/*
 * Wraps typed getters and setters around one private SharedPreferences file, opened through the
 * application context on every call. Each write uses commit(), which writes synchronously and
 * returns whether it succeeded; only deleteValue passes that result back. Each named setting has
 * its own key and default value: pop blocking, block notification and log saving read as true
 * until set, the two auto-hide delays default to DelayOptions values, and the ringer mode reads
 * 100 until stored.
 */
package com.dallerio.popnblock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallerio.popnblock.PopNBlockApplication;

public class SharedPrefsUtils {

	/**
	 * Each method uses the same file name and MODE_PRIVATE, so all settings share one preferences
	 * file.
	 */
	private SharedPreferences getPrefManager(){
		return PopNBlockApplication._context.getSharedPreferences("com.dallerio.popnblock", Context.MODE_PRIVATE);
	}

	public void enablePopBlocking() {
		getPrefManager().edit().putBoolean("enable_pop_blocking", true).commit();
	}

	public void disablePopBlocking() {
		getPrefManager().edit().putBoolean("enable_pop_blocking", false).commit();
	}

	public void enableBlockNotification() {
		getPrefManager().edit().putBoolean("enable_block_notification", true).commit();
	}

	public void disableBlockNotification() {
		getPrefManager().edit().putBoolean("enable_block_notification", false).commit();
	}

	public boolean isBlockNotifcationEnabled() {
		return getPrefManager().getBoolean("enable_block_notification", true);
	}

	public boolean isPopBlockingEnabled() {
		return getPrefManager().getBoolean("enable_pop_blocking", true);
	}

	public void enableLogSaving() {
		getPrefManager().edit().putBoolean("enable_log_saving", true).commit();
	}

	public void disableLogSaving() {
		getPrefManager().edit().putBoolean("enable_log_saving", false).commit();
	}

	public boolean isLogSavingEnabled() {
		return getPrefManager().getBoolean("enable_log_saving", true);
	}

	public void enableContactPop() {
		getPrefManager().edit().putBoolean("enable_contact_pop", false).commit();
	}

	public void disableContactPop() {
		getPrefManager().edit().putBoolean("enable_contact_pop", true).commit();
	}

	public boolean isDisableContactPop() {
		return getPrefManager().getBoolean("enable_contact_pop", true);
	}

	public boolean isNoThanks(){
		return getPrefManager().getBoolean("rate_no_thanks", false);
	}
	
	public void updateFirstTime(boolean state){
		SharedPreferences prefs = getPrefManager();
		prefs.edit().putBoolean("is_first_time", state).commit();
	}

	public int getAppLaunchCount(){
		return getPrefManager().getInt("rate_launches_until_prompt_key", 0);
	}
	
	/**
	 * Stores count plus one, so the caller passes the current count: if getAppLaunchCount returns
	 * 3, 4 is stored.
	 */
	public void updateAppLaunchCount(int count){
		int update = count +1;
		getPrefManager().edit().putInt("rate_launches_until_prompt_key", update).commit();
	}
	//General Purpose methods
	public void setBoolean(String key, boolean value){
		getPrefManager().edit().putBoolean(key, value).commit();
	}
	
	/**
	 * Unset keys read as false, so an unset key and a stored false look the same;
	 * NumbersPrefsUtils relies on this for its per-number flags.
	 */
	public boolean getBoolean(String key){
		return getPrefManager().getBoolean(key , false);
	}
	
	public boolean deleteValue(String key){
		// Returns the commit result; removing a key that does not exist still commits.
		return getPrefManager().edit().remove(key).commit();
	}
	
	//Ringer mode
	public int getRingerMode(){
		// 100 is returned when no ringer mode has been saved yet.
		return getPrefManager().getInt("ringer_mode", 100);
	}
	
	public void setRingerMode(int ringerMode){
		 getPrefManager().edit().putInt("ringer_mode", ringerMode).commit();
		 
	}

	public String getGroupBlockString() {
		// An empty default means a first split in NumbersPrefsUtils gives a single empty entry
		// instead of failing on null.
		return getPrefManager().getString("group_block_string", "");
	}

	public void setGroupBlockString(String string) {
		getPrefManager().edit().putString("group_block_string", string).commit();
	}

	public String getGroupBlockSilencedString() {
		return getPrefManager().getString("group_block_silenced_string", "");
	}

	public void setGroupBlockSilencedString(String string) {
		getPrefManager().edit().putString("group_block_silenced_string", string).commit();
	}

	public void setAutoHideAfterAnsweringDealay(int value) {
		getPrefManager().edit().putInt("AUTO_HIDE_AFTER_ANSWERING_DELAY_KEY", value).commit();
	}

	public int getAutoHideAfterAnsweringDealay() {
		// Defaults to the D_20_SEC value, 20000, until a value is stored.
		return getPrefManager().getInt("AUTO_HIDE_AFTER_ANSWERING_DELAY_KEY", DelayOptions.D_20_SEC.getValue());
	}

	public void setAutoHideAfterCallEndedDealay(int value) {
		getPrefManager().edit().putInt("AUTO_HIDE_AFTER_CALL_ENDED_DELAY_KEY", value).commit();
	}

	public int getAutoHideAfterCallEndedDealay() {
		// Defaults to the D_5_SEC value, 5000, until a value is stored.
		return getPrefManager().getInt("AUTO_HIDE_AFTER_CALL_ENDED_DELAY_KEY", DelayOptions.D_5_SEC.getValue());
	}

}
