/*
 * Connects native Android code and Flutter over one method channel, in both directions. Flutter
 * calls in with "openPdfViewer" to open a native attachment viewer, and native code asks Flutter
 * for a PDF's annotations, which come back as an RxJava Observable. getAnnotations keeps one
 * PublishSubject per attachment key in a shared map, starts a 10-second timer and invokes the
 * Flutter method. The reply callbacks, the timer and the synchronous-failure path each remove that
 * map entry, so a later request for the same key starts afresh. Replies are parsed from a list of
 * maps into PdfAnnotation objects, and the companion object holds the single instance that
 * registerPdfChannel creates.
 */
package com.meldarix.module.channel

import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.meldarix.lib.log.MyLog
import com.meldarix.module.model.PdfAnnotation
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The messenger is used only to build the channel below.
 */
class PdfChannel(flutterEngine: BinaryMessenger) : MethodChannel.MethodCallHandler {
    internal final val TAG = "PdfChannel"
    private val pdfViewerChannelName = "com.meldarix/pdf_native_channel"
    /**
     * Both sides of a MethodChannel must use this exact name, or calls from either side go
     * unanswered.
     */
    private val pdfChannel = MethodChannel(flutterEngine, pdfViewerChannelName)
    /**
     * The Flutter side must register a handler under this exact method name.
     */
    private val methodGetPdfAnnotations = "getPdfAnnotations"
    
    // 按附件Key记录正在进行中的注释请求
    internal val pendingAnnotationRequests = mutableMapOf<String, PublishSubject<List<PdfAnnotation>>>()
    
    init {
        // Registering this object routes every incoming Flutter call on the channel to
        // onMethodCall. The RxJava error handler below applies to the whole process and replaces
        // any handler set earlier.
        pdfChannel.setMethodCallHandler(this)
        
        // 设置RxJava全局错误处理器
        RxJavaPlugins.setErrorHandler { throwable ->
            when (throwable) {
                is UndeliverableException -> {
                    // 记录但不崩溃
                    val cause = throwable.cause
                    // An UndeliverableException wraps an error that had no subscriber left to
                    // receive it. Only its cause's message is logged.
                    MyLog.w(TAG, "UndeliverableException caught: ${cause?.message}")
                }
                else -> {
                    // The handler returns normally, so neither kind of error is rethrown.
                    MyLog.e(TAG, "Unexpected RxJava error: ${throwable.message}")
                }
            }
        }
    }
    
    /**
     * 安全地发送onNext，避免UndeliverableException
     */
    internal fun <T> safeEmitNext(subject: PublishSubject<T>, value: T) {
        try {
            // A value is emitted only while the subject has not terminated and has at least one
            // observer. Otherwise it is dropped without notice.
            if (!subject.hasComplete() && !subject.hasThrowable() && subject.hasObservers()) {
                // RxJava 2 rejects null in onNext, so a null value is skipped.
                if (value != null) {
                    subject.onNext(value)
                }
            }
        } catch (e: Exception) {
            MyLog.w(TAG, "Failed to emit next value: ${e.message}")
        }
    }
    
    /**
     * 安全地发送onComplete
     */
    internal fun <T> safeEmitComplete(subject: PublishSubject<T>) {
        try {
            // The guard makes a second completion, or a completion after an error, a no-op.
            if (!subject.hasComplete() && !subject.hasThrowable() && subject.hasObservers()) {
                subject.onComplete()
            }
        } catch (e: Exception) {
            MyLog.w(TAG, "Failed to emit complete: ${e.message}")
        }
    }
    
    /**
     * 安全地发送onError
     */
    internal fun <T> safeEmitError(subject: PublishSubject<T>, error: Throwable) {
        try {
            // An error reaches only the observers present at this moment. With none, it is dropped
            // and the subject stays unterminated.
            if (!subject.hasComplete() && !subject.hasThrowable() && subject.hasObservers()) {
                subject.onError(error)
            }
        } catch (e: Exception) {
            MyLog.w(TAG, "Failed to emit error: ${e.message}")
        }
    }

    /**
     * 通过Flutter层获取PDF注释
     * @param attachmentKey 附件Key
     * @return 异步返回注释列表
     */
    fun getAnnotations(attachmentKey: String): Observable<List<PdfAnnotation>> {
        // A blank key, empty or whitespace-only, gets an empty list at once. No Flutter call is
        // made and no map entry is created.
        if (attachmentKey.isBlank()) {
            MyLog.w(TAG, "getAnnotations called with empty attachmentKey")
            return Observable.just(emptyList())
        }
        
        MyLog.d(TAG, "getAnnotations called for attachmentKey: $attachmentKey")
        
        // 检查是否已有相同的请求在进行中
        val existingSubject = pendingAnnotationRequests[attachmentKey]
        // A repeat request for a key whose reply is still outstanding shares the first subject. A
        // PublishSubject replays nothing, so an observer that subscribes after the reply gets no
        // items.
        if (existingSubject != null) {
            MyLog.d(TAG, "Request for $attachmentKey already in progress, returning existing observable")
            return existingSubject
        }
        
        // 创建新的PublishSubject来管理请求
        val subject = PublishSubject.create<List<PdfAnnotation>>()
        // The entry is stored before the Flutter call so that a repeat call finds it.
        pendingAnnotationRequests[attachmentKey] = subject
        
        // 设置超时机制
        // Handled on the main thread, where the Flutter replies arrive too.
        val timeoutDisposable = Observable.timer(10, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The timer fires only if no reply path has disposed it first. remove()?.let emits
                // the timeout error only if the entry is still present. For example, a reply at 3
                // s cancels the timer, while no reply by 10 s gives the subscriber a "Request
                // timeout" error.
                MyLog.w(TAG, "Request timeout for attachmentKey: $attachmentKey")
                pendingAnnotationRequests.remove(attachmentKey)?.let { pending ->
                    safeEmitError(pending, Exception("Request timeout"))
                }
            }
        
        // invokeMethod can also throw synchronously. The catch below then hands the caller the
        // error itself, since the subject has no subscriber yet.
        try {
            // 调用Flutter方法
            pdfChannel.invokeMethod(methodGetPdfAnnotations, attachmentKey, object : MethodChannel.Result {
                // The timer is disposed first so that it cannot also fire. The parsed list is
                // emitted and the subject completed, and the finally block removes the entry
                // whether parsing succeeded or threw.
                override fun success(result: Any?) {
                    // 取消超时任务
                    timeoutDisposable.dispose()
                    
                    MyLog.d(TAG, "Flutter method call success: $result")
                    try {
                        val annotations = parseFlutterAnnotations(result, attachmentKey)
                        safeEmitNext(subject, annotations)
                        safeEmitComplete(subject)
                    } catch (e: Exception) {
                        MyLog.e(TAG, "Error parsing annotations: ${e.message}")
                        safeEmitError(subject, e)
                    } finally {
                        pendingAnnotationRequests.remove(attachmentKey)
                    }
                }
                
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    // 取消超时任务
                    timeoutDisposable.dispose()
                    
                    // The error code is only logged. The emitted Exception carries only the
                    // message.
                    MyLog.e(TAG, "Flutter method call error: $errorCode - $errorMessage")
                    safeEmitError(subject, Exception("Flutter method call failed: $errorMessage"))
                    pendingAnnotationRequests.remove(attachmentKey)
                }
                
                // Flutter reports this when no handler on its side matches the method name.
                override fun notImplemented() {
                    // 取消超时任务
                    timeoutDisposable.dispose()
                    
                    MyLog.e(TAG, "Flutter method not implemented")
                    safeEmitError(subject, Exception("Flutter method not implemented"))
                    pendingAnnotationRequests.remove(attachmentKey)
                }
            })
        } catch (e: Exception) {
            // 取消超时任务
            timeoutDisposable.dispose()
            
            MyLog.e(TAG, "Error invoking Flutter method: ${e.message}")
            safeEmitError(subject, e)
            pendingAnnotationRequests.remove(attachmentKey)
            // The caller gets a failed Observable instead of the subject, and the map entry is
            // already gone.
            return Observable.error(e)
        }
        
        // The caller must subscribe to receive the reply, the timeout or the error.
        return subject
    }
    
    /**
     * 解析Flutter返回的注释数据
     */
    internal fun parseFlutterAnnotations(result: Any?, attachmentKey: String): List<PdfAnnotation> {
        // A null result counts as "no annotations", and success emits it as a normal empty list.
        if (result == null) {
            MyLog.d(TAG, "No annotations found for attachment: $attachmentKey")
            return emptyList()
        }
        
        val annotations = mutableListOf<PdfAnnotation>()
        
        try {
            // Only a List is accepted, and only its Map items are parsed. For example, [map, "x",
            // map] yields at most two annotations. Any other result type yields an empty list and
            // a warning.
            when (result) {
                is List<*> -> {
                    for (item in result) {
                        if (item is Map<*, *>) {
                            parseAnnotationFromMap(item)?.let { annotations.add(it) }
                        }
                    }
                }
                else -> {
                    MyLog.w(TAG, "Unexpected result type: ${result.javaClass.simpleName}")
                }
            }
        } catch (e: Exception) {
            MyLog.e(TAG, "Error parsing Flutter annotations: ${e.message}")
            // The exception is rethrown so that success turns it into an error on the subject.
            throw e
        }
        
        MyLog.d(TAG, "Parsed ${annotations.size} annotations for attachment: $attachmentKey")
        return annotations
    }
    
    /**
     * 从Map中解析单个注释数据
     */
    private fun parseAnnotationFromMap(map: Map<*, *>): PdfAnnotation? {
        return try {
            // Missing or null fields default to "" through toString.
            val key = map["key"]?.toString() ?: ""
            val parentItemKey = map["parentItemKey"]?.toString() ?: ""
            // pageLabel must arrive as a Number, otherwise it becomes -1. For example, 3.7 gives 3
            // and the string "3" gives -1.
            val pageLabel = (map["pageLabel"] as? Number)?.toInt() ?: -1
            val color = map["color"]?.toString() ?: ""
            val position = map["position"]?.toString() ?: ""
            val type = map["type"]?.toString() ?: ""
            
            PdfAnnotation(
                key = key,
                parentItemKey = parentItemKey,
                pageLabel = pageLabel,
                color = color,
                position = position,
                type = type
            ).apply {
                // These fields are set as mutable properties after construction, with the same ""
                // default.
                this.text = map["text"]?.toString() ?: ""
                this.comment = map["comment"]?.toString() ?: ""
                this.dateAdded = map["dateAdded"]?.toString() ?: ""
                this.dateModified = map["dateModified"]?.toString() ?: ""
                this.sortIndex = map["sortIndex"]?.toString() ?: ""
            }
        } catch (e: Exception) {
            // A failure here drops only this one item. The other items in the list are still
            // parsed.
            MyLog.e(TAG, "Error parsing annotation from map: ${e.message}")
            null
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "onMethodCall: ${call.method}")
        // 处理方法调用
        when (call.method) {
            "openPdfViewer" -> {
                // The arguments must be a map with string values, and any missing key becomes "".
                val arguments = call.arguments as Map<String, String>
                val attachmentKey = arguments["attachment_key"] ?: ""
                val attachmentPath = arguments["attachment_path"] ?: ""
                val attachmentType = arguments["attachment_type"] ?: ""
                MyLog.d("openPdfViewer: $arguments")
                jumpToAttachmentViewer(attachmentKey, attachmentPath,attachmentType)
                // Success is replied as soon as navigation is requested, not after the viewer
                // opens.
                result.success("success")
            }
            else -> {
                // Any other method name is reported back to Flutter as not implemented.
                result.notImplemented()
            }
        }
    }


    private fun jumpToAttachmentViewer(itemKey: String, attachmentPath: String,attachmentType:String) {
        // The three values are passed to the routed activity as string extras, under the same keys
        // Flutter used.
        ARouter.getInstance().build("/attachment/AttachmentViewerActivity")
            .withString("attachment_key", itemKey)
            .withString("attachment_path", attachmentPath)
            .withString("attachment_type", attachmentType)
            .navigation()
    }

    companion object {
        private var instance: PdfChannel? = null
        fun registerPdfChannel(flutterEngine: BinaryMessenger): PdfChannel {
            // Only the first call creates the instance. Later calls ignore their messenger and
            // return the existing channel.
            if (instance == null) {
                instance = PdfChannel(flutterEngine)
            }
            return instance!!
        }

        fun getInstance(): PdfChannel {
            // This throws a NullPointerException if registerPdfChannel has not run yet.
            return instance!!
        }
    }
}
