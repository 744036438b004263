/*
 * Checks the view tree after startup: fLayout is the content frame's first child, and the GL view
 * is fLayout's first child, sized glViewSizeX by glViewSizeY through its layout params. It also
 * checks that deviceUUID is non-empty and equal to UUID.
 */
package jp.selvevik.globalClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startBuildsTheGlViewAndHandsTheUuidThroughTheEngine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Global global = activity.global;
        FrameLayout content = activity.findViewById(android.R.id.content);
        assertSame(global.fLayout, content.getChildAt(0));
        assertSame(global.glview, global.fLayout.getChildAt(0));
        assertEquals(global.glViewSizeX, global.glview.getLayoutParams().width);
        assertEquals(global.glViewSizeY, global.glview.getLayoutParams().height);
        assertFalse(global.deviceUUID.isEmpty());
        assertEquals(global.deviceUUID, global.UUID);
    }
}
