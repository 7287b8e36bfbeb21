// Stand-in for Baidu's location SDK (a device and Baidu's server, not rebuilt): only what the app calls.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
