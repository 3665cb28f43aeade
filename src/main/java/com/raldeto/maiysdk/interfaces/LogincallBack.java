package com.raldeto.maiysdk.interfaces;

/**
 * The login result handed to the game: the alt's username, login time and signature.
 */
public class LogincallBack {
    public String username;
    public long logintime;
    public String sign;

    public LogincallBack(String username, long logintime, String sign) {
        this.username = username;
        this.logintime = logintime;
        this.sign = sign;
    }
}
