/* Stand-in for the Baidu location SDK: receives location results (see README). */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
