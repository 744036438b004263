// Stand-in for the Gene ad SDK (ad service, not rebuilt here): how a banner reacts to touches.
package jp.co.privonia.gnadsdk.banner;

public enum GNTouchType {
    TAP
}
