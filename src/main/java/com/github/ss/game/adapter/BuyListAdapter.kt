/*
 * RecyclerView adapter for a purchase list of Info rows grouped by name. A group header with an
 * icon shows only when an item's name differs from the name of the item above it, recommended
 * items get a highlighted card and hot tag, and taps report the item id through a settable
 * listener.
 */
package com.github.ss.game.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.ss.game.R
import com.github.ss.game.bean.Info

class BuyListAdapter(
    private var mContext: Context?,
    private var mList: ArrayList<Info>?
) : RecyclerView.Adapter<BuyListAdapter.CommonHolder>() {

    private var mInflater: LayoutInflater? = LayoutInflater.from(mContext)

    private var mOnClickListener: OnClickListener? = null

    /**
     * Starts true and is cleared on the first bind made by this adapter instance.
     */
    private var isFrist = true


    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val info = mList?.get(position)
        // Name of the item above, or "" for the first row, whatever order rows are bound in.
        val tempName = if (position > 0) mList!![position - 1].name else ""
        // For the names A, A, B, rows 0 and 2 show the header and row 1 hides it.
        if (!info?.name.equals(tempName)) {
            holder.rlGroup?.visibility = RelativeLayout.VISIBLE
            // A case-insensitive "vip" match picks the coin icon and any other name picks the
            // recommend icon, so the choice depends only on the name.
            if (info?.name?.contains("vip",true)!!){
                holder.ivIcon?.setImageResource(R.drawable.ic_jinbi)
            }else{
                holder.ivIcon?.setImageResource(R.drawable.ic_tuijian)
            }

        } else {
            holder.rlGroup?.visibility = RelativeLayout.GONE
        }
        holder.tvGroup?.text = info?.name
        holder.tvTitle?.text = info?.menu
        holder.tvMoney?.text = info?.charge
        if(isFrist){
            isFrist = false
            holder.tvTitle?.setTextColor(Color.RED)
            holder.tvTitle?.paint?.isFakeBoldText = true
        }

        val isRecommend = if (position == 0) {
            // 第一个项目默认为推荐
            true
        } else {
            // 检查是否包含"推荐"关键字（不区分大小写）
            info?.name?.contains("推荐", ignoreCase = true) ?: false
        }

        // 获取内部的"热门"标签
        val tvHotTag = holder.itemView.findViewById<android.view.View>(R.id.tv_hot_tag)

        // Both branches set the background, colors, tag visibility and bold flag, because a
        // recycled holder keeps whatever the previous row set.
        if (isRecommend) {
            // 推荐项 - 高亮样式
            holder.rlItem?.setBackgroundResource(R.drawable.bg_card_primary_border)
            holder.tvTitle?.setTextColor(Color.parseColor("#82E0AA"))
            holder.tvMoney?.setTextColor(Color.parseColor("#82E0AA"))
            tvHotTag?.visibility = android.view.View.VISIBLE
            holder.tvTitle?.paint?.isFakeBoldText = true
        } else {
            // 普通项 - 默认样式
            holder.rlItem?.setBackgroundResource(R.drawable.bg_card_white_rounded)
            holder.tvTitle?.setTextColor(Color.parseColor("#0F172A"))  // 深蓝色
            holder.tvMoney?.setTextColor(Color.parseColor("#475569"))  // 中灰色
            tvHotTag?.visibility = android.view.View.GONE
            holder.tvTitle?.paint?.isFakeBoldText = false
        }

        // The listener is read at click time, so one set after binding still receives clicks; the
        // id comes from the info captured in this bind.
        holder.rlItem?.setOnClickListener {
            mOnClickListener?.onClick(it, info!!.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            mInflater?.inflate(
                R.layout.item_buy_layout,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }

    /**
     * view!! makes a null inflate result fail here. Each child lookup is nullable, so a missing id
     * leaves that field null and the ?. calls skip it.
     */
    class CommonHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val tvGroup: TextView? = view?.findViewById(R.id.tv_group_id)
        val tvTitle: TextView? = view?.findViewById(R.id.tv_title)
        val tvMoney: TextView? = view?.findViewById(R.id.tv_money)
        val rlItem: RelativeLayout? = view?.findViewById(R.id.rl_item)
        val rlGroup: LinearLayout? = view?.findViewById(R.id.rl_group)
        val ivIcon: ImageView? = view?.findViewById(R.id.iv_icon)
    }

    interface OnClickListener {
        fun onClick(view: View, id: Int)
    }
}
