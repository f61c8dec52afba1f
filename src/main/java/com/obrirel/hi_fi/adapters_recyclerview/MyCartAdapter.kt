/*
 * Shows the cart's products in a RecyclerView and keeps each row's quantity in step with the cart
 * table reached through DatabaseHelper. onCreateViewHolder inflates a row and stores a new
 * DatabaseHelper in the shared db field, which onBindViewHolder then uses to read each product's
 * stored count. The ViewHolder's createProduct, updateProductCount and updateProductDecrement
 * write that table, set the row's count text and ask the hosting ProductCategoriesActivity to
 * refresh through getTableCount. Every path that casts the context assumes it is a
 * ProductCategoriesActivity, and any other context throws ClassCastException.
 */
package com.obrirel.hi_fi.adapters_recyclerview

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obrirel.hi_fi.DatabaseHelper
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.activities_modules.ProductCategoriesActivity
import com.obrirel.hi_fi.models.ProductsModel

import java.util.ArrayList

/**
 * Row taps go to mListener. catalog is read by index and never changed here, so its owner must
 * notify the adapter after editing it.
 */
class MyCartAdapter(context: Context, private val catalog: ArrayList<ProductsModel>, private var mListener: ListAdapterListener) :
    RecyclerView.Adapter<MyCartAdapter.ViewHolder>() {

    var mContext: Context = context
    /**
     * Stays null until the first onCreateViewHolder. RecyclerView creates a holder before it binds
     * one, so the db!! calls in onBindViewHolder find it set. Each new holder replaces it with
     * another helper.
     */
    var db: DatabaseHelper? = null
    var productCount: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.layout_list_cart, parent, false)
        db = DatabaseHelper(mContext)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return catalog.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val productsModel = catalog[position]
        holder.bind(productsModel, mContext, db, holder)
        // A new listener is set on every bind, so a recycled row reports the product it shows now
        // rather than its earlier one.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener.onClickAtOKButton(productsModel)
            }
        })
        if (holder.tvProductName != null)
            holder.tvProductName!!.setText(productsModel.product_name)
        if (holder.tvProductPrice != null)
            holder.tvProductPrice!!.setText("₹ " + productsModel.price)
        if (holder.tvProductBrand != null)
            holder.tvProductBrand!!.setText("Brand : "+productsModel.brand)
        Glide.with(mContext).load(productsModel.product_image).into(holder.ivProductImage)
        // product_id is turned into text and parsed as a Long, so a non-numeric id throws
        // NumberFormatException here.
        val product = db!!.getProduct(productsModel.product_id.toString().toLong())
        if (product.product_count!=null) {
            holder.tvProductCount!!.setText("x" + product.product_count)
        } else {
            // Product is no longer in the cart table: show zero and remove it
            holder.tvProductCount!!.setText("x0")
            (mContext as ProductCategoriesActivity).getTableCount()
            // The row to delete is taken from the holder's current adapter position, not from the
            // position argument of this bind.
            db!!.deleteProduct(catalog[holder.adapterPosition].product_id.toString(),mContext)
        }
    }

    interface ListAdapterListener {
        fun onClickAtOKButton(productsModel: ProductsModel?)
    }

    /**
     * Looks up the row's views once per holder. The text views may be null if the layout lacks
     * them, but ivProductImage is non-null and must exist in layout_list_cart.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvProductName: TextView? = null
        var tvProductPrice: TextView? = null
        var tvProductBrand: TextView? = null
        var tvProductCount: TextView? = null
        var ivProductImage: ImageView

        init {
            tvProductName = itemView.findViewById(R.id.tvProductName)
            tvProductPrice = itemView.findViewById(R.id.tvProductPrice)
            tvProductBrand = itemView.findViewById(R.id.tvProductBrandName)
            tvProductCount = itemView.findViewById(R.id.tvProductCount)
            ivProductImage = itemView.findViewById(R.id.ivProductImage)
        }

        fun bind(productsModel: ProductsModel, mContext: Context, db: DatabaseHelper?, holder: ViewHolder) {
            // Views are filled in onBindViewHolder
        }

        /**
         * Inserts a cart row. insertProduct returning 0L counts as failure, and then neither the
         * count view nor the activity is updated.
         */
        fun createProduct(
            product_id: String, shop_id: String, product_price: String,
            product_image: String, product_shop_id: String, product_category: String,
            product_name: String, product_brand: String, product_status: String,
            productCount: String, productTotalPrice: String, holder: ViewHolder, db: DatabaseHelper,
            mContext: Context
        ) {
            if (db.insertProduct(
                    product_id,
                    shop_id, product_price, product_image, product_shop_id, product_category,
                    product_name, product_brand, product_status, productCount,productTotalPrice
                ) != 0L
            ) {
                holder.tvProductCount!!.setText("x" + productCount)
                (mContext as ProductCategoriesActivity).getTableCount()
                // After the cast above, mContext is smart-cast to ProductCategoriesActivity, so
                // showSnackBar receives the new cart total from db.totalPrice().
                mContext.showSnackBar(db.totalPrice())
            }
        }

        fun updateProductDecrement(product_id: String, holder: ViewHolder, db: DatabaseHelper, mContext: Context) {
            val product = db.getProduct(product_id.toLong())
            if (product.product_id!=null) {
                // The count and unit price are read as integer text. For price 150 and stored
                // count 3, the new count is 2 and the total is "300". A stored count of 1 becomes
                // 0, and a decimal price such as "99.5" throws NumberFormatException.
                val count = product.product_count.toString().toInt()-1
                val totalPrice = (product.price.toString().toInt()*count).toString()
                val update = db.updateProduct(product_id,count.toString(),totalPrice)
                Log.e("PRODUCT COUNT", count.toString())
                // This shows "x 2" with a space, while onBindViewHolder writes "x2".
                holder.tvProductCount!!.setText("x" + " " + count)
                (mContext as ProductCategoriesActivity).getTableCount()
                if (update != 0) {
                    mContext.getTableCount()
                } else {
                    mContext.getTableCount()
                }
            } else {
                (mContext as ProductCategoriesActivity).getTableCount()
            }
        }

        fun updateProductCount(product_id: String, holder: ViewHolder, db: DatabaseHelper, mContext: Context) {
            val product = db.getProduct(product_id.toLong())
            // When no row exists this does nothing, whereas updateProductDecrement still refreshes
            // the activity. Example: price 150 and stored count 2 give count 3 and total "450".
            if (product.product_id!=null) {
                val count = product.product_count.toString().toInt()+1
                val totalPrice = (product.price.toString().toInt()*count).toString()
                val update = db.updateProduct(product_id,count.toString(),totalPrice)
                Log.e("PRODUCT COUNT", count.toString())
                holder.tvProductCount!!.setText("x" + " " + count)
                (mContext as ProductCategoriesActivity).getTableCount()
                if (update != 0)
                    mContext.getTableCount()
            }
        }
    }
}
