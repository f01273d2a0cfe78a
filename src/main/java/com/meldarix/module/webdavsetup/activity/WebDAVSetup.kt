/*
 * A settings screen for a WebDAV server: it fills an address, user name, password and insecure SSL
 * form from WebDAVSetupViewMode and writes every edit straight back to it. Verify runs the view
 * model's webDAV connection test on an IO thread and toasts the outcome on the main thread. Submit
 * formats the address first. It clears the stored authentication when the formatted address is
 * empty; otherwise it stores the credentials and runs the same test behind a progress dialog. The
 * dialog is kept in one nullable field that the show, hide, failure and destroy paths all share.
 */
package com.meldarix.module.webdavsetup.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.meldarix.lib.common.activity.BaseActivity
import com.meldarix.lib.common.extensions.toast
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.neatui.progressdialog.ProgressDialog
import com.meldarix.module.webdavsetup.R
import com.meldarix.module.webdavsetup.WebDAVSetupViewMode
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@Deprecated("Deprecated in favor of WebDAVSetupView")
class WebDAVSetup : BaseActivity() {

    /**
     * Built lazily, so the first use, viewModel.init() in onCreate, creates or fetches the
     * activity-scoped instance.
     */
    private val viewModel: WebDAVSetupViewMode by lazy {
        ViewModelProvider(this).get(
            WebDAVSetupViewMode::class.java
        )
    }

    private lateinit var edtUserName: EditText
    private lateinit var edtPassword: EditText
    private lateinit var edtAddress: EditText

    private val TAG = "WebDAVSetup"

    /**
     * Null whenever no dialog is showing; startProgressDialog relies on this to avoid stacking
     * dialogs.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_dav_setup)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //初始化
        viewModel.init()

        edtUserName = findViewById(R.id.editText_username)
        edtPassword = findViewById(R.id.editText_password)
        edtAddress = findViewById(R.id.editText_address)
        val checkboxAllowInsecureSSL: CheckBox =
            findViewById(R.id.checkBox_allow_insecure_ssl)


        // Set form values
        edtUserName.setText(viewModel.userName)
        edtPassword.setText(viewModel.password)
        edtAddress.setText(viewModel.address)
        checkboxAllowInsecureSSL.isChecked = viewModel.allowInsecureSSL

        // The watchers are attached only after the fields are prefilled, so the initial setText
        // calls do not echo values back into the view model; each later edit is trimmed before it
        // is stored.
        edtAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.setWebDavAddress(s.toString().trim())
            }
        })

        edtUserName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.userName = s.toString().trim()
            }
        })

        edtPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.password = s.toString().trim()
            }
        })

        // Add submit action
        val btnSubmit: Button = findViewById(R.id.btn_submit)
        // Add verification test action
        val btnVerify: Button = findViewById(R.id.btn_verify)
        // Add cancel action
        val btnCancel: Button = findViewById(R.id.btn_cancel)

        btnSubmit.setOnClickListener {
            val address = viewModel.formatAddress(edtAddress.text.toString())

            // setText fires the address watcher, so the view model holds the formatted, trimmed
            // address before setWebDAVAuthentication reads viewModel.address.
            edtAddress.setText(address)

            // The formatted text is tested here, so an address that formats to empty removes the
            // saved authentication instead of testing a connection.
            if (address == "") {
                viewModel.destroyWebDAVAuthentication()
            } else {
                viewModel.setWebDAVAuthentication(
                    viewModel.address,
                    viewModel.userName,
                    viewModel.password
                )
                makeConnection()
            }
        }

        // Registered after isChecked is set from the view model, so restoring the saved state does
        // not trigger a write.
        checkboxAllowInsecureSSL.setOnCheckedChangeListener { _, isChecked ->
            viewModel.allowInsecureSSL = isChecked
        }

        btnCancel.setOnClickListener {
            finish()
        }

        btnVerify.setOnClickListener {
            val address = viewModel.formatAddress(edtAddress.text.toString())

            edtAddress.setText(address)

            // The check reads the view model, which the watcher has just updated through setText,
            // rather than the local result.
            if (viewModel.address.isBlank()) {
                toast(this, getString(R.string.please_input_server_address))
            } else {
                toast(this, getString(R.string.verifying))
                testConnection()
            }
        }

        btnVerify.setOnLongClickListener {
            fillTestData()
            return@setOnLongClickListener false
        }
    }

    /**
     * 测试webdav是否可用
     */
    private fun testConnection() {
        val mWebDav = viewModel.webDAV
        // Emits one Boolean from the blocking test. A thrown exception becomes onError, whose
        // handler toasts the exception text instead of the pass or fail message.
        Observable.create<Boolean> {
            try {
                it.onNext(mWebDav.testConnection())
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
                MyLog.e(TAG, "Error: " + e.message)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result) {
                        toast(this, getString(R.string.verify_success))
                    } else {
                        toast(this, getString(R.string.verify_fail))
                    }
                },
                {
                    toast(this, it.toString())
                }
            )
    }

    /**
     * Test connection to webdav and add if successful.
     */
    private fun makeConnection() {
        startProgressDialog()

        // The webDAV object is read here on the main thread; the background action only uses this
        // captured reference.
        val mWebDav = viewModel.webDAV
        Completable.fromAction {
            if (!mWebDav.testConnection()) {
                // A false result is turned into an error so that both a failed test and an
                // exception reach onError, which hides the dialog through notifyFailed.
                throw Exception("Unspecified error.")
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                        toast(this@WebDAVSetup, getString(R.string.successfully_add_webdav))
                        hideProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        notifyFailed("Error setting up webdav, message: $e")
                        MyLog.e(TAG, "Error: " + e.message)
                    }
                }
            )
    }


    private fun startProgressDialog() {
        // Repeated submits while a dialog is up do nothing here; hideProgressDialog resets the
        // field so the next call builds a fresh dialog.
        if (this.progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog?.run {
                setDialogStyle(ProgressDialog.DialogStyle.CENTERED)
                setMessage(getString(R.string.test_webdav_server))
                show()
            }
        }
    }

    private fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * With the default empty message the generic connection-error string is shown; any non-blank
     * text is toasted as given.
     */
    private fun notifyFailed(message: String = "") {
        hideProgressDialog()
        if (message.isBlank()) {
            toast(this, getString(R.string.info_error_connect_webdav))
        } else {
            toast(this, message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog still open when the activity is destroyed, for example if the test
        // never finished.
        progressDialog?.dismiss()
    }

    private fun fillTestData() {
    }

}
