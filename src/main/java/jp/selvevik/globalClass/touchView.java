package jp.selvevik.globalClass;

import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent overlay on a third-party ad icon (AdController.native_setAdIcon). A touch is
 * reported as the analytics event category with the parameters action and label; the touch
 * itself is left to the ad below.
 */
public class touchView extends View {
	private final Global global;
	private final String category;
	private final String action;
	private final String label;

	public touchView(Global g, String category, String action, String label) {
		super(g.activity);
		global = g;
		this.category = category;
		this.action = action;
		this.label = label;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for ACTION_DOWN makes the parent offer the gesture to the view below,
		// so only the down of each tap arrives here.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			global.mNative.setTracker(category, new String[]{"action", "label"}, new String[]{action, label});
		}
		return false;
	}
}
