// Stand-in for the Tapjoy SDK (ad service, not rebuilt here).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
