// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): a load error.
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieError {
    /** The code every stand-in Adfurikun load failure uses. */
    public static final int NO_FILL = 204;

    public final int errorCode;

    public AdfurikunMovieError(int errorCode) {
        this.errorCode = errorCode;
    }
}
