/*
 * Static holder for the phone number MainActivity hands to RegisterActivity.
 */
package com.app.onlinetransfer;

public class GlobalData {
    public static String driver_phone_number;
    public GlobalData(){
    }
}
