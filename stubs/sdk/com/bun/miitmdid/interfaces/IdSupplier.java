/*
 * Stand-in for the OAID SDK's id supplier: says whether the device supports the ids and gives them.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getAAID();
}
