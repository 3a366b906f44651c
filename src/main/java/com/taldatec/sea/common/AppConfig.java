/*
 * Holds process-wide configuration in three forms: static fields for screen size, orientation and
 * similar values that any code may read or write; a single AppConfig instance carrying the app id,
 * token and auto-login flag; and a static Config of feature switches. initConfig must run before
 * getConfig, which otherwise returns null; it reads the bundled properties asset and copies two of
 * its keys into a fresh Config, leaving every other switch at its field default. Both AppConfig
 * and Config are Parcelable, each writing and reading its fields in one fixed order.
 */
package com.taldatec.sea.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 全局参数配置
 */
public class AppConfig implements Parcelable {
    private String appId;
    private String token;
    public static int screenWidth;
    public static int screenHeight;
    public static int orientation;
    public static String validCode;
    public static boolean isFirstCheckAccount = true;
    /**
     * Stays null until initConfig has loaded the asset; an IOException while opening or reading it
     * also leaves it null.
     */
    private static Config mConfig = null;
    private boolean isLogin;// 是否自动登陆
    public static int mUIWidth;
    /**
     * The holder class is initialized only on the first getInstance call, so the singleton is
     * created lazily, and JVM class initialization makes that creation happen once even when
     * several threads call at the same time.
     */
    private final static class EnvironmentHolder {
        private static AppConfig INSTANCE = new AppConfig();
    }

    /**
     * Returns the shared Config object itself, so a setter called on it changes what every later
     * getConfig caller sees.
     */
    public static final Config getConfig() {
        return mConfig;
    }

    public static AppConfig getInstance() {
        return EnvironmentHolder.INSTANCE;
    }

    /**
     * 初始化分层配置
     * @param context
     */
    public static void initConfig(Context context) {
        // Each successful call replaces mConfig with a new Config, so changes made through setters
        // on the previous object are dropped.
        InputStream is;
        try {
            is = context.getApplicationContext().getAssets().open("lksdk_america.cfg");
            properties = new Properties();
            properties.load(is);//load properties
            is.close();
            mConfig = new Config();
            // Boolean.valueOf gives true only for the text "true" in any letter case; a missing
            // key yields null and therefore false, overriding the field's true default, so a file
            // without "floating.bar.enable" sets isShowFloat to false.
            mConfig.setShowFloat(Boolean.valueOf(properties.getProperty("floating.bar.enable")));
            mConfig.setShowForum(Boolean.valueOf(properties.getProperty("floating.bar.client.service.enable")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //读取lksdk_america.cfg中的参数
    private static Properties properties;

    private AppConfig() {

    }

    /**
     * Reads appId, the login flag as an int where 1 means true, then token, in the same order
     * writeToParcel writes them; reordering one side without the other shifts every value that
     * follows.
     */
    private AppConfig(Parcel in) {
        appId = in.readString();
        isLogin = in.readInt() == 1;
        token = in.readString();
    }

    /**
     * Zero tells the Parcel framework that no file descriptors are carried in this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeInt(isLogin ? 1 : 0);
        dest.writeString(token);
    }

    /**
     * Feature switches whose defaults are set at their declarations; because both constructors are
     * private, Config objects come only from initConfig or from the Parcel CREATOR.
     */
    public static class Config implements Parcelable {
        private boolean isShowFloat = true;   //是否显示浮标
        private boolean isShowForum = true; //显示论坛配置
        private boolean isShowGames = true;       //显示切换游戏
        private boolean isShowAliPay = true;      //显示支付宝支付
        private boolean isShowWXPay = true;       //显示微信支付
        private boolean isShowUnionPay = true;    //显示银联支付
        private boolean isShowMO9Pay = false;      //显示mo9支付
        private boolean isShowLkcardPay = true;   //显示林客币支付
        private boolean isShowChargeCardPay = true; //显示充值卡支付
        private boolean isShowGuestPay = true;    //未登录游客支付配置
        private boolean isShowUnAntiUserPay = true;   //未验证用户是否可以支付
        private boolean isShowUserAntiDialog = true;  //用户验证弹框
        private boolean isShowNoticeDialog = false;   //协议弹框
        private boolean isDebug = true;               //日志调试配置
        private String forumUrl = "http://forum.sdk.example";          //论坛地址
        private String protocolUrl = "http://www.sdk.example/articles-237-7022.shtml";       //协议地址

        private Config() {
        }

        /**
         * Reads fourteen flags and then two strings in exactly the order writeToParcel writes
         * them; a new field has to be added at the same position in both methods, or every later
         * field receives the wrong value.
         */
        private Config(Parcel parcel) {
            isShowFloat = parcel.readInt() == 1;
            isShowForum = parcel.readInt() == 1;
            isShowGames = parcel.readInt() == 1;
            isShowAliPay = parcel.readInt() == 1;
            isShowWXPay = parcel.readInt() == 1;
            isShowUnionPay = parcel.readInt() == 1;
            isShowMO9Pay = parcel.readInt() == 1;
            isShowLkcardPay = parcel.readInt() == 1;
            isShowChargeCardPay = parcel.readInt() == 1;
            isShowGuestPay = parcel.readInt() == 1;
            isShowUnAntiUserPay = parcel.readInt() == 1;
            isShowUserAntiDialog = parcel.readInt() == 1;
            isShowNoticeDialog = parcel.readInt() == 1;
            isDebug = parcel.readInt() == 1;
            forumUrl = parcel.readString();
            protocolUrl = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getForumUrl() {
            return forumUrl;
        }

        public String getProtocolUrl() {
            return protocolUrl;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public boolean isShowAliPay() {
            return isShowAliPay;
        }

        public boolean isShowChargeCardPay() {
            return isShowChargeCardPay;
        }

        public boolean isShowFloat() {
            return isShowFloat;
        }

        public boolean isShowForum() {
            return isShowForum;
        }

        public boolean isShowGames() {
            return isShowGames;
        }

        public boolean isShowGuestPay() {
            return isShowGuestPay;
        }

        public boolean isShowLkcardPay() {
            return isShowLkcardPay;
        }

        public boolean isShowMO9Pay() {
            return isShowMO9Pay;
        }

        public boolean isShowNoticeDialog() {
            return isShowNoticeDialog;
        }

        public boolean isShowUnAntiUserPay() {
            return isShowUnAntiUserPay;
        }

        public boolean isShowUnionPay() {
            return isShowUnionPay;
        }

        public boolean isShowUserAntiDialog() {
            return isShowUserAntiDialog;
        }

        public boolean isShowWXPay() {
            return isShowWXPay;
        }

        public void setDebug(boolean isDebug) {
            this.isDebug = isDebug;
        }

        public void setForumUrl(String forumUrl) {
            this.forumUrl = forumUrl;
        }

        public void setProtocolUrl(String protocolUrl) {
            this.protocolUrl = protocolUrl;
        }

        public void setShowAliPay(boolean isShowAliPay) {
            this.isShowAliPay = isShowAliPay;
        }

        public void setShowChargeCardPay(boolean isShowChargeCardPay) {
            this.isShowChargeCardPay = isShowChargeCardPay;
        }

        public void setShowFloat(boolean isShowFloat) {
            this.isShowFloat = isShowFloat;
        }

        public void setShowForum(boolean isShowForum) {
            this.isShowForum = isShowForum;
        }

        public void setShowGames(boolean isShowGames) {
            this.isShowGames = isShowGames;
        }

        public void setShowGuestPay(boolean isShowGuestPay) {
            this.isShowGuestPay = isShowGuestPay;
        }

        public void setShowLkcardPay(boolean isShowLkcardPay) {
            this.isShowLkcardPay = isShowLkcardPay;
        }

        public void setShowMO9Pay(boolean isShowMO9Pay) {
            this.isShowMO9Pay = isShowMO9Pay;
        }

        public void setShowNoticeDialog(boolean isShowNoticeDialog) {
            this.isShowNoticeDialog = isShowNoticeDialog;
        }

        public void setShowUnAntiUserPay(boolean isShowUnAntiUserPay) {
            this.isShowUnAntiUserPay = isShowUnAntiUserPay;
        }

        public void setShowUnionPay(boolean isShowUnionPay) {
            this.isShowUnionPay = isShowUnionPay;
        }

        public void setShowUserAntiDialog(boolean isShowUserAntiDialog) {
            this.isShowUserAntiDialog = isShowUserAntiDialog;
        }

        public void setShowWXPay(boolean isShowWXPay) {
            this.isShowWXPay = isShowWXPay;
        }

        @Override
        public String toString() {
            return "Config [isShowFloat=" + isShowFloat + ", isShowForum=" + isShowForum + ", isShowGames=" + isShowGames
                    + ", isShowAliPay=" + isShowAliPay + ", isShowWXPay=" + isShowWXPay + ", isShowUnionPay="
                    + isShowUnionPay + ", isShowMO9Pay=" + isShowMO9Pay + ", isShowLkcardPay=" + isShowLkcardPay
                    + ", isShowChargeCardPay=" + isShowChargeCardPay + ", isShowGuestPay=" + isShowGuestPay
                    + ", isShowUnAntiUserPay=" + isShowUnAntiUserPay + ", isShowUserAntiDialog=" + isShowUserAntiDialog + ", isShowNoticeDialog="
                    + isShowNoticeDialog + ", isDebug=" + isDebug + ", forumUrl=" + forumUrl + ", protocolUrl="
                    + protocolUrl + "]";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isShowFloat ? 1 : 0);
            dest.writeInt(isShowForum ? 1 : 0);
            dest.writeInt(isShowGames ? 1 : 0);
            dest.writeInt(isShowAliPay ? 1 : 0);
            dest.writeInt(isShowWXPay ? 1 : 0);
            dest.writeInt(isShowUnionPay ? 1 : 0);
            dest.writeInt(isShowMO9Pay ? 1 : 0);
            dest.writeInt(isShowLkcardPay ? 1 : 0);
            dest.writeInt(isShowChargeCardPay ? 1 : 0);
            dest.writeInt(isShowGuestPay ? 1 : 0);
            dest.writeInt(isShowUnAntiUserPay ? 1 : 0);
            dest.writeInt(isShowUserAntiDialog ? 1 : 0);
            dest.writeInt(isShowNoticeDialog ? 1 : 0);
            dest.writeInt(isDebug ? 1 : 0);
            dest.writeString(forumUrl);
            dest.writeString(protocolUrl);
        }

        /**
         * Android rebuilds a parceled Config through this public static field named CREATOR;
         * newArray only allocates, leaving every entry null.
         */
        public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {

            @Override
            public Config createFromParcel(Parcel source) {
                return new Config(source);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
    }

    /**
     * createFromParcel builds a new AppConfig through the private Parcel constructor, so the
     * result is a separate object and not the getInstance singleton.
     */
    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };
}
