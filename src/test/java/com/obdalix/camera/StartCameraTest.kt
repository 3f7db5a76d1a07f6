/*
 * Launches whatever activity the manifest marks as the launcher with the camera permission, saves
 * a screenshot through TestScreens and checks the file is not empty. Native graphics and fixed 360
 * × 720 dp xhdpi qualifiers give the screenshot real pixels at a known size.
 */
package com.obdalix.camera

import android.Manifest
import com.obdalix.camera.activity.ImageCameraActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The README's start: the launcher, the camera permission granted on Dexter's screen, a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartCameraTest {
    @Test
    fun start() {
        val launcher = TestScreens.app.packageManager.getLaunchIntentForPackage(TestScreens.app.packageName)!!
        // asSubclass throws if the launcher activity is not an ImageCameraActivity.
        val cls = Class.forName(launcher.component!!.className).asSubclass(ImageCameraActivity::class.java)
        val activity = TestScreens.launch(cls, Manifest.permission.CAMERA)
        val file = TestScreens.screenshot(activity, "camera")
        println("Screenshot: $file")
        assertTrue(file.length() > 0)
    }
}
