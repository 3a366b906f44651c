/*
 * Holds service endpoint addresses: two are absolute, and the rest are built by appending a path
 * to AppEnviroment.BASE_URL.
 */
package com.taldatec.sea.common;

public class Contants {

    public static final String GET_QUESTION_URL = "http://api.service.example/union_myz2/customer/listQueryGameQuestions.php?";
    public static final String SEND_QUESTION_URL = "http://api.service.example/union_myz2/customer/insertQuestionFromClient.php?";
    /**
     * BASE_URL is not final, so these values are computed once, when Contants is first
     * initialized, and keep whatever BASE_URL held at that moment; a later setBaseUrl call does
     * not change them.
     */
    public static final String SEND_VERIFICATIONCODE_URL = AppEnviroment.BASE_URL + "/overseaPassport/sendVerificationCode.do?";
    public static final String REGISIT_USER_URL = AppEnviroment.BASE_URL + "/overseaPassport/registerUser.do?";
    public static final String LKACCOUNT_LOGIN_URL = AppEnviroment.BASE_URL + "/overseaPassport/login.do?";
    public static final String CHECK_VERIFICATION_URL = AppEnviroment.BASE_URL + "/overseaPassport/validateVerificationCode.do?";
    public static final String RESET_PASSWORD_URL = AppEnviroment.BASE_URL + "/overseaPassport/resetPasswordByVerificationCode.do?";
    public static final String UPDATE_PASSWORD_URL = AppEnviroment.BASE_URL + "/overseaPassport/updatePassportPwd.do?";
    public static final String GET_ACCOUNT_BY_ID = AppEnviroment.BASE_URL + "/overseaPassport/getAccountById.do?";
    public static final String TOURIST_BIND_LK_URL = AppEnviroment.BASE_URL + "/overseaPassport/bindPassportName.do?";
}
