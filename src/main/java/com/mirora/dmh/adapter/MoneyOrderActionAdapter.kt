/*
 * Lists plain action strings in an AdapterView. It inflates money_item_order_action for each new
 * row and reuses recycled rows through a ViewHolder kept in the view's tag.
 */
package com.mirora.dmh.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mirora.dmh.R

class MoneyOrderActionAdapter(context: Context, list: MutableList<String>) : BaseAdapter() {
    private var context: Context? = null
    private var list: MutableList<String>? = null
    private var mInflater: LayoutInflater? = null

    init {
        this.context = context
        this.list = list
    }

    override fun getCount(): Int {
        // Both branches give the list size, so an empty list yields 0 rows.
        return if (list!!.size > 0) {
            list!!.size
        } else {
            0
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {

            // Inflating with a null parent means the layout parameters of the row's root in the
            // XML are not applied.
            convertView =
                (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.money_item_order_action, null)
            holder = ViewHolder(convertView)
            convertView.setTag(holder)//绑定ViewHolder对象
        } else {
            // A recycled row already carries the holder set above, so the cast succeeds only for
            // views this adapter created.
            holder = convertView.tag as ViewHolder//取出ViewHolder对象
        }
        holder.tv_action?.text = list!![position]

        return convertView!!
    }

    override fun getItem(position: Int): Any {
        return list!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(view: View?) {
        var tv_action: TextView? = null

        init {
            tv_action = view?.findViewById(R.id.tv_action)
        }
    }
}
