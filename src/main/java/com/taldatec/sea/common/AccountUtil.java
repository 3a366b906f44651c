/*
 * Persists one current user account in a private SharedPreferences file and rebuilds it on demand.
 * saveUser writes six fields only after checkUserParam accepts the object, and getUser reads them
 * back, treating any missing key as an incomplete record that wipes the whole file via clear. Each
 * instance is only a handle on that file, so all instances see the same stored user.
 */
package com.taldatec.sea.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taldatec.sea.account.db.UserInfo;

/**
 * 用户信息工具类
 */
public class AccountUtil {
    private static final String SP_NAME = "lk_current";

    private SharedPreferences mSharedPreferences;

    private AccountUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static AccountUtil newInstance(Context context) {
        // The application context is used so the preferences lookup does not depend on the
        // lifetime of whatever Activity or Service was passed in.
        return new AccountUtil(context.getApplicationContext());
    }

    /**
     * 判断用户实体类参数
     *
     * @param userInfo
     * @return 是否完整
     */
    private boolean checkUserParam(UserInfo userInfo) {
        return userInfo != null
                && !TextUtils.isEmpty(userInfo.getAccount())
                && !TextUtils.isEmpty(userInfo.getPassword())
                && !TextUtils.isEmpty(userInfo.getBindEmail() + "")
                && !TextUtils.isEmpty(userInfo.getType() + "")
                && !TextUtils.isEmpty(userInfo.getLastLoginTime() + "");
    }

    /**
     * 清除用户信息
     */
    public void clear() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * @return 用户信息
     */
    public UserInfo getUser() {
        String id = mSharedPreferences.getString("id", "");
        String account = mSharedPreferences.getString("account", "");
        String pwd = mSharedPreferences.getString("pwd", "");
        // The -1 defaults mark a key as absent, so a stored type, bindEmail or lastLoginTime that
        // really equals -1 is read the same as a missing one.
        int type = mSharedPreferences.getInt("type", -1);
        int bindEmail = mSharedPreferences.getInt("bindEmail", -1);
        long lastLoginTime = mSharedPreferences.getLong("lastLoginTime", -1);

        UserInfo user = null;
        // Every field must be present; if any check fails, for example when only account and pwd
        // were stored, the file is cleared and null is returned, so callers must handle a null
        // user.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(pwd) && type != -1
                && bindEmail != -1 && lastLoginTime != -1) {
            user = new UserInfo();
            user.setId(id);
            user.setAccount(account);
            user.setPassword(pwd);
            user.setType(type);
            user.setBindEmail(bindEmail);
            user.setLastLoginTime(lastLoginTime);
        } else {
            //数据不完整，删除用户信息
            clear();
        }
        return user;
    }

    /**
     * 保存用户信息
     *
     * @return 参数完整并已保存时为true
     */
    public boolean saveUser(UserInfo userInfo) {
        boolean isSuccess = false;
        if (checkUserParam(userInfo)) {
            isSuccess = true;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("id", userInfo.getId());
            editor.putString("account", userInfo.getAccount());
            editor.putString("pwd", userInfo.getPassword());
            editor.putInt("type", userInfo.getType());
            editor.putInt("bindEmail", userInfo.getBindEmail());
            editor.putLong("lastLoginTime", userInfo.getLastLoginTime());
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a true result means the values are visible to getUser, not that they are already
            // on disk.
            editor.apply();
        }
        return isSuccess;
    }
}
