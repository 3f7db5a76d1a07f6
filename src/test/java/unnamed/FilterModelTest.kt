/*
 * Tests the filter model: a FilterGroup turns its changed items into a CGE rule string, and a deep
 * copy must keep that string. Constant saves presets and tracks applied locked filters, while
 * FilterLists gives each asset list. Constant.presets is a cached list, so the tests set it to
 * null to make presetsFor read storage again.
 */
package unnamed

import com.obdalix.camera.TestScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The filter model: CGE rule strings, group copies, presets, filter locks, purchase and the filter lists. */
@RunWith(RobolectricTestRunner::class)
class FilterModelTest {
    private val ctx get() = TestScreens.app

    /**
     * A lookup, a light leak and a mask, plus a half saturation.
     */
    private fun sample() = FilterGroup().apply {
        setLookup("lookup/lookup_1.png")
        setLightLeak("leak/leak_1.jpg")
        setMask("mask/mask_1.jpg")
        getItem(FilterType.HSL_SATURATION).intensity = 0.5f
    }

    @Test
    fun toConfigWritesOneStepPerChangedItem() {
        // A group with nothing set writes an empty string.
        assertEquals("", FilterGroup().toConfig())
        val g = sample()
        // The mask is left out at its default intensity. The leak blends at 70 and the saturation
        // takes the middle of the three hsl slots.
        assertEquals("@adjust lut lookup/lookup_1.png @blend sr leak/leak_1.jpg 70 @adjust hsl 0.0 0.5 0.0", g.toConfig())
        g.getItem(FilterType.MASKILTER).intensity = 0.4f
        g.getItem(FilterType.CONTRAST).intensity = 1f
        // The mask at 0.4 blends at 40, contrast 1 is neutral and is left out, and a lookup at 0
        // drops its lut step.
        g.getItem(FilterType.FILTER_LOOKUP).intensity = 0f
        assertEquals("@blend sr leak/leak_1.jpg 70 @blend mp mask/mask_1.jpg 40 @adjust hsl 0.0 0.5 0.0", g.toConfig())
    }

    @Test
    fun applyGroupCopiesWithoutSharing() {
        val a = sample()
        // applyGroup fills the new group from a. The checks below show that the items are copied,
        // not shared.
        val b = FilterGroup().applyGroup(a)
        val before = a.toConfig()
        assertEquals(before, b.toConfig())
        assertNotSame(a.getItem(FilterType.HSL_SATURATION), b.getItem(FilterType.HSL_SATURATION))
        a.getItem(FilterType.HSL_SATURATION).intensity = 0f
        a.setLightLeak(null)
        assertEquals(before, b.toConfig())
    }

    @Test
    fun presetsAreSavedReloadedAndRemoved() {
        // Clears the cache so the list below is read from storage.
        Constant.presets = null
        val g = sample()
        val config = g.toConfig()
        Constant.buildPresetModel(ctx, g, "/sdcard/p.jpg")
        // Changing g after saving leaves the stored preset as it was.
        g.setLookup(null)
        Constant.presets = null
        val list = Constant.presetsFor(ctx)
        assertEquals(2, list.size)
        // Entry 0 has no group, and the saved preset comes after it.
        assertNull(list[0].curGroupFilter)
        assertEquals("/sdcard/p.jpg", list[1].imagePath)
        assertEquals(config, list[1].curGroupFilter!!.toConfig())
        Constant.removePreset(ctx, list[1])
        Constant.presets = null
        assertEquals(1, Constant.presetsFor(ctx).size)
    }

    @Test
    fun locksBlockSavingAndNameTheLockedFilters() {
        val lookup = FilterLists.instance.lookupFilters().last()
        val leak = FilterLists.instance.leakFilters().last()
        // Removes any lock left by other tests, one FilterInfo for each type.
        FilterType.values().forEach { t -> Constant.applyFilterLock(FilterInfo().apply { filterType = t }, false) }
        assertFalse(Constant.isPurchased())
        Constant.applyFilterLock(lookup, true)
        Constant.applyFilterLock(leak, true)
        // isPurchased reports true while at least one locked filter is applied.
        assertTrue(Constant.isPurchased())
        // The names are joined with ", " in the order the locks were applied.
        assertEquals("${lookup.infoName}, ${leak.infoName}", Constant.getNearStrList())
        Constant.applyFilterLock(lookup, false)
        assertEquals(leak.infoName, Constant.getNearStrList())
        Constant.applyFilterLock(leak, false)
        assertFalse(Constant.isPurchased())
        assertEquals("", Constant.getNearStrList())
        assertFalse(PurchaseStore.isUnlocked(ctx, leak.lockKey, "LightLeak"))
        PurchaseStore.setPurchased(ctx, true)
        assertTrue(PurchaseStore.isUnlocked(ctx, leak.lockKey, "LightLeak"))
    }

    @Test
    fun listsStartWithNoneAndNameTheirAssets() {
        val f = FilterLists.instance
        for (list in listOf(f.lookupFilters(), f.leakFilters(), f.dustFilters(), f.lomoMaskFilters(), f.gradientFilters(), f.threeDFilters())) {
            // The entry classes differ, so their public value field is read by reflection.
            val values = list.map { it.javaClass.getField("value").get(it) as String? }
            assertNull(values[0])
            assertTrue(list.size >= 4)
            // Entry 0 is the no-filter entry with a null value. Every other value must open as an
            // asset.
            values.drop(1).forEach { ctx.assets.open(it!!).close() }
            assertTrue(list.any { it.lockType == LockType.LOCK_WATCHADVIDEO })
        }
        assertEquals(listOf("mask/mask_1.jpg", "mask/mask_2.jpg", "mask/mask_temp1.jpg", "mask/mask_temp3.jpg"),
            f.lomoMaskFilters().drop(1).map { (it as MaskFilterInfo).value })
    }
}
