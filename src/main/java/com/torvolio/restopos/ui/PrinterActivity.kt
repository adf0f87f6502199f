/*
 * Hosts PrinterFragment in printer_container and commits a new instance each time the activity
 * resumes.
 */
package com.torvolio.restopos.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.torvolio.restopos.R
import com.torvolio.restopos.ui.activity.home.fragment.profile.fragment.PrinterFragment

class PrinterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer)


    }

    override fun onResume() {
        super.onResume()
        // Because this runs in onResume, every return to this screen replaces the shown fragment
        // with a fresh instance.
        loadFragment(PrinterFragment())
    }

    private fun loadFragment(fragment: Fragment) {

        supportFragmentManager.beginTransaction()
            .replace(R.id.printer_container, fragment)
            .commit()
    }
}
