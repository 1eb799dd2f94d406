/*
 * Stand-in for the AMap location client: each startLocation reads the platform LocationManager's
 * newest last known location and hands it (with address fields from android.location.Geocoder when
 * it has them) to the listener on the main thread; error 12 without a location permission, 4 when
 * there is no fix.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_FIX = 4;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    private AMapLocation lastKnownLocation;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (location.getErrorCode() == 0) {
                lastKnownLocation = location;
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        // AMap's client keeps reporting at the option's interval, two seconds by default, until
        // stopLocation; this stub reports once per startLocation and never reads the option.
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    private AMapLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(ERROR_NO_PERMISSION, "no location permission");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best == null) {
            return new AMapLocation(ERROR_NO_FIX, "no location fix");
        }
        // AMap reports GCJ-02 coordinates inside mainland China; this stub passes the platform's
        // coordinates through unconverted.
        AMapLocation location = new AMapLocation(best);
        Address address = geocode(best);
        location.country = text(address.getCountryName());
        location.province = text(address.getAdminArea());
        location.city = text(address.getLocality());
        location.district = text(address.getSubLocality());
        // cityCode is never set here, so it stays empty, while AMap fills it in.
        location.address = text(address.getAddressLine(0));
        return location;
    }

    // The geocoder's first address for the location, or an empty one when it has none.
    private Address geocode(Location location) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    return found.get(0);
                }
            }
        } catch (IOException e) {
        }
        return new Address(Locale.getDefault());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
