/*
 * Starts the Activity through create, start and resume, then prints the layout figures Global
 * derived from the screen and the device UUID. The figures are the size in pixels, the logical
 * canvas, and the GL view's size, offset and scale. It asserts nothing and is used to compare
 * screens by hand.
 */
package jp.selvevik.globalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric (create, start, resume) and prints what it shows. Run with
 * mvn -B -q test -Dtest=StartApp, optionally with -Dscreen=QUALIFIERS (e.g. w800dp-h480dp-land).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        String screen = System.getProperty("screen");
        // Qualifiers must be set before the Activity is built to affect its startup; a missing or
        // empty property keeps Robolectric's default screen.
        if (screen != null && !screen.isEmpty()) RuntimeEnvironment.setQualifiers(screen);
        Global global = Robolectric.buildActivity(Activity.class).create().start().resume().get().global;
        System.out.println("screen (px)     : " + global.android_windowSizeX + " x " + global.android_windowSizeY);
        System.out.println("logical canvas  : " + global.windowSizeX + " x " + global.windowSizeY);
        System.out.println("GL view (px)    : " + global.glViewSizeX + " x " + global.glViewSizeY
                + " at offset " + global.glViewCenterOffsetX + ", " + global.glViewCenterOffsetY);
        System.out.println("GL view scale   : " + global.glViewScale);
        System.out.println("device UUID     : " + global.UUID);
    }
}
