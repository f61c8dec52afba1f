/*
 * Binds a list of categories to RecyclerView rows, showing each name and a Glide-loaded image, and
 * reports the CategoriesModel of a tapped row to the supplied listener. The adapter keeps the
 * caller's list rather than a copy, so the row count follows that list.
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
import com.obrirel.hi_fi.models.CategoriesModel

class CategoryListAdapter(
    context: Context,
    categoriesModel: ArrayList<CategoriesModel>,
    private var mListener: ListAdapterListener
) : RecyclerView.Adapter<CategoryListAdapter.ViewHolder>() {

    private val catalog = categoriesModel

    private var mContext: Context = context

    interface ListAdapterListener {
        fun onClickAtOKButton(categoriesModel: CategoriesModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_list_categories, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return catalog.size
    }

    /**
     * The click listener is set again on every bind, so a recycled row reports the model for its
     * current position rather than the one it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val categoriesModel = catalog[position]
        holder.bind(categoriesModel, mContext)
        holder.itemView.setOnClickListener {
            mListener.onClickAtOKButton(categoriesModel)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var tvCategoryName: TextView? = null
        private var ivCategoryImage: ImageView

        /**
         * Views are looked up once per holder and reused across binds.
         */
        init {
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName)
            ivCategoryImage = itemView.findViewById(R.id.ivCategoryImage)
        }

        fun bind(categoriesModel: CategoriesModel, mContext: Context) {
            tvCategoryName?.text = categoriesModel.product_category
            // Uses the adapter's context, not the item view's, for the Glide request.
            Glide.with(mContext)
                .load(categoriesModel.image)
                .into(ivCategoryImage)
        }
    }
}
