package com.anythink.splashad.api;

/** Stand-in for the TopOn SDK's splash dismiss info. */
public class ATSplashAdExtraInfo {
}
