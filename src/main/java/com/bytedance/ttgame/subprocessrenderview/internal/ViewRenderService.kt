/*
 * Exposes an IViewRenderService binder and relays what arrives on it to the current
 * ViewRenderActivity or to InputMethodBridge. Touch events are posted to the main thread and the
 * call returns at once. Surface changes and destruction run on the main thread while the binder
 * caller waits. Input-connection calls run on the calling thread and hand back the bridge's
 * result. Binding can also move the service to the foreground with a notification built by a class
 * named in the intent, and onDestroy takes it out of the foreground again.
 */
package com.bytedance.ttgame.subprocessrenderview.internal

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.CorrectionInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputContentInfo
import android.view.inputmethod.SurroundingText
import com.bytedance.ttgame.subprocessrenderview.NotificationProvider
import com.bytedance.ttgame.subprocessrenderview.internal.inputmethod.InputMethodBridge
import java.util.concurrent.CountDownLatch

open class ViewRenderService : Service() {
    /**
     * Set by the first bind that calls startForeground. It makes later binds skip that call and
     * tells onDestroy whether to call stopForeground.
     */
    private var isShowingNotification: Boolean = false
    /**
     * Handler on the main looper. Calls into ViewRenderActivity run on the main thread, either
     * posted through this handler or run directly when already there, because binder calls arrive
     * on binder pool threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val binder = object : IViewRenderService.Stub() {
        override fun dispatchTouchEvent(event: MotionEvent?) {
            // Posted without waiting, so the binder call returns before the activity sees the
            // event. If no activity exists when the runnable runs, the event is dropped.
            mainHandler.post { ViewRenderActivity.getActivity()?.handleTouchEvent(event) }
        }

        override fun surfaceChanged(
            surface: Surface?, width: Int, height: Int
        ) {
            // A null surface is ignored, and the call returns without touching the activity.
            surface?.let {
                // Waits until the activity has handled the new surface and size before the binder
                // call returns.
                runInMainThreadSync {
                    ViewRenderActivity.getActivity()?.handleSurfaceChanged(
                        surface, width, height
                    )
                }
            }
        }

        override fun surfaceDestroyed() {
            // Also synchronous, so the caller gets control back only after the activity has dealt
            // with the destroyed surface. With no activity it returns as soon as the empty action
            // has run.
            runInMainThreadSync {
                ViewRenderActivity.getActivity()?.handleSurfaceDestroyed()
            }
        }

        // These input-connection methods run on the binder thread that received the call, not on
        // the main thread. Each returns InputMethodBridge's answer to the remote caller unchanged.
        override fun getTextBeforeCursor(n: Int, flags: Int): CharSequence? {
            return InputMethodBridge.getTextBeforeCursor(n, flags)
        }

        override fun getTextAfterCursor(n: Int, flags: Int): CharSequence? {
            return InputMethodBridge.getTextAfterCursor(n, flags)
        }

        override fun getSelectedText(flags: Int): CharSequence? {
            return InputMethodBridge.getSelectedText(flags)
        }

        override fun getCursorCapsMode(reqModes: Int): Int {
            return InputMethodBridge.getCursorCapsMode(reqModes)
        }

        override fun getExtractedText(
            request: ExtractedTextRequest?, flags: Int
        ): ExtractedText? {
            return InputMethodBridge.getExtractedText(request, flags)
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            return InputMethodBridge.deleteSurroundingText(beforeLength, afterLength)
        }

        override fun deleteSurroundingTextInCodePoints(
            beforeLength: Int, afterLength: Int
        ): Boolean {
            return InputMethodBridge.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
        }

        override fun setComposingText(text: CharSequence?, newCursorPosition: Int): Boolean {
            return InputMethodBridge.setComposingText(text, newCursorPosition)
        }

        override fun setComposingRegion(start: Int, end: Int): Boolean {
            return InputMethodBridge.setComposingRegion(start, end)
        }

        override fun finishComposingText(): Boolean {
            return InputMethodBridge.finishComposingText()
        }

        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            return InputMethodBridge.commitText(text, newCursorPosition)
        }

        override fun commitCompletion(text: CompletionInfo?): Boolean {
            return InputMethodBridge.commitCompletion(text)
        }

        override fun commitCorrection(correctionInfo: CorrectionInfo?): Boolean {
            return InputMethodBridge.commitCorrection(correctionInfo)
        }

        override fun setSelection(start: Int, end: Int): Boolean {
            return InputMethodBridge.setSelection(start, end)
        }

        override fun performEditorAction(editorAction: Int): Boolean {
            return InputMethodBridge.performEditorAction(editorAction)
        }

        override fun performContextMenuAction(id: Int): Boolean {
            return InputMethodBridge.performContextMenuAction(id)
        }

        override fun beginBatchEdit(): Boolean {
            return InputMethodBridge.beginBatchEdit()
        }

        override fun endBatchEdit(): Boolean {
            return InputMethodBridge.endBatchEdit()
        }

        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            return InputMethodBridge.sendKeyEvent(event)
        }

        override fun clearMetaKeyStates(states: Int): Boolean {
            return InputMethodBridge.clearMetaKeyStates(states)
        }

        override fun reportFullscreenMode(enabled: Boolean): Boolean {
            return InputMethodBridge.reportFullscreenMode(enabled)
        }

        override fun performPrivateCommand(action: String?, data: Bundle?): Boolean {
            return InputMethodBridge.performPrivateCommand(action, data)
        }

        override fun requestCursorUpdates(cursorUpdateMode: Int): Boolean {
            return InputMethodBridge.requestCursorUpdates(cursorUpdateMode)
        }

        // Unlike the other forwarded input-connection calls, this one returns nothing to the
        // caller.
        override fun closeConnection() {
            InputMethodBridge.closeConnection()
        }

        override fun commitContent(
            inputContentInfo: InputContentInfo, flags: Int, opts: Bundle?
        ): Boolean {
            return InputMethodBridge.commitContent(inputContentInfo, flags, opts)
        }

        override fun getSurroundingText(
            beforeLength: Int, afterLength: Int, flags: Int
        ): SurroundingText? {
            return InputMethodBridge.getSurroundingText(beforeLength, afterLength, flags)
        }

        override fun performSpellCheck(): Boolean {
            return InputMethodBridge.performSpellCheck()
        }

        override fun setImeConsumesInput(imeConsumesInput: Boolean): Boolean {
            return InputMethodBridge.setImeConsumesInput(imeConsumesInput)
        }
    }

    /**
     * The extra is a Class that must implement NotificationProvider. It is built through its
     * no-argument constructor, and the flag keeps later binds from calling startForeground again.
     */
    override fun onBind(intent: Intent?): IBinder {
        (intent?.getSerializableExtra(IntentKeys.NOTIFICATION_CREATOR_KEY) as? Class<*>)?.let {
            if (!isShowingNotification) {
                // A class without a public no-argument constructor, or one that does not implement
                // NotificationProvider, makes this line throw instead of returning the binder.
                val notificationCreator = it.newInstance() as NotificationProvider
                startForeground(
                    999, notificationCreator.createNotification(this)
                )
                isShowingNotification = true
            }
        }
        // The same binder object is returned for every bind, whether or not a notification was
        // started.
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isShowingNotification) {
            // Passing true also removes the foreground notification.
            stopForeground(true)
        }
    }

    // Runs the action on the main thread and blocks the caller until it has finished.
    private fun runInMainThreadSync(action: Runnable) {
        // On the main thread the action runs inline. Posting and then awaiting here would block
        // the main looper, so the posted runnable could never run and the latch would never count
        // down.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            action.run()
        } else {
            val countDownLatch = CountDownLatch(1)
            mainHandler.post {
                action.run()
                countDownLatch.countDown()
            }
            countDownLatch.await()
        }
    }
}
