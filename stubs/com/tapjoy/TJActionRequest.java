// Stand-in for the Tapjoy SDK (ad service, not rebuilt here): a purchase/reward request (never made here).
package com.tapjoy;

public interface TJActionRequest {
}
