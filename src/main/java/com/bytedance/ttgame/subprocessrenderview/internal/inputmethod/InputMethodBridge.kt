package com.bytedance.ttgame.subprocessrenderview.internal.inputmethod

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.CorrectionInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputContentInfo
import android.view.inputmethod.SurroundingText
import com.bytedance.ttgame.subprocessrenderview.utils.ReflectionUtils as MethodLookup
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * Bridges IME calls to the active [InputConnection] of an attached view.
 *
 * This object is responsible for:
 * - Installing and uninstalling the [InputMethodHooks].
 * - Attaching a [View] as the target for IME events.
 * - Forwarding calls to the active [InputConnection] on that connection's handler thread.
 */
object InputMethodBridge {

    /**
     * Held weakly so this object never keeps the view alive; once the view is collected, new
     * connections are ignored.
     */
    private var attachedView: WeakReference<View>? = null
    private var currentConnection: InputConnection? = null

    /**
     * Installs hooks and prepares the bridge for IME operations.
     *
     * @param context The context.
     */
    fun init(context: Context) {
        InputMethodHooks.install(context)
    }

    /**
     * Attaches a [View] to the input system, making it the target for IME events.
     *
     * @param view The view to attach.
     * @return `true` if the attachment was successful, `false` otherwise.
     */
    fun attach(view: View): Boolean {
        // Both the hooks and reflective attach support must be available; otherwise nothing is
        // recorded and the view is left as it was.
        if (!InputMethodHooks.isInstalled() || !ReflectionUtils.canAttach()) {
            return false
        }
        ReflectionUtils.attach(view)
        attachedView = WeakReference(view)
        return true
    }

    /**
     * Sets the active [InputConnection] if a view is currently attached.
     *
     * @param inputConnection The connection to set.
     */
    fun setConnectionIfAttached(inputConnection: InputConnection?) {
        // A connection is stored only while the attached view is still reachable; passing null
        // then clears the current one.
        if (attachedView?.get() != null) {
            currentConnection = inputConnection
        }
    }

    /**
     * Uninstalls hooks and clears all references.
     *
     * @param context The context.
     */
    fun release(context: Context) {
        // Hooks are removed before the references are cleared; afterwards every forwarding call
        // returns its default.
        InputMethodHooks.uninstall(context)
        currentConnection = null
        attachedView = null
    }

    //region InputConnection Method Forwarding

    fun getTextBeforeCursor(length: Int, flags: Int): CharSequence? = runOnConnection { currentConnection?.getTextBeforeCursor(length, flags) }
    fun getTextAfterCursor(length: Int, flags: Int): CharSequence? = runOnConnection { currentConnection?.getTextAfterCursor(length, flags) }
    fun getSelectedText(flags: Int): CharSequence? = runOnConnection { currentConnection?.getSelectedText(flags) }
    /**
     * With no connection this reports 0, so no caps modes are requested.
     */
    fun getCursorCapsMode(reqModes: Int): Int = runOnConnection { currentConnection?.getCursorCapsMode(reqModes) } ?: 0
    fun getExtractedText(request: ExtractedTextRequest?, flags: Int): ExtractedText? = runOnConnection { this?.getExtractedText(request, flags) }
    /**
     * Boolean calls report false when there is no connection, the same as a request the editor
     * rejected.
     */
    fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean = runOnConnection { currentConnection?.deleteSurroundingText(beforeLength, afterLength) } ?: false
    fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean = runOnConnection { currentConnection?.deleteSurroundingTextInCodePoints(beforeLength, afterLength) } ?: false
    fun setComposingText(text: CharSequence?, newCursorPosition: Int): Boolean = runOnConnection { currentConnection?.setComposingText(text, newCursorPosition) } ?: false
    fun setComposingRegion(start: Int, end: Int): Boolean = runOnConnection { currentConnection?.setComposingRegion(start, end) } ?: false
    fun finishComposingText(): Boolean = runOnConnection { currentConnection?.finishComposingText() } ?: false
    fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean = runOnConnection { currentConnection?.commitText(text, newCursorPosition) } ?: false
    fun commitCompletion(info: CompletionInfo?): Boolean = runOnConnection { currentConnection?.commitCompletion(info) } ?: false
    fun commitCorrection(info: CorrectionInfo?): Boolean = runOnConnection { currentConnection?.commitCorrection(info) } ?: false
    fun setSelection(start: Int, end: Int): Boolean = runOnConnection { currentConnection?.setSelection(start, end) } ?: false
    fun performEditorAction(editorAction: Int): Boolean = runOnConnection { currentConnection?.performEditorAction(editorAction) } ?: false
    fun performContextMenuAction(id: Int): Boolean = runOnConnection { currentConnection?.performContextMenuAction(id) } ?: false
    fun beginBatchEdit(): Boolean = runOnConnection { this?.beginBatchEdit() } ?: false
    fun endBatchEdit(): Boolean = runOnConnection { this?.endBatchEdit() } ?: false
    fun sendKeyEvent(event: KeyEvent?): Boolean = runOnConnection { currentConnection?.sendKeyEvent(event) } ?: false
    fun clearMetaKeyStates(states: Int): Boolean = runOnConnection { currentConnection?.clearMetaKeyStates(states) } ?: false
    fun reportFullscreenMode(enabled: Boolean): Boolean = runOnConnection { currentConnection?.reportFullscreenMode(enabled) } ?: false
    fun performPrivateCommand(action: String?, data: Bundle?): Boolean = runOnConnection { currentConnection?.performPrivateCommand(action, data) } ?: false
    fun requestCursorUpdates(cursorUpdateMode: Int): Boolean = runOnConnection { currentConnection?.requestCursorUpdates(cursorUpdateMode) } ?: false
    fun closeConnection() {
        runOnConnection { currentConnection?.closeConnection() }
    }
    fun commitContent(inputContentInfo: InputContentInfo, flags: Int, opts: Bundle?): Boolean = runOnConnection { currentConnection?.commitContent(inputContentInfo, flags, opts) } ?: false
    fun getSurroundingText(beforeLength: Int, afterLength: Int, flags: Int): SurroundingText? = runOnConnection { currentConnection?.getSurroundingText(beforeLength, afterLength, flags) }
    fun performSpellCheck(): Boolean = runOnConnection { currentConnection?.performSpellCheck() } ?: false
    fun setImeConsumesInput(imeConsumesInput: Boolean): Boolean = runOnConnection { currentConnection?.setImeConsumesInput(imeConsumesInput) } ?: false

    // Runs [function] on the connection's handler thread and blocks until it has finished.
    private fun <R> runOnConnection(function: InputConnection?.() -> R): R? {
        // Read once so the null check, the handler lookup and the posted call all use the same
        // connection, even if setConnectionIfAttached or release changes the field meanwhile.
        val connection = currentConnection
        if (connection != null) {
            val handler = resolveHandler(connection)
            // Already on the connection's thread (the render side in the host's process): run
            // inline, as posting and then waiting would block the only thread that runs the post.
            if (handler.looper == Looper.myLooper()) {
                return connection.function()
            }
            val latch = CountDownLatch(1)
            // The result is written on the handler thread and read here; the AtomicReference
            // together with the latch makes that write visible to this thread.
            val result = AtomicReference<R?>()
            handler.post {
                result.set(connection.function())
                latch.countDown()
            }
            // Blocks the calling thread until the posted block has run, so the caller gets the
            // connection's own return value.
            latch.await()
            return result.get()
        }
        // With no connection the block still runs, with a null receiver; the forwarding lambdas
        // then yield null, which callers turn into 0, false or a null result.
        return connection.function()
    }

    /**
     * A null handler from either path sends the call to the main looper instead.
     */
    private fun resolveHandler(inputConnection: InputConnection): Handler {
        // InputConnection.getHandler is public only from API 24; on older releases it is looked up
        // by name, and a missing method is tolerated.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            inputConnection.handler
        } else {
            MethodLookup.findMethod(inputConnection.javaClass, "getHandler", null)?.invoke(inputConnection) as? Handler
        } ?: mainHandler
    }

    //endregion

    private val mainHandler = Handler(Looper.getMainLooper())
}
