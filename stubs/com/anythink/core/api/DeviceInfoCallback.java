package com.anythink.core.api;

/** Stand-in for the TopOn SDK's test-mode device info callback. */
public interface DeviceInfoCallback {
    void deviceInfo(String info);
}
