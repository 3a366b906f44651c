/*
 * Represents one row of the accounts table: database id, account, password, type, email binding
 * state and last login time, with plain getters and setters. DBUtil fills it from cursors and
 * writes its fields back. The nested Type and BindState constants are the integer codes stored in
 * the type and bindEmail columns. It implements Serializable, so it can be passed around whole.
 */
package com.taldatec.sea.account.db;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * An empty or null id makes DBUtil.saveUser insert a new row; otherwise saveUser updates the
     * row with this _id.
     */
    private String id;//数据库记录Id
    private String account;//账号
    private String password;//密码
    private int type;//账号类型 1:游客,0:Lk用户,2:FB,3:Google
    private int bindEmail;//绑定邮箱 0:未绑定，1:已绑定
    /**
     * Zero leaves the stored time unchanged in updateUserByName; rows from addAllHistoryUser start
     * at zero.
     */
    private long lastLoginTime;//最后一次登录时间

    public String getAccount() {
        return account;
    }

    public int getBindEmail() {
        return bindEmail;
    }

    public String getId() {
        return id;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBindEmail(int bindEmail) {
        this.bindEmail = bindEmail;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", type=" + type +
                ", bindEmail=" + bindEmail +
                ", lastLoginTime=" + lastLoginTime +
                '}';
    }

    public interface Type {
        int TYPE_LK = 0;
        int TYPE_GUEST = 1;
        int TYPE_FB = 2;
        int TYPE_GOOGLE = 3;
    }

    public interface BindState {
        int STATE_UNBIND_EMAIL = 0;
        int STATE_BINDED_EMAIL = 1;
    }
}
