// Stand-in for the Asterisk icon ad SDK (ad service, not rebuilt here): one icon view; INVISIBLE until
// its IconLoader fills.
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IconCell extends FrameLayout {
    public IconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void addToIconLoader(IconLoader<?> loader) {
        loader.cells.add(this);
    }

    public void setTitleColor(int color) {}

    public void setTitleShadowColor(int color) {}
}
