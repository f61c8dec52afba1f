/*
 * Shows one shop's products and categories for the shop id passed in the launching intent, and
 * keeps a cart summary in step with the local database. Startup saves the shop id in preferences,
 * requests the Grocery product list and the category list, and builds four category tabs. Every
 * server reply comes back through one completion callback, which picks a branch by flag, refills
 * the matching list and then notifies its adapter. Category taps, the search button and the
 * product-detail branch all start product requests under the same flag, so each reply replaces the
 * product list. The cart count and snackbar are rebuilt from the database on create and on every
 * resume.
 */
package com.obrirel.hi_fi.activities_modules

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.obrirel.hi_fi.DatabaseHelper
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapter_viewpager.ViewPagerAdapter
import com.obrirel.hi_fi.adapters_recyclerview.CategoryListAdapter
import com.obrirel.hi_fi.adapters_recyclerview.ProductListAdapter
import com.obrirel.hi_fi.models.CategoriesModel
import com.obrirel.hi_fi.models.ProductsModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.hideKeyboard
import com.obrirel.hi_fi.utils.toast
import com.obrirel.hi_fi.viewpager_fragments.DailyNeedsFragment
import com.obrirel.hi_fi.viewpager_fragments.FoodFragment
import com.obrirel.hi_fi.viewpager_fragments.FrozenFragment
import com.obrirel.hi_fi.viewpager_fragments.GroceryFragment

import kotlinx.android.synthetic.main.activity_product_categories.*

import org.json.JSONObject

/**
 * The activity itself is the listener for API replies, product taps and category taps, so `this`
 * is handed to AppApiCalls and to both adapters.
 */
class ProductCategoriesActivity : AppCompatActivity(), AppApiCalls.OnAPICallCompleteListener, ProductListAdapter.ListAdapterListener, CategoryListAdapter.ListAdapterListener {

    lateinit var vpadapter: ViewPagerAdapter
    /**
     * Passed to the product adapter when it is created; replies clear and refill this same
     * instance and then notify the adapter, rather than assigning a new list.
     */
    lateinit var productsModelArrayList: ArrayList<ProductsModel>
    /**
     * Scratch holder that each parse loop overwrites before the item is added to the list.
     */
    lateinit var productsModel: ProductsModel
    /**
     * Passed to the category adapter; filled only by the GETCATEGORIES branch.
     */
    lateinit var categoriesModelArrayList: ArrayList<CategoriesModel>
    lateinit var categoriesModel: CategoriesModel
    /**
     * Assigned in onCreate before any request is made; every request and fragment uses it.
     */
    lateinit var shop_id: String

    /**
     * Set to the category count after each categories reply; stays 0 when the reply status does
     * not contain "true".
     */
    var no_of_categories: Int = 0

    /**
     * These flags tag each AppApiCalls request and select the reply branch; all three product
     * requests below send GETPRODUCTS.
     */
    private val GETPRODUCTSDETAILS = "GETPRODUCTSDETAILS"
    private val GETPRODUCTS = "GETPRODUCTS"
    private val GETCATEGORIES = "GETCATEGORIES"
    /**
     * Label rewritten by showSnackBar: "Items" when the quantity is above 1, otherwise "Item".
     */
    var items: String = "Item"
    /**
     * Built with the activity as its context when the instance is constructed; it supplies the
     * product count, quantity and price for the cart display.
     */
    val db: DatabaseHelper = DatabaseHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 23 the status bar is tinted with the primary colour; on API 21–22 only the
        // light-status-bar flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary, theme)

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.activity_product_categories)
        // Cleared on each create; only the product-detail branch sets it to true.
        AppPrefs.putBooleanPref("isProductSearch", false, this)
        val toolbar = findViewById<Toolbar>(R.id.custToolbarCat)
        toolbar.findViewById<ImageView>(R.id.ivBackBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        val extras = intent.extras
        // `!!` throws if the activity is started without extras; a missing "shop_id" key makes
        // shop_id the text "null", because toString on a null String gives that.
        shop_id = extras!!.getString("shop_id").toString()

        categoriesModelArrayList = ArrayList()
        productsModelArrayList = ArrayList()


        AppPrefs.putStringPref("shop_id", shop_id, this)

        /* CALLING API */
        productList(shop_id, "Grocery")

        // The Grocery request above is already running; its reply fills the list that this adapter
        // is given.
        rvProducts.setLayoutManager(LinearLayoutManager(this))
        rvProducts.setAdapter(ProductListAdapter(this, productsModelArrayList, this))

        // Each tab fragment gets the shop id, and the tab titles follow the order in which the
        // fragments are added.
        vpadapter = ViewPagerAdapter(supportFragmentManager, shop_id)
        vpadapter.addFragment(GroceryFragment.newInstance(shop_id), "GROCERY")
        vpadapter.addFragment(FoodFragment.newInstance(shop_id), "FOOD")
        vpadapter.addFragment(FrozenFragment.newInstance(shop_id), "FROZEN")
        vpadapter.addFragment(DailyNeedsFragment.newInstance(shop_id), "DAILY NEEDS")
        viewPager.adapter = vpadapter
        tabLayout.setupWithViewPager(viewPager)

        // Categories scroll horizontally as a strip above the products.
        rvCategories.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvCategories.adapter = CategoryListAdapter(this, categoriesModelArrayList, this)
        // Offline, the category request is skipped without a message, whereas the product requests
        // show a toast.
        if (AppCommonMethods(this).isNetworkAvailable()) {
            AppApiCalls(this, GETCATEGORIES, this).categoryListApi(shop_id)
        }

        // The badge shows getProductsCount, while the snackbar uses totalQuantity and totalPrice.
        getTableCount()

        showSnackBar(db.totalPrice())

        tvSearchProducts.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rl_searchProducts.visibility = View.VISIBLE
                tvSearchProducts.visibility = View.GONE
            }

        })

        ivSearchBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                hideKeyboard()
                // Only an empty field is rejected; text made only of spaces still starts a search.
                if (etSearchProducts.text.toString().length == 0)
                {
                    findViewById<EditText>(R.id.etSearchProducts).requestFocus()
                    findViewById<EditText>(R.id.etSearchProducts).error = "Please Enter Product Name"
                }
                else
                product(etSearchProducts.text.toString(), shop_id);
            }

        })
        etSearchProducts.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * The price comes from the caller, but the quantity is read from db again. Each call builds
     * and shows a new indefinite snackbar.
     */
    fun showSnackBar(totalPrice: Int)
    {
        // Example: quantity 3 and price 450 give "Items 3 | ₹ 450"; this branch runs only for
        // quantities of 2 or more.
        if (db.totalQuantity() > 1)
        {
            items = "Items"

            val snackbar = Snackbar.make(productLayout, items+" "+db.totalQuantity()+" | \u20b9 "+totalPrice, Snackbar.LENGTH_INDEFINITE)
                    .setAction("View Cart", object : View.OnClickListener {

                        override fun onClick(v: View?) {
                            // The quantity is read again at tap time, so a cart emptied since the
                            // snackbar appeared clears the table and shows a toast instead of
                            // opening the cart.
                            if (db.totalQuantity() == 0) {
                                db.removeAll()
                                this@ProductCategoriesActivity.toast("NO PRODUCT SELECTED")


                            } else {
                                // Closes the search box and clears its text before the cart opens,
                                // so the plain search label shows on return.
                                rl_searchProducts.visibility = View.GONE
                                tvSearchProducts.visibility = View.VISIBLE
                                etSearchProducts.setText("")
                                val intent = Intent(this@ProductCategoriesActivity, CartActivity::class.java)
                                startActivity(intent)
                            }
                        }
                    })
            snackbar.setBackgroundTint(resources.getColor(R.color.colorPrimary))
            snackbar.setActionTextColor(Color.WHITE)
            val snackbarView = snackbar.view
            // The message text is set to white to match the action colour.
            val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            snackbar.show()

        }
        else
        {
            items = "Item"
            // Quantities of 0 and 1 land here, for example "Item 1 | ₹120".
            val snackbar = Snackbar.make(productLayout, items+" "+db.totalQuantity()+" | \u20b9"+totalPrice, Snackbar.LENGTH_INDEFINITE)
                    .setAction("View Cart", object : View.OnClickListener {

                        override fun onClick(v: View?) {
                            if (db.totalQuantity() == 0) {
                                db.removeAll()
                                this@ProductCategoriesActivity.toast("NO PRODUCT SELECTED")

                            } else {
                                rl_searchProducts.visibility = View.GONE
                                tvSearchProducts.visibility = View.VISIBLE
                                etSearchProducts.setText("")
                                val intent = Intent(this@ProductCategoriesActivity, CartActivity::class.java)
                                startActivity(intent)
                            }
                        }
                    })
            snackbar.setBackgroundTint(resources.getColor(R.color.colorPrimary))
            snackbar.setActionTextColor(Color.WHITE)
            val snackbarView = snackbar.view
            val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            snackbar.show()

        }

    }

    /**
     * Searches by name. The progress bar stays visible until a reply arrives, or is hidden at once
     * when offline.
     */
    private fun product(product_name: String, shop_id: String) {
        progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(this).isNetworkAvailable()) {
            AppApiCalls(this, GETPRODUCTS, this).searchProductByName(product_name, shop_id)
        } else {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_SHORT).show()
            progress_bar.visibility = View.INVISIBLE
        }
    }

    /**
     * Loads one category's products; pc_id is the category text, for example "Grocery" at startup.
     */
    private fun productList(shop_id: String, pc_id: String) {
        progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(this).isNetworkAvailable()) {
            AppApiCalls(this, GETPRODUCTS, this).productListApi(shop_id, pc_id)
        } else {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_SHORT).show()
            progress_bar.visibility = View.INVISIBLE
        }
    }


    /**
     * Looks up a single product by id; it is started from the GETPRODUCTSDETAILS branch, once for
     * each result.
     */
    fun productSearch(product_id: String, shop_id: String)
    {
        progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(this).isNetworkAvailable())
        {
            AppApiCalls(this, GETPRODUCTS, this).productSearch(product_id, shop_id)
        }
        else {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_SHORT).show()
            progress_bar.visibility = View.INVISIBLE
        }

    }

    /**
     * Replies are routed by flag. The categories are asked for with GETCATEGORIES and every
     * product request with GETPRODUCTS. The GETPRODUCTSDETAILS branch runs only if some other
     * caller passes that flag.
     */
    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A false item ends handling and only hides the progress bar, whatever the flag is.
        if (item == false) {
            progress_bar.visibility = View.INVISIBLE
            return
        }

        // The list is cleared before parsing, so a reply whose status is not true leaves the
        // category strip empty.
        if (flag.equals(GETCATEGORIES)) {
            categoriesModelArrayList.clear()
            val response = JSONObject(result)
            // The status check is a substring test: any status text that contains "true" passes.
            if (response.getString("status").contains("true")) {
                val details = response.getJSONArray("result")
                for (i in 0 until details.length()) {
                    categoriesModel = Gson().fromJson(details.getJSONObject(i).toString(), CategoriesModel::class.java)
                    categoriesModelArrayList.add(categoriesModel)
                }
            }
            no_of_categories = categoriesModelArrayList.size
            rvCategories.adapter!!.notifyDataSetChanged()
        }

        // Each result starts its own productSearch. Every GETPRODUCTS reply clears the list, so
        // with several results the list shows whichever reply is handled last.
        if (flag.equals(GETPRODUCTSDETAILS)) {

            Log.e("GETPRODUCTSDETAILS", result)
            var response = JSONObject(result)

            val status: String = response.getString("status")
            val message: String = response.getString("message")
            Log.e("status", status)
            Log.e("message", message)

            if (status.contains("true")) {
                progress_bar.visibility = View.INVISIBLE
                val details = response.getJSONArray("result");

                val len1 = details.length()

                for (j in 0 until len1) {
                    val dataObj = details.getJSONObject(j);

                    val product_id = dataObj.getString("product_id")
                    val product_category = dataObj.getString("product_category")
                    Log.e("product_id", product_id)
                    // Stays true until a successful GETPRODUCTS reply resets it.
                    AppPrefs.putBooleanPref("isProductSearch", true, this)
                    AppPrefs.putStringPref("product_id", product_id , this)
                    productSearch(product_id, shop_id)
                }
            }
            else
            {
                progress_bar.visibility = View.INVISIBLE
            }

        }

        if (flag.equals(GETPRODUCTS)) {
            // Clearing and notifying before the status check removes the old rows even when the
            // new reply fails.
            productsModelArrayList.clear()
            rvProducts.adapter!!.notifyDataSetChanged()
            Log.e("GETPRODUCTS", result)

            var response = JSONObject(result);
            val status: String = response.getString("status")
            val message: String = response.getString("message")
            Log.e("status", status)
            Log.e("message", message)

            // On success, every result object is logged by product_id and mapped to a
            // ProductsModel with Gson.
            if (status.contains("true")) {
                progress_bar.visibility = View.INVISIBLE
                val details = response.getJSONArray("result");

                val len = details.length()
                for (i in 0 until len) {
                    val jsonObj = details.getJSONObject(i);
                    Log.e("product_id", jsonObj.getString("product_id"))

                    productsModel = Gson().fromJson(jsonObj.toString(), ProductsModel::class.java)
                    productsModelArrayList.add(productsModel)
                }

                rvProducts.adapter!!.notifyDataSetChanged()
                // A completed product load ends any search mode started by the detail branch.
                AppPrefs.putBooleanPref("isProductSearch", false, this)
            }
            else
            {
                progress_bar.visibility = View.INVISIBLE

            }



        }

    }

    /**
     * Returning from CartActivity or another screen refreshes the badge and snackbar, so cart
     * changes made there show here.
     */
    override fun onResume() {
        super.onResume()

        getTableCount()

        showSnackBar(db.totalPrice())
    }

    /**
     * A null model is ignored; otherwise the product image opens in a dialog.
     */
    override fun onClickAtOKButton(productsModel: ProductsModel?) {
        if (productsModel != null) {
            showImage(productsModel.product_image)
        }
    }

    private fun showImage(productImage: String?)
    {

        // The dialog is not cancelable, so back presses and outside taps leave it open; only the
        // close icon dismisses it.
        val dialog = AlertDialog.Builder(this, R.style.CustomStyle).create()
        dialog.setCancelable(false)
        val inflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_view_image, null)
        val image = dialogView.findViewById<ImageView>(R.id.ivProductImg)
        // Glide loads the image into the view without blocking; a null path shows no image.
        Glide.with(this).load(productImage).into(image);

        dialogView.findViewById<ImageView>(R.id.ivCloseDialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.setView(dialogView)
        dialog.show()
    }

    /**
     * A tap on a category shows that category's products.
     */
    override fun onClickAtOKButton(categoriesModel: CategoriesModel) {
        productList(shop_id, categoriesModel.product_category.toString())
    }

    /**
     * The badge text is the database product count turned into a string, so 0 shows "0".
     */
    fun getTableCount() {
        setTableCount(db.getProductsCount().toString())
    }

    fun setTableCount(count: String) {
        tvCartCount.text = count
    }

}
