/*
 * Stand-in for the Baidu location SDK's options: keeps the scan span and whether the address and
 * the location description are wanted; the other settings have nothing to change here.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving }
    public enum BDLocationPurpose { SignIn }
    public enum FirstLocType { ACCURACY_IN_FIRST_LOC }

    int scanSpan;
    boolean isNeedAddress;
    boolean isNeedLocationDescribe;

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) { this.isNeedLocationDescribe = isNeedLocationDescribe; }

    public void setLocationMode(LocationMode mode) { }
    public void setCoorType(String coorType) { }
    public void setNeedDeviceDirect(boolean needDeviceDirect) { }
    public void setLocationNotify(boolean locationNotify) { }
    public void setIgnoreKillProcess(boolean ignoreKillProcess) { }
    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) { }
    public void SetIgnoreCacheException(boolean ignoreCacheException) { }
    public void setOpenGps(boolean openGps) { }
    public void setIsNeedAltitude(boolean isNeedAltitude) { }
    public void setLocationPurpose(BDLocationPurpose purpose) { }
    public void setFirstLocType(FirstLocType firstLocType) { }
}
