/*
 * Settings screen that binds a switch and three angle spinners straight to the "camera_settings"
 * preferences, writing each change at once with apply(). The keys and defaults (shutter sound on,
 * every angle 0) match the getters in Constant that read these values back. The back button only
 * finishes the screen.
 */
package com.obdalix.camera.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Switch

import com.obdalix.camera.R

class AppConfigsActivity : AppBaseActivity() {
    /**
     * The only angles a spinner offers; spinner position i stands for angles[i].
     */
    private val angles = intArrayOf(0, 90, 180, 270)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_configs)
        val prefs = getSharedPreferences("camera_settings", Context.MODE_PRIVATE)
        val shutter = findViewById<Switch>(R.id.shuttersoundswitch)
        shutter.isChecked = prefs.getBoolean("shutter_sound", true)
        shutter.setOnCheckedChangeListener { _, on -> prefs.edit().putBoolean("shutter_sound", on).apply() }
        bindAngle(prefs, R.id.cameraorientationspinner, "camera_orientation")
        bindAngle(prefs, R.id.camerarotationspinner, "camera_rotation")
        bindAngle(prefs, R.id.picturerotationspinner, "picture_rotation")
        findViewById<View>(R.id.configbackbutton).setOnClickListener { finish() }
    }

    private fun bindAngle(prefs: SharedPreferences, id: Int, key: String) {
        val spinner = findViewById<Spinner>(id)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, angles.map { it.toString() })
        // A stored angle that is not in the list gives indexOf -1, which maxOf turns into position
        // 0, so a stored 45 shows as 0.
        spinner.setSelection(maxOf(0, angles.indexOf(prefs.getInt(key, 0))))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                // Positions map straight back through angles, so picking the third entry stores
                // 180.
                prefs.edit().putInt(key, angles[position]).apply()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
