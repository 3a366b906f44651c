package com.taltevel.helper.utils;

/**
 * Names of the string resources that hold the class names of the activities the launcher starts.
 */
public class Define {
    /**
     * getBytes uses the platform charset, which is UTF-8 on Android.
     */
    public static byte[] gameMainName = "game_main_activity".getBytes();
    public static byte[] gameClassName = "game_class_name".getBytes();
    public static byte[] cmccEnterName = "cmcc_enter_activity".getBytes();
}
