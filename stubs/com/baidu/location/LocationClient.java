// Stand-in for Baidu's location SDK (not served here): the device and Baidu's geocoding are stood
// in for by Android's LocationManager. start() takes the device's last known fix and the place
// that the fix carries in its extras, and hands it to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    /**
     * Each call looks up the newest last known fix; with none, nothing is handed on.
     */
    public void start() {
        started = true;
        Log.i(TAG, "start: " + option);
        Location fix = lastKnownFix();
        if (fix == null) {
            Log.i(TAG, "no fix");
            return;
        }
        final BDLocation location = toBDLocation(fix);
        // The fix is posted once per start() call, and the option's scan span is never read.
        // Baidu's client, given a scan span of 1000 ms or more, keeps reporting at that interval
        // until stop().
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
        Log.i(TAG, "stop");
    }

    private Location lastKnownFix() {
        LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers;
        if (option.getLocationMode() == LocationClientOption.LocationMode.Device_Sensors) {
            providers = new String[]{LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        } else if (option.getLocationMode() == LocationClientOption.LocationMode.Battery_Saving) {
            providers = new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        } else {
            providers = new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,
                    LocationManager.FUSED_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        }
        Location newest = null;
        for (String provider : providers) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, provider + ": " + e.getMessage());
            }
        }
        return newest;
    }

    private static BDLocation toBDLocation(Location fix) {
        BDLocation location = new BDLocation();
        // Latitude and longitude pass through as the device gave them, whatever coorType the
        // option names. Baidu's client returns them in that coordinate type, such as gcj02 or
        // bd09ll.
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        Bundle extras = fix.getExtras();
        if (extras != null) {
            location.setCity(extras.getString("city"));
            location.setCityCode(extras.getString("cityCode"));
            location.setProvince(extras.getString("province"));
            location.setDistrict(extras.getString("district"));
            location.setStreet(extras.getString("street"));
            location.setAddrStr(extras.getString("addr"));
            location.setCountry(extras.getString("country"));
            location.setCountryCode(extras.getString("countryCode"));
        }
        return location;
    }
}
