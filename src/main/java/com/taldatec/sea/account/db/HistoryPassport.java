/*
 * Holds a history response: an integer result plus a list of passport entries, each with an id,
 * name, password and integer state. DBUtil.addAllHistoryUser reads each entry's name, password and
 * state to build account rows; passportId is not used there.
 */
package com.taldatec.sea.account.db;

import java.util.List;

public class HistoryPassport {

    private int result;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String passportId;
        private String passportName;
        private String password;
        /**
         * addAllHistoryUser stores this as the account type and keeps only entries with state 0
         * (email bound) or 1 (not bound); any other value is skipped.
         */
        private int state;

        public String getPassportId() {
            return passportId;
        }

        public void setPassportId(String passportId) {
            this.passportId = passportId;
        }

        public String getPassportName() {
            return passportName;
        }

        public void setPassportName(String passportName) {
            this.passportName = passportName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
