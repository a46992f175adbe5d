package com.mirora.dmh.dialog

import android.content.DialogInterface
import android.view.KeyEvent

// Consumes the back key so the dialog cannot be dismissed with it
internal object MoneyUpdateKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        return i == KeyEvent.KEYCODE_BACK
    }
}
