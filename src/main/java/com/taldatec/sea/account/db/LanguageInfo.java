/*
 * Two-letter language code constants for Chinese, English, Indonesian and Thai.
 */
package com.taldatec.sea.account.db;

public class LanguageInfo {

    public final static String Chinese = "zh";
    public final static String English = "en";
    public final static String Indonesian = "in";
    public final static String Thailand = "th";
}
