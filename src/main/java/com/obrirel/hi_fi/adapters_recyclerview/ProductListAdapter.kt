/*
 * Shows the product catalog as RecyclerView rows, each with add and remove buttons that keep a
 * per-product count and total price in a local DatabaseHelper table. onCreateViewHolder sets up
 * the shared db helper. onBindViewHolder fills the texts, loads the image with Glide and shows the
 * stored count. It then wires the buttons: add either creates a row through createProduct or
 * increments it through updateProductCount, and remove deletes the row or calls
 * updateProductDecrement. After a change the context is cast to ProductCategoriesActivity to
 * refresh its table count and show the running total, so any other context throws
 * ClassCastException on those paths.
 */
package com.obrirel.hi_fi.adapters_recyclerview

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obrirel.hi_fi.DatabaseHelper
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.activities_modules.ProductCategoriesActivity
import com.obrirel.hi_fi.models.ProductsModel

/**
 * The catalog list is kept by reference, not copied, and mListener receives taps on a whole row.
 */
class ProductListAdapter(context: Context, productsModelArrayList: ArrayList<ProductsModel>,private var mListener: ListAdapterListener):RecyclerView.Adapter<ProductListAdapter.ViewHolder>() {

    /**
     * Null until the first onCreateViewHolder; onBindViewHolder dereferences it with !!, relying
     * on RecyclerView creating a holder before binding one, and each new holder replaces it with a
     * new DatabaseHelper.
     */
    var db: DatabaseHelper?=null

    private val catalog = productsModelArrayList
    /**
     * Scratch value shared by all rows; each add or remove tap overwrites it from the tapped
     * product's model, not from the stored row.
     */
    var productCount : Int = 0

    var mContext:Context = context

    /**
     * Caches the row's views once per inflated layout; the count TextView is forced with !! in the
     * database methods, so the layout needs tvProductCount.
     */
    class ViewHolder (itemView: View):RecyclerView.ViewHolder(itemView){

        fun bind(productsModel: ProductsModel, mContext: Context, db: DatabaseHelper?, holder: ViewHolder) {
        }

        var tvProductName:TextView? = null
        var tvProductPrice:TextView? = null
        var tvProductBrand:TextView? = null
        var tvProductCount:TextView? = null
        var ivProductImage:ImageView = itemView.findViewById(R.id.ivProductImage)
        var ivRemoveBtn:ImageView
        var ivAddBtn:ImageView


        init {
            tvProductName = itemView.findViewById(R.id.tvProductName)
            tvProductPrice = itemView.findViewById(R.id.tvProductPrice)
            tvProductBrand = itemView.findViewById(R.id.tvProductBrandName)
            tvProductCount = itemView.findViewById(R.id.tvProductCount)


            ivRemoveBtn = itemView.findViewById(R.id.ivRemoveProduct)
            ivAddBtn = itemView.findViewById(R.id.ivAddProduct)

        }

        /**
         * Trims every field and inserts a new row; the count argument comes from the add handler
         * as the model count plus one, so a model count of "0" arrives as "1".
         */
        fun createProduct(product_id: String, shop_id: String, product_price: String, product_image: String, product_shop_id: String,
                          product_category: String, product_name: String, product_brand: String, product_status: String, productCount: String,
                          productTotalPrice: String, holder: ViewHolder, db: DatabaseHelper,mContext:Context) {

            val p_id = product_id.trim()
            val p_shop_id = shop_id.trim()
            val price = product_price.trim()
            val i_image = product_image.trim()
            val p_id_shop = product_shop_id.trim()
            val p_category = product_category.trim()
            val p_name = product_name.trim()
            val p_brand = product_brand.trim()
            val p_status = product_status.trim()
            val p_count = productCount.trim()
            val p_total_price = productTotalPrice.trim()

            // Only a nonzero id from insertProduct leads to the count and total update and the
            // screen refresh.
            val newId = db.insertProduct(p_id, p_shop_id, price, i_image, p_id_shop, p_category, p_name, p_brand, p_status, p_count, p_total_price)
            if (newId != 0L) {
                // The stored total is just the unit price parsed from the untrimmed price string,
                // e.g. price "250" gives total "250"; text such as " 250" throws
                // NumberFormatException here.
                val unitPrice = Integer.parseInt(product_price)
                val newTotalPrice = unitPrice.toString()
                db.updateProduct(p_id.trim(), p_count.trim(), newTotalPrice.trim())
                // The label shows the count argument as passed, not the trimmed copy.
                holder.tvProductCount!!.text = "x ${productCount}"
                (mContext as ProductCategoriesActivity).getTableCount()
                mContext.showSnackBar(db.totalPrice())

            }
        }


        /**
         * Works only on an existing row: lowers the stored count by one and recomputes the total
         * as unit price times new count, e.g. price 120 and count 3 give count 2 and total "240".
         */
        fun updateProductDecrement(product_id: String, holder: ViewHolder, db: DatabaseHelper, mContext: Context) {
            val selectedProduct = db.getProduct(product_id.toLong())
            if (selectedProduct.product_id != null) {

                var productCount = selectedProduct.product_count.toString().toInt()
                productCount -= 1
                // At zero the row is deleted first, then updateProduct still runs with count "0"
                // and total "0", and the label reads "x 0".
                if (productCount == 0) {
                    db.deleteProduct(product_id, mContext)
                }

                val productPrice = selectedProduct.price.toString().toInt()
                val totalPrice = productPrice * productCount
                val newTotalPrice = totalPrice.toString()

                // The rows-affected result is kept so the refresh below can follow it, though both
                // branches end up refreshing the same way.
                val rowEffected = db.updateProduct(product_id, productCount.toString(), newTotalPrice)
                Log.e("PRODUCT COUNT", productCount.toString())
                holder.tvProductCount!!.text = "x $productCount"
                (mContext as ProductCategoriesActivity).getTableCount()
                if (rowEffected != 0) {
                    mContext.getTableCount()
                    mContext.showSnackBar(db.totalPrice())

                } else {
                    mContext.getTableCount()
                    mContext.showSnackBar(db.totalPrice())

                }
            } else {
                (mContext as ProductCategoriesActivity).getTableCount()
                mContext.showSnackBar(db.totalPrice())
            }

        }


        /**
         * Same steps as the decrement with no upper bound, e.g. price 120 and stored count 2 give
         * count 3 and total "360"; the snackbar is shown only when updateProduct reports a changed
         * row.
         */
        fun updateProductCount(product_id: String, holder: ViewHolder, db: DatabaseHelper,mContext: Context) {
            val selectedProduct = db.getProduct(product_id.toLong())
            if (selectedProduct.product_id != null) {
                var productCount = selectedProduct.product_count.toString().toInt()
                productCount += 1

                val productPrice = selectedProduct.price.toString().toInt()
                val totalPrice = productPrice * productCount
                val newTotalPrice = totalPrice.toString()

                val rowEffected = db.updateProduct(product_id, productCount.toString(), newTotalPrice)
                Log.e("PRODUCT COUNT", productCount.toString())
                holder.tvProductCount!!.text = "x $productCount"
                (mContext as ProductCategoriesActivity).getTableCount()
                if (rowEffected != 0) {
                    mContext.getTableCount()
                    mContext.showSnackBar(db.totalPrice())

                }
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_list_products,parent,false)
        db = DatabaseHelper(this.mContext)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return catalog.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val productsModel:ProductsModel = catalog.get(position)
        holder.bind(productsModel, this.mContext, this.db, holder)

        holder.itemView.setOnClickListener {
            mListener.onClickAtOKButton(productsModel)
        }

        holder.tvProductName?.text = productsModel.product_name
        holder.tvProductPrice?.text = "\u20b9 ${productsModel.price}"
        holder.tvProductBrand?.text = "Brand : ${productsModel.brand}"
        Glide.with(mContext).
        load(productsModel.product_image).
        into(holder.ivProductImage)
        // Looks up the stored row for this product; the id is parsed with toLong, so a non-numeric
        // id throws.
        val selectedProduct = db!!.getProduct(productsModel.product_id.toString().toLong())

        // With no stored count the label falls back to "x0", and any row for the product at the
        // holder's current position is deleted.
        if (selectedProduct.product_count == null){
            holder.tvProductCount!!.text = "x0"
            (mContext as ProductCategoriesActivity).getTableCount()
            db!!.deleteProduct(catalog[holder.adapterPosition].product_id.toString(),mContext)

        }else{
            holder.tvProductCount!!.text = "x${selectedProduct.product_count}"
        }

        holder.ivAddBtn.setOnClickListener {
            // Reads the count from the catalog model, and the !! throws if the model has no count.
            productCount = productsModel.product_count!!.toInt()

            val selectedProduct = db!!.getProduct(productsModel.product_id!!.toLong())
            // A missing stored row means this is the first add, so a row is created; otherwise the
            // existing row is incremented.
            if (selectedProduct.product_id == null) {
                (mContext as ProductCategoriesActivity).showSnackBar(db!!.totalPrice())
                holder.createProduct(productsModel.product_id.toString().trim(), productsModel.shop_id.toString().trim(),
                    productsModel.price.toString().trim(), productsModel.product_image.toString().trim(),
                    productsModel.shop_product_id.toString().trim(), productsModel.product_category.toString().trim(),
                    productsModel.product_name.toString().trim(), productsModel.brand.toString().trim(),
                    productsModel.status.toString().trim(), (++productCount).toString(),
                    productsModel.product_total_price.toString().trim(), holder, db!!, mContext)
                      }
            else{
                if (selectedProduct.product_id != null) {
                    (mContext as ProductCategoriesActivity).showSnackBar(db!!.totalPrice())
                    holder.updateProductCount(productsModel.product_id.toString(), holder, db!!,mContext)
                }
            }
        }

            // There are three cases: with no stored count the row is deleted and a toast is shown,
            // a stored "0" only deletes the row, and any other count is decremented.
            holder.ivRemoveBtn.setOnClickListener {
                productCount = productsModel.product_count.toString().toInt()
                val selectedProduct = db!!.getProduct(productsModel.product_id.toString().toLong())
                if (selectedProduct.product_count == null) {
                    (mContext as ProductCategoriesActivity).showSnackBar(db!!.totalPrice())
                    db!!.deleteProduct(catalog[holder.adapterPosition].product_id.toString(), mContext)
                    Toast.makeText(mContext, "NO ITEM SELECTED", Toast.LENGTH_SHORT).show()
                }
                else if (selectedProduct.product_count == "0") {
                    (mContext as ProductCategoriesActivity).getTableCount()
                    (mContext as ProductCategoriesActivity).showSnackBar(db!!.totalPrice())
                    db!!.deleteProduct(catalog[holder.adapterPosition].product_id.toString(), mContext)
                }
                else{
                    (mContext as ProductCategoriesActivity).getTableCount()
                    (mContext as ProductCategoriesActivity).showSnackBar(db!!.totalPrice())
                    holder.updateProductDecrement(productsModel.product_id.toString().trim(), holder, db!!,mContext)
                }

            }
    }


    /**
     * Implemented by the screen that owns the list, which receives the model of the row that was
     * tapped.
     */
    interface ListAdapterListener{
        fun onClickAtOKButton(productsModel:ProductsModel?)
    }

}
