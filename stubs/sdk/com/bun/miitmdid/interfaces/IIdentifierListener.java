/*
 * Stand-in for the OAID SDK's listener, told of the id supplier.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
