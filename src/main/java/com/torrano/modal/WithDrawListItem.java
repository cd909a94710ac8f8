package com.torrano.modal;

import org.json.JSONObject;

/** One row of the gold or wallet records, with the JSON it came from. */
public class WithDrawListItem {
    public String title;
    public String date;
    public String pay;
    public JSONObject js;

    public WithDrawListItem(String title, String date, String pay, JSONObject js) {
        this.title = title;
        this.date = date;
        this.pay = pay;
        this.js = js;
    }
}
