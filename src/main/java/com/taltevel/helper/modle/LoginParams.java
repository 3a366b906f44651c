package com.taltevel.helper.modle;

/**
 * Login parameters: the kind of login the game asks for.
 */
public class LoginParams {

    /**
     * MarketBean maps the game's loginType text onto these values and uses COMMON for anything it
     * does not recognise.
     */
    public enum LoginType {
        COMMON, QQ, WX
    }

    public LoginParams(LoginType loginType) {
    }
}
