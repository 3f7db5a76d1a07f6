package unnamed;

import com.obdalix.camera.model.ImagePresetFilterModel;

/**
 * Callbacks for tapping a preset and for opening its options.
 */
public interface PresetListener {
    void selectPreset(ImagePresetFilterModel m);
    void showPresetDialog(ImagePresetFilterModel m);
}
