/*
 * Robolectric tests that start the camera activity the way the launcher does, then check its
 * preview sizing, filter config, buttons and the activities it opens. Every test first calls start
 * or launch; both store the built activity in a, and the view helpers read from a, so they work
 * only after that call. Permission requests go through Dexter's activity: launch grants them
 * through TestScreens, while denyDexter builds that activity itself and feeds it a refusal.
 * Started activities are popped one by one from the application shadow's queue, so each started()
 * call uses up an entry.
 */
package com.obdalix.camera

import android.Manifest.permission.*
import android.app.*
import android.content.pm.PackageManager
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera.Parameters.*
import android.view.*
import android.view.View.*
import android.widget.*
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.karumi.dexter.DexterActivity
import com.obdalix.camera.TestScreens.answerDexter
import com.obdalix.camera.TestScreens.idle
import com.obdalix.camera.R.drawable.*
import com.obdalix.camera.R.id.*
import com.obdalix.camera.activity.*
import com.yanzhenjie.album.*
import com.yanzhenjie.album.Album.*
import com.yanzhenjie.album.app.album.AlbumActivity
import galdevio.camera.com.commonlib.gridview.GridLines
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.wysaid.view.CameraGLSurfaceViewWithFrameRender
import unnamed.*
import unnamed.FilterType.*
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS

/** The camera screen's jobs, from the launcher, permissions answered on Dexter's screen. */
@RunWith(RobolectricTestRunner::class)
class CameraScreenTest {
    private val app get() = TestScreens.app
    /**
     * The application's shadow holds the granted permissions, the queue of started activities and
     * the bound service connections that the asserts read.
     */
    private val sa get() = shadowOf(app)
    /**
     * Class name of the editor activity, compared against started() after captures and album
     * picks.
     */
    private val editor = ImageHandleActivity::class.java.name
    private lateinit var a: ImageCameraActivity
    /**
     * The camera view is looked up again on each access; !! fails the test at once if the layout
     * lacks it.
     */
    private val cam get() = a.findViewById<CameraGLSurfaceViewWithFrameRender>(cameraView)!!
    private fun <T : View> v(id: Int): T = a.findViewById<T>(id)!!
    /**
     * Idling after the click runs the main-thread work the click posted, before any assert reads
     * state.
     */
    private fun click(id: Int) = v<View>(id).performClick().also { idle() }
    /**
     * Returns the resource id the button's current drawable was created from, so icon checks
     * compare R.drawable ids rather than pixels.
     */
    private fun icon(id: Int) = shadowOf(v<ImageButton>(id).drawable).createdFromResId
    /**
     * Moves the main looper clock forward by ms and runs only the tasks due by then; successive
     * calls add up, which the timer checks rely on.
     */
    private fun idleFor(ms: Long) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)
    /**
     * Pops the next started activity and returns null when none is queued.
     */
    private fun started() = sa.nextStartedActivity?.component?.className
    /**
     * The holder at position p must already be laid out; otherwise !! fails.
     */
    private fun tapFilter(p: Int) = v<RecyclerView>(filterlistview2).findViewHolderForAdapterPosition(p)!!.itemView.performClick().also { idle() }

    /**
     * Permissions are granted before the activity is built. The launcher intent makes the
     * manifest's launcher entry the thing under test, and setup runs it through create, start and
     * resume. Called with no arguments, it grants nothing.
     */
    private fun start(vararg p: String) = sa.grantPermissions(*p).let { buildActivity(ImageCameraActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().also { a = it.get() } }
    /**
     * Grants CAMERA up front, then answers the Dexter request that the activity posts while
     * resuming.
     */
    private fun launch() = start(CAMERA).also { answerDexter() }

    /**
     * Builds Dexter's activity from the next started intent, which uses that entry up, and answers
     * its last permission request with a single PERMISSION_DENIED.
     */
    private fun denyDexter() {
        val d = buildActivity(DexterActivity::class.java, sa.nextStartedActivity).setup().get()
        val r = shadowOf(d).lastRequestedPermission
        d.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
    }

    @Test
    fun opensAndStartsPreview() {
        launch()
        val w = v<View>(cameraPreviewContainer).width.also { assertTrue(it > 0) }
        // The preview is a 3:4 portrait frame, so height is width / 0.75; a 720 px wide container
        // gives 960 px.
        val h = (w / 0.75f).toInt()
        cam.layoutParams.run { assertEquals(listOf(w, h), listOf(width, height)) }
        assertEquals(RectF(0f, 0f, w.toFloat(), h.toFloat()), v<GridLines>(gridlinesview).drawBounds)
        val sw = Constant.getScreenWidth(a)
        // Preferred capture size comes from the screen width: a 720 px screen gives 540 × 720.
        assertEquals(listOf((sw * 0.75f).toInt(), sw), listOf(cam.preferWidth, cam.preferHeight))
        assertEquals(a.filterConfig.toConfig(), cam.filterConfig)
        val list = v<RecyclerView>(filterlistview2)
        assertEquals(FilterLists.instance.lookupFilters().size, list.adapter!!.itemCount)
        // The filter list's item at position 1 must show a thumbnail decoded 200 px high.
        assertEquals(200, ((list.findViewHolderForAdapterPosition(1) as FilterListAdapter.Holder).image.drawable as BitmapDrawable).bitmap.height)
    }

    @Test
    fun refusedCameraShowsToastAndDialog() {
        // No permission is granted, so the Dexter request stays open for denyDexter to refuse.
        val c = start()
        denyDexter()
        assertEquals("Permission denied！", ShadowToast.getTextOfLatestToast())
        val d = getLatestDialog() as AlertDialog
        assertEquals(listOf(true, a.getString(R.string.ui_permission_needed)), listOf(d.isShowing, shadowOf(d).message.toString()))
        // After a refusal the camera view never receives a filter config.
        assertNull(cam.filterConfig)
        // Pausing has to dismiss the permission dialog and release the camera.
        c.pause()
        assertFalse(d.isShowing)
        assertTrue(cam.isReleased)
    }

    @Test
    fun filterTapAppliesItOrOffersUnlock() {
        launch()
        val l = FilterLists.instance.lookupFilters()
        tapFilter(1)
        // A tap puts the entry's lookup texture into the camera's config string as an "@adjust
        // lut" step.
        assertTrue(cam.filterConfig.contains("@adjust lut ${(l[1] as LookupFilterInfo).value}"))
        val msg = v<TextView>(showProgressTextView)
        assertEquals(l[1].infoContent, msg.text.toString())
        // The looper time adds up: the message is visible at 0 ms and at 1400 ms, and gone once
        // 2400 ms in total have passed.
        assertEquals(listOf(VISIBLE, VISIBLE, GONE), listOf(0L, 1400, 1000).map { idleFor(it); msg.visibility })
        // Finds the first filter locked behind a watch-ad video; if none exists the index is -1
        // and tapFilter fails.
        val p = l.indexOfFirst { it.lockType == LockType.LOCK_WATCHADVIDEO }
        val before = cam.filterConfig
        tapFilter(p)
        val d = getLatestDialog().also { assertTrue(it.isShowing) }
        // Confirming the unlock closes the dialog, shows a ProgressDialog and binds a service, but
        // marks nothing purchased and leaves the filter unchanged.
        d.findViewById<View>(unlockconfirm).performClick()
        idle()
        assertFalse(d.isShowing)
        assertTrue(ShadowDialog.getShownDialogs().any { it is ProgressDialog })
        assertTrue(sa.boundServiceConnections.isNotEmpty())
        assertFalse(PurchaseStore.isPurchased(a))
        assertEquals(before, cam.filterConfig)
        tapFilter(p)
        // A second tap must bring up a new dialog instance, so the locked entry still counts as
        // locked.
        assertTrue(getLatestDialog().let { it !== d && it.isShowing })
    }

    @Test
    fun shutterAndTimerOpenEditor() {
        val c = launch()
        val timer = cameradelaytimeButton
        // An immediate capture opens the editor and leaves Constant.defaultBitmap at the preferred
        // capture size.
        click(capturebutton)
        assertEquals(editor, started())
        assertNotNull(cam.lastShutter)
        assertEquals(listOf(cam.preferWidth, cam.preferHeight), Constant.defaultBitmap.run { listOf(width, height) })
        click(timer)
        assertEquals(timer_3, icon(timer))
        click(capturebutton)
        // With the 3 s timer the countdown shows 3, 2 and 1, one per second, and nothing starts
        // until the third second has passed.
        assertEquals(listOf("3", "2", "1"), (1..3).map { v<TextView>(delayTimeContainer).text.toString().also { assertNull(started()); idleFor(1000) } })
        assertEquals(editor, started())
        // Pressing again 2 s into a countdown restarts it: nothing starts at 3 s or 4 s, and
        // exactly one editor start appears at 5 s, 3 s after the second press.
        click(capturebutton)
        idleFor(2000)
        click(capturebutton)
        idleFor(2000)
        assertNull(started())
        idleFor(1000)
        assertEquals(listOf(editor, null), listOf(started(), started()))
        click(capturebutton)
        // A countdown cut off by pause never fires. Resuming asks for the permission again and
        // restarts the countdown from 3.
        c.pause()
        idleFor(4000)
        assertNull(started())
        c.resume()
        answerDexter()
        assertEquals("3", v<TextView>(delayTimeContainer).text.toString())
        idleFor(3000)
        assertEquals(editor, started())
        // After 3 the timer button cycles to 10, then to 0.
        assertEquals(listOf(timer_10, timer_0), (1..2).map { click(timer); icon(timer) })
    }

    @Test
    fun effectTogglesPickNonFirstEntries() {
        launch()
        tapFilter(1)
        val live = a.filterConfig.toConfig()
        val toggles = intArrayOf(vignetteButton, lightleakButton, dustButton, glitchButton)
        // Each of the four effect toggles stays selected after its click.
        toggles.forEach { click(it); assertTrue(v<View>(it).isSelected) }
        val f = FilterLists.instance
        val lists = mapOf(LightLeak to f.leakFilters(), Grain to f.dustFilters(), ThreeD_Effect to f.threeDFilters())
        val picked = lists.mapValues { mutableSetOf<Any?>() }
        // Across 60 captures, the textures picked for each effect type must together equal every
        // entry of that type's list except the first.
        repeat(60) {
            click(capturebutton)
            assertEquals(editor, started())
            // Each capture with vignette on sets the vignette intensity to 0.7.
            assertEquals(0.7f, Constant.config.getItem(VIGNETTE_RANGE).intensity)
            lists.keys.forEach { picked[it]!! += Constant.config.getItem(it).texture }
        }
        // Every filter class is read through a public field named value, accessed by reflection.
        lists.forEach { (t, l) -> assertEquals(l.drop(1).map { it.javaClass.getField("value").get(it) }.toSet(), picked[t]) }
        // Changing Constant.config after the captures must not reach the activity or the camera;
        // both still equal the config taken before.
        Constant.config.getItem(FILTER_LOOKUP).intensity = 0.2f
        assertEquals(listOf(live, live), listOf(a.filterConfig.toConfig(), cam.filterConfig))
        toggles.forEach { click(it); assertFalse(v<View>(it).isSelected) }
    }

    @Test
    fun gridAndRatioButtons() {
        launch()
        val grid = v<GridLines>(gridlinesview)
        // The grid button toggles the grid lines: visible on the first click, gone on the second.
        assertEquals(listOf(VISIBLE, GONE), (1..2).map { click(cameraWanggeButton); grid.visibility })
        val m = DimenUtil.dpToPx(a, 45f)
        val sw = DimenUtil.getDisplayMetrics(a).widthPixels.toFloat()
        // All five values are compared as one list, so a mismatch reports every one of them
        // together.
        val check = { res: Int, square: Boolean, bounds: RectF, tint: Int, ratio: String ->
            assertEquals(listOf(res, square, bounds, PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN), ratio), listOf(icon(cameraPreviewButton),
                cam.isSquarePicture, grid.drawBounds, v<ImageButton>(cameraflashButton).colorFilter, (v<View>(tempContainer).layoutParams as ConstraintLayout.LayoutParams).dimensionRatio))
        }
        click(cameraPreviewButton)
        // In square mode the grid starts m below the top and is sw tall; at density 2 with a 720
        // px screen, m is 90 and the bounds run from 90 to 810. The flash icon is tinted black in
        // this mode.
        check(icon_oneone, true, RectF(0f, m.toFloat(), sw, sw + m), Color.BLACK, "1:1")
        assertEquals(m, cam.squareMargin)
        click(capturebutton)
        // A square-mode capture gives a square bitmap.
        Constant.defaultBitmap.run { assertEquals(width, height) }
        click(cameraPreviewButton)
        // Back in 3:4 mode the grid is sw × 4/3 tall from the top, 960 px for a 720 px screen, and
        // the flash tint is white.
        check(icon_threefour, false, RectF(0f, 0f, sw, sw * 4 / 3f), Color.WHITE, "3:4")
    }

    @Test
    fun flashSwitchFocusAndListButtons() {
        launch()
        assertEquals(listOf(flash_off, FLASH_MODE_OFF), listOf(icon(cameraflashButton), cam.flashMode))
        click(cameraflashButton)
        assertEquals(listOf(flash_on, FLASH_MODE_ON), listOf(icon(cameraflashButton), cam.flashMode))
        // The facing is read before the switch button is clicked, so the assert checks that it
        // flipped.
        val back = cam.isBackCamera.also { click(cameraswitchButton) }
        assertEquals(!back, cam.isBackCamera)
        val ring = v<View>(mFocusImage)
        // A touch at (100, 150) must show the focus ring centred on it.
        cam.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 150f, 0))
        assertEquals(VISIBLE, ring.visibility)
        // The ring is 60 dp wide, so its left margin is 100 minus 30 dp in px: 40 at density 2.
        assertEquals(100 - DimenUtil.dpToPx(a, 60f) / 2, (ring.layoutParams as FrameLayout.LayoutParams).leftMargin)
        // The focus point is stored as a fraction of the view's size.
        assertEquals(listOf(100f / cam.width, 150f / cam.height), listOf(cam.focusX, cam.focusY))
        // Idling runs the posted hide, so the ring ends up invisible.
        idle()
        assertEquals(INVISIBLE, ring.visibility)
        assertEquals(listOf(GONE, VISIBLE), (1..2).map { click(cameralibbutton); v<View>(filterlistview2).visibility })
    }

    @Test
    fun albumPickOpensEditor() {
        launch()
        // Storage is granted before the click, so the Dexter answer that follows is a grant.
        sa.grantPermissions(WRITE_EXTERNAL_STORAGE)
        click(closebutton)
        answerDexter()
        val i = sa.nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, i.component!!.className)
        // The album must open in single-choice mode with 4 columns and without a camera tile.
        assertEquals(listOf(MODE_SINGLE, 4, false), listOf(i.getIntExtra(KEY_INPUT_CHOICE_MODE, 0), i.getIntExtra(KEY_INPUT_COLUMN_COUNT, 0), i.getBooleanExtra(KEY_INPUT_ALLOW_CAMERA, true)))
        Constant.defaultBitmap = null
        AlbumActivity.sResult.onAction(arrayListOf())
        // An empty pick starts nothing and leaves the bitmap null; the elvis operator checks both
        // in one assert.
        assertNull(started() ?: Constant.defaultBitmap)
        val sw = Constant.getScreenWidth(a)
        // The test picture is 4sw × 3sw, e.g. 2880 × 2160 for a 720 px screen.
        val file = File(app.cacheDir, "p.png").apply { outputStream().use { Bitmap.createBitmap(sw * 4, sw * 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        AlbumActivity.sResult.onAction(arrayListOf(AlbumFile().apply { path = file.path }))
        // The picked file is loaded at sw × 2 wide, half its real width, and the editor opens.
        assertEquals(listOf(editor, sw * 2), listOf(started(), Constant.defaultBitmap.width))
        // The editor gets a separate copy of the activity's filter config, equal in content but a
        // different object.
        assertTrue(a.filterConfig !== Constant.config && a.filterConfig.toConfig() == Constant.config.toConfig())
        // With storage refused, the close button shows a dialog and the album never opens.
        sa.denyPermissions(WRITE_EXTERNAL_STORAGE)
        click(closebutton)
        denyDexter()
        assertTrue(getLatestDialog().isShowing)
        assertNull(started())
    }

    @Test
    fun gearSettingsReachCamera() {
        val c = launch()
        click(camerasettingButton)
        val i = sa.nextStartedActivity
        assertEquals(AppConfigsActivity::class.java.name, i.component!!.className)
        val s = buildActivity(AppConfigsActivity::class.java, i).setup().get()
        s.findViewById<Switch>(shuttersoundswitch).isChecked = false
        // The three spinners are set to entries 1, 2 and 3.
        listOf(cameraorientationspinner, camerarotationspinner, picturerotationspinner).forEachIndexed { n, id -> s.findViewById<Spinner>(id).setSelection(n + 1) }
        idle()
        assertFalse(Constant.isShutterEnabled(a))
        // Pause and resume make the activity read the new settings; resuming asks for the
        // permission again, so Dexter is answered.
        c.pause().resume()
        answerDexter()
        assertEquals(listOf(90, 180), listOf(cam.pictureOrientation, cam.pictureRotation))
        click(capturebutton)
        assertEquals(270, cam.lastRotation)
        // With the shutter sound switched off, the capture records no shutter callback.
        assertNull(cam.lastShutter)
    }

    @Test
    fun backClosesAndDestroyReleasesCaches() {
        val c = launch()
        val caches = listOf(GlCache.instance.entries, TextureCache.instance.entries, ShaderCache.instance.entries)
        // Every cache gets an entry so the asserts can see that destroy empties all three.
        caches.forEach { it["k"] = 1 }
        a.onBackPressed()
        assertTrue(a.isFinishing)
        c.pause().stop().destroy()
        assertTrue(cam.isReleased)
        assertTrue(caches.all { it.isEmpty() })
    }
}
