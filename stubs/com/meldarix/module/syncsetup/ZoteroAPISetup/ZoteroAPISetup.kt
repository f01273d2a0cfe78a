// Stand-in for the web sign-in screen (a sign-in service, not rebuilt): grants nothing. See README, "Stand-ins".
package com.meldarix.module.syncsetup.ZoteroAPISetup

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.meldarix.zotero.R

/** Says that web sign-in is not available and ends at once, storing no credentials. */
class ZoteroAPISetup : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.web_sign_in_unavailable) })
        Toast.makeText(this, R.string.web_sign_in_unavailable, Toast.LENGTH_LONG).show()
        finish()
    }
}
