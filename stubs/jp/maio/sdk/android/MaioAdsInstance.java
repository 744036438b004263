// Stand-in for the maio SDK (ad service, not rebuilt here): only declared by the callers, never used.
package jp.maio.sdk.android;

public class MaioAdsInstance {
}
