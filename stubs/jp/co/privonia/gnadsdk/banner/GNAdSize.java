// Stand-in for the Gene ad SDK (ad service, not rebuilt here): banner size.
package jp.co.privonia.gnadsdk.banner;

public class GNAdSize {
    private final int width;
    private final int height;

    private GNAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static GNAdSize fromValue(int width, int height) {
        return new GNAdSize(width, height);
    }
}
