package com.prinovex.tv2;

/**
 * The about texts that getTextos downloads.
 */
public class about {

    public static textos txt;
    public static boolean finGetTextos;
}
