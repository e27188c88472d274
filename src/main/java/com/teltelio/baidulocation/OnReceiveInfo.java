/*
 * Callback that receives coordinates, a province/city/street address, or an out-of-country flag.
 */
package com.teltelio.baidulocation;

public interface OnReceiveInfo {

    void onReceive(double Latitude,double Longitude);
    void onReceive(String province, String city,String street);
    void justOutCountry(boolean isOutCountry);
}
