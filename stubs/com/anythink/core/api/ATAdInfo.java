package com.anythink.core.api;

/** Stand-in for the TopOn SDK's ad info: the network and the placement of the ad that answered. */
public class ATAdInfo {

    /** The stand-in network has no firm id of the real networks. */
    public static final int STAND_IN_FIRM_ID = 0;

    private final String mPlacementId;

    public ATAdInfo(String placementId) {
        mPlacementId = placementId;
    }

    public int getNetworkFirmId() {
        // Always 0 here, unlike the TopOn SDK.
        return STAND_IN_FIRM_ID;
    }

    public String getNetworkPlacementId() {
        return mPlacementId;
    }
}
