/*
 * Runs a photo editing screen in which an ImageGLSurfaceView draws one bitmap and every edit is
 * kept in a single FilterGroup. After each change, that group's toConfig() string is pushed back
 * to the view. Filter lists, presets, adjust panels and the blend panel report back to this
 * activity through its listener and host interfaces. A pick sets curFilterInfo and curFilterType,
 * is written into groupFilter, and then drives the seek bar, the visible panel and the lock state.
 * Two ConstraintSets cloned from one layout switch between the collapsed and expanded panel, and
 * saving reads the rendered bitmap, writes it and opens a share chooser.
 */
package com.obdalix.camera.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Scene
import androidx.transition.TransitionManager

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.obdalix.camera.R
import com.obdalix.camera.model.ImagePresetFilterModel
import com.obdalix.camera.util.CenterLinearManager
import com.obdalix.camera.view.AnimateButton
import com.obdalix.camera.view.BlendFilterExtraFunctionView
import com.obdalix.camera.view.NormalTwoLineSeekBar
import com.obdalix.camera.view.adjustcontainer.AdjustColorBalanceFilterContainerView
import com.obdalix.camera.view.adjustcontainer.AdjustColorMulFilterContainerView
import com.obdalix.camera.view.adjustcontainer.AdjustColorlevelGammaFilterContainerView
import com.obdalix.camera.view.adjustcontainer.AdjustHSLFilterContainerView
import com.obdalix.camera.view.adjustcontainer.AdjustHSVFilterContainerView
import com.obdalix.camera.view.adjustcontainer.AdjustHazeFilterContainerView
import com.obdalix.camera.view.adjustcontainer.AdjustNormalFilterContainerView
import com.obdalix.camera.view.adjustcontainer.AdjustShadowHighlightFilterContainerView
import com.obdalix.camera.view.adjustcontainer.AdjustVignetteFilterContainerView
import com.obdalix.camera.view.adjustcontainer.AdjustWhitebalanceFilterContainerView

import java.text.DecimalFormat
import java.util.Random

import org.wysaid.view.CameraGLSurfaceViewWithFrameRender
import org.wysaid.view.ImageGLSurfaceView

import unnamed.ImageUtils
import unnamed.AdGate
import unnamed.Constant
import unnamed.BottomDialog
import unnamed.ColorBlendFilterInfo
import unnamed.DustFilterInfo
import unnamed.FilterGroup
import unnamed.FilterInfo
import unnamed.FilterListAdapter
import unnamed.FilterLists
import unnamed.FilterSelectListener
import unnamed.FilterType
import unnamed.FilterTypeAdapter
import unnamed.GradientFilterInfo
import unnamed.ImageFilterHost
import unnamed.ImageSaver
import unnamed.LightLeakFilterInfo
import unnamed.LockType
import unnamed.LookupFilterInfo
import unnamed.MaskFilterInfo
import unnamed.PermissionDeniedDialog
import unnamed.PresetAdapter
import unnamed.PresetImageLoader
import unnamed.PresetListener
import unnamed.ProgressHost
import unnamed.PurchaseStore
import unnamed.ThreeDFilterInfo
import unnamed.UnlockDialog
import unnamed.ViewUtils
import unnamed.BaseFilterInfo

import galdevio.camera.com.adslib.purchase.AppPurchaseView
import galdevio.camera.com.commonlib.TwoLineSeekBar

/**
 * Implements the host, preset, selection and progress callbacks itself, so every adapter and
 * adjust view set up in onCreate reports to this one instance and reaches the shared groupFilter
 * through it.
 */
class ImageHandleActivity : AppBaseActivity(), ImageFilterHost, PresetListener, FilterSelectListener, ProgressHost {
    /**
     * Request code for the share chooser started in saveAndShare; onActivityResult matches it to
     * run the check that follows a share.
     */
    val shareRequestCode = 1234

    private var lookupAdapter: FilterListAdapter? = null
    private var curFilterType: FilterType = FilterType.FILTER_LOOKUP
    private var lastFilterType: FilterType = FilterType.FILTER_NONE
    /**
     * Single holder of filter state: it starts from Constant.config when that is non-null,
     * otherwise from an empty group. The adapters, the blend view, the seek bar and the GL config
     * all read or change this object.
     */
    private var groupFilter: FilterGroup = Constant.config ?: FilterGroup()

    /**
     * Last progress value reported by the lookup seek bar in onSeekChanged.
     */
    private var intensity = 0f

    /**
     * The item last picked in any list or adjust view; applySelectedFilter, setFilterType and
     * refreshFilterName all read it, and setFilterType dereferences it for blend types.
     */
    private var curFilterInfo: FilterInfo? = null
    /**
     * Holds whichever dialog is open, the permission-denied dialog included, so onPause, onDestroy
     * and onBackPressed can dismiss it.
     */
    private var presetDialog: Dialog? = null
    /**
     * Number of flashProgressText calls whose 1500 ms timer has not fired yet; the label fades
     * only when this falls back to zero.
     */
    private var flashProgressCount = 0

    /**
     * The layout exactly as inflated, applied while the filter panel is collapsed.
     */
    private val otherConstraints = ConstraintSet()
    /**
     * Thumbnail-sized copy made by updateThumbnails; list previews are drawn from it and
     * selectPreset saves it as a new preset's image.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Lets initImageDisplay build thumbnails from the displayed bitmap only on the first surface
     * creation.
     */
    private var firstTime = true
    /**
     * Records which ConstraintSet switchPanel applied last, so initImageDisplay can reapply the
     * matching one after it sets the image ratio.
     */
    private var isCollapsed = true
    /**
     * Clone of the layout that setupLayout edits into the expanded panel arrangement.
     */
    private val mainConstraint = ConstraintSet()

    private var presetAdapter: PresetAdapter? = null
    private var adjustTypeAdapter: FilterTypeAdapter? = null
    private var glitchAdapter: FilterListAdapter? = null
    private var leakAdapter: FilterListAdapter? = null
    private var dustAdapter: FilterListAdapter? = null
    private var gradientAdapter: FilterListAdapter? = null
    private var lomoAdapter: FilterListAdapter? = null
    private var extraAdapter: FilterListAdapter? = null


    /**
     * Setup order matters: the constraint sets are cloned before anything applies them, and the
     * adapters exist before updateThumbnails hands them a bitmap. The GL surface callback is
     * registered after all of that, so initImageDisplay finds every view in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.obdalix.camera.R.layout.activity_polarr_image)
        // Initialised before the preset list and the preset dialog previews call into
        // PresetImageLoader.instance.
        PresetImageLoader.instance.init()
        setupClickListeners()
        setupLayout()
        setupMainRecyclerView()
        setupLookupList()
        setupAdjustDelegates()
        setupLeakList()
        setupDustList()
        setupLomoMaskList()
        setupGradientList()
        setupGlitchList()
        setupBlendDelegate()
        setupBannerContainer()

        // Builds thumbnails from the bitmap handed over in Constant.thumbBitmap, then clears that
        // static so it no longer references the bitmap. A null value fails inside
        // updateThumbnails' try block and leaves sourceBitmap unset.
        updateThumbnails(Constant.thumbBitmap)
        Constant.thumbBitmap = null
        initGlSurfaceView()
        // Posted so the default bar is selected after the button is laid out; this makes the
        // lookup list the first visible list, with curFilterType set to FILTER_LOOKUP.
        findViewById<AnimateButton>(R.id.filterbarbutton).post {
            selectFilterBar(findViewById(R.id.filterbarbutton))
        }

    }

    private fun setupBannerContainer() {
    }

    /**
     * Dismisses any open dialog before the window is torn down, then releases the purchase view.
     */
    override fun onDestroy() {
        if (presetDialog != null && presetDialog!!.isShowing) {
            presetDialog!!.dismiss()
        }


        findViewById<AppPurchaseView>(R.id.apppurchaseview).release()
        super.onDestroy()
    }

    override fun onPause() {

        super.onPause()

        // GLSurfaceView relies on the owning activity to forward onPause and onResume so it can
        // pause and resume its render thread.
        findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).onPause()

        // A dialog left open across pause is closed here, so it does not reappear over a resumed
        // screen.
        if (presetDialog != null && presetDialog!!.isShowing)
        {
            presetDialog!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).onResume()
        // Copies the current purchase view and banner visibility into both ConstraintSets, so the
        // next applyTo keeps them as they are.
        refreshLockStatus()
    }

    /**
     * The first back press only closes an open dialog; a press with no dialog showing finishes the
     * activity.
     */
    override fun onBackPressed() {
        if (presetDialog != null && presetDialog!!.isShowing)
        {
            presetDialog!!.dismiss()
            return
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // The purchase view sees every result before the share check below.
        findViewById<AppPurchaseView>(R.id.apppurchaseview).handleActivityResult(requestCode, resultCode, data)

        if (requestCode == shareRequestCode)
        {
            // Returning from the share chooser calls UnlockDialog.onShareFinished only when
            // AdGate.check returns false.
            if (!AdGate.instance.check(this, true)) {
                UnlockDialog.instance.onShareFinished(this)
            }
        }
    }

    /**
     * Builds a random look. The group is replaced with a fresh FilterGroup, light leak, mask,
     * vignette, contrast and lookup are then chosen by separate draws, and the result is sent to
     * the GL view and the lists.
     */
    private fun setupRandomButton() {
        findViewById<ImageView>(R.id.randombutton).setOnClickListener {
            Constant.recordTap()

            findViewById<AppPurchaseView>(R.id.apppurchaseview).clearLock()


            // A fresh group means no setting from earlier edits carries into the random look.
            groupFilter = FilterGroup()

            val random = Random()
            // nextInt(10) gives 0..9, so a light leak at 0.7 is used for draws 4..9, six in ten;
            // otherwise its intensity is set to 0.
            if (random.nextInt(10)> 3) {
                val lightArray = FilterLists.instance.leakFilters()
                // Index 0 is never chosen: with 5 leaks, nextInt(4) gives 0..3 and adding 1 picks
                // 1..4. The list needs at least two entries, because nextInt(0) throws
                // IllegalArgumentException.
                val lightInfo = lightArray.get(Random().nextInt(lightArray!!.size-1) + 1) as LightLeakFilterInfo
                groupFilter.setLightLeak(lightInfo.value)
                groupFilter.getItem(FilterType.LightLeak).intensity = 0.7f
            }else{
                groupFilter.getItem(FilterType.LightLeak).intensity = 0f
            }
            // Mask draw 0..9: 4 or 5 give mask_1 at 1, 6 gives mask_temp3 at 0.7, 7 gives mask_2
            // at 0.5, 8 or 9 give mask_temp1 at 0.6, and 0..3 leave the mask at intensity 0.
            val masknumber = random.nextInt(10)

            if(masknumber == 4 || masknumber == 5)
            {
                groupFilter.setMask("mask/mask_1.jpg")
                groupFilter.getItem(FilterType.MASKILTER).intensity = 1f
            }else if (masknumber == 7)
            {
                groupFilter.setMask("mask/mask_2.jpg")
                groupFilter.getItem(FilterType.MASKILTER).intensity = 0.5f
            }else if (masknumber == 8 || masknumber == 9)
            {
                groupFilter.setMask("mask/mask_temp1.jpg")
                groupFilter.getItem(FilterType.MASKILTER).intensity = 0.6f
            }else if (masknumber == 6)
            {
                groupFilter.setMask("mask/mask_temp3.jpg")
                groupFilter.getItem(FilterType.MASKILTER).intensity = 0.7f
            }else{
                groupFilter.getItem(FilterType.MASKILTER).intensity = 0f
            }

            // Vignette is set to 0.5 for draws 6..9, four in ten, and to 0 otherwise.
            val vignet = random.nextInt(10)
            if(vignet > 5)
            {
                groupFilter.getItem(FilterType.VIGNETTE).intensity = 0.5f
            }else{
                groupFilter.getItem(FilterType.VIGNETTE).intensity = 0f
            }

            // Contrast is raised in every case: 1.4 for draws 6..9 and 1.2 otherwise.
            val colorcontrast  = random.nextInt(10)
            if (colorcontrast > 5)
            {
                groupFilter.getItem(FilterType.CONTRAST).intensity = 1.4f
            }else{
                groupFilter.getItem(FilterType.CONTRAST).intensity = 1.2f
            }




            // Uses the same range rule as the leak pick: n lookups give an index in 1..n-1, so at
            // least two are needed.
            val filterArray = FilterLists.instance.lookupFilters()

            // index 0 is skipped
            val filterNum = random.nextInt(filterArray!!.size-1) + 1
            val filterinfo = filterArray.get(filterNum) as LookupFilterInfo

            // Shows the chosen lookup's infoContent for 1.5 s, then fades it.
            flashProgressText(filterinfo.infoContent)

            groupFilter.setLookup(filterinfo.value)
            // The random lookup is always applied at full strength.
            groupFilter.getItem(FilterType.FILTER_LOOKUP).intensity = 1.0f

            // currentGroupFilter returns groupFilter, so this single config carries the whole
            // random look to the GL view.
            val ck = currentGroupFilter().toConfig()
            currentGLView()?.setFilterWithConfig(ck)

            // Hands the new group to every list adapter, so their item state follows the random
            // picks.
            applyGroupFilterToLists(groupFilter)

        }
    }

    /**
     * Both sets start as clones of the same inflated layout, and only mainConstraint is edited
     * afterwards. switchPanel can therefore swap between the two arrangements without re-inflating
     * anything.
     */
    private fun setupLayout() {


        this.otherConstraints.clone(findViewById<ConstraintLayout>(R.id.constraintLayout))
        this.mainConstraint.clone(findViewById<ConstraintLayout>(R.id.constraintLayout))
        // The filter list
        // container loses its top link and its bottom is pinned to the top of the banner
        // container.
        this.mainConstraint.clear(R.id.filterlistviewcontainer, ConstraintSet.TOP)
        this.mainConstraint.connect(R.id.filterlistviewcontainer, ConstraintSet.BOTTOM, R.id.bannerAdContainer, ConstraintSet.TOP, 0)

        // In the expanded state, the filter type label is moved to the top of the parent.
        this.mainConstraint.clear(R.id.filtertypetextview, ConstraintSet.BOTTOM)
        this.mainConstraint.connect(R.id.filtertypetextview, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)

        // The top bar's bottom edge is pinned to the parent's top, which puts the bar above the
        // visible area while the panel is open.
        this.mainConstraint.clear(R.id.topbarcontainer, ConstraintSet.TOP)
        this.mainConstraint.connect(R.id.topbarcontainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        // The done button collapses the panel back to the otherConstraints layout.
        findViewById<ImageButton>(R.id.filterconpletebutton).setOnClickListener {

            switchPanel(false)
        }





    }







    /**
     * Each list gets a horizontal CenterLinearManager, takes its items from FilterLists.instance
     * and reports picks to this activity. The boolean passed to FilterListAdapter is false for
     * this list and the lookup list, and true for the rest.
     */
    private fun setupGlitchList() {
        val layoutManager = CenterLinearManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.threedlistview2).setLayoutManager(layoutManager)
        glitchAdapter = FilterListAdapter(FilterLists.instance.threeDFilters(), false)
        findViewById<RecyclerView>(R.id.threedlistview2).setAdapter(glitchAdapter)
        glitchAdapter?.setListener(this)
    }

    /**
     * Gradient list, wired the same way as the glitch list.
     */
    private fun setupGradientList() {
        val layoutManager = CenterLinearManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.gradientlistview).setLayoutManager(layoutManager)
        gradientAdapter = FilterListAdapter(FilterLists.instance.gradientFilters(), true)
        findViewById<RecyclerView>(R.id.gradientlistview).setAdapter(gradientAdapter)
        gradientAdapter?.setListener(this)
    }

    /**
     * Lookup list; updateThumbnails later gives this adapter and the glitch adapter the thumbnail
     * bitmap.
     */
    private fun setupLookupList() {
        val layoutManager = CenterLinearManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(com.obdalix.camera.R.id.lookupfilterlistview).setLayoutManager(layoutManager)
        lookupAdapter = FilterListAdapter(FilterLists.instance.lookupFilters(), false)
        findViewById<RecyclerView>(com.obdalix.camera.R.id.lookupfilterlistview).adapter = lookupAdapter
        lookupAdapter?.setListener(this)
    }

    /**
     * Light leak list, wired like the others.
     */
    private fun setupLeakList() {

        val layoutManager = CenterLinearManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(com.obdalix.camera.R.id.leaklistview).setLayoutManager(layoutManager)
        leakAdapter = FilterListAdapter(FilterLists.instance.leakFilters(), true)
        findViewById<RecyclerView>(R.id.leaklistview).setAdapter(leakAdapter)
        leakAdapter?.setListener(this)

    }

    /**
     * Dust (grain) list, wired like the others.
     */
    private fun setupDustList() {
        val layoutManager = CenterLinearManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.dustlistview2).setLayoutManager(layoutManager)
        dustAdapter = FilterListAdapter(FilterLists.instance.dustFilters(), true)
        findViewById<RecyclerView>(R.id.dustlistview2).setAdapter(dustAdapter)
        dustAdapter?.setListener(this)
    }

    /**
     * Lomo mask list, wired like the others.
     */
    private fun setupLomoMaskList() {
        val layoutManager = CenterLinearManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.lomomaskview).setLayoutManager(layoutManager)
        lomoAdapter = FilterListAdapter(FilterLists.instance.lomoMaskFilters(), true)
        findViewById<RecyclerView>(R.id.lomomaskview).setAdapter(lomoAdapter)
        lomoAdapter?.setListener(this)
    }

    /**
     * Every adjust panel receives this activity as its delegate, so its changes go through the
     * same groupFilter and GL view.
     */
    private fun setupAdjustDelegates() {

        findViewById<AdjustNormalFilterContainerView>(R.id.normalAdjustView).setFilterDelegate(this)

        findViewById<AdjustColorMulFilterContainerView>(R.id.colormulAdjustView).setFilterDelegate(this)
        findViewById<AdjustColorBalanceFilterContainerView>(R.id.colorbalanceAdjustView).setFilterDelegate(this)
        findViewById<AdjustColorlevelGammaFilterContainerView>(R.id.colorlevelAdjustView).setFilterDelegate(this)
        findViewById<AdjustWhitebalanceFilterContainerView>(R.id.whitebalanceAdjustView).setFilterDelegate(this)
        findViewById<AdjustShadowHighlightFilterContainerView>(R.id.shadowhighlightAdjustView).setFilterDelegate(this)
        findViewById<AdjustHSLFilterContainerView>(R.id.hslAdjustView).setFilterDelegate(this)
        findViewById<AdjustHSVFilterContainerView>(R.id.hsvAdjustView).setFilterDelegate(this)
        findViewById<AdjustVignetteFilterContainerView>(R.id.vignetteAdjustView).setFilterDelegate(this)
        findViewById<AdjustHazeFilterContainerView>(R.id.hazeAdjustView).setFilterDelegate(this)
    }

    /**
     * The delegate reads the live fields on each call, so the blend panel always works on the
     * current filter type, GL view and group rather than values captured at setup.
     */
    private fun setupBlendDelegate() {
        findViewById<BlendFilterExtraFunctionView>(R.id.blendfilterextrafuncview).setDelegate(object : BlendFilterExtraFunctionView.Delegate {

            override fun getFilterType(): FilterType {
                return curFilterType
            }

            override fun getGlSurface(): GLSurfaceView {
                return currentGLView()
            }

            override fun getGroupFilter(): FilterGroup {
                return groupFilter
            }
        })
    }

    private fun initGlSurfaceView() {
        // initImageDisplay runs from the surface-created callback, so the GL view has a surface by
        // the time the bitmap and config are set.
        findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setSurfaceCreatedCallback {
            initImageDisplay()
        }
    }

    private fun initImageDisplay() {
        // Falls back to the bundled bitmap1 drawable when Constant.defaultBitmap is null.
        var bmp:Bitmap? = Constant.defaultBitmap
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(resources, R.drawable.bitmap1)
        }
        findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setImageBitmap(bmp)
        findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FILL)
        // The current group, which may come from Constant.config, is applied at once so a stored
        // look shows on the first frame.
        val filterConfig = groupFilter.toConfig()
        findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setFilterWithConfig(filterConfig)
        // Layout and ImageView changes are posted with runOnUiThread, so they happen on the main
        // thread whichever thread delivers the surface callback.
        runOnUiThread(object : Runnable {
            override fun run() {
                // Both sets get the bitmap's ratio, for example "1080:1920" for a 1080 by 1920
                // image, so switching panels keeps the image shape.
                mainConstraint.setDimensionRatio(R.id.filterviewcontainer, bmp!!.width.toString() + ":" + bmp!!.height)
                otherConstraints.setDimensionRatio(R.id.filterviewcontainer, bmp!!.width.toString() + ":" + bmp!!.height)
                // Reapplies the set that matches the current panel state, so setting the ratio
                // does not change the layout mode.
                val constraints = if (this@ImageHandleActivity.isCollapsed) otherConstraints else mainConstraint
                constraints.applyTo(findViewById<ConstraintLayout>(R.id.constraintLayout))
                if (findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).visibility != View.VISIBLE) {
                    findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setVisibility(android.view.View.VISIBLE)
                }
                // The plain ImageView holds the unfiltered bitmap, which the touch handler raises
                // to compare against the filtered view.
                findViewById<ImageView>(R.id.originImageView).setImageBitmap(bmp)
                findViewById<ImageView>(R.id.originImageView).scaleType = ImageView.ScaleType.FIT_CENTER
                // Only the first surface creation builds thumbnails from the displayed bitmap; a
                // later creation of the surface skips this step.
                if (firstTime) {
                    this@ImageHandleActivity.firstTime = false
                    this@ImageHandleActivity.updateThumbnails(bmp!!)
                }
            }
        })
    }

    /**
     * Looks the view up by id on every call, so host callers and the lifecycle methods reach the
     * same GL view.
     */
    override fun currentGLView(): ImageGLSurfaceView {
        return findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView)
    }

    /**
     * This screen edits a still image, so it offers no camera view.
     */
    override fun currentCameraView(): CameraGLSurfaceViewWithFrameRender? {
        return null
    }

    /**
     * Does nothing until a filter has been picked; after that it shows the pick's name, opens its
     * panel and expands the layout.
     */
    override fun refreshFilterName() {

        if (curFilterInfo != null)
        {
            findViewById<TextView>(R.id.filtertypetextview).text = curFilterInfo!!.infoName
            setFilterType(curFilterInfo!!.filterType)
            switchPanel(true)
        }

    }

    override fun currentGroupFilter(): FilterGroup {
        return groupFilter
    }

    /**
     * A preset that carries a group is merged into groupFilter and rendered at once. An entry
     * without a group saves the current settings as a new preset instead.
     */
    override fun selectPreset(presetFilter: ImagePresetFilterModel) {

        if (presetFilter.curGroupFilter != null)
        {

            groupFilter.applyGroup(presetFilter.curGroupFilter)
            findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setFilterWithConfig(groupFilter.toConfig())
        }else{
            // Once six or more presets exist and the purchase and unlock checks match, the unlock
            // dialog is shown in place of saving, and its callback runs purchase().
            if (Constant.presets.size >= 6 && (!PurchaseStore.isPurchased(this) || PurchaseStore.isUnlocked(this, "", "FilterPresetModel"))) {
                UnlockDialog.instance
                    .show(this, R.drawable.dialog_header, null) { this@ImageHandleActivity.purchase() }
                return
            }

            // The thumbnail sourceBitmap, not the full result, is written as the preset's image,
            // into a new file from ImageSaver.createSaveFile.
            val outputFile = ImageSaver.createSaveFile(this, null)
            ImageSaver.saveBitmapTo(this, sourceBitmap, outputFile.absolutePath) { success, path ->
                runOnUiThread {


                    // The new preset copies groupFilter through Constant.buildPresetModel and is
                    // inserted at position 1, after the first entry; this runs on the main thread
                    // because it changes the adapter.
                    val newPreset = Constant.buildPresetModel(this, groupFilter, path)
                    presetAdapter?.insertPreset(1, newPreset)
                }
            }
        }
    }

    /**
     * autoEnd true shows the text in the progress label, and false hides the label.
     */
    override fun onProgressChanged(show: String, autoEnd: Boolean) {

        if (autoEnd)
        {
            showProgressText(show)
        }else{
            hideProgressText()
        }
    }

    /**
     * Opens the delete-preset bottom sheet. The tag "BottomDialog" must match the tag that
     * DeletePresetListener and CloseDialogListener use to dismiss it.
     */
    override fun showPresetDialog(presetFilter: ImagePresetFilterModel) {

        val dialog = BottomDialog.create(supportFragmentManager)
        dialog.setViewCallback(PresetDialogBinder(this, presetFilter))
        dialog.layout(R.layout.dialog_delete_preset)
        dialog.dimAmount(0.5f)
        dialog.show("BottomDialog")
        dialog.showNow()

    }

    /**
     * An ad-locked item that is not yet unlocked opens the unlock dialog and leaves the panel as
     * it was. Any other item sets the filter type, shows its name and expands the panel. A null
     * filterInfo throws at the first dereference.
     */
    override fun onFilterSelected(filterInfo: FilterInfo?) {
        if (filterInfo?.lockType!! === LockType.LOCK_WATCHADVIDEO && !PurchaseStore.isUnlocked(
                this,
                filterInfo!!.lockKey,
                "Adjust tool"
            )
        ) {
            UnlockDialog.instance.show(
                this,
                R.drawable.dialog_header,
                "Adjust tool"
            ) { this@ImageHandleActivity.purchase() }
            return
        }
        setFilterType(filterInfo?.filterType!!)
        findViewById<TextView>(R.id.filtertypetextview).text = filterInfo!!.infoName
        switchPanel(true)

    }

    /**
     * position is the adapter position to scroll the matching list to. A lookup pick
     * shows infoContent; every other pick shows infoName.
     */
    override fun onAdjustFilterSelected(filterInfo: FilterInfo, position: Int) {
        // Stored first, because the later steps, applySelectedFilter included, read curFilterInfo
        // rather than the parameter.
        curFilterInfo = filterInfo
        // Only a lookup pick changes curFilterType here; every other kind just scrolls its own
        // list to the picked position.
        if (curFilterInfo is LookupFilterInfo) {
            curFilterType = FilterType.FILTER_LOOKUP
            findViewById<RecyclerView>(R.id.lookupfilterlistview).smoothScrollToPosition(position)
        } else if (curFilterInfo is LightLeakFilterInfo) {
            findViewById<RecyclerView>(R.id.leaklistview).smoothScrollToPosition(position)
        } else if (curFilterInfo is DustFilterInfo) {
            findViewById<RecyclerView>(R.id.dustlistview2).smoothScrollToPosition(position)
        } else if (curFilterInfo is MaskFilterInfo) {
            findViewById<RecyclerView>(R.id.lomomaskview).smoothScrollToPosition(position)
        } else if (curFilterInfo is GradientFilterInfo) {
            findViewById<RecyclerView>(R.id.gradientlistview).smoothScrollToPosition(position)
        } else if (curFilterInfo is ThreeDFilterInfo) {

            findViewById<RecyclerView>(R.id.threedlistview2).smoothScrollToPosition(position)
        }

        if (curFilterInfo is LookupFilterInfo) {
            flashProgressText(curFilterInfo?.infoContent!!)
        } else {
            flashProgressText(curFilterInfo?.infoName!!)
        }


        // Constant.applyFilterLock gets true only for an ad-locked item not yet unlocked under its
        // filter type's curString key; every other item is marked unlocked.
        if (filterInfo.lockType === LockType.LOCK_WATCHADVIDEO) {
            if (!PurchaseStore.isUnlocked(
                    this,
                    filterInfo.lockKey,
                    filterInfo.filterType.curString
                )
            ) {
                Constant.applyFilterLock(filterInfo, true)
            } else {
                Constant.applyFilterLock(filterInfo, false)
            }
        } else {
            Constant.applyFilterLock(filterInfo, false)
        }
        // An empty string lets updatePurchaseLock fill in Constant.getNearStrList() when it shows
        // the lock.
        updatePurchaseLock("")
        applySelectedFilter()
    }

    /**
     * Each bar button has its own block. The clicked button shows its list and, for the six list
     * bars, sets curFilterType; every other button is deselected and its view hidden. The preset
     * and edit bars leave curFilterType unchanged.
     */
    private fun selectFilterBar(btn: AnimateButton) {
        if (btn == findViewById<AnimateButton>(R.id.filterbarbutton)) {
            curFilterType = FilterType.FILTER_LOOKUP
            ViewUtils.showView(findViewById<RecyclerView>(R.id.lookupfilterlistview))
        } else {
            findViewById<AnimateButton>(R.id.filterbarbutton).isSelected = false
            ViewUtils.hideView(findViewById<RecyclerView>(R.id.lookupfilterlistview))
        }

        if (btn == findViewById<AnimateButton>(R.id.gradientbarbutton)) {
            curFilterType = FilterType.Gradient
            ViewUtils.showView(findViewById<RecyclerView>(R.id.gradientlistview))
        } else {
            findViewById<AnimateButton>(R.id.gradientbarbutton).isSelected = false
            ViewUtils.hideView(findViewById<RecyclerView>(R.id.gradientlistview))
        }


        if (btn == findViewById<AnimateButton>(R.id.lightleakbarbutton)) {
            curFilterType = FilterType.LightLeak
            ViewUtils.showView(findViewById<RecyclerView>(R.id.leaklistview))
        } else {
            findViewById<AnimateButton>(R.id.lightleakbarbutton).isSelected = false
            ViewUtils.hideView(findViewById<RecyclerView>(R.id.leaklistview))
        }

        if (btn == findViewById<AnimateButton>(R.id.dustbarbutton)) {
            curFilterType = FilterType.Grain
            ViewUtils.showView(findViewById<RecyclerView>(R.id.dustlistview2))
        } else {
            findViewById<AnimateButton>(R.id.dustbarbutton).isSelected = false
            ViewUtils.hideView(findViewById<RecyclerView>(R.id.dustlistview2))
        }

        if (btn == findViewById<AnimateButton>(R.id.glitchbarbutton)) {
            curFilterType = FilterType.ThreeD_Effect
            ViewUtils.showView(findViewById<RecyclerView>(R.id.threedlistview2))
        } else {
            findViewById<AnimateButton>(R.id.glitchbarbutton).isSelected = false
            ViewUtils.hideView(findViewById<RecyclerView>(R.id.threedlistview2))
        }




        if (btn == findViewById<AnimateButton>(R.id.maskbarbutton)) {
            curFilterType = FilterType.MASKILTER
            ViewUtils.showView(findViewById<RecyclerView>(R.id.lomomaskview))
        } else {
            findViewById<AnimateButton>(R.id.maskbarbutton).isSelected = false
            ViewUtils.hideView(findViewById<RecyclerView>(R.id.lomomaskview))
        }


        // The preset bar shows a FrameLayout that holds the preset list, not a RecyclerView
        // directly.
        if (btn == findViewById<AnimateButton>(com.obdalix.camera.R.id.presetbarbutton)) {
            ViewUtils.showView(findViewById<FrameLayout>(R.id.presetcontainer))
        } else {
            findViewById<AnimateButton>(com.obdalix.camera.R.id.presetbarbutton).isSelected = false
            ViewUtils.hideView(findViewById<FrameLayout>(R.id.presetcontainer))
        }

        if (btn == findViewById<AnimateButton>(com.obdalix.camera.R.id.editbarbutton)) {

            ViewUtils.showView(findViewById<RecyclerView>(R.id.adjusttypelistview))
        } else {
            findViewById<AnimateButton>(com.obdalix.camera.R.id.editbarbutton).isSelected = false
            ViewUtils.hideView(findViewById<RecyclerView>(R.id.adjusttypelistview))
        }

        // Set after all the deselects, so the clicked button is the one that ends up selected.
        btn.isSelected = true



    }

    private fun setupClickListeners() {

        // The crop button opens ImageCropActivity through launchActivity.
        findViewById<ImageView>(com.obdalix.camera.R.id.cropbutton).setOnClickListener {
            val cropIntent = android.content.Intent(this, com.obdalix.camera.activity.ImageCropActivity::class.java)
            launchActivity(cropIntent)
        }
        findViewById<Button>(R.id.savebutton).setOnClickListener {

            // Saving needs WRITE_EXTERNAL_STORAGE. A grant runs saveAndShare, while a denial or a
            // rationale request shows the permission-denied dialog instead.
            Dexter.withActivity(this)
                .withPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        saveAndShare()
                    }
                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        // Kept in presetDialog, so the lifecycle methods and the back button can
                        // dismiss it.
                        presetDialog = PermissionDeniedDialog.show(this@ImageHandleActivity)
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                        presetDialog = PermissionDeniedDialog.show(this@ImageHandleActivity)
                    }
                }).check()

        }

        findViewById<ImageButton>(R.id.backcapturebutton2).setOnClickListener { onBackPressed() }

        // All eight bar buttons pass themselves to selectFilterBar, which works out which list to
        // show.
        findViewById<AnimateButton>(R.id.filterbarbutton).setOnClickListener {

            selectFilterBar(it as AnimateButton)
        }


        findViewById<AnimateButton>(R.id.gradientbarbutton).setOnClickListener {

            selectFilterBar(it as AnimateButton)
        }

        findViewById<AnimateButton>(R.id.lightleakbarbutton).setOnClickListener {

            selectFilterBar(it as AnimateButton)
        }

        findViewById<AnimateButton>(R.id.dustbarbutton).setOnClickListener {

            selectFilterBar(it as AnimateButton)
        }

        findViewById<AnimateButton>(R.id.glitchbarbutton).setOnClickListener {

            selectFilterBar(it as AnimateButton)
        }
        findViewById<AnimateButton>(R.id.maskbarbutton).setOnClickListener {

            selectFilterBar(it as AnimateButton)
        }

        findViewById<AnimateButton>(R.id.editbarbutton).setOnClickListener {

            selectFilterBar(it as AnimateButton)
        }

        findViewById<AnimateButton>(com.obdalix.camera.R.id.presetbarbutton).setOnClickListener {

            selectFilterBar(it as AnimateButton)
        }

        // The lookup seek bar writes its value into the group item for curFilterType, through
        // applyIntensity with the GL view, so the image updates while the user drags.
        findViewById<NormalTwoLineSeekBar>(R.id.lookupfilterSeekBar)
            .setOnSeekChangeListener(object : TwoLineSeekBar.SeekChangeListener {
                override fun onSeekChanged(progress: Float, maxProgress: Float) {
                    intensity = progress
                    groupFilter.applyIntensity(progress, curFilterType, findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView))



                    // Always shows two decimals: 1.2 gives "1.20" and 0.5 gives "0.50".
                    val s = DecimalFormat("##0.00").format(progress.toDouble())
                    showProgressText(s)
                }

                override fun onSeekStart(progress: Float, maxProgress: Float) {


                    // Hides the value label when a drag begins; onSeekChanged shows it again with
                    // the new value.
                    hideProgressText()

                }

                override fun onSeekStop() {}
            })
        // holding the original image shows it on top of the filtered one
        findViewById<ImageView>(R.id.originImageView).setOnTouchListener { view, motionEvent ->

            if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {
                // ACTION_DOWN raises the unfiltered image above the GL view.
                findViewById<ImageView>(R.id.originImageView).bringToFront()
            } else if (motionEvent == null || motionEvent.action != MotionEvent.ACTION_MOVE) {
                // Any event other than DOWN or MOVE, such as UP or CANCEL, raises the GL view
                // again. The ad container and purchase view are then raised above it, so those
                // overlays stay on top.
                findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).visibility = View.VISIBLE
                findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).bringToFront()
                findViewById<FrameLayout>(R.id.localadContainer).bringToFront()
                findViewById<AppPurchaseView>(R.id.apppurchaseview).bringToFront()
            }

            // Returning true consumes DOWN, so the following MOVE and UP events keep arriving at
            // this listener.
            true
        }


        // Set up together with the other listeners, because it also reaches into views found by
        // id.
        setupRandomButton()
    }

    /**
     * Both the adjust type list and the preset list scroll horizontally. The adjust type list
     * starts hidden until the edit bar shows it.
     */
    private fun setupMainRecyclerView() {
        val layoutManager = CenterLinearManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.adjusttypelistview).setLayoutManager(layoutManager)
        adjustTypeAdapter = FilterTypeAdapter(FilterLists.instance.adjustTypes())
        findViewById<RecyclerView>(R.id.adjusttypelistview).setAdapter(adjustTypeAdapter)
        adjustTypeAdapter?.setListener(this)

        val layoutManager2 = CenterLinearManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.presettypelistview).setLayoutManager(layoutManager2)
        // The preset list is filled from Constant.presetsFor(this) and reports picks and long
        // presses through PresetListener.
        presetAdapter = PresetAdapter(this, Constant.presetsFor(this))
        findViewById<RecyclerView>(R.id.presettypelistview).setAdapter(presetAdapter)
        presetAdapter?.setListener(this)
        findViewById<RecyclerView>(R.id.adjusttypelistview).visibility = View.GONE
    }

    /**
     * Shows the panels that belong to filterType and hides the rest; each specific adjust panel
     * reloads its values from the group when it is shown.
     */
    private fun setFilterType(filterType: FilterType) {
        curFilterType = filterType
        // The second container is put back at its resting position on each type change.
        findViewById<FrameLayout>(R.id.filterlistsecondcontainerview).setTranslationY(0f)

        // The five blend types get the blend panel, labelled with curFilterInfo's name, so
        // curFilterInfo must be non-null when one of these types is passed.
        if (filterType === FilterType.LightLeak
            || filterType === FilterType.Grain
            || filterType === FilterType.ThreeD_Effect
            || filterType === FilterType.Gradient
            || filterType === FilterType.MASKILTER
        ) {

            findViewById<BlendFilterExtraFunctionView>(R.id.blendfilterextrafuncview).visibility =
                View.VISIBLE
            findViewById<BlendFilterExtraFunctionView>(R.id.blendfilterextrafuncview).setFilterName(curFilterInfo!!.infoName)
        } else {

            findViewById<BlendFilterExtraFunctionView>(R.id.blendfilterextrafuncview).visibility = View.GONE
        }


        // Seven types share the normal adjust panel, FILTER_LOOKUP among them, and the panel is
        // told which one it edits.
        if (filterType === FilterType.EXPOSURE || filterType === FilterType.BRIGHTNESS
            || filterType === FilterType.HUE || filterType === FilterType.BLUR
            || filterType === FilterType.SHARPEN
            || filterType === FilterType.CONTRAST || filterType === FilterType.FILTER_LOOKUP
        ) {


            findViewById<AdjustNormalFilterContainerView>(R.id.normalAdjustView).visibility = View.VISIBLE
            findViewById<AdjustNormalFilterContainerView>(R.id.normalAdjustView).setCurrentFilterInfo(filterType)

        } else {

            findViewById<AdjustNormalFilterContainerView>(R.id.normalAdjustView).visibility = View.GONE
        }


        // Each remaining panel matches a single type and calls updateValues when shown, so it
        // displays the group's current settings.
        if (filterType === FilterType.VIGNETTE) {

            findViewById<AdjustVignetteFilterContainerView>(R.id.vignetteAdjustView).visibility = View.VISIBLE
            findViewById<AdjustVignetteFilterContainerView>(R.id.vignetteAdjustView).updateValues()
        } else {
            findViewById<AdjustVignetteFilterContainerView>(R.id.vignetteAdjustView).visibility = View.GONE
        }



        if (filterType === FilterType.COLORLEVEL) {

            findViewById<AdjustColorlevelGammaFilterContainerView>(R.id.colorlevelAdjustView).visibility =
                View.VISIBLE
            findViewById<AdjustColorlevelGammaFilterContainerView>(R.id.colorlevelAdjustView).updateValues()


        } else {
            findViewById<AdjustColorlevelGammaFilterContainerView>(R.id.colorlevelAdjustView).visibility =
                View.GONE
        }


        if (filterType === FilterType.COLORBALANCE) {
            findViewById<AdjustColorBalanceFilterContainerView>(R.id.colorbalanceAdjustView).visibility =
                View.VISIBLE

            findViewById<AdjustColorBalanceFilterContainerView>(R.id.colorbalanceAdjustView).updateValues()
        } else {
            findViewById<AdjustColorBalanceFilterContainerView>(R.id.colorbalanceAdjustView).visibility =
                View.GONE
        }


        if (filterType === FilterType.WHITEBALNACE) {
            findViewById<AdjustWhitebalanceFilterContainerView>(R.id.whitebalanceAdjustView).visibility =
                View.VISIBLE

            findViewById<AdjustWhitebalanceFilterContainerView>(R.id.whitebalanceAdjustView).updateValues()
        } else {
            findViewById<AdjustWhitebalanceFilterContainerView>(R.id.whitebalanceAdjustView).visibility =
                View.GONE
        }

        if (filterType === FilterType.COLORLEVEL) {
            findViewById<AdjustColorlevelGammaFilterContainerView>(R.id.colorlevelAdjustView).visibility =
                View.VISIBLE

            findViewById<AdjustColorlevelGammaFilterContainerView>(R.id.colorlevelAdjustView).updateValues()
        } else {
            findViewById<AdjustColorlevelGammaFilterContainerView>(R.id.colorlevelAdjustView).visibility =
                View.GONE
        }


        if (filterType === FilterType.COLORM) {
            findViewById<AdjustColorMulFilterContainerView>(R.id.colormulAdjustView).visibility = View.VISIBLE

            findViewById<AdjustColorMulFilterContainerView>(R.id.colormulAdjustView).updateValues()
        } else {
            findViewById<AdjustColorMulFilterContainerView>(R.id.colormulAdjustView).visibility = View.GONE
        }

        if (filterType === FilterType.HSL) {
            findViewById<AdjustHSLFilterContainerView>(R.id.hslAdjustView).visibility = View.VISIBLE

            findViewById<AdjustHSLFilterContainerView>(R.id.hslAdjustView).updateValues()
        } else {
            findViewById<AdjustHSLFilterContainerView>(R.id.hslAdjustView).visibility = View.GONE
        }

        if (filterType === FilterType.HSV) {
            findViewById<AdjustHSVFilterContainerView>(R.id.hsvAdjustView).visibility = View.VISIBLE

            findViewById<AdjustHSVFilterContainerView>(R.id.hsvAdjustView).updateValues()
        } else {
            findViewById<AdjustHSVFilterContainerView>(R.id.hsvAdjustView).visibility = View.GONE
        }

        if (filterType === FilterType.Shadowhighlight) {

            findViewById<AdjustShadowHighlightFilterContainerView>(R.id.shadowhighlightAdjustView).visibility =
                View.VISIBLE
            findViewById<AdjustShadowHighlightFilterContainerView>(R.id.shadowhighlightAdjustView).updateValues()
        } else {

            findViewById<AdjustShadowHighlightFilterContainerView>(R.id.shadowhighlightAdjustView).visibility =
                View.GONE
        }



        if (filterType === FilterType.HAZE) {
            findViewById<AdjustHazeFilterContainerView>(R.id.hazeAdjustView).visibility = View.VISIBLE

            findViewById<AdjustHazeFilterContainerView>(R.id.hazeAdjustView).updateValues()
        } else {
            findViewById<AdjustHazeFilterContainerView>(R.id.hazeAdjustView).visibility = View.GONE
        }
    }

    /**
     * Copies target into groupFilter with applyGroup, then hands groupFilter to every list
     * adapter. A null target changes nothing.
     */
    private fun applyGroupFilterToLists(target: FilterGroup?) {

        if (target != null) {
            groupFilter.applyGroup(target)

            dustAdapter?.setGroupFilter(groupFilter)
            lookupAdapter?.setGroupFilter(groupFilter)
            leakAdapter?.setGroupFilter(groupFilter)
            glitchAdapter?.setGroupFilter(groupFilter)
            gradientAdapter?.setGroupFilter(groupFilter)
            lomoAdapter?.setGroupFilter(groupFilter)
            extraAdapter?.setGroupFilter(groupFilter)

        }
    }

    /**
     * show true applies mainConstraint, the expanded panel, and false applies otherConstraints;
     * isCollapsed records the choice for initImageDisplay.
     */
    private fun switchPanel(show: Boolean) {


        // The banner and purchase view are raised before the layout changes, so they are drawn
        // above the moving panel.
        findViewById<FrameLayout>(R.id.bannerAdContainer).bringToFront()
        findViewById<AppPurchaseView>(R.id.apppurchaseview).bringToFront()
        // Visibility is copied into both sets first; otherwise applyTo would reset those views to
        // the visibility captured when the sets were cloned or last updated.
        refreshLockStatus()

        isCollapsed = !show


            val constraints = if (show) mainConstraint else otherConstraints



        constraints.applyTo(findViewById<ConstraintLayout>(R.id.constraintLayout))

        // A ChangeBounds transition is started for the layout's scene, so the switch between the
        // two sets is animated.
        val transition = ChangeBounds()
        TransitionManager.go(Scene(findViewById<ConstraintLayout>(R.id.constraintLayout)), transition)

    }

    /**
     * Stops with a toast while the save lock icon is visible. Otherwise it shows progress, reads
     * the rendered result from the GL view, saves it, and opens a share chooser.
     */
    private fun saveAndShare() {

        if (findViewById<ImageView>(R.id.savelockview).visibility == View.VISIBLE)
        {
            Toast.makeText(this, resources.getString(R.string.please_unlock_all), Toast.LENGTH_SHORT).show()
        } else {
            showProgress("")
            // getResultBitmap delivers the filtered image through a callback, and the save step is
            // moved onto the main thread.
            findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).getResultBitmap { pixels ->
                runOnUiThread {
                    // The share chooser is started with shareRequestCode so that returning from it
                    // reaches the AdGate check in onActivityResult.
                    ImageSaver.saveBitmap(this@ImageHandleActivity, pixels, true, null) { success, path ->
                        runOnUiThread {
                            // On failure the progress is dismissed and no share starts.
                            if (!success) {
                                Toast.makeText(this@ImageHandleActivity, "Save photo failed!", Toast.LENGTH_SHORT).show()
                                this@ImageHandleActivity.dismissProgress()
                                return@runOnUiThread
                            }
                            Toast.makeText(this@ImageHandleActivity, "Save photo successfully!", Toast.LENGTH_SHORT).show()
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = "image/jpeg"
                            // The path returned by ImageSaver is parsed as the stream URI for
                            // ACTION_SEND with type image/jpeg.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
                            this@ImageHandleActivity.startActivityForResult(Intent.createChooser(shareIntent, "Select"), this@ImageHandleActivity.shareRequestCode)

                            // Progress is dismissed once the chooser has been started, on the
                            // success path as well as the failure path.
                            this@ImageHandleActivity.dismissProgress()
                        }
                    }
                }
            }
        }
    }


    /**
     * Calls at t=0 and t=1000 ms leave the count at 2. The first timer fires at 1500 with the
     * count dropping to 1, so nothing fades; the second fires at 2500 with the count at 0 and
     * starts a 400 ms fade.
     */
    private fun flashProgressText(text: String) {
        flashProgressCount++
        findViewById<TextView>(R.id.showProgressTextView).text = text
        findViewById<TextView>(R.id.showProgressTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.showProgressTextView).bringToFront()

        // Handler() binds to the calling thread's looper, the main thread here, so the delayed
        // block may touch the label.
        val handler = Handler()
        handler.postDelayed({
            --flashProgressCount
            // only the last pending call animates the label
            if (flashProgressCount == 0) {

                // Any running animation is cleared before the fade starts, so the two do not
                // overlap.
                findViewById<TextView>(R.id.showProgressTextView).clearAnimation()
                ViewUtils.fadeOut(findViewById<TextView>(R.id.showProgressTextView), 400)
            }
        }, 1500)
    }

    /**
     * Shows the label without a timer; it stays until hideProgressText or a flash fade hides it.
     */
    private fun showProgressText(text: String) {
        findViewById<TextView>(R.id.showProgressTextView).text = text
        ViewUtils.showView(findViewById<TextView>(R.id.showProgressTextView))
    }

    private fun hideProgressText() {
        ViewUtils.hideView(findViewById<TextView>(R.id.showProgressTextView))
    }

    /**
     * Mirrors the live visibility of the purchase view and banner into both sets, so a later
     * applyTo does not overwrite them.
     */
    private fun refreshLockStatus() {
        mainConstraint.setVisibility(com.obdalix.camera.R.id.apppurchaseview, findViewById<AppPurchaseView>(R.id.apppurchaseview).visibility)
        otherConstraints.setVisibility(com.obdalix.camera.R.id.apppurchaseview, findViewById<AppPurchaseView>(R.id.apppurchaseview).visibility)
        mainConstraint.setVisibility(R.id.bannerAdContainer, findViewById<FrameLayout>(R.id.bannerAdContainer).visibility)
        otherConstraints.setVisibility(R.id.bannerAdContainer, findViewById<FrameLayout>(R.id.bannerAdContainer).visibility)


    }

    /**
     * When Constant.isPurchased() returns true, the save lock icon is shown and the purchase view
     * receives the text, with an empty text replaced by Constant.getNearStrList(). Otherwise the
     * icon and lock are hidden.
     */
    private fun updatePurchaseLock(purchaseText: String) {
        var finalText = purchaseText
        if (Constant.isPurchased()) {
            if (finalText.length == 0) {
                finalText = Constant.getNearStrList()
            }

            findViewById<ImageView>(R.id.savelockview).visibility = View.VISIBLE
            val handler = Handler()
            // After 200 ms, only the constraint sets record the purchase view's visibility; that
            // takes effect at the next applyTo, while the view itself is updated through
            // setLockContent or hideLock.
            handler.postDelayed({
                mainConstraint.setVisibility(com.obdalix.camera.R.id.apppurchaseview, View.VISIBLE)
                otherConstraints.setVisibility(com.obdalix.camera.R.id.apppurchaseview, View.VISIBLE)
                findViewById<AppPurchaseView>(R.id.apppurchaseview).setLockContent(finalText)
            }, 200)
        } else {

            findViewById<ImageView>(R.id.savelockview).visibility = View.GONE
            val handler2 = Handler()
            handler2.postDelayed({
                mainConstraint.setVisibility(com.obdalix.camera.R.id.apppurchaseview, View.GONE)
                otherConstraints.setVisibility(com.obdalix.camera.R.id.apppurchaseview, View.GONE)
                findViewById<AppPurchaseView>(R.id.apppurchaseview).hideLock()
            }, 200)
        }


    }

    /**
     * Writes curFilterInfo into groupFilter according to its kind, then renders the new config.
     * The branches are tested in order, so the first matching kind wins.
     */
    fun applySelectedFilter() {
        val filterInfo = curFilterInfo
        if (filterInfo is LightLeakFilterInfo) {
            groupFilter.setLightLeak(filterInfo.value)

            findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setFilterWithConfig(groupFilter.toConfig())


        } else if (filterInfo is BaseFilterInfo) {
            // A BaseFilterInfo pick changes no filter; it only records its type as lastFilterType
            // and curFilterType.
            lastFilterType = filterInfo?.filterType!!
            curFilterType = lastFilterType

        } else if (curFilterInfo is DustFilterInfo) {

            groupFilter.setDust((curFilterInfo as DustFilterInfo).value)

            findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setFilterWithConfig(groupFilter.toConfig())
        } else if (curFilterInfo is LookupFilterInfo) {
            groupFilter.setLookup((curFilterInfo as LookupFilterInfo).value)

            findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setFilterWithConfig(groupFilter.toConfig())

        } else if (curFilterInfo is MaskFilterInfo) {
            groupFilter.setMask((curFilterInfo as MaskFilterInfo).value)

            // Mask, gradient and 3D items start at 0.5, and colour blend at 1, when their stored
            // intensity is 0, so a first pick is visible. An intensity the user has already set is
            // kept.
            val maskItem = groupFilter.getItem(FilterType.MASKILTER)
            if (maskItem.intensity == 0.0f) {
                maskItem.intensity = 0.5f
            }
            findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setFilterWithConfig(groupFilter.toConfig())
        } else if (curFilterInfo is GradientFilterInfo) {

            groupFilter.setGradient((curFilterInfo as GradientFilterInfo).value)
            val gradientItem = groupFilter.getItem(FilterType.Gradient)
            if (gradientItem.intensity == 0.0f) {
                gradientItem.intensity = 0.5f
            }
            findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setFilterWithConfig(groupFilter.toConfig())
        } else if (curFilterInfo is ColorBlendFilterInfo) {

            groupFilter.setColorBlend(
                (curFilterInfo as ColorBlendFilterInfo).getRed(),
                (curFilterInfo as ColorBlendFilterInfo).getGreen(),
                (curFilterInfo as ColorBlendFilterInfo).getBlue()
            )
            // A value of true turns the colour blend off, and false turns it on.
            if ((curFilterInfo as ColorBlendFilterInfo).value) {
                groupFilter.setColorBlendEnabled(false)
            }else{
                groupFilter.setColorBlendEnabled(true)
            }




            val colorBlendItem = groupFilter.getItem(FilterType.ColorBlend)
            if (colorBlendItem.intensity == 0.0f) {
                colorBlendItem.intensity = 1f
            }

            findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setFilterWithConfig(groupFilter.toConfig())
        } else if (curFilterInfo is ThreeDFilterInfo) {

            groupFilter.set3D(curFilterInfo as ThreeDFilterInfo)
            val threeDItem = groupFilter.getItem(FilterType.ThreeD_Effect)
            if (threeDItem.intensity == 0.0f) {
                threeDItem.intensity = 0.5f
            }

            findViewById<ImageGLSurfaceView>(R.id.imageFilterGlView).setFilterWithConfig(groupFilter.toConfig())
        }
        // Only lookup picks rebind the seek bar, using curFilterType, which onAdjustFilterSelected
        // set to FILTER_LOOKUP for these picks.
        if (curFilterInfo is LookupFilterInfo) {
            bindSeekBar(findViewById<NormalTwoLineSeekBar>(R.id.lookupfilterSeekBar), curFilterType)
        }
    }

    /**
     * The seek bar is reset, then given the item's min, max, step and unit, and only then its
     * value, so the value is placed within the new range. A missing item leaves the bar untouched.
     */
    private fun bindSeekBar(seekBar: TwoLineSeekBar, filterType: FilterType) {
        val filterItem = groupFilter.getItem(filterType)
        if (filterItem != null) {
            seekBar.reset()
            seekBar.setRange(filterItem.minValue, filterItem.maxValue, filterItem.stepValue, filterItem.unit)
            seekBar.setValue(filterItem.intensity)
        }
    }











    /**
     * The shorter side is scaled to 200 px with integer division: 400x300 gives 266x200, and
     * 300x400 gives 200x266.
     */
    private fun updateThumbnails(bmp: Bitmap?) {
        this@ImageHandleActivity.runOnUiThread(object : Runnable {
            override fun run() {
                try {
                    val thumbWidth = 200
                    var previewWidth = (thumbWidth * bmp!!.width) / bmp!!.height
                    var previewHeight = thumbWidth
                    // Portrait images swap the roles, so the height is computed and the width
                    // fixed at 200.
                    if(bmp!!.width < bmp!!.height)
                    {
                        previewHeight = (thumbWidth * bmp!!.height) / bmp!!.width
                        previewWidth = thumbWidth
                    }
                    // The scaled copy becomes sourceBitmap, the bitmap shared by the previews and
                    // preset saving.
                    this@ImageHandleActivity.sourceBitmap = ImageUtils.scale(bmp!!, false, previewHeight, previewWidth)







                    // A null bmp or a zero dimension throws before this point and is caught, which
                    // leaves sourceBitmap as it was.
                    this@ImageHandleActivity.glitchAdapter?.setBitmap(sourceBitmap)

                    this@ImageHandleActivity.glitchAdapter?.notifyDataSetChanged()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }

                // A separate try block lets the lookup list update even when the glitch step
                // failed.
                try {
                    this@ImageHandleActivity.lookupAdapter?.setBitmap(sourceBitmap)

                    this@ImageHandleActivity.lookupAdapter?.notifyDataSetChanged()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        })
    }

    /**
     * Removes the preset from storage through Constant and from the adapter, then closes the sheet
     * by its tag.
     */
    private class DeletePresetListener(var activity: ImageHandleActivity, var preset: ImagePresetFilterModel)
        : View.OnClickListener {
        override fun onClick(v: View) {
            Constant.removePreset(activity, preset)
            activity.presetAdapter?.removePreset(preset)
            BottomDialog.dismiss(activity.supportFragmentManager, "BottomDialog")
        }
    }

    /**
     * Closes the delete sheet by the same tag without changing anything.
     */
    private class CloseDialogListener(var activity: ImageHandleActivity)
        : View.OnClickListener {
        override fun onClick(v: View) {
            BottomDialog.dismiss(activity.supportFragmentManager, "BottomDialog")
        }
    }

    /**
     * Fills dialog_delete_preset with a preview rendered from the preset's own group config, plus
     * the delete and cancel actions.
     */
    private class PresetDialogBinder(var activity: ImageHandleActivity, var preset: ImagePresetFilterModel) : BottomDialog.ViewBinder {

        override fun bindView(v: View) {

            try {
                val previewImage = v.findViewById<ImageView>(R.id.imageView)

                val textDelete = v.findViewById<TextView>(R.id.textview1)

                val textCancel = v.findViewById<TextView>(R.id.textview2)
                // A null curGroupFilter throws here, before the listeners are attached; the catch
                // prints the error and leaves both text views without actions.
                PresetImageLoader.instance.loadPreview(preset.imagePath, preset.curGroupFilter!!.toConfig(), previewImage)

                textDelete.setOnClickListener(DeletePresetListener(activity, preset))
                textCancel.setOnClickListener(CloseDialogListener(activity))

            } catch (err: Throwable) {
                err.printStackTrace()
            }

        }
    }


}
