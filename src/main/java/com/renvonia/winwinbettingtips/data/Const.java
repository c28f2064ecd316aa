package com.renvonia.winwinbettingtips.data;

/**
 * The tips server's addresses and the token sent with every request. The server is a setting, the
 * system property "winwin.server", and defaults to this machine.
 */
public class Const {
    public static final String ServerUrl = System.getProperty("winwin.server", "http://localhost:8089/");

    public static final String ListMatchGMUrl = ServerUrl + "ListMatchGM";

    public static final String SaveGoogleLoginGMUrl = ServerUrl + "SaveGoogleLoginGM";

    public static final String SaveOrderGoogleGMUrl = ServerUrl + "SaveOrderGoogleGM";

    public static final String TOKEN = "winwin-mobile";
}
