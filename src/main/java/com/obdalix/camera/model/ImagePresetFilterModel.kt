/*
 * Pairs an optional image path with an optional filter group for the preset list.
 */
package com.obdalix.camera.model

import unnamed.FilterGroup

class ImagePresetFilterModel(val imagePath: String?, val curGroupFilter: FilterGroup?)
