/*
 * Holds app-wide static values: final String keys, int type codes and a few non-final fields that
 * any code can reassign.
 */
package com.app.utils;

public class Constants { 
	public static String SENDER_ID = "YOUR_SENDER_ID";// put your sender id of google project
	public static final String PREF_USER = "PREF_USER";
	public static final String PREF_DEVICE_UID = "PREF_DEVICE_UID";
	public static final String PREF_IS_LOGIN = "IS_LOGIN";
	public static final String PREF_APP_INSTALLED = "PREF_APP_INSTALLED";
	public static int video_size=3000000;
	public static final int USER_ENTHU = 1;
	public static final int USER_EXPERT = 2;

	
	/**
	 * Several code groups reuse 1, 2 and 3, so a value alone doesn't tell which group it belongs
	 * to.
	 */
	public static int TYPE_ACTIVE_GIFT_REQUEST=1;
	public static int TYPE_COMPLETED_GIFT_REQUEST=2;
	public static int TYPE_TOP_GIFTER=3;
	public static int USER_TYPE = 0;
	
	public static String PREF_LOGIN_TYPE="PREF_LOGIN_TYPE";
	public static int TYPE_NORMAL_LOGIN=1;
	public static int TYPE_FACEBOOK_LOGIN=2;
	public static int  TYPE_GOOGLE_LOGIN=3;

	public static int TYPE_INTERMEDIATE=1;
	public static int TYPE_ADVANCE=2;
	public static int TYPE_PREVIOUS=3;
	
	public static final String NOTIFICATION_COUNT="NOTIFICATION_COUNT";
	
	/**
	 * Mutable static flags: every class sees the latest value, but they reset when the process
	 * restarts.
	 */
	public static boolean open_notification=false;
	public static boolean isInInbox=false;

}
