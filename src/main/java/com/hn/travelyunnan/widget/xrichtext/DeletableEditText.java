/*
 * Edit text whose input connection turns a keyboard's single-character delete into DEL key down
 * and up events. This lets code listening for key events see backspace even from soft keyboards
 * that delete text directly. All other input goes to the default connection unchanged.
 */
package com.hn.travelyunnan.widget.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class DeletableEditText extends EditText {
    public DeletableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the default connection; passing true as mutable allows the wrapped target to be
        // replaced later.
        return new DeleteInputConnection(super.onCreateInputConnection(outAttrs),true);
    }

    private  class DeleteInputConnection extends InputConnectionWrapper {


        public DeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }


        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // a single backspace is turned into a DEL key press so key listeners see it
            if (beforeLength==1&&afterLength==0){
                // Returns true only if both events succeed; the short-circuit && means that if the
                // down event fails, the up event is never sent. Longer deletions, or deletions
                // after the cursor, fall through to the default behaviour.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL))
                        &&sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);

        }
    }
}
