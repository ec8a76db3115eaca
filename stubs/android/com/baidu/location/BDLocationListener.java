// Replacement for Baidu's location SDK BDLocationListener (not on Maven Central): only the members this app calls.
package com.baidu.location;

/** Receives the locations a LocationClient reports, on the main thread. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
