/*
 * Stand-in for the Baidu location client (it needs the privacy agreement first): while started it
 * reads the platform LocationManager's newest last known location on the main thread, at once on
 * requestLocation and then every scan span (1 s or more), and hands it to the listeners: 61 (GPS)
 * or 161 with address fields from android.location.Geocoder, 62 with no fix, 167 with no permission.
 */
package com.baidu.location;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each run turns the platform's newest last known fix into a BDLocation on the main-thread handler
 * and hands it to a copy of the listener list. It reposts itself after the scan span while
 * started, and requestLocation drops the pending run and posts one at once. The Baidu SDK fixes
 * the position through its own service instead.
 */
public class LocationClient {
    private static boolean agreePrivacy = false;

    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
                if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    listener.onLocDiagnosticMessage(BDLocation.TypeCriteriaException, 4, "no location fix");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    listener.onLocDiagnosticMessage(BDLocation.TypeServerError, 8, "no location permission");
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy agreement not accepted");
        }
        this.context = context.getApplicationContext();
        geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(locate);
            handler.post(locate);
        }
    }

    private BDLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new BDLocation(BDLocation.TypeServerError);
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
            return new BDLocation(BDLocation.TypeCriteriaException);
        }
        BDLocation location = new BDLocation(LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // Raw platform coordinates are stored unchanged. The Baidu SDK returns them in the
        // coordinate type set with setCoorType, which this stub ignores.
        location.latitude = best.getLatitude();
        location.longitude = best.getLongitude();
        Address address = geocode(best);
        if (option.isNeedAddress) {
            location.country = text(address.getCountryName());
            location.province = text(address.getAdminArea());
            location.city = text(address.getLocality());
            // The city code is fixed empty here, where the Baidu SDK fills in its own city code.
            location.cityCode = "";
            location.district = text(address.getSubLocality());
            location.street = text(address.getThoroughfare());
        }
        if (option.isNeedLocationDescribe) {
            location.locationDescribe = text(address.getFeatureName());
        }
        return location;
    }

    // The geocoder's first address for the location, or an empty one when it has none.
    private Address geocode(Location location) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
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
