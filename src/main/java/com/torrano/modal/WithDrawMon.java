package com.torrano.modal;

/** One amount choice of the withdraw grid; isSel is 1 when chosen. */
public class WithDrawMon {
    public String mon;
    public int isSel = 0;

    public WithDrawMon(String mon) {
        this.mon = mon;
    }
}
