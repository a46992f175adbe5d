/*
 * Shows a privacy consent dialog with three formatted text blocks and three tappable views.
 * tv_action opens MoneyLocalPolicyActivity, while tv_left and tv_right pass the dialog to onCancel
 * and onConfirm. The dialog never dismisses itself, so closing it is left to those callbacks.
 * Outside touches and the back key are blocked so that the user has to pick one of the buttons.
 */
package com.mirora.dmh.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyLocalPolicyActivity
import com.mirora.dmh.utils.textFrom

class PrivacyDialog(
    private val onConfirm: (PrivacyDialog) -> Unit,
    private val onCancel: (PrivacyDialog) -> Unit
) : BaseDialogFragment() {
    /**
     * The ids of these three views are exactly the cases handled in onSingleClick.
     */
    override fun getClickView(view: View): List<View> {
        val clickViews = listOf(
            view.findViewById<TextView>(R.id.tv_action),
            view.findViewById<TextView>(R.id.tv_left),
            view.findViewById<TextView>(R.id.tv_right),
        )
        return clickViews
    }

    override fun getLayoutResOrView(): Int {
        return R.layout.money_dialog_privacy
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tv_action -> {
                // Casts the host activity to Context and passes a fixed label string.
                MoneyLocalPolicyActivity.start(this.activity as Context, "隐私政策")
            }
            R.id.tv_left -> {
                onCancel(this)
            }
            R.id.tv_right -> {
                onConfirm(this)
            }
        }
    }

    companion object {
        fun newInstance(
            onConfirm: (PrivacyDialog) -> Unit,
            onCancel: (PrivacyDialog) -> Unit
        ): PrivacyDialog {
            return PrivacyDialog(onConfirm, onCancel)
        }
    }

    override fun initDialogUI(view: View) {
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener(PrivacyKeyListener)
        // Each resource template is filled with the same literal string. privacy_three receives it
        // twice, once per placeholder, and textFrom then puts each result into its TextView.
        val formatOne = String.format(
            resources.getString(R.string.privacy_one), "拿下钱包"
        )

        view.findViewById<TextView>(R.id.tv_top).textFrom(
            formatOne
        )
        val formatTwo = String.format(resources.getString(R.string.privacy_two), "拿下钱包")
        view.findViewById<TextView>(R.id.tv_middle).textFrom(
            formatTwo
        )
        val formatThree = String.format(
            resources.getString(R.string.privacy_three),
            "拿下钱包", "拿下钱包"
        )

        view.findViewById<TextView>(R.id.tv_bottom).textFrom(
            formatThree,
        )
    }
}
