/*
 * An EditText that reports the back key before the input method handles it. This lets callers
 * react, for example to a keyboard being closed with back, while the normal handling still runs
 * afterwards.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 软键盘监听的EditText
 */
public class ImeEditText extends EditText {

    public ImeEditText(Context context) {
        super(context);
    }

    public ImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the back key's release (ACTION_UP) notifies the listener, so one press gives one
        // callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction()==KeyEvent.ACTION_UP){
                if(keyPreImeListener!=null)
                    this.keyPreImeListener.onBackKeyPreIme(keyCode, event);

            }

        }
        // The superclass result is returned unchanged, so the listener cannot consume the event.
        return super.onKeyPreIme(keyCode, event);
    }
    public void setOnKeyPreImeListener(KeyPreImeListener keyPreImeListener){
        this.keyPreImeListener = keyPreImeListener;
    }
    private KeyPreImeListener keyPreImeListener;
    public interface KeyPreImeListener{
        void onBackKeyPreIme(int keyCode, KeyEvent event);
    }
}
