/*
 * Maps a numeric ad network firm id to a readable network name for logging; SplashAdActivity uses
 * it when a splash ad is shown.
 */
package com.dalvilix.wd.topon;

/**
 * 广告源对应的广告名字
 */

public class AdNetworkNames {

    public static String getNetworkName(int networkFirmId) {
        // Starts empty so any id not listed falls to default and the method returns the empty
        // string, never null.
        String adNetworkName = "";
        switch (networkFirmId) {
            case 2:
                adNetworkName = "Admob";
                break;
            case 5:
                adNetworkName = "Applovin";
                break;
            case 6:
                adNetworkName = "Mintegral";
                break;
            case 11:
                adNetworkName = "Ironsource";
                break;
            case 12:
                adNetworkName = "UnityAds";
                break;
            case 13:
                adNetworkName = "Vungle";
                break;
            case 37:
                adNetworkName = "Fyber";
                break;
            default:
                break;
        }
        return adNetworkName;
    }
}
