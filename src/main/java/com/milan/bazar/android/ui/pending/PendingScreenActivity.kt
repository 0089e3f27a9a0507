package com.milan.bazar.android.ui.pending

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.eldevel.official.R

/** Shown instead of the home screen to a member whose account is not active (yet). */
class PendingScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_screen)
    }
}
