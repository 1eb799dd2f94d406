/*
 * Stand-in for the AMap location SDK's listener: the client hands each result to it.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
