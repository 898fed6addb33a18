/*
 * Holds one entry from the promo app feed: its display name, the URL opened on tap and the icon
 * image URL, each filled by a setter while parsing the XML.
 */
package com.midevex.candle;

public class AppItem {

    private String appName;

    private String appUrl;

    private String imgUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

}
