/*
 * Lists past orders, one row per OrderHistoryModel, and opens OrderDetailsActivity for a tapped
 * order. onBindViewHolder hands each model to ViewHolder.bind, which fills in the order id, date,
 * item count and a readable status, and then attaches a click handler that passes the model to the
 * next screen. swap replaces the list's contents in place and redraws every row.
 */
package com.obrirel.hi_fi.adapters_recyclerview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.activities_modules.OrderDetailsActivity
import com.obrirel.hi_fi.models.OrderHistoryModel

import java.util.ArrayList

/**
 * catalog is the list on screen. swap refills this same list object, so anyone else holding a
 * reference to it sees the change.
 */
class OrderHistoryAdapter(context: Context, private var catalog: ArrayList<OrderHistoryModel>, private var mListener: ListAdapterListener) :
    RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder>() {

    private var mContext: Context = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.layout_list_orders, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return catalog.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val orderHistoryModel = catalog[position]
        holder.bind(orderHistoryModel, mContext)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val bundle = Bundle()
                // putSerializable needs OrderHistoryModel to be Serializable. The model travels
                // under the key "orderHistoryModel", and the receiving activity must use that key
                // to read it.
                bundle.putSerializable("orderHistoryModel",orderHistoryModel)
                val intent = Intent(mContext,OrderDetailsActivity::class.java)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
        })
    }

    interface ListAdapterListener {
        fun onClickAtOKButton(catalogModel: OrderHistoryModel?)
    }

    /**
     * Clears and refills the existing list so the adapter keeps its reference. If the adapter's
     * own list object is passed in, clear() empties it before addAll runs, which leaves no rows.
     */
    fun swap(list: ArrayList<OrderHistoryModel>) {
        if (catalog != null) {
            catalog.clear()
            catalog.addAll(list)
        } else {
            catalog = list
        }
        // Every row is rebound, because no finer change is reported.
        notifyDataSetChanged()
    }

    /**
     * Holds the four text views, looked up once per row. bind assumes all four exist and throws
     * NullPointerException at the first missing one.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tvOrderId: TextView? = null
        private var tvOrderStatus: TextView? = null
        private var tvOrderDate: TextView? = null
        private var tvOrderCount: TextView? = null

        init {
            tvOrderId = itemView.findViewById(R.id.tvOrderNo)
            tvOrderStatus = itemView.findViewById(R.id.tvOrderStatus)
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate)
            // The item count is shown in the view whose id is tvShopName.
            tvOrderCount = itemView.findViewById(R.id.tvShopName)
        }

        fun bind(orderHistoryModel: OrderHistoryModel, mContext: Context) {
            tvOrderId!!.setText("Order ID: " + orderHistoryModel.order_id)
            tvOrderDate!!.setText(orderHistoryModel.order_date)
            tvOrderCount!!.setText("Number Of Items: " + orderHistoryModel.product_count)
            // Only these three codes get their own label. Any other status value is shown as
            // "Delivered" in green.
            // A reused row may still be green from a delivered order, so the status starts in
            // the date's colour.
            tvOrderStatus!!.setTextColor(tvOrderDate!!.textColors)
            // Matching is exact and case-sensitive, so a status such as "Accepted" falls through
            // to "Delivered".
            if (orderHistoryModel.order_status.equals("order_placed")) {
                tvOrderStatus!!.setText("Status: " + "Order Placed")
            } else if (orderHistoryModel.order_status.equals("accepted")) {
                tvOrderStatus!!.setText("Status: " + "Order Accepted")
            } else if (orderHistoryModel.order_status.equals("ready_to_dispatch")) {
                tvOrderStatus!!.setText("Status: " + "Ready to Dispatch")
            } else {
                tvOrderStatus!!.setText("Status: " + "Delivered")
                tvOrderStatus!!.setTextColor(Color.GREEN)
            }
        }
    }
}
