/*
 * Checks the helper-library views on real Robolectric screens and detached views. Touches come
 * from ev, which uses raw action codes: 0 down, 1 up, 2 move. Drawing uses native graphics, so
 * pixels can be read back. PurchaseStore state and the main looper are shared with the other tests
 * through TestScreens.app.
 */
package galdevio.camera.com.commonlib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdalix.camera.TestScreens
import com.obdalix.camera.activity.AppConfigsActivity
import galdevio.camera.com.adslib.purchase.AppPurchaseView
import galdevio.camera.com.commonlib.activity.BaseActivity
import galdevio.camera.com.commonlib.gridview.GridLines
import galdevio.camera.com.commonlib.view.AnimationImageView
import galdevio.camera.com.commonlib.view.ImageTextButton
import galdevio.camera.com.commonlib.view.TypeBtnRecylerView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.DimenUtil
import unnamed.PurchaseStore

/** The helper libraries: base screen, buttons, lists, grid, focus ring, seek bar and purchase view. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommonLibTest {
    private val ctx get() = TestScreens.app
    private fun dp(v: Float) = DimenUtil.dpToPx(ctx, v)
    /**
     * The style lambda runs on the built but not yet created activity, so flags such as grayStatus
     * are set before setup drives onCreate.
     */
    private fun screen(style: (BaseActivity) -> Unit = {}) =
        Robolectric.buildActivity(AppConfigsActivity::class.java).also { style(it.get()) }.setup().get()
    /**
     * The down time and event time are 0 and the meta state is 0. y defaults to 10, since the seek
     * bar only reads x.
     */
    private fun ev(action: Int, x: Float, y: Float = 10f) = MotionEvent.obtain(0, 0, action, x, y, 0)

    @Test
    fun baseActivityStylesTheStatusBarAndStartsCheckout() {
        // Returns the status bar colour and whether the light-status-bar flag (dark icons) is set.
        fun bar(a: BaseActivity) = listOf(a.window.statusBarColor, a.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        assertEquals(listOf(0xff2c2c2c.toInt(), false), bar(screen { it.grayStatus = true }))
        assertEquals(listOf(Color.TRANSPARENT, true), bar(screen { it.transparentStatus = true }))
        val a = screen()
        assertEquals(listOf(Color.WHITE, true), bar(a))
        assertTrue(a.eventsLogger == null && !a.isFinishing && a.checkout != null)
        // purchase shows a progress dialog at once, and the checkout result arrives through posted
        // work.
        a.purchase()
        val progress = a.progressDialog!!
        assertTrue(progress.isShowing)
        // After the looper is flushed, the dialog is dismissed, the field is cleared and nothing
        // is recorded as bought.
        TestScreens.idle()
        assertFalse(progress.isShowing || a.progressDialog != null || PurchaseStore.isPurchased(a))
    }

    @Test
    fun imageTextButtonShowsItsAttributes() {
        // The size, padding and height are plain numbers, and the assertions below show how they
        // are scaled: the size by scaledDensity (sp), and the padding and height by dp.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.buttonImage, "@drawable/timer_3")
            .addAttribute(R.attr.buttonText, "Hi").addAttribute(R.attr.buttonTextColor, "#ff0000")
            .addAttribute(R.attr.buttonTextSize, "20").addAttribute(R.attr.buttonImagePadding, "10")
            .addAttribute(R.attr.buttonTextViewHeight, "30").build()
        val b = ImageTextButton(ctx, attrs)
        fun shown() = listOf(shadowOf(b.imageView.drawable).createdFromResId, b.textView.text.toString(), b.textView.currentTextColor)
        assertEquals(listOf(R.drawable.timer_3, "Hi", Color.RED), shown())
        assertEquals(20 * ctx.resources.displayMetrics.scaledDensity, b.textView.textSize, 0.01f)
        assertEquals(listOf(dp(10f), dp(30f)), listOf(b.imageView.paddingLeft, b.textView.layoutParams.height))
        b.setButtonTextId(R.string.ALBUM)
        assertEquals(ctx.getString(R.string.ALBUM), b.textView.text.toString())
        b.setButtonText("Yo")
        b.setButtonColorId(R.color.bgcolor)
        b.setButtonBitmapResid(R.drawable.timer_10)
        assertEquals(listOf(R.drawable.timer_10, "Yo", ctx.getColor(R.color.bgcolor)), shown())
    }

    @Test
    fun typeListSpacesItsItems() {
        // The list inside the view comes with exactly one item decoration before the test adds
        // anything.
        val v = TypeBtnRecylerView(ctx, null)
        val list = v.recyclerView
        assertEquals(1, list.itemDecorationCount)
        list.layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 3
            override fun onCreateViewHolder(p: ViewGroup, t: Int) = object : RecyclerView.ViewHolder(TextView(ctx)) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, i: Int) {}
        }
        // OR-ing EXACTLY with the size builds the same spec as makeMeasureSpec, because the mode
        // sits in the top two bits.
        v.measure(View.MeasureSpec.EXACTLY or 2000, View.MeasureSpec.EXACTLY or 100)
        v.layout(0, 0, 2000, 100)
        // The first item has no left gap and the second gets 75dp.
        assertEquals(listOf(0, dp(75f)), (0..1).map { list.layoutManager!!.getLeftDecorationWidth(list.getChildAt(it)) })
    }

    @Test
    fun gridDrawsInsideItsBoundsAndFocusRingFollowsTouch() {
        val grid = GridLines(ctx, null)
        grid.layout(0, 0, 400, 400)
        // The bounds are 300 px wide from 30, so the third lines fall at 30+100 = 130 and 30+200 =
        // 230.
        grid.setDrawBounds(RectF(30f, 30f, 330f, 330f))
        val bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        grid.draw(Canvas(bmp))
        // Looks at a 3x3 patch so the check does not depend on the exact stroke width or
        // anti-aliasing.
        fun inked(x: Int, y: Int) = (-1..1).any { dx -> (-1..1).any { dy -> Color.alpha(bmp.getPixel(x + dx, y + dy)) > 0 } }
        // Points 80 and 300 lie inside the bounds and must be inked, while 10 and 360 lie outside
        // and must stay clear.
        for (p in listOf(130, 230)) {
            assertTrue(inked(p, 80) && inked(p, 300) && inked(80, p) && inked(300, p))
            assertFalse(inked(p, 10) || inked(p, 360) || inked(10, p) || inked(360, p))
        }
        // The point (80,80) is inside a cell, away from every line.
        assertFalse(inked(80, 80))

        val ring = AnimationImageView(ctx)
        FrameLayout(ctx).addView(ring, FrameLayout.LayoutParams(10, 10))
        val size = dp(60f)
        // The ring becomes 60dp square and is centred on the touch, so its margins are the touch
        // point minus half that size.
        ring.showAt(ev(0, 200f, 300f))
        val lp = ring.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(200 - size / 2, 300 - size / 2, size, View.VISIBLE), listOf(lp.leftMargin, lp.topMargin, lp.width, ring.visibility))
        ring.hide()
        ring.showAt(ev(0, 50f, 60f))
        // Posts a timeout message whose object is touchSequence - 1, that is, from an earlier
        // touch, and the ring must ignore it.
        ring.timeoutHandler.sendMessage(Message.obtain(ring.timeoutHandler, 100, ring.touchSequence - 1))
        TestScreens.idle()
        assertEquals(View.VISIBLE, ring.visibility)
        // After the real wait and a flush, the ring's own timeout from showAt has run, and the
        // ring becomes INVISIBLE, not GONE.
        Thread.sleep(1300)
        TestScreens.idle()
        assertEquals(View.INVISIBLE, ring.visibility)
    }

    @Test
    fun seekBarReportsRealUnitsClampedToRangeAndStep() {
        val bar = TwoLineSeekBar(ctx, null)
        // reset brings back a 0..1 range and value 0, whatever range and value were set before.
        bar.setRange(-1f, 1f, 0.1f, 0f)
        bar.setValue(-0.5f)
        bar.reset()
        assertEquals(listOf(0f, 1f, 0f), listOf(bar.min, bar.max, bar.value))
        bar.setRange(-1f, 1f, 0.1f, 0f)
        val seen = ArrayList<String>()
        bar.setOnSeekChangeListener(object : TwoLineSeekBar.SeekChangeListener {
            override fun onSeekChanged(progress: Float, max: Float) { seen.add("%.2f %.0f".format(progress, max)) }
            override fun onSeekStart(progress: Float, max: Float) { seen.add("start %.2f".format(progress)) }
            override fun onSeekStop() { seen.add("stop") }
        })
        val r = bar.radius
        // The track is 200 px from r to r+200 across a range of 2, so each pixel is 0.01.
        bar.layout(0, 0, 200 + 2 * r, 40)
        // The down at r+100 is the middle, giving 0. The move to r+143 gives 0.43, which snaps to
        // the 0.1 step as 0.40. The moves to 1000 and -50 clamp to 1 and -1. The up reports only
        // stop.
        for ((action, x) in listOf(0 to r + 100f, 2 to r + 143f, 2 to 1000f, 2 to -50f, 1 to -50f)) bar.dispatchTouchEvent(ev(action, x))
        assertEquals(listOf("start 0.00", "0.40 1", "1.00 1", "-1.00 1", "stop"), seen)
    }

    @Test
    fun purchaseViewLocksUntilPurchased() {
        val a = screen()
        val v = AppPurchaseView(a, null)
        v.setLockContent("Unlock all")
        assertEquals(listOf(View.VISIBLE, "Unlock all"), listOf(v.visibility, v.textView.text.toString()))
        // The button starts the same checkout as BaseActivity.purchase, shown by the progress
        // dialog.
        v.button.performClick()
        assertTrue(a.progressDialog!!.isShowing)
        v.hideLock()
        assertEquals(View.GONE, v.visibility)
        v.setLockContent("x")
        v.clearLock()
        assertEquals(listOf(View.GONE, ""), listOf(v.visibility, v.textView.text.toString()))
        v.setLockContent("x")
        // Result code 0 (cancelled) leaves the lock showing.
        v.handleActivityResult(1, 0, null)
        assertEquals(View.VISIBLE, v.visibility)
        PurchaseStore.setPurchased(a, true)
        // Result code -1 (ok) hides the lock, once the store says the item was bought.
        v.handleActivityResult(1, -1, null)
        assertEquals(View.GONE, v.visibility)
    }
}
