/** Stand-in for the Baidu location SDK's BDLocationListener (the location service can't be had here). */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
