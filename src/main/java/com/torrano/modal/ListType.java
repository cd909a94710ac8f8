package com.torrano.modal;

/** Which list a drama adapter shows. */
public class ListType {
    public static final int MAIN = 0;
    public static final int HISTORY = 1;
}
