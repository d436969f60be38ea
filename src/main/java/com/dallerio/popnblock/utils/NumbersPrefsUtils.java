/*
 * Stores blocking flags for single numbers and for groups in shared preferences, through the
 * SharedPrefsUtils instance held by LogicManager. Single numbers are boolean keys: the bare number
 * for hang-up, an "SR_" prefix for silence and a "WL_" prefix for whitelist, so one number can
 * hold all three flags independently. Groups are kept as one space-separated string per mode, and
 * the silence string stores each entry with the SR_ prefix. Finding the group a number belongs to
 * is delegated to AppUtils.getFirstMatchingPrefixInArray over the split entries.
 */
package com.dallerio.popnblock.utils;

import com.dallerio.popnblock.logic.LogicManager;

public class NumbersPrefsUtils {

	private static final String GROUPS_SEPERATOR = " ";
	
	public static boolean isAHangUpBlocker(String phoneNumber){
		// A number that was never added reads as false, because getBoolean defaults to false.
		return (getPrefManager().getBoolean(phoneNumber));
	}
	
	public static void addHangUpBlockerToPrefs(String phoneNumber){
		getPrefManager().setBoolean(phoneNumber, true);
	}
	
	public static boolean removeHangUpBlockerFromPrefs(String phoneNumber){
		// Returns the commit result, true when the removal was written to storage.
		return getPrefManager().deleteValue(phoneNumber);
	}
	
	//SilenceReplace Numbers(SR)
	public static boolean isASilenceBlocker(String phoneNumber){
		return (getPrefManager().getBoolean("SR_"+phoneNumber));
	}
	
	public static void addSilenceBlockerToPrefs(String phoneNumber){
		getPrefManager().setBoolean("SR_"+phoneNumber, true);
	}
	
	public static boolean removeSilenceBlockerFromPrefs(String phoneNumber){
		return getPrefManager().deleteValue("SR_"+phoneNumber);
	}
	
	//Whitelist Numbers (WL)
	public static boolean isADodger(String phoneNumber){
		return (getPrefManager().getBoolean("WL_"+phoneNumber));
	}
	
	public static void addDodgerToPrefs(String phoneNumber){
		getPrefManager().setBoolean("WL_"+phoneNumber, true);
	}
	
	public static boolean removeDodgerFromPrefs(String phoneNumber){
		return getPrefManager().deleteValue("WL_"+phoneNumber);
	}
	
	/**
	 * Every entry is prefixed with a separator, so adding "054" to an empty string gives " 054",
	 * which splits into ["", "054"]. There is no duplicate check, so adding the same group twice
	 * stores it twice.
	 */
	public static void addToHangUpGroupString(String toAdd) {
		String newHangUpString = getPrefManager().getGroupBlockString();
		newHangUpString += GROUPS_SEPERATOR + toAdd;
		getPrefManager().setGroupBlockString(newHangUpString);
	}

	public static void removeFromHangUpGroupString(String toRemove) {

		// The same separator is passed back in, so the rebuilt string keeps the format that the
		// lookups split on.
		String[] split = getPrefManager().getGroupBlockString().split(GROUPS_SEPERATOR);
		String newGroupString = AppUtils.removeAndCreatStringFromArray(toRemove, split, GROUPS_SEPERATOR); 
		getPrefManager().setGroupBlockString(newGroupString);
	}

	public static boolean isAnHangUpGroup(String group) {

		String groupsStr = getPrefManager().getGroupBlockString();
		AppUtils.debugLog("AppUtills", "Groups string - " + groupsStr);
		String[] split = groupsStr.split(GROUPS_SEPERATOR);

		return AppUtils.isExistInArray(group, split);
	}

	public static String getFirstBelongingHangUpGroup(String phoneNumber) {

		String groupsStr = getPrefManager().getGroupBlockString();
		AppUtils.debugLog("AppUtills", "Groups string - " + groupsStr);
		String[] split = groupsStr.split(GROUPS_SEPERATOR);

		return AppUtils.getFirstMatchingPrefixInArray(phoneNumber, split);
	}

	public static boolean isBelongToAHangUpGroup(String phoneNumber) {
		return getFirstBelongingHangUpGroup(phoneNumber) != null;
	}

	public static void addToSilencedGroupString(String toAdd) {
		String newSilenceString = getPrefManager().getGroupBlockSilencedString();
		// For example, "054" is stored as " SR_054", so the removal and lookup methods below must
		// add the same prefix before comparing.
		newSilenceString += GROUPS_SEPERATOR + "SR_" + toAdd ;
		getPrefManager().setGroupBlockSilencedString(newSilenceString);
	}

	public static void removeFromSilenceGroupString(String toRemove) {

		String[] split = getPrefManager().getGroupBlockSilencedString().split(GROUPS_SEPERATOR);
		String newGroupString = AppUtils.removeAndCreatStringFromArray("SR_"+toRemove, split, GROUPS_SEPERATOR); 
		getPrefManager().setGroupBlockSilencedString(newGroupString);
	}

	public static boolean isASilenceGroup(String group) {

		// The query gets the same prefix as the stored entries; without it no silence group would
		// match.
		group = "SR_" + group;
		String groupsStr = getPrefManager().getGroupBlockSilencedString();
		AppUtils.debugLog("AppUtills", "Silnce Groups string - " + groupsStr);
		String[] split = groupsStr.split(GROUPS_SEPERATOR);

		return AppUtils.isExistInArray(group, split);
	}

	public static String getFirstBelongingSilenceGroup(String phoneNumber) {

		// The number is prefixed too, so "0541234" becomes "SR_0541234" and is compared with
		// stored entries such as "SR_054".
		phoneNumber = "SR_" + phoneNumber;
		String groupsStr = getPrefManager().getGroupBlockSilencedString();
		AppUtils.debugLog("AppUtills", "Groups silence string - " + groupsStr);
		String[] split = groupsStr.split(GROUPS_SEPERATOR);

		return AppUtils.getFirstMatchingPrefixInArray(phoneNumber, split);
	}

	/**
	 * A null from the lookup means no silence group matched.
	 */
	public static boolean isBelongToASilenceGroup(String phoneNumber) {
		return getFirstBelongingSilenceGroup(phoneNumber) != null;

	}
	
	/**
	 * Fetched on every call instead of cached, so it always uses the instance LogicManager
	 * currently holds.
	 */
	private static SharedPrefsUtils getPrefManager(){
		return LogicManager.getInstance().getSharedPrefsUtils();
	}

}
