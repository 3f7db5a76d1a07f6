/*
 * Test helpers that start a screen the way the app does under Robolectric and run Dexter's
 * permission screen if one was started. The main looper is paused until idle is called, so launch
 * and answerDexter flush it before the test inspects anything.
 */
package com.obdalix.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.karumi.dexter.DexterActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Test helpers: start a screen as the app does and answer Dexter's permission screen. */
object TestScreens {
    val app get() = RuntimeEnvironment.getApplication()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> launch(cls: Class<T>, vararg granted: String): T {
        // The permissions are granted before the activity is built, so any check made during setup
        // already sees them.
        shadowOf(app).grantPermissions(*granted)
        val activity = Robolectric.buildActivity(cls, Intent(app, cls)).setup().get()
        answerDexter()
        return activity
    }

    /** Runs Dexter's own screen (if it was started), which asks and calls the listener. */
    fun answerDexter() {
        val intent = shadowOf(app).peekNextStartedActivity()
        if (intent?.component?.className == DexterActivity::class.java.name) {
            // Reading nextStartedActivity takes the intent off the queue, so a later peek sees the
            // one after it.
            shadowOf(app).nextStartedActivity
            Robolectric.buildActivity(DexterActivity::class.java, intent).setup()
        }
        idle()
    }

    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        // Each side is at least 1, because a window that has not been laid out has zero size and
        // createBitmap rejects zero.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target/screenshots/$name.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
