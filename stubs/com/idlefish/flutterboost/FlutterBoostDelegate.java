// Stand-in for FlutterBoost (com.idlefish.flutterboost.*): not the real library. See README, "Stand-ins".
package com.idlefish.flutterboost;

/** Opens the pages that FlutterBoost is asked for. */
public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
