/*
 * Shows a filtered live camera preview and hands either a captured photo or a gallery image,
 * together with a filter group, to ImageHandleActivity. Picks from the horizontal filter list go
 * through onAdjustFilterSelected and applyFilterInfo into filterConfig, and the whole group is
 * then pushed to the preview again. The four effect buttons only toggle their selected state, and
 * applyFiltersAndNavigate reads that state when a capture finishes. Both exit paths build a new
 * FilterGroup from filterConfig, store it and the bitmap in Constant.config and
 * Constant.defaultBitmap, and then launch the editor. The camera permission is checked on every
 * resume, and the camera is stopped and released on every pause.
 */
package com.obdalix.camera.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.hardware.Camera
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.obdalix.camera.R
import com.obdalix.camera.util.CenterLinearManager
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget

import java.util.Random

import org.wysaid.camera.CameraInstance
import org.wysaid.view.CameraGLSurfaceView
import org.wysaid.view.CameraGLSurfaceViewWithFrameRender

import unnamed.ButtonTinter
import unnamed.ColorBlendFilterInfo
import unnamed.DimenUtil
import unnamed.DustFilterInfo
import unnamed.Constant
import unnamed.FilterGroup
import unnamed.FilterInfo
import unnamed.FilterListAdapter
import unnamed.FilterLists
import unnamed.FilterSelectListener
import unnamed.FilterType
import unnamed.GlCache
import unnamed.GradientFilterInfo
import unnamed.ImageUtils
import unnamed.LightLeakFilterInfo
import unnamed.LockType
import unnamed.LookupFilterInfo
import unnamed.MaskFilterInfo
import unnamed.PermissionDeniedDialog
import unnamed.PurchaseStore
import unnamed.ShaderCache
import unnamed.StatusBarUtil
import unnamed.TextureCache
import unnamed.ThreeDFilterInfo
import unnamed.UnlockDialog
import unnamed.ViewUtils

import galdevio.camera.com.commonlib.gridview.GridLines
import galdevio.camera.com.commonlib.view.AnimationImageView

/**
 * The activity is its own FilterSelectListener: setupFilterList registers it with the adapter, so
 * list taps arrive in onAdjustFilterSelected.
 */
class ImageCameraActivity : AppBaseActivity(), FilterSelectListener {

    /**
     * This getter runs findViewById on every access and holds no cached reference, so each use
     * looks the view up again.
     */
    private val cameraView get() = findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView)
    private var filterAdapter: FilterListAdapter? = null
    /**
     * This is the live filter state of the preview. Each change here is followed by
     * setFilterWithConfig(filterConfig.toConfig()), and createOver sends it again whenever the GL
     * surface is created.
     */
    val filterConfig = FilterGroup()
    /**
     * It starts as a plain FilterInfo, which matches no branch in applyFilterInfo, so calling that
     * method before any selection only records a view.
     */
    private var currentFilterInfo: FilterInfo = FilterInfo()
    private var previewBitmap: Bitmap? = null
    private var flashOn = false
    /**
     * This counts the hide callbacks still pending in showProgressMessage. The message fades only
     * when the count drops back to 0.
     */
    private var progressCount = 0
    /**
     * It only ever holds 0, 3 or 10, set by cycleDelay, and it is read when the capture button
     * starts a countdown.
     */
    private var delaySeconds = 0
    /**
     * It is non-null while a timed capture is pending, and also after onPause has cancelled one.
     * onResume uses that to restart the countdown, and onFinish and startCountdown set it back to
     * null.
     */
    private var countdown: CountDownTimer? = null
    /**
     * Only the literals 0.75 (3:4) and 1 (square) are ever assigned, so the exact float
     * comparisons used elsewhere hold.
     */
    private var aspectRatio = 0.75f

    /**
     * Both sets are filled in setupConstraints, and updateRatioUi applies one of them.
     * fullConstraints keeps the layout as inflated, and squareConstraints is the square variant.
     */
    private val squareConstraints = ConstraintSet()
    private val fullConstraints = ConstraintSet()

    /**
     * The order matters: views must exist before setupCamera and setupConstraints look them up,
     * and previewBitmap must be scaled before setupFilterList hands it to the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_camera)
        setupCamera()
        setupConstraints()
        previewBitmap = BitmapFactory.decodeResource(resources, R.drawable.lookup_preview_normal)
        // The last argument keeps the aspect ratio against a side of 200, using integer division.
        // A 1080 x 1440 resource gives 1080*200/1440 = 150.
        previewBitmap = ImageUtils.scale(
            previewBitmap,
            false,
            200,
            previewBitmap!!.width * 200 / previewBitmap!!.height
        )
        setupFilterList()
        bindClickListeners()
        StatusBarUtil.setLightMode(this, false)
    }

    override fun onResume() {
        super.onResume()
        // This clears the capture overlay and the countdown text that a capture left showing, so
        // coming back from the editor shows a bare preview.
        findViewById<FrameLayout>(R.id.captureBgContainer).visibility = View.GONE
        findViewById<TextView>(R.id.delayTimeContainer).visibility = View.GONE
        // A countdown that a pause cancelled starts again from its full delay.
        if (countdown != null) startCountdown()

        // The permission check runs on every resume, so a permission revoked while paused is
        // caught before the camera resumes.
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    cameraView?.let {
                        // Orientation and rotation are read from Constant on each grant, so their
                        // current values are applied every time the preview resumes.
                        it.setPictureOriention(Constant.getCameraOrientation(this@ImageCameraActivity),Constant.getCameraRotation(this@ImageCameraActivity))
                        it.onResume()
                    }
                }
                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    // The denied and rationale branches behave the same way. Each stores the
                    // dialog in the dialog field so that onPause can dismiss it.
                    Toast.makeText(this@ImageCameraActivity, "Permission denied！", Toast.LENGTH_SHORT).show()
                    dialog = PermissionDeniedDialog.show(this@ImageCameraActivity)
                }
                override fun onPermissionRationaleShouldBeShown(request: PermissionRequest, token: PermissionToken) {
                    Toast.makeText(this@ImageCameraActivity, "Permission denied！", Toast.LENGTH_SHORT).show()
                    dialog = PermissionDeniedDialog.show(this@ImageCameraActivity)
                }
            })
            .check()
    }

    /**
     * It holds only the most recent permission dialog. A later show replaces the reference, and
     * onPause dismisses only the dialog held here.
     */
    private var dialog: Dialog? = null
    /**
     * This cancels the timer but leaves the countdown field set, so onResume can tell that a
     * delayed capture was interrupted and start it again.
     */
    override fun onPause() {
        super.onPause()
        CameraInstance.getInstance().stopCamera()
        countdown?.cancel()
        findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView)?.let {
            it.release(null)
            it.onPause()
        }
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * This releases the GL, texture and shader caches, all reached through getInstance, once the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        GlCache.getInstance().release()
        TextureCache.getInstance().release()
        ShaderCache.getInstance().release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back goes through closeActivity instead of the default back handling.
     */
    override fun onBackPressed() {
        closeActivity()
    }

    /**
     * This configures the GL camera view before it is shown. The recording size is four times the
     * screen width at 3:4, so a 1080 px wide screen presets 4320 x 5760.
     */
    private fun setupCamera() {
        cameraView.setMaxPreviewSize(3000, 3000)
        val w = DimenUtil.getDisplayMetrics(this).widthPixels * 4
        cameraView.presetRecordingSize(w, (w * 4/3f).toInt())
        cameraView.presetCameraForward(true)
        cameraView.setZOrderOnTop(true)
        cameraView.setZOrderMediaOverlay(true)
        // flashOn is still false here, so the preview always starts with the flash off and the
        // flash_off icon.
        applyFlashMode()
        cameraView.setFitFullView(false)
        cameraView.setIsSquarePicture(false,0)
        cameraView.setOnCreateCallback(object : CameraGLSurfaceView.OnCreateCallback {
            // createOver is marshalled to the UI thread because it changes layout params and
            // views. It also pushes filterConfig again, so filters chosen before the surface
            // existed, or before a pause, appear on the new surface.
            override fun createOver() {
                this@ImageCameraActivity.runOnUiThread {
                    adjustCameraLayout()

                    findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFilterWithConfig(filterConfig.toConfig())
                }
            }
        })
        cameraView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.actionMasked == MotionEvent.ACTION_DOWN) {
                    // The tap is normalised to the view size: a tap at (540, 720) on a 1080 x 1440
                    // view focuses at (0.5, 0.5).
                    val fx = event.x / cameraView.width
                    val fy = event.y / cameraView.height
                    findViewById<AnimationImageView>(R.id.mFocusImage).showAt(event)
                    cameraView.focusAtPoint(fx, fy, object : Camera.AutoFocusCallback {
                        override fun onAutoFocus(success: Boolean, camera: Camera?) {
                            findViewById<AnimationImageView>(R.id.mFocusImage).hide()
                            // When focusing fails, the camera falls back to continuous focus mode
                            // instead of staying on the failed point.
                            if (!success) {
                                cameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                            }
                        }
                    })
                }
                // Every event is consumed, including moves and ups. Only ACTION_DOWN triggers
                // focusing.
                return true
            }
        })

    }

    // The square layout keeps the preview at 1:1 and pins the bottom containers to the parent bottom
    private fun setupConstraints() {
        // Both sets are cloned from the layout before any ConstraintSet has been applied, so
        // fullConstraints records the inflated 3:4 arrangement.
        val root = findViewById<ConstraintLayout>(R.id.constraintLayout)
        fullConstraints.clone(findViewById<ConstraintLayout>(R.id.constraintLayout))
        squareConstraints.clone(root)
        squareConstraints.setDimensionRatio(R.id.tempContainer, "1:1")
        // In square mode, clearing these bottom links lets topbgview and bottomtempcontainer stop
        // following the preview container.
        squareConstraints.clear(R.id.topbgview, ConstraintSet.BOTTOM)
        squareConstraints.clear(R.id.bottomtempcontainer, ConstraintSet.BOTTOM)
        squareConstraints.clear(R.id.bottomtempcontainer, ConstraintSet.TOP)
        squareConstraints.connect(R.id.bottomtempcontainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DimenUtil.dpToPx(this, 20f))
        squareConstraints.clear(R.id.bottomhandlebtncontainer, ConstraintSet.TOP)
        // The handle buttons are re-anchored to sit directly above bottomtempcontainer, which in
        // turn is pinned 20 dp above the parent bottom.
        squareConstraints.connect(R.id.bottomhandlebtncontainer, ConstraintSet.BOTTOM, R.id.bottomtempcontainer, ConstraintSet.TOP, 0)
    }

    private fun adjustCameraLayout() {
        val container = findViewById<FrameLayout>(R.id.cameraPreviewContainer)
        val screenW = Constant.getScreenWidth(this)
        // The preferred picture size is three quarters of the screen width by the full width. On a
        // 1080 px screen that is 810 x 1080.
        cameraView.setPreferPictureSize((screenW * 0.75f).toInt(),  screenW)
        val availW = container.width
        val targetR = 0.75f
        val topMargin = 0
        val lp = cameraView.getLayoutParams() as FrameLayout.LayoutParams
        lp.topMargin = topMargin
        lp.gravity = Gravity.TOP
        lp.width = availW
        // The preview fills the container width at 3:4 and is pinned to the top. A 1080 px wide
        // container gives a height of 1080/0.75 = 1440.
        lp.height = (availW.toFloat()/targetR).toInt()
        lp.setMargins(0, 0, 0, 0)
        cameraView.requestLayout()

        // The grid is drawn over exactly the preview rectangle computed above.
        findViewById<GridLines>(R.id.gridlinesview).setDrawBounds(RectF(0f, 0f, availW.toFloat(), lp.height.toFloat()))
    }

    private fun setupFilterList() {
        val layoutManager = CenterLinearManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.filterlistview2).setLayoutManager(layoutManager)
        // The list shows only the lookup filters. Each item is drawn on the 200 px high
        // previewBitmap.
        filterAdapter = FilterListAdapter(FilterLists.instance.lookupFilters(), false)
        filterAdapter?.setBitmap(previewBitmap)
        findViewById<RecyclerView>(R.id.filterlistview2).setAdapter(filterAdapter)
        filterAdapter?.setListener(this)
    }

    private fun bindClickListeners() {
        findViewById<ImageButton>(R.id.camerasettingButton).setOnClickListener {
            startActivity(Intent(this, AppConfigsActivity::class.java))
        }
        findViewById<ImageButton>(R.id.cameraWanggeButton).setOnClickListener {
            // Deselecting the grid button restores the tint the other controls use: black in
            // square mode and white in 3:4. This matches tintControlButtons.
            if (findViewById<ImageButton>(R.id.cameraWanggeButton).isSelected) {
                findViewById<ImageButton>(R.id.cameraWanggeButton).isSelected = false
                if (aspectRatio == 1f) {
                    ButtonTinter.tintButton(findViewById<ImageButton>(R.id.cameraWanggeButton), Color.BLACK)
                } else {
                    ButtonTinter.tintButton(findViewById<ImageButton>(R.id.cameraWanggeButton), Color.WHITE)
                }
                findViewById<GridLines>(R.id.gridlinesview).visibility = View.GONE
            } else {
                findViewById<ImageButton>(R.id.cameraWanggeButton).isSelected = true
                // While the grid button is selected it keeps the bgcolor highlight, and
                // tintControlButtons skips it so ratio changes do not overwrite that highlight.
                ButtonTinter.tintButtonFromRes(this, findViewById<ImageButton>(R.id.cameraWanggeButton), R.color.bgcolor)
                findViewById<GridLines>(R.id.gridlinesview).visibility = View.VISIBLE
            }
        }
        findViewById<ImageButton>(R.id.cameraPreviewButton).setOnClickListener { toggleAspectRatio() }
        findViewById<ImageButton>(R.id.cameraflashButton).setOnClickListener {
            flashOn = !flashOn
            applyFlashMode()
        }
        findViewById<ImageButton>(R.id.cameraswitchButton).setOnClickListener {
            cameraView?.switchCamera()
        }
        findViewById<ImageButton>(R.id.closebutton).setOnClickListener {
            // The close button asks for storage permission and opens the album picker only when it
            // is granted. Either refusal shows the permission dialog.
            Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        openAlbum()
                    }
                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        dialog = PermissionDeniedDialog.show(this@ImageCameraActivity)
                    }
                    override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken?) {
                        dialog = PermissionDeniedDialog.show(this@ImageCameraActivity)
                    }
                }).check()
        }
        // Capturing always goes through startCountdown, which captures at once when the delay is
        // 0.
        findViewById<ImageButton>(R.id.capturebutton).setOnClickListener { startCountdown() }
        findViewById<ImageButton>(R.id.cameradelaytimeButton).setOnClickListener { cycleDelay() }
        findViewById<ImageView>(R.id.cameralibbutton).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.filterlistview2).visibility == View.VISIBLE) {
                ViewUtils.hideView(findViewById(R.id.filterlistview2))
            } else {
                ViewUtils.showView(findViewById(R.id.filterlistview2))
            }
        }
        // The controls start white to match the initial 3:4 ratio, while the four effect buttons
        // are always tinted black.
        tintControlButtons(Color.WHITE)
        ButtonTinter.tintButton(findViewById<ImageButton>(R.id.glitchButton), Color.BLACK)
        ButtonTinter.tintButton(findViewById<ImageButton>(R.id.lightleakButton), Color.BLACK)
        ButtonTinter.tintButton(findViewById<ImageButton>(R.id.dustButton), Color.BLACK)
        ButtonTinter.tintButton(findViewById<ImageButton>(R.id.vignetteButton), Color.BLACK)
        // These four toggles change nothing in the live preview. Their selected state is read only
        // by applyFiltersAndNavigate after a capture.
        findViewById<ImageButton>(R.id.vignetteButton).setOnClickListener {
            findViewById<ImageButton>(R.id.vignetteButton).isSelected = !findViewById<ImageButton>(R.id.vignetteButton).isSelected
        }
        findViewById<ImageButton>(R.id.dustButton).setOnClickListener {
            findViewById<ImageButton>(R.id.dustButton).isSelected = !findViewById<ImageButton>(R.id.dustButton).isSelected
        }
        findViewById<ImageButton>(R.id.lightleakButton).setOnClickListener {
            findViewById<ImageButton>(R.id.lightleakButton).isSelected = !findViewById<ImageButton>(R.id.lightleakButton).isSelected
        }
        findViewById<ImageButton>(R.id.glitchButton).setOnClickListener {
            findViewById<ImageButton>(R.id.glitchButton).isSelected = !findViewById<ImageButton>(R.id.glitchButton).isSelected
        }
    }

    /**
     * This keeps the camera flash mode and the button icon in step with flashOn. It is called at
     * setup and on each flash tap.
     */
    private fun applyFlashMode() {
        if (flashOn) {
            findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFlashLightMode(Camera.Parameters.FLASH_MODE_ON)
            findViewById<ImageButton>(R.id.cameraflashButton).setImageResource(R.drawable.flash_on)
        } else {
            findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFlashLightMode(Camera.Parameters.FLASH_MODE_OFF)
            findViewById<ImageButton>(R.id.cameraflashButton).setImageResource(R.drawable.flash_off)
        }
    }

    private fun toggleAspectRatio() {
        if (aspectRatio == 0.75f)
            aspectRatio = 1f
        else
            aspectRatio = 0.75f
        updateRatioUi()
    }

    /**
     * The grid bounds assume a 3:4 preview, so screenH is 4/3 of the screen width: 1080 wide gives
     * 1440.
     */
    private fun updateRatioUi() {

        val screenW = DimenUtil.getDisplayMetrics(this).widthPixels.toFloat()
        val screenH = screenW * 4/3f

        if (aspectRatio != 1f) {
            findViewById<ImageButton>(R.id.cameraPreviewButton).setImageResource(R.drawable.icon_threefour)
            cameraView.setIsSquarePicture(false,0)
            findViewById<GridLines>(R.id.gridlinesview).setDrawBounds(RectF(0f, 0f, screenW, screenH))
            tintControlButtons(Color.WHITE)
        } else {
            findViewById<ImageButton>(R.id.cameraPreviewButton).setImageResource(R.drawable.icon_oneone)
            // The square picture is offset by 45 dp. At a density of 3 that is 135 px, so the grid
            // covers 0,135 to 1080,1215.
            val margin = DimenUtil.dpToPx(this, 45f)
            cameraView.setIsSquarePicture(true,margin)

            findViewById<GridLines>(R.id.gridlinesview).setDrawBounds(
                RectF(0f, margin.toFloat(), screenW, (screenW+margin).toFloat()))
            tintControlButtons(Color.BLACK)
        }
        // The transition must begin before applyTo so that it captures the old layout and animates
        // into the new constraint set.
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.constraintLayout))
        val cs: ConstraintSet = if (aspectRatio==1f) squareConstraints else fullConstraints
        cs.applyTo(findViewById<ConstraintLayout>(R.id.constraintLayout))
    }

    /**
     * The grid button is re-tinted only when it is not selected, which keeps its highlight. The
     * other five controls always take the given color.
     */
    private fun tintControlButtons(color: Int) {
        if (!findViewById<ImageButton>(R.id.cameraWanggeButton).isSelected) ButtonTinter.tintButton(findViewById<ImageButton>(R.id.cameraWanggeButton), color)
        ButtonTinter.tintButton(findViewById<ImageButton>(R.id.cameradelaytimeButton), color)
        ButtonTinter.tintButton(findViewById<ImageButton>(R.id.cameraswitchButton), color)
        ButtonTinter.tintButton(findViewById<ImageButton>(R.id.cameraflashButton), color)
        ButtonTinter.tintButton(findViewById<ImageButton>(R.id.camerasettingButton), color)
        ButtonTinter.tintButton(findViewById<ImageButton>(R.id.cameraPreviewButton), color)
    }

    /**
     * This cycles 0 → 3 → 10 → 0 and updates the icon. No other delay value is ever assigned.
     */
    private fun cycleDelay() {
        if (delaySeconds == 0) {
            delaySeconds = 3
            findViewById<ImageButton>(R.id.cameradelaytimeButton).setImageResource(R.drawable.timer_3)
        } else if (delaySeconds == 3) {
            delaySeconds = 10
            findViewById<ImageButton>(R.id.cameradelaytimeButton).setImageResource(R.drawable.timer_10)
        } else if (delaySeconds == 10) {
            delaySeconds = 0
            findViewById<ImageButton>(R.id.cameradelaytimeButton).setImageResource(R.drawable.timer_0)
        }
    }

    private fun openAlbum() {
        // This styles the album picker in light colours with the app's check colours.
        val widget = Widget.newLightBuilder(this)
            .title(resources.getString(R.string.ALBUM))
            .statusBarColor(Color.WHITE)
            .toolBarColor(Color.WHITE)
            .navigationBarColor(Color.WHITE)
            .mediaItemCheckSelector(
                resources.getColor(R.color.bgcolor_gray_depth),
                resources.getColor(R.color.bgcolor)
            )
            .bucketItemCheckSelector(
                resources.getColor(R.color.bgcolor_gray_depth),
                resources.getColor(R.color.bgcolor)
            )
            .buttonStyle(
                Widget.ButtonStyle.newLightBuilder(this)
                    .setButtonSelector(Color.WHITE, Color.WHITE).build())
            .build()
        // The picker is single-choice, without a camera entry, in four columns. A cancel goes to
        // EmptyStringCallback, which does nothing.
        Album.image(this).singleChoice()
            .widget(widget)
            .camera(false)
            .columnCount(4)
            .onResult(object : Action<ArrayList<AlbumFile>> {
                override fun onAction(list: ArrayList<AlbumFile>) {
                    overridePendingTransition(R.anim.slidein_up, R.anim.slideout_down)
                    // An empty result does nothing. Otherwise the first file is decoded, sampled
                    // against a square of the screen width on each side.
                    if (list.size > 0) {
                        val albumFile = list[0]
                        val path = albumFile.getPath()
                        val size = Constant.getScreenWidth(this@ImageCameraActivity)
                        Constant.defaultBitmap = ImageUtils.decodeSampled(path, size, size)
                        // The editor receives a new group built from filterConfig through
                        // applyGroup, handed over in Constant.config together with the decoded
                        // bitmap.
                        val filterConfigCopy = FilterGroup()
                        filterConfigCopy.applyGroup(filterConfig)
                        Constant.config = filterConfigCopy
                        launchActivity(Intent(this@ImageCameraActivity, ImageHandleActivity::class.java))
                    }
                }
            })
            .onCancel(EmptyStringCallback())
            .start()
    }

    private fun startCountdown() {
        // The countdown text is cleared and shown even for a zero delay, and it stays visible
        // until onResume hides it.
        findViewById<TextView>(R.id.delayTimeContainer).setText("")
        findViewById<TextView>(R.id.delayTimeContainer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.delayTimeContainer).bringToFront()
        // A second tap during the countdown starts it again instead of taking a second picture.
        countdown?.cancel()
        countdown = null

        if (delaySeconds == 0) {
            capturePhoto()
        } else {
            // The timer runs for delaySeconds in milliseconds and ticks every second: 3 s gives
            // 3000 ms.
            val total = delaySeconds * 1000
            countdown = object : CountDownTimer(total.toLong(), 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    // Adding 999 shows the seconds still to come, rounded up. For a 3 s delay the
                    // ticks at or just under 3000, 2000 and 1000 ms show 3, 2 and 1.
                    findViewById<TextView>(R.id.delayTimeContainer).setText(((millisUntilFinished + 999) / 1000).toString())
                }

                override fun onFinish() {
                    // The field is cleared before capturing, so a later onResume does not start
                    // another countdown.
                    countdown = null
                    capturePhoto()
                }
            }.start()
        }
    }

    /**
     * This shows captureBgContainer over the preview while the picture is taken. The overlay stays
     * up until onResume hides it.
     */
    private fun capturePhoto() {
        if (cameraView == null) return
        // A shutter callback is passed only when Constant.isShutterEnabled returns true; otherwise
        // takePicture gets null.
        val shutter = if (Constant.isShutterEnabled(this)) EmptyShutterCallback() else null
        findViewById<FrameLayout>(R.id.captureBgContainer).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.captureBgContainer).bringToFront()
        findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).takePicture(object :
            CameraGLSurfaceView.TakePictureCallback {
            override fun takePictureOK(bmp: Bitmap?) {
                // The preview stops as soon as the picture arrives. A null bitmap leaves the
                // activity on the stopped preview with the overlay showing, and nothing is
                // launched.
                findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).stopPreview()
                bmp?.let {
                    this@ImageCameraActivity.runOnUiThread {
                        applyFiltersAndNavigate(it)
                    }
                }
            }
        }, shutter, "", 1f, Constant.getPictureRotation(this))
    }

    /**
     * This writes currentFilterInfo into filterConfig by subtype and then pushes the whole group
     * to the preview. A plain FilterInfo matches no branch and changes nothing.
     */
    fun applyFilterInfo() {
        PurchaseStore.recordFilterView(this, currentFilterInfo.filterName)
        when (val info = currentFilterInfo) {
            is LightLeakFilterInfo -> {
                filterConfig.setLightLeak(info.value)
                // Light leak and lookup always reset their intensity, to 0.7 and 1. The mask,
                // gradient and 3D branches set 0.5 only when the item's intensity is still 0, so
                // they keep any value already there.
                filterConfig.getItem(FilterType.LightLeak).intensity = 0.7f
                findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFilterWithConfig(filterConfig.toConfig())
            }
            is DustFilterInfo -> {
                filterConfig.setDust(info.value)
                findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFilterWithConfig(filterConfig.toConfig())
            }
            is LookupFilterInfo -> {
                filterConfig.setLookup(info.value)
                filterConfig.getItem(FilterType.FILTER_LOOKUP).intensity = 1f
                findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFilterWithConfig(filterConfig.toConfig())
            }
            is MaskFilterInfo -> {
                filterConfig.setMask(info.value)
                val opacity = filterConfig.getItem(FilterType.MASKILTER)
                if (opacity.intensity == 0f) opacity.intensity = 0.5f
                findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFilterWithConfig(filterConfig.toConfig())
            }
            is GradientFilterInfo -> {
                filterConfig.setGradient(info.value)
                val gradBlend = filterConfig.getItem(FilterType.Gradient)
                if (gradBlend.intensity == 0f) gradBlend.intensity = 0.5f
                findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFilterWithConfig(filterConfig.toConfig())
            }
            is ColorBlendFilterInfo -> {
                val r = info.getRed()
                val g = info.getGreen()
                val b = info.getBlue()
                filterConfig.setColorBlend(r, g, b)
                // A reversed color blend stores its red, green and blue but leaves the
                // blend disabled.
                if (info.value) {
                    filterConfig.setColorBlendEnabled(false)
                } else {
                    filterConfig.setColorBlendEnabled(true)
                }
                filterConfig.getItem(FilterType.ColorBlend).intensity = 1f
                findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFilterWithConfig(filterConfig.toConfig())
            }
            is ThreeDFilterInfo -> {
                filterConfig.set3D(info)
                val blend = filterConfig.getItem(FilterType.ThreeD_Effect)
                if (blend.intensity == 0f) blend.intensity = 0.5f
                findViewById<CameraGLSurfaceViewWithFrameRender>(R.id.cameraView).setFilterWithConfig(filterConfig.toConfig())
            }
        }
    }

    override fun onFilterSelected(filterInfo: FilterInfo?) {}

    /**
     * currentFilterInfo is set first because applyFilterInfo reads that field and not the
     * argument.
     */
    override fun onAdjustFilterSelected(info: FilterInfo, position: Int) {
        currentFilterInfo = info
        if (currentFilterInfo is LookupFilterInfo) {
            findViewById<RecyclerView>(R.id.filterlistview2).smoothScrollToPosition(position)
        }
        // A filter locked behind LOCK_WATCHADVIDEO that PurchaseStore does not report as unlocked
        // opens the unlock dialog instead of being applied. It still becomes currentFilterInfo,
        // and its message is still shown.
        if (info.lockType === LockType.LOCK_WATCHADVIDEO) {
            if (!PurchaseStore.isUnlocked(this, info.filterName, info.filterType.getCurString())) {
                UnlockDialog.instance.show(this, R.drawable.dialog_header, info.filterType.getCurString()) { purchase() }
            } else {
                applyFilterInfo()
            }
        } else {
            applyFilterInfo()
        }
        showProgressMessage(currentFilterInfo.infoContent)
    }

    /**
     * Each call schedules its own hide after 1500 ms, but only the call that brings progressCount
     * to 0 fades the view. For taps at 0 s and 1 s, the first runnable at 1.5 s leaves the count
     * at 1, and the second at 2.5 s fades the view.
     */
    private fun showProgressMessage(message: String?) {
        progressCount++
        findViewById<TextView>(R.id.showProgressTextView).setText(message)
        findViewById<TextView>(R.id.showProgressTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.showProgressTextView).bringToFront()
        // Handler() with no argument uses the looper of the calling thread, which here is the UI
        // thread, so the runnable can touch the view.
        Handler().postDelayed(object : Runnable {
                override fun run() {
                    progressCount--
                    if (progressCount == 0) {
                        findViewById<TextView>(R.id.showProgressTextView).clearAnimation()
                        ViewUtils.fadeOut(findViewById(R.id.showProgressTextView), 400)
                    }
                }
            }, 1500)

    }

    // Random picks skip the first entry of each list
    private fun applyFiltersAndNavigate(bmp: Bitmap) {
        // The extra effects go into a new group built from filterConfig, not into filterConfig
        // itself, so the live preview keeps its settings.
        val cfg = FilterGroup()
        cfg.applyGroup(filterConfig)
        if (findViewById<ImageButton>(R.id.vignetteButton).isSelected) {
            // The vignette uses fixed intensities of 0.7 for the range and 0.4 for the low value.
            cfg.getItem(FilterType.VIGNETTE_RANGE).intensity = 0.7f
            cfg.getItem(FilterType.VIGNETTE_LOW).intensity = 0.4f
        }
        if (findViewById<ImageButton>(R.id.lightleakButton).isSelected) {
            val all = FilterLists.instance.leakFilters()
            // nextInt(size - 1) + 1 yields an index from 1 to size - 1, so a list of 5 picks from
            // 1 to 4. A list needs at least two entries, because nextInt(0) throws.
            val random = all[Random().nextInt(all.size - 1) + 1] as LightLeakFilterInfo
            cfg.setLightLeak(random.value)
            cfg.getItem(FilterType.LightLeak).intensity = 0.8f
        }
        if (findViewById<ImageButton>(R.id.dustButton).isSelected) {
            val all = FilterLists.instance.dustFilters()
            val random = all[Random().nextInt(all.size - 1) + 1] as DustFilterInfo
            cfg.setDust(random.value)
            // Dust sets its texture through setDust but raises the intensity of the Grain item.
            cfg.getItem(FilterType.Grain).intensity = 0.8f
        }
        if (findViewById<ImageButton>(R.id.glitchButton).isSelected) {
            val all = FilterLists.instance.threeDFilters()
            val random = all[Random().nextInt(all.size - 1) + 1] as ThreeDFilterInfo
            cfg.set3D(random)
            cfg.getItem(FilterType.ThreeD_Effect).intensity = 0.5f
        }
        // Bitmap and config reach the editor through static Constant fields instead of the Intent.
        Constant.defaultBitmap = bmp
        Constant.config = cfg
        launchActivity(Intent(this, ImageHandleActivity::class.java))
    }

    /**
     * This is the cancel callback for the album picker. It ignores the string it receives.
     */
    private class EmptyStringCallback : Action<String> {
        override fun onAction(error: String) {}
    }

    /**
     * This callback is used only when the shutter setting is on, and it does nothing when the
     * shutter fires.
     */
    private class EmptyShutterCallback : Camera.ShutterCallback {
        override fun onShutter() {}
    }
}
