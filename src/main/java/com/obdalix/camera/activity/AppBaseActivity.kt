/*
 * Base activity for the app's screens: runs the parent's onCreate, then initCheckout, and wraps
 * startActivity as launchActivity.
 */
package com.obdalix.camera.activity

import android.content.Intent
import android.os.Bundle

import galdevio.camera.com.commonlib.activity.BaseActivity

open class AppBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCheckout()
    }

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }
}
