/*
 * Wraps the platform's context-menu handling and forwards the clipboard actions to a listener that
 * may be left unset.
 */
package com.fenrinix.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that reports cut, copy and paste from its context menu to a listener.
 */
public class CutCopyPasteEditText extends AppCompatEditText {

    public interface OnCutCopyPasteListener {
        void onCut();

        void onCopy();

        void onPaste();
    }

    private OnCutCopyPasteListener onCutCopyPasteListener;

    public CutCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCutCopyPasteListener(OnCutCopyPasteListener listener) {
        onCutCopyPasteListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The platform performs the action before the listener is told, so onCut and onPaste see
        // the text already changed. The returned flag is passed through unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        if (onCutCopyPasteListener != null) {
            if (id == android.R.id.cut) {
                onCutCopyPasteListener.onCut();
            } else if (id == android.R.id.copy) {
                onCutCopyPasteListener.onCopy();
            } else if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
                onCutCopyPasteListener.onPaste();
            }
        }
        return consumed;
    }
}
