/*
 * Stand-in for the Baidu location SDK's listener: the client hands each result to onReceiveLocation
 * and, for a failure, the reason to onLocDiagnosticMessage (which does nothing by itself).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
