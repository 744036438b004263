// Stand-in for the Asterisk icon SDK (ad service, not rebuilt here). startLoading fills only if fillNext
// (one-shot): registered IconCells become VISIBLE, else INVISIBLE (posted on the main looper).
package jp.maru.mrd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {
    public static boolean fillNext;

    final List<IconCell> cells = new ArrayList<>();

    public IconLoader(String mediaCode, Context context) {}

    public void setRefreshInterval(int seconds) {}

    public void startLoading() {
        final boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IconCell cell : cells) cell.setVisibility(fill ? View.VISIBLE : View.INVISIBLE);
        });
    }

    public void stopLoading() {}
}
