/*
 * Puts a ModulesFragment in the content view when the activity is first created.
 */
package com.velrotor.reader.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velrotor.reader.base.modules.ModulesFragment

/**
 * The launcher: shows the modules of the app's module configuration.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment, which a replace would swap
        // for a new one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ModulesFragment()).commit()
        }
    }
}
