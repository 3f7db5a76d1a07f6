/*
 * Robolectric tests for the photo editor activity, opened through TestScreens with a 400 × 300
 * picture placed in Constant.defaultBitmap. They drive its bar buttons, filter lists, seek bars,
 * preset list, crop and save flow. Results are checked on the GL view's filter config string, on
 * visible views and on dialogs. setUp clears the shared Constant state before each test and calls
 * applyFilterLock with false for every filter type. List items are reached through item, which
 * forces a layout so the holder exists. Background work is waited for with settle.
 */
package com.obdalix.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.karumi.dexter.DexterActivity
import com.obdalix.camera.activity.ImageCropActivity
import com.obdalix.camera.activity.ImageHandleActivity
import galdevio.camera.com.adslib.purchase.AppPurchaseView
import galdevio.camera.com.commonlib.TwoLineSeekBar
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.wysaid.view.ImageGLSurfaceView
import unnamed.*
import java.io.File
import java.time.Duration

/** The photo editor's jobs, driven through ImageHandleActivity as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class EditorScreenTest {
    /**
     * A 400 × 300 picture gives the container ratio "400:300" and thumbnails 200 px high by 266 px
     * wide (400 × 200 / 300, truncated).
     */
    private val pic = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
    private lateinit var a: ImageHandleActivity
    private val lookup = R.id.lookupfilterlistview
    private val presets = R.id.presettypelistview

    @Before
    fun setUp() {
        // The static fields outlive single tests, so each test starts from the same picture, with
        // no config and the same lock calls.
        Constant.defaultBitmap = pic
        Constant.config = null
        FilterType.values().forEach { t -> Constant.applyFilterLock(FilterInfo().also { it.filterType = t }, false) }
    }

    /**
     * Each call opens a fresh activity and replaces a; tests call it again to check what persists
     * across instances.
     */
    private fun open() = TestScreens.launch(ImageHandleActivity::class.java).also { a = it }
    private fun <T : View> v(id: Int): T = a.findViewById(id)
    private fun click(id: Int) = v<View>(id).performClick().also { TestScreens.idle() }
    private val gl get() = v<ImageGLSurfaceView>(R.id.imageFilterGlView)
    private val shown get() = v<TextView>(R.id.showProgressTextView).text.toString()
    private fun vis(id: Int) = v<View>(id).visibility == View.VISIBLE
    /**
     * Moves the main looper clock forward by ms, running the tasks due in that span.
     */
    private fun after(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun count(id: Int) = v<RecyclerView>(id).adapter!!.itemCount
    private fun lp(id: Int) = v<View>(id).layoutParams as ConstraintLayout.LayoutParams
    /**
     * A panel counts as expanded when the list container's bottom is constrained to the top of the
     * banner container.
     */
    private fun expanded() = lp(R.id.filterlistviewcontainer).bottomToTop == R.id.bannerAdContainer
    /**
     * True only for a showing dialog whose layout holds the unlock text view.
     */
    private fun unlockShown() = ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<View>(R.id.unlocktext) != null }
    /**
     * Returns null when the image has no drawable or a drawable that is not a BitmapDrawable.
     */
    private fun bmp(iv: ImageView) = (iv.drawable as? BitmapDrawable)?.bitmap

    /**
     * Polls up to 100 times, sleeping 20 ms before each idle while done() is false, so background
     * threads get roughly 2 s. It never fails by itself; the caller asserts afterwards.
     */
    private fun settle(done: () -> Boolean) = repeat(100) { if (!done()) { Thread.sleep(20); TestScreens.idle() } }

    private fun item(list: Int, pos: Int): View {
        val rv = v<RecyclerView>(list)
        // Scrolling alone only requests a layout; the measure and layout below bind the holder for
        // pos at once.
        rv.scrollToPosition(pos)
        // Or-ing the current size with EXACTLY builds a measure spec that keeps the list at its
        // present size.
        rv.measure(rv.width or View.MeasureSpec.EXACTLY, rv.height or View.MeasureSpec.EXACTLY)
        rv.layout(rv.left, rv.top, rv.right, rv.bottom)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun pick(list: Int, pos: Int) = item(list, pos).performClick().also { TestScreens.idle() }

    /**
     * Filter classes keep their texture path in a public field named value; it may be null.
     */
    private fun texture(i: FilterInfo) = i.javaClass.getField("value").get(i) as String?

    private fun touch(view: View, action: Int, x: Float = 0f) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.height / 2f, 0))

    private fun drag(bar: TwoLineSeekBar, f: Float) {
        // Maps the fraction onto the track, which is inset by the thumb radius at both ends: width
        // 500 and radius 20 at f = 0.5 give x = 250. touch sends each event at the bar's vertical
        // centre.
        val x = bar.radius + (bar.width - 2 * bar.radius) * f
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach { touch(bar, it, x) }
    }

    @Test
    fun opensWithPictureRatioThumbnailsAndCameraConfig() {
        // A config set before opening, as the camera would leave it, must be applied to the GL
        // view.
        Constant.config = FilterGroup().apply { setLookup("lookup/lookup_2.png") }
        open()
        assertSame(pic, gl.bitmap)
        assertSame(pic, bmp(v(R.id.originImageView)))
        assertEquals("400:300", lp(R.id.filterviewcontainer).dimensionRatio)
        // The filter bar starts selected, with the lookup list showing.
        assertTrue(v<View>(R.id.filterbarbutton).isSelected && vis(lookup))
        val thumb = bmp(item(lookup, 1).findViewById(R.id.filteritemimage))!!
        assertEquals(listOf(266, 200), listOf(thumb.width, thumb.height))
        assertTrue(gl.filterConfig.contains("@adjust lut lookup/lookup_2.png"))
        // With no picture the editor falls back to the bitmap1 drawable.
        Constant.defaultBitmap = null
        open()
        assertTrue(gl.bitmap.sameAs(BitmapFactory.decodeResource(a.resources, R.drawable.bitmap1)))
    }

    @Test
    fun eachBarShowsOnlyItsOwnList() {
        open()
        val bars = mapOf(R.id.filterbarbutton to lookup, R.id.gradientbarbutton to R.id.gradientlistview,
            R.id.lightleakbarbutton to R.id.leaklistview, R.id.dustbarbutton to R.id.dustlistview2,
            R.id.glitchbarbutton to R.id.threedlistview2, R.id.maskbarbutton to R.id.lomomaskview,
            R.id.presetbarbutton to R.id.presetcontainer, R.id.editbarbutton to R.id.adjusttypelistview)
        for (b in bars.keys.reversed()) {
            click(b)
            // Each click must leave only its own button selected and only its own list visible.
            bars.forEach { (b2, l2) -> assertEquals(b2 == b, v<View>(b2).isSelected); assertEquals(b2 == b, vis(l2)) }
        }
    }

    @Test
    fun firstTapRendersCentresAndFlashesSecondOpensItsPanelAndBlendViewRemoves() {
        open()
        val blend = v<ViewGroup>(R.id.blendfilterextrafuncview)
        // Each entry lists a bar, its list, and the step the picked item must add to the config.
        for ((bar, list, step) in listOf(
            Triple(R.id.filterbarbutton, lookup, "@adjust lut lookup/lookup_3.png"),
            Triple(R.id.lightleakbarbutton, R.id.leaklistview, "@blend sr leak/leak_1.jpg 70"),
            Triple(R.id.dustbarbutton, R.id.dustlistview2, "@blend ol dust/dust_1.jpg 70"),
            Triple(R.id.glitchbarbutton, R.id.threedlistview2, "@blend sr threed/threed_1.jpg 50"),
            Triple(R.id.maskbarbutton, R.id.lomomaskview, "@blend mp mask/mask_1.jpg 50"),
            Triple(R.id.gradientbarbutton, R.id.gradientlistview, "@blend ol gradient/gradient_1.jpg 50"))) {
            click(bar)
            // The lookup list is tapped at position 3 and every other list at 1.
            val pos = if (list == lookup) 3 else 1
            pick(list, pos)
            val info = (v<RecyclerView>(list).adapter as FilterListAdapter).list[pos]
            assertTrue(gl.filterConfig, gl.filterConfig.contains(step))
            after(1000)
            // After 1 s the message shows infoContent for lookups and infoName for other types,
            // and the panel stays collapsed.
            assertEquals(if (list == lookup) info.infoContent else info.infoName, shown)
            assertTrue(vis(R.id.showProgressTextView) && !expanded())
            if (list == lookup) {
                val rv = v<RecyclerView>(lookup)
                val it = rv.findViewHolderForAdapterPosition(pos)!!.itemView
                // The tapped lookup item is scrolled so its centre sits at the list's centre.
                assertEquals(rv.width / 2, (it.left + it.right) / 2)
            }
            // By 2500 ms in total the message has hidden itself.
            after(1500)
            assertFalse(vis(R.id.showProgressTextView))
            // Tapping the same item again expands its panel with the item's name as the title.
            pick(list, pos)
            assertTrue(expanded())
            assertEquals(info.infoName, v<TextView>(R.id.filtertypetextview).text.toString())
            // The blend view appears only for blend types, naming the type in its first child.
            assertEquals(list != lookup, blend.visibility == View.VISIBLE)
            if (list != lookup) assertEquals(info.infoName, (blend.getChildAt(0) as TextView).text)
            click(R.id.filterconpletebutton)
        }
        // After the loop the last type picked was gradient; the blend view's second child removes
        // that step and keeps the mask step.
        blend.getChildAt(1).performClick()
        assertFalse(gl.filterConfig.contains("gradient"))
        assertTrue(gl.filterConfig.contains("mask/mask_1.jpg"))
    }

    @Test
    fun lockedPickShowsBannerAndBlocksSaveUntilFreeOfItsType() {
        shadowOf(TestScreens.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open()
        // Lookup position 4 is locked: the save lock appears at once, and the purchase view only
        // after 250 ms.
        pick(lookup, 4)
        assertTrue(vis(R.id.savelockview) && !vis(R.id.apppurchaseview))
        after(250)
        assertTrue(vis(R.id.apppurchaseview))
        assertEquals("Fade", v<AppPurchaseView>(R.id.apppurchaseview).textView.text.toString())
        // With the permission granted, saving is refused with a toast while a locked pick is
        // applied.
        click(R.id.savebutton)
        TestScreens.answerDexter()
        assertEquals(a.getString(R.string.please_unlock_all), ShadowToast.getTextOfLatestToast())
        // Picking a leak entry does not lift the lock held by the lookup.
        click(R.id.lightleakbarbutton)
        pick(R.id.leaklistview, 1)
        after(250)
        assertTrue(vis(R.id.savelockview) && vis(R.id.apppurchaseview))
        click(R.id.filterbarbutton)
        // Switching the lookup to an unlocked entry clears both views.
        pick(lookup, 1)
        after(250)
        assertFalse(vis(R.id.savelockview) || vis(R.id.apppurchaseview))
    }

    @Test
    fun intensityBarDrivesCurrentTypeLookupRebindsItAndSecondTapReachesIt() {
        open()
        val bar = v<TwoLineSeekBar>(R.id.lookupfilterSeekBar)
        click(R.id.lightleakbarbutton)
        pick(R.id.leaklistview, 1)
        // Half the track reads "0.50" and drops the leak blend from its default of 70 to 50.
        drag(bar, 0.5f)
        assertEquals("0.50", shown)
        assertTrue(gl.filterConfig.contains("@blend sr leak/leak_1.jpg 50"))
        click(R.id.filterbarbutton)
        pick(lookup, 1)
        // Picking a lookup resets the bar to a 0..1 range at full value.
        assertEquals(listOf(0f, 1f, 1f), listOf(bar.min, bar.max, bar.value))
        // Waits 100 ms, then checks that the bar is entirely on screen.
        val onScreen = { after(100); Rect().let { bar.getGlobalVisibleRect(it) && it.height() == bar.height } }
        // The bar is hidden after the first tap and fully shown once the second tap expands the
        // panel.
        assertFalse(onScreen())
        pick(lookup, 1)
        assertTrue(expanded() && vis(R.id.normalAdjustView) && onScreen())
        val full = gl.filterConfig
        drag(bar, 0.25f)
        assertEquals("0.25", shown)
        assertNotEquals(full, gl.filterConfig)
        // A quarter of the track writes intensity 25 into the lookup step.
        assertTrue(gl.filterConfig, gl.filterConfig.contains("@adjust lut lookup/lookup_1.png 25"))
    }

    @Test
    fun editToolExpandsWithItsBarsLockedAsksUnlockDoneCollapses() {
        open()
        click(R.id.editbarbutton)
        assertTrue(vis(R.id.adjusttypelistview))
        assertFalse(expanded())
        // Edit tool position 8 opens the Color Balance panel in place of the plain adjust view.
        pick(R.id.adjusttypelistview, 8)
        val box = v<ViewGroup>(R.id.colorbalanceAdjustView)
        assertTrue(box.visibility == View.VISIBLE && !vis(R.id.normalAdjustView) && expanded())
        assertEquals("Color Balance", v<TextView>(R.id.filtertypetextview).text.toString())
        assertEquals(3, box.childCount)
        // The second child of the first row is its seek bar; three quarters along reads 0.50 and
        // sets the first colorbalance value.
        drag((box.getChildAt(0) as ViewGroup).getChildAt(1) as TwoLineSeekBar, 0.75f)
        assertEquals("0.50", shown)
        assertTrue(gl.filterConfig.contains("@adjust colorbalance 0.5 0.0 0.0"))
        // Position 12 is locked: it shows the unlock dialog and its HSV panel stays hidden.
        pick(R.id.adjusttypelistview, 12)
        assertTrue(unlockShown())
        assertFalse(vis(R.id.hsvAdjustView))
        click(R.id.filterconpletebutton)
        assertFalse(expanded())
    }

    @Test
    fun randomGivesNewLookMessageAndListsFollow() {
        open()
        click(R.id.dustbarbutton)
        pick(R.id.dustlistview2, 1)
        val lut = FilterLists.instance.lookupFilters()
        val all = StringBuilder()
        repeat(150) {
            click(R.id.randombutton)
            val c = gl.filterConfig
            // n is the first lookup whose texture appears in the config; -1 when none does, which
            // fails the n > 0 check.
            val n = lut.indexOfFirst { texture(it)?.let(c::contains) == true }
            // Each random press must pick a lookup other than entry 0, drop the dust blend and set
            // contrast to 1.2 or 1.4.
            assertTrue(c, n > 0 && !c.contains("dust/") && Regex("@adjust contrast 1\\.[24]").containsMatchIn(c))
            assertEquals(lut[n].infoContent, shown)
            all.append(c)
        }
        // Across the 150 presses each of these textures and a vignette step must turn up at least
        // once.
        for (s in listOf("leak/leak_1", "leak/leak_4", "mask/mask_1", "mask/mask_2", "mask/mask_temp1", "mask/mask_temp3", "@vignette"))
            assertTrue(s, all.contains(s))
        val c = gl.filterConfig
        for ((bar, list) in listOf(R.id.filterbarbutton to lookup, R.id.lightleakbarbutton to R.id.leaklistview, R.id.maskbarbutton to R.id.lomomaskview)) {
            click(bar)
            val infos = (v<RecyclerView>(list).adapter as FilterListAdapter).list
            // The entry whose texture is in the config should be the selected one, or entry 0 when
            // none matches.
            val want = infos.indices.firstOrNull { it > 0 && c.contains(texture(infos[it])!!) } ?: 0
            infos.indices.forEach { assertEquals(it == want, item(list, it).isSelected) }
        }
    }

    @Test
    fun presetsSaveApplyDialogDeleteAndPersist() {
        open()
        pick(lookup, 2)
        click(R.id.presetbarbutton)
        // Position 0 is the save slot; saving adds a preset at position 1 once the background work
        // ends.
        pick(presets, 0)
        settle { count(presets) == 2 }
        assertEquals(2, count(presets))
        // The saved preset image is 266 px wide, the thumbnail width for the 400 × 300 picture.
        assertEquals(266, BitmapFactory.decodeFile(Constant.presets[1].imagePath).width)
        assertNotNull(bmp(item(presets, 1).findViewById(R.id.filteritemimage)))
        click(R.id.filterbarbutton)
        pick(lookup, 3)
        click(R.id.presetbarbutton)
        // Applying the saved preset brings back lookup_2 after lookup 3 was picked.
        pick(presets, 1)
        assertTrue(gl.filterConfig.contains("lookup/lookup_2.png"))
        // A fresh activity still lists the saved preset.
        open()
        assertEquals(2, count(presets))
        click(R.id.presetbarbutton)
        // A long press opens the BottomDialog; textview2 closes it and keeps both entries, while
        // textview1 deletes the preset.
        for (t in listOf(R.id.textview2, R.id.textview1)) {
            item(presets, 1).performLongClick()
            val d = a.supportFragmentManager.findFragmentByTag("BottomDialog") as DialogFragment
            val preview = d.dialog!!.findViewById<ImageView>(R.id.imageView)
            settle { bmp(preview) != null }
            assertNotNull(bmp(preview))
            d.dialog!!.findViewById<View>(t).performClick()
            TestScreens.idle()
            assertNull(a.supportFragmentManager.findFragmentByTag("BottomDialog"))
            assertEquals(if (t == R.id.textview2) 2 else 1, count(presets))
        }
        // The deletion is still in effect after reopening.
        open()
        assertEquals(1, count(presets))
    }

    @Test
    fun presetSaveStopsAtSixWithUnlockDialog() {
        open()
        click(R.id.presetbarbutton)
        // Each press of the save slot adds one preset, up to 6 entries including the slot.
        for (n in 2..6) {
            pick(presets, 0)
            settle { count(presets) == n }
        }
        assertEquals(6, count(presets))
        // A seventh save shows the unlock dialog instead.
        pick(presets, 0)
        assertTrue(unlockShown())
        // The sleep and idle give any late background save time to land, so the count check is
        // meaningful.
        Thread.sleep(100)
        TestScreens.idle()
        assertEquals(6, count(presets))
    }

    @Test
    fun saveWritesJpegSharesAndReturnOffersUnlock() {
        shadowOf(TestScreens.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open()
        // A plain file put where the pictures folder should be makes the first save fail.
        val pictures = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { deleteRecursively(); writeText("") }
        click(R.id.savebutton)
        TestScreens.answerDexter()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Save photo failed!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).peekNextStartedActivityForResult())
        // With the file removed, the second save succeeds and opens the share chooser.
        pictures.delete()
        click(R.id.savebutton)
        TestScreens.answerDexter()
        settle { shadowOf(a).peekNextStartedActivityForResult() != null }
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val path = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!
        // -1 and -40 are the signed bytes 0xFF 0xD8 that open a JPEG file.
        assertEquals(listOf<Byte>(-1, -40), File(path).readBytes().take(2))
        // The saved image keeps the picture's full 400 px width.
        assertEquals(400, BitmapFactory.decodeFile(path).width)
        assertEquals("Save photo successfully!", ShadowToast.getTextOfLatestToast())
        // Returning from the chooser with request code 1234 shows the unlock dialog.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(1234, started.requestCode)
        assertTrue(unlockShown())
    }

    @Test
    fun cropGivesEditorCroppedPictureOnResume() {
        // Built directly from an explicit intent, with a controller kept so the test can later
        // restart the activity.
        val c = Robolectric.buildActivity(ImageHandleActivity::class.java, Intent(TestScreens.app, ImageHandleActivity::class.java)).setup()
        a = c.get().also { TestScreens.idle() }
        click(R.id.cropbutton)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(ImageCropActivity::class.java.name, intent.component!!.className)
        val crop = Robolectric.buildActivity(ImageCropActivity::class.java, intent).setup().get()
        // The 1:1 crop of the 400 × 300 picture becomes a 300 × 300 Constant.defaultBitmap.
        crop.findViewById<View>(R.id.crop11button).performClick()
        crop.findViewById<View>(R.id.cropdonebutton).performClick()
        assertTrue(crop.isFinishing)
        val cropped = Constant.defaultBitmap
        assertEquals(listOf(300, 300), listOf(cropped.width, cropped.height))
        // The full restart cycle makes onResume pick up the cropped bitmap.
        c.pause().stop().restart().start().resume()
        TestScreens.idle()
        assertSame(cropped, gl.bitmap)
        assertSame(cropped, bmp(v(R.id.originImageView)))
        assertEquals("300:300", lp(R.id.filterviewcontainer).dimensionRatio)
    }

    @Test
    fun holdShowsOriginalAndBackClosesRefusalDialogFirst() {
        open()
        pick(lookup, 1)
        val frame = v<ViewGroup>(R.id.filterviewcontainer)
        val origin = v<ImageView>(R.id.originImageView)
        // Down and move bring the original image to the top of the frame, showing the unfiltered
        // picture.
        touch(origin, MotionEvent.ACTION_DOWN)
        touch(origin, MotionEvent.ACTION_MOVE)
        assertSame(origin, frame.getChildAt(frame.childCount - 1))
        assertSame(pic, bmp(origin))
        // Lifting the finger puts the GL view back above the original.
        touch(origin, MotionEvent.ACTION_UP)
        assertTrue(frame.indexOfChild(gl) > frame.indexOfChild(origin))
        click(R.id.savebutton)
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(TestScreens.app).nextStartedActivity).setup().get()
        val req = shadowOf(dexter).lastRequestedPermission
        // Refusing storage on Dexter's screen brings up the permission dialog.
        dexter.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        TestScreens.idle()
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(d.isShowing)
        assertEquals(a.getString(R.string.ui_permission_needed), shadowOf(d).message.toString())
        // The first back press only closes the dialog; the second one finishes the activity.
        a.onBackPressed()
        assertFalse(d.isShowing || a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }
}
