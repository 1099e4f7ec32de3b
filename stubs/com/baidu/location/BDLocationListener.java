// Stand-in for Baidu's location SDK (not served here): receives the fixes that LocationClient
// hands on.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /**
     * Reports whether the device is on a mobile hotspot; the stand-in never calls it.
     */
    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
