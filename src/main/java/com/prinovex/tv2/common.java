package com.prinovex.tv2;

import java.util.Locale;

/**
 * Settings and state shared by the screens and tasks. The addresses point at the backend, here the
 * stand-in in stubs/backend on this machine.
 */
public class common {

    /** The device's country code, "" when the locale names none. */
    public static String country = Locale.getDefault().getCountry();
    /** Base address of the about texts, ending in "/". */
    public static String urlTextosAbout = "http://localhost:8642/";
    /** The address that video4 resolves to the real stream through its Location header. */
    public static String playerRedirect = "http://localhost:8642/redirect";
    public static String grupo = "-";
    public static String conexion = "-";
    /** Interstitial ad unit. */
    public static String big_ad = "ca-app-pub-3940256099942544/1033173712";
    /** Interstitials are shown while this is set. */
    public static boolean publi = true;
    public static boolean finGetConfig = false;
    /** Playback errors counted by the ExoMedia players. */
    public static int intentos = 0;
}
