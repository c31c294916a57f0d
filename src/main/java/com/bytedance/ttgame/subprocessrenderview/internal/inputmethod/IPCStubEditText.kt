/*
 * Lets the system input method type into an EditText in this process while the text edits are
 * carried over to a ViewRenderProxy. The EditText builds its usual InputConnection, and
 * ProxyInputConnection wraps it. Apart from getHandler and closeConnection, each method first runs
 * the same call on the local connection and then repeats it through proxy.callOnService. It
 * returns only the proxied result, with a fixed default (null, false or 0) handed to
 * callOnService. So the input method sees the proxied side's answers, while the local EditText
 * receives the same sequence of calls in the same order.
 */
package com.bytedance.ttgame.subprocessrenderview.internal.inputmethod

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.CorrectionInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputContentInfo
import android.view.inputmethod.SurroundingText
import android.widget.EditText
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderProxy

/**
 * 用于渲染主进程接受系统输入法输入，然后代理到渲染子进程
 */
internal class IPCStubEditText(context: Context, private val proxy: ViewRenderProxy) : EditText(context) {

    /**
     * The connection from super is built with outAttrs before it is wrapped, so the local EditText
     * sets the editor attributes reported to the input method. The proxy is not consulted for
     * them.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        return ProxyInputConnection(super.onCreateInputConnection(outAttrs), proxy)
    }

    /**
     * Holds no state of its own besides the wrapped local connection and the proxy. Both are fixed
     * at construction, so one instance serves one connection from onCreateInputConnection.
     */
    class ProxyInputConnection(private val inputConnection: InputConnection, private val proxy: ViewRenderProxy) :
        InputConnection {

        /**
         * For text queries, the local result is computed and dropped. The input method reads text
         * from the proxied side only, and it gets null, the default passed here, when
         * callOnService falls back to it.
         */
        override fun getTextBeforeCursor(n: Int, flags: Int): CharSequence? {
            inputConnection.getTextBeforeCursor(n, flags)
            return proxy.callOnService({ it.getTextBeforeCursor(n, flags) }, default = null)
        }

        override fun getTextAfterCursor(n: Int, flags: Int): CharSequence? {
            inputConnection.getTextAfterCursor(n, flags)
            return proxy.callOnService({ it.getTextAfterCursor(n, flags) }, default = null)
        }

        override fun getSelectedText(flags: Int): CharSequence? {
            inputConnection.getSelectedText(flags)
            return proxy.callOnService({ it.getSelectedText(flags) }, default = null)
        }

        /**
         * The default of 0 carries no caps-mode flags, so a fallback asks the input method for no
         * automatic capitalisation.
         */
        override fun getCursorCapsMode(reqModes: Int): Int {
            inputConnection.getCursorCapsMode(reqModes)
            return proxy.callOnService({ it.getCursorCapsMode(reqModes) }, default = 0)
        }

        override fun getExtractedText(request: ExtractedTextRequest?, flags: Int): ExtractedText? {
            inputConnection.getExtractedText(request, flags)
            return proxy.callOnService({ it.getExtractedText(request, flags) }, default = null)
        }

        /**
         * The deletion is applied locally and then through the proxy. For example,
         * deleteSurroundingText(2, 0) removes two characters before the cursor in both editors, as
         * long as both cursors are in the same place.
         */
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            inputConnection.deleteSurroundingText(beforeLength, afterLength)
            return proxy.callOnService({ it.deleteSurroundingText(beforeLength, afterLength) }, default = false)
        }

        override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean {
            inputConnection.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
            return proxy.callOnService(
                { it.deleteSurroundingTextInCodePoints(beforeLength, afterLength) }, default = false
            )
        }

        /**
         * The composing span is set on both sides. A later finishComposingText or commitText must
         * also reach both, or the local and proxied composing state would differ.
         */
        override fun setComposingText(text: CharSequence?, newCursorPosition: Int): Boolean {
            inputConnection.setComposingText(text, newCursorPosition)
            return proxy.callOnService({ it.setComposingText(text, newCursorPosition) }, default = false)
        }

        override fun setComposingRegion(start: Int, end: Int): Boolean {
            inputConnection.setComposingRegion(start, end)
            return proxy.callOnService({ it.setComposingRegion(start, end) }, default = false)
        }

        override fun finishComposingText(): Boolean {
            inputConnection.finishComposingText()
            return proxy.callOnService({ it.finishComposingText() }, default = false)
        }

        /**
         * The local commit happens first, so the EditText's own text changes even though the
         * boolean sent back to the input method comes only from the proxy.
         */
        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            inputConnection.commitText(text, newCursorPosition)
            return proxy.callOnService({ it.commitText(text, newCursorPosition) }, default = false)
        }

        override fun commitCompletion(text: CompletionInfo?): Boolean {
            inputConnection.commitCompletion(text)
            return proxy.callOnService({ it.commitCompletion(text) }, default = false)
        }

        override fun commitCorrection(correctionInfo: CorrectionInfo?): Boolean {
            inputConnection.commitCorrection(correctionInfo)
            return proxy.callOnService({ it.commitCorrection(correctionInfo) }, default = false)
        }

        override fun setSelection(start: Int, end: Int): Boolean {
            inputConnection.setSelection(start, end)
            return proxy.callOnService({ it.setSelection(start, end) }, default = false)
        }

        override fun performEditorAction(editorAction: Int): Boolean {
            inputConnection.performEditorAction(editorAction)
            return proxy.callOnService({ it.performEditorAction(editorAction) }, default = false)
        }

        override fun performContextMenuAction(id: Int): Boolean {
            inputConnection.performContextMenuAction(id)
            return proxy.callOnService({ it.performContextMenuAction(id) }, default = false)
        }

        /**
         * Batch edits are opened and closed on both sides in matching pairs. Because each begin
         * and end goes through the same path, nesting depth stays aligned as long as both sides
         * accept the calls.
         */
        override fun beginBatchEdit(): Boolean {
            inputConnection.beginBatchEdit()
            return proxy.callOnService({ it.beginBatchEdit() }, default = false)
        }

        override fun endBatchEdit(): Boolean {
            inputConnection.endBatchEdit()
            return proxy.callOnService({ it.endBatchEdit() }, default = false)
        }

        /**
         * Key events such as delete or enter go to both the local editor and the proxy. The input
         * method is told whether the event was handled by the proxied side alone.
         */
        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            inputConnection.sendKeyEvent(event)
            return proxy.callOnService({ it.sendKeyEvent(event) }, default = false)
        }

        override fun clearMetaKeyStates(states: Int): Boolean {
            inputConnection.clearMetaKeyStates(states)
            return proxy.callOnService({ it.clearMetaKeyStates(states) }, default = false)
        }

        override fun reportFullscreenMode(enabled: Boolean): Boolean {
            inputConnection.reportFullscreenMode(enabled)
            return proxy.callOnService({ it.reportFullscreenMode(enabled) }, default = false)
        }

        override fun performPrivateCommand(action: String?, data: Bundle?): Boolean {
            inputConnection.performPrivateCommand(action, data)
            return proxy.callOnService({ it.performPrivateCommand(action, data) }, default = false)
        }

        override fun requestCursorUpdates(cursorUpdateMode: Int): Boolean {
            inputConnection.requestCursorUpdates(cursorUpdateMode)
            return proxy.callOnService({ it.requestCursorUpdates(cursorUpdateMode) }, default = false)
        }

        /**
         * Only the local handler is reported, and nothing is asked of the proxy. The input method
         * framework uses this handler to choose the thread for calls into this connection.
         */
        override fun getHandler(): Handler? {
            return inputConnection.handler
        }

        /**
         * Returns nothing, so the proxy is used through dispatchToService rather than
         * callOnService, and no default value is involved.
         */
        override fun closeConnection() {
            inputConnection.closeConnection()
            proxy.dispatchToService({ it.closeConnection() })
        }

        /**
         * inputContentInfo is non-null here, so the Kotlin override rejects a null value before
         * either side is reached.
         */
        override fun commitContent(inputContentInfo: InputContentInfo, flags: Int, opts: Bundle?): Boolean {
            inputConnection.commitContent(inputContentInfo, flags, opts)
            return proxy.callOnService({ it.commitContent(inputContentInfo, flags, opts) }, default = false)
        }

        /**
         * Like the other queries, the surrounding text comes from the proxied side only. It falls
         * back to null, the default passed here.
         */
        override fun getSurroundingText(beforeLength: Int, afterLength: Int, flags: Int): SurroundingText? {
            inputConnection.getSurroundingText(beforeLength, afterLength, flags)
            return proxy.callOnService({ it.getSurroundingText(beforeLength, afterLength, flags) }, default = null)
        }

        override fun performSpellCheck(): Boolean {
            inputConnection.performSpellCheck()
            return proxy.callOnService({ it.performSpellCheck() }, default = false)
        }

        /**
         * The flag is set locally and through the proxy. Only the proxied boolean goes back to the
         * input method.
         */
        override fun setImeConsumesInput(enabled: Boolean): Boolean {
            inputConnection.setImeConsumesInput(enabled)
            return proxy.callOnService({ it.setImeConsumesInput(enabled) }, default = false)
        }
    }
}
