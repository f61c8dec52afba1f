/*
 * Shows a list of shops in a RecyclerView, one inflated row per shop, and reports the tapped shop
 * to a listener. The adapter keeps the list it was built with. onBindViewHolder takes the shop at
 * a position and ViewHolder.bind fills in its name, its "city,state" text and its image. A tap
 * anywhere on the row sends that shop to ListAdapterListener. swap replaces the list's contents in
 * place and redraws every row.
 */
package com.obrirel.hi_fi.adapters_recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.models.ShopsModel

class ShopListAdapter(
    context: Context,
    private var catalog: ArrayList<ShopsModel>,
    private var mListener: ListAdapterListener
) : RecyclerView.Adapter<ShopListAdapter.ViewHolder>() {

    private val mContext: Context = context

    private var catalogModel: ShopsModel? = null

    /**
     * Implemented by the host screen; onClickAtOKButton receives the model of the row that was
     * tapped.
     */
    interface ListAdapterListener {
        fun onClickAtOKButton(catalogModel: ShopsModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_list_shops, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return catalog.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shopsModel = this.catalog[position]
        holder.bind(shopsModel, mContext)
        // Holders are recycled, so the listener is set again on every bind; the lambda captures
        // the model for this position at bind time.
        holder.itemView.setOnClickListener { v: View? ->
            mListener.onClickAtOKButton(
                shopsModel
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The text views are nullable because findViewById returns null when the layout lacks the
         * id; bind skips any that are missing.
         */
        private val tvShopName: TextView? =
            itemView.findViewById(R.id.tvShopName)
        private val tvShopAddress: TextView? =
            itemView.findViewById(R.id.tvShopAddress)
        private val ivShopImage: ImageView =
            itemView.findViewById(R.id.ivShopImg)

        fun bind(shopsModel: ShopsModel, mContext: Context) {
            if (tvShopName != null) {
                tvShopName.text = shopsModel.shop_name
            }

            if (tvShopAddress != null) {
                // No space follows the comma: city "Pune" and state "MH" give "Pune,MH", and a
                // null field prints as "null".
                tvShopAddress.text = shopsModel.city + "," + shopsModel.state
            }
            // Glide loads the shop_image URL asynchronously into the view, tied to the lifecycle
            // of the given context.
            Glide.with(mContext)
                .load(shopsModel.shop_image)
                .into(ivShopImage)

        }
    }

    /**
     * Copies the new items into the existing catalog list, so the list passed to the constructor
     * is changed too; notifyDataSetChanged then rebinds every visible row.
     */
    fun swap(list: ArrayList<ShopsModel>) {
        if (catalog != null) {
            catalog.clear()
            catalog.addAll(list)
        } else {
            catalog = list
        }
        notifyDataSetChanged()
    }
}
