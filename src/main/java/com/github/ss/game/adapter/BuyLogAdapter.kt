/*
 * RecyclerView adapter that lists purchase records. Each row shows a PayLogBean's time and goods
 * name, and the item count is zero when the list is null.
 */
package com.github.ss.game.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.ss.game.R
import com.github.ss.game.bean.PayLogBean

class BuyLogAdapter(
    context: Context?,
    private var mList: ArrayList<PayLogBean>?
) : RecyclerView.Adapter<BuyLogAdapter.CommonHolder>() {

    private var mInflater: LayoutInflater? = LayoutInflater.from(context)

    /**
     * No listeners or other state are set here, so rebinding a recycled holder only replaces the
     * two texts.
     */
    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val info = mList?.get(position)
        holder.tvTime?.text = info?.time
        holder.tvProduct?.text = info?.goods_name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            mInflater?.inflate(
                R.layout.item_pay_log,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }


    /**
     * tvTime shows the record's time and tvProduct shows the product name, read from the time and
     * product views of item_pay_log.
     */
    class CommonHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val tvTime: TextView? = view?.findViewById(R.id.time)
        val tvProduct: TextView? = view?.findViewById(R.id.product)
    }

}
