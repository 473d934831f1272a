/*
 * Groups string constants for intent actions and one int notification id in nested interfaces.
 * Callers refer to them as Constants.ACTION.PLAY_ACTION or
 * Constants.NOTIFICATION_ID.FOREGROUND_SERVICE.
 */
package com.dorsalia.setting;

public class Constants {
	public interface ACTION {
		 /**
		  * Interface fields are implicitly public static final, so each value is a constant even
		  * without the final keyword.
		  */
		 public static String MAIN_ACTION = "com.com.dorsalia.customnotification.action.main";
		 public static String INIT_ACTION = "com.com.dorsalia.customnotification.action.init";
		 public static String PLAY_ACTION = "com.com.dorsalia.customnotification.action.play";
		 public static String NEXT_ACTION = "com.com.dorsalia.customnotification.action.next";
		 public static String STOPFOREGROUND_ACTION = "com.com.dorsalia.customnotification.action.stopforeground";
		 public static String STARTFOREGROUND_ACTION = "com.com.dorsalia.customnotification.action.startforeground";
		 public static String OPEN_ACTION = "com.com.dorsalia.customnotification.action.open";
	}

	public interface NOTIFICATION_ID {
	  public static int FOREGROUND_SERVICE = 101;
	}
}
