/*
 * Lists the products of one order, with each row showing the name, brand, quantity and line total.
 * onBindViewHolder passes each ProductsModel to ViewHolder.bind and forwards row taps to the
 * ListAdapterListener.
 */
package com.obrirel.hi_fi.adapters_recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.models.ProductsModel

import java.util.ArrayList

/**
 * catalog is only read here, so its owner must notify the adapter after changing it.
 */
class OrderedProductListAdapter(context: Context, private val catalog: ArrayList<ProductsModel>, private var mListener: ListAdapterListener) :
    RecyclerView.Adapter<OrderedProductListAdapter.ViewHolder>() {

    private var mContext: Context = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.layout_list_orderlist, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return catalog.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val productsModel = catalog[position]
        holder.bind(productsModel, mContext)
        // Set on every bind so that a reused row reports the product it currently shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener.onClickAtOKButton(productsModel)
            }
        })
    }

    interface ListAdapterListener {
        fun onClickAtOKButton(productsModel: ProductsModel)
    }

    /**
     * Only the name view is null-checked in bind, so a layout without tvOrderedProductPrice throws
     * NullPointerException.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tvProductNameBrandCount: TextView? = null
        private var tvProductPrice: TextView? = null

        init {
            tvProductNameBrandCount = itemView.findViewById(R.id.tvOrderedProductNameBrand)
            tvProductPrice = itemView.findViewById(R.id.tvOrderedProductPrice)
        }

        fun bind(productsModel: ProductsModel, mContext: Context) {
            if (tvProductNameBrandCount != null)
                // For name "Amp", brand "Z" and count 2, this shows "Amp - Z    x2", with four
                // spaces before the count.
                tvProductNameBrandCount!!.setText(productsModel.product_name+" - "
                        +productsModel.brand+"    x"+productsModel.product_count)
            // Shows the stored line total rather than the unit price, with no space after the
            // rupee sign, unlike the cart rows.
            tvProductPrice!!.setText("₹"+productsModel.product_total_price)
        }
    }
}
