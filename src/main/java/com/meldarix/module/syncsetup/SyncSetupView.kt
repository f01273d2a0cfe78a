/*
 * Hosts the Flutter page "syncSetupPage" from a cached FlutterBoost engine inside an activity and
 * links it to the presenter through a MethodChannel. onCreate builds the presenter and the
 * fragment, then sets up the channel. That setup waits until the fragment is started, so its
 * engine is attached. Flutter calls named "syncWithZotero", "syncWithApiKey" and "finishAuth"
 * become presenter calls. onResume closes the screen once the presenter reports that a sync is set
 * up, and onDestroy detaches the handler.
 */
package com.meldarix.module.syncsetup

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.withStarted

import com.alibaba.android.arouter.facade.annotation.Route

import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.meldarix.lib.common.activity.BaseActivity
import com.meldarix.lib.common.extensions.toast
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.neatui.progressdialog.ProgressDialog
import com.meldarix.lib.router.RouterPath
import com.meldarix.module.syncsetup.ZoteroAPISetup.ZoteroAPISetup

import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * V层 SyncSetupContract
 */
@Route(path = RouterPath.PAGE_SYNC_SETUP)
class SyncSetupView: BaseActivity(), SyncSetupContract.View {

    /**
     * Must match the channel name used on the Dart side, or calls never reach this handler.
     */
    private val methodChannelName = "com.meldarix/syncsetup"
    private var methodChannel: MethodChannel? = null

    var flutterFragment: FlutterBoostFragment? = null

    /**
     * Kept so that hiding dismisses the same dialog that was shown; null means none is showing.
     */
    private var progressDialog: ProgressDialog? = null

    lateinit var presenter: SyncSetupPresenter

    override fun initUI() {

    }

    override fun makeToastAlert(message: String) {
        this.toast(message)
    }

    override fun startZoteroAPIActivity() {
        startActivity(Intent(this, ZoteroAPISetup::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned here because onResume reads this lateinit presenter right after onCreate.
        presenter = SyncSetupPresenter(this, this)
        // 初始化 Flutter 部分
        flutterFragment = FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFragment::class.java)
            .url("syncSetupPage")
            .build<FlutterBoostFragment>()
        // The fragment fills the activity's content root. The commit runs later, so the channel
        // setup waits on the fragment lifecycle.
        flutterFragment?.let {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, it)
                .commit()
        }

        // 初始化 MethodChannel
        initMethodChannel()
    }

    private fun initMethodChannel(){
        // withStarted suspends until the fragment's lifecycle reaches at least STARTED, after
        // which its flutterEngine can be read.
        CoroutineScope(Dispatchers.Main).launch {
            flutterFragment?.lifecycle?.withStarted {
                flutterFragment?.flutterEngine?.let {
                    // If the engine is still null, no channel is created and calls from Flutter
                    // get no handler.
                    methodChannel = MethodChannel(it.dartExecutor, methodChannelName).apply {
                        // 设置方法调用监听器
                        setMethodCallHandler { call, result: MethodChannel.Result ->
                            when (call.method) {
                                "syncWithZotero" -> {
                                    syncWithZotero()

                                    // Replies at once; the presenter work is run through
                                    // runOnUiThread, so true does not report how setup went.
                                    result.success(true)
                                }
                                "syncWithApiKey" -> {
                                    val apiKey = call.argument<String>("apiKey")
                                    // A missing apiKey argument replies with error code "400" and
                                    // never reaches the presenter.
                                    if (apiKey != null) {

                                        syncWithApiKey(apiKey)
                                        result.success(true)
                                    } else {
                                        result.error("400", "Empty api key", "")
                                    }
                                }
                                "finishAuth" -> {
                                    // Absent arguments fall back to empty strings. userId is
                                    // parsed with toInt, so it must be a decimal string, for
                                    // example "42" becomes 42.
                                    val apiKey = call.argument<String>("apiKey") ?:""
                                    val userName = call.argument<String>("userName") ?:""
                                    val userId = call.argument<String>("userId") ?:""

                                    presenter.finishAuth(
                                        userName, userId.toInt(), apiKey
                                    )
                                    result.success(true)
                                }
                                else -> result.notImplemented()
                            }
                        }
                    }
                }
            }
        }
    }

    internal fun syncWithZotero(){

        // Channel handlers already run on the main thread, so runOnUiThread runs this block at
        // once.
        runOnUiThread{
            presenter.selectSyncSetup(SyncOption.ZoteroAPI)
        }

    }

    internal fun syncWithApiKey(apiKey: String){
        runOnUiThread{
            // The key is handed over before ZoteroAPIManual is selected, so it is already set when
            // that option is handled.
            presenter.setApiKey(apiKey)
            presenter.selectSyncSetup(SyncOption.ZoteroAPIManual)

            MyLog.d("收到Flutter消息")
        }
    }

    override fun onResume() {
        // Checked on every resume, including the return from the ZoteroAPISetup activity, so a
        // finished setup closes this screen.
        if (presenter.hasSyncSetup()) {
            finish()
        }
        super.onResume()
    }

    override fun onDestroy() {
        // The cached engine outlives this screen, so its handler lets the screen go.
        methodChannel?.setMethodCallHandler(null)
        super.onDestroy()
    }

    override fun showLoadingAlertDialog(message: String) {
        // Reuses an existing dialog, so a repeated call updates the message instead of stacking a
        // second dialog.
        progressDialog = progressDialog
            ?: ProgressDialog(this)

        progressDialog?.apply {
            this.setMessage(message)
            this.setDialogStyle(ProgressDialog.DialogStyle.CENTERED)
            // Cannot be cancelled by the user; only hideLoadingAlertDialog closes it.
            this.setCancelable(false)
        }

        progressDialog?.show()
    }

    override fun hideLoadingAlertDialog() {
        progressDialog?.dismiss()
        // Cleared so the next show builds a fresh dialog.
        progressDialog = null
    }
}
