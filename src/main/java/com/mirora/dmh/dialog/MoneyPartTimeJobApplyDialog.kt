/*
 * Shows a contact string with an icon chosen by contactType, and lets the user copy that string to
 * the clipboard or close the dialog. onSingleClick switches on the ids of the two views listed by
 * getClickView, and initDialogUI fills in the text and the icon.
 */
package com.mirora.dmh.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.mirora.dmh.R
import com.mirora.dmh.utils.setImageFromR

/**
 * The contact string is both displayed and copied, while contactType only selects the icon.
 */
class MoneyPartTimeJobApplyDialog(private val contact:String,private val contactType:Int): BaseDialogFragment() {
    override fun getLayoutResOrView(): Int {
        return R.layout.money_dialog_parttimejob_apply
    }

    override fun getClickView(view: View): List<View> {
        return listOf(
            view.findViewById<TextView>(R.id.tv_copy),
            view.findViewById<ImageView>(R.id.iv_close)
        )
    }


    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.tv_copy->{
                try {
                    // Any exception in this block, including the cast failing when context is
                    // null, ends in the failure toast.
                    val clipboardManager =
                        context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("联系方式", contact)
                    clipboardManager.setPrimaryClip(clipData)
                    Toast.makeText(requireActivity(), "复制成功！", Toast.LENGTH_SHORT).show()
                }catch (e:Exception){
                    Toast.makeText(requireActivity(), "复制失败！", Toast.LENGTH_SHORT).show()
                }
                // Runs after both the success and the failure path, so a tap on copy always closes
                // the dialog.
                dialog?.dismiss()
            }
            R.id.iv_close->{
                dialog?.dismiss()
            }
        }
    }

    override fun initDialogUI(view: View) {
        view.findViewById<TextView>(R.id.tv_contact).text=contact
        // Example: contactType 2 loads money_ic_winxin. Values other than 1, 2 and 3 leave the
        // icon as the layout set it.
        if(contactType==1){
            view.findViewById<ImageView>(R.id.iv_contact_icon).setImageFromR(R.drawable.money_ic_qq)
        }else if(contactType==2){
            view.findViewById<ImageView>(R.id.iv_contact_icon).setImageFromR(R.drawable.money_ic_winxin)
        }else if(contactType==3){
            view.findViewById<ImageView>(R.id.iv_contact_icon).setImageFromR(R.drawable.money_ic_phone)
        }
    }
}
