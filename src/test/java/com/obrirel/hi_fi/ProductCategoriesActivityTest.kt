/*
 * Exercises the shop screen opened with shop_id "1": its product lists, category tabs and strip,
 * the cart count and snackbar, the view-cart action, search and the product image dialog. Every
 * test goes through shop(), which waits until the grocery list shows three products, so all
 * assertions start from the same loaded state.
 */
package com.obrirel.hi_fi

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obrirel.hi_fi.activities_modules.CartActivity
import com.obrirel.hi_fi.activities_modules.ProductCategoriesActivity
import com.obrirel.hi_fi.viewpager_fragments.FrozenFragment
import com.obrirel.hi_fi.viewpager_fragments.GroceryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProductCategoriesActivityTest {

    @Before
    fun setUp() {
        startBackend()
        logIn()
    }

    /**
     * Three rows is the grocery category the screen opens on, so the wait ends only once that
     * first load is bound.
     */
    private fun shop(): Pair<ProductCategoriesActivity, RecyclerView> {
        val shop = launch(ProductCategoriesActivity::class.java, Intent().putExtra("shop_id", "1"))
        val products = shop.findViewById<RecyclerView>(R.id.rvProducts)
        idleUntil("the grocery products") { products.count() == 3 }
        return shop to products
    }

    @Test
    fun showsTheGroceryProductsCategoryTabsCategoriesAndCartCount() {
        val (shop, products) = shop()
        assertEquals("Basmati Rice 1kg", products.rowText(0, R.id.tvProductName))
        // Prices have a space after the rupee sign, and an untouched product shows "x0" without
        // the space seen in "x 1" after a tap.
        assertEquals("\u20b9 120", products.rowText(0, R.id.tvProductPrice))
        assertEquals("x0", products.rowText(0, R.id.tvProductCount))
        val tabs = shop.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("GROCERY", "FOOD", "FROZEN", "DAILY NEEDS"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("0", shop.text(R.id.tvCartCount))

        // The pager pages are reached through vpadapter because each page has its own rvProducts,
        // separate from the activity's; moving the pager to index 2 must fill the frozen page with
        // two products.
        val grocery = (shop.vpadapter.getItem(0) as GroceryFragment).root.findViewById<RecyclerView>(R.id.rvProducts)
        idleUntil("the grocery page") { grocery.count() == 3 }
        shop.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        val frozen = (shop.vpadapter.getItem(2) as FrozenFragment).root.findViewById<RecyclerView>(R.id.rvProducts)
        idleUntil("the frozen page") { frozen.count() == 2 }
        assertEquals("Frozen Peas 500g", frozen.rowText(0, R.id.tvProductName))

        val categories = shop.findViewById<RecyclerView>(R.id.rvCategories)
        // The strip must show four categories, matching no_of_categories; tapping the second
        // reloads the activity's main list with that category's two products.
        idleUntil("the categories") { categories.count() == 4 }
        assertEquals(4, shop.no_of_categories)
        assertEquals("Food", categories.rowText(1, R.id.tvCategoryName))
        categories.row(1).performClick()
        idleUntil("the food products") { products.count() == 2 }
        assertEquals("Veg Biryani", products.rowText(0, R.id.tvProductName))
    }

    @Test
    fun addAddAgainAndRemoveToZeroKeepTheCartCountAndSnackbar() {
        val (shop, products) = shop()
        val add = { products.row(0).findViewById<android.view.View>(R.id.ivAddProduct).performClick() }
        val remove = { products.row(0).findViewById<android.view.View>(R.id.ivRemoveProduct).performClick() }
        // Traced: one add gives "Item 1 | ₹120"; a second add of the same product leaves the cart
        // count at 1 but shows "Items 2 | ₹ 240", with a space after the sign; two removes go back
        // through one item to zero.
        assertEquals("Item 0 | \u20b90", shop.snackbarView().text.toString())
        add()
        assertEquals("x 1", products.rowText(0, R.id.tvProductCount))
        assertEquals("1", shop.text(R.id.tvCartCount))
        assertEquals("Item 1 | \u20b9120", shop.snackbarView().text.toString())
        add()
        assertEquals("x 2", products.rowText(0, R.id.tvProductCount))
        assertEquals("1", shop.text(R.id.tvCartCount))
        assertEquals("Items 2 | \u20b9 240", shop.snackbarView().text.toString())
        remove()
        assertEquals("x 1", products.rowText(0, R.id.tvProductCount))
        assertEquals("Item 1 | \u20b9120", shop.snackbarView().text.toString())
        remove()
        assertEquals("x 0", products.rowText(0, R.id.tvProductCount))
        assertEquals("0", shop.text(R.id.tvCartCount))
        // The last check goes past the views: totalQuantity() on shop.db must read 0.
        assertEquals(0, shop.db.totalQuantity())
    }

    @Test
    fun viewCartOpensTheCartOnlyWithProductsInIt() {
        val (shop, products) = shop()
        // With an empty cart the action only toasts "NO PRODUCT SELECTED"; after one add, the same
        // action must start CartActivity.
        shop.snackbarView(R.id.snackbar_action).performClick()
        assertEquals("NO PRODUCT SELECTED", ShadowToast.getTextOfLatestToast())
        products.row(1).findViewById<android.view.View>(R.id.ivAddProduct).performClick()
        shop.snackbarView(R.id.snackbar_action).performClick()
        assertEquals(CartActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun searchFindsByNameAfterAnEmptyQueryIsRefused() {
        val (shop, products) = shop()
        shop.click(R.id.tvSearchProducts)
        shop.click(R.id.ivSearchBtn)
        assertEquals("Please Enter Product Name", shop.error(R.id.etSearchProducts))
        // The capitalised query must still match exactly one product, so the search ignores case.
        shop.type(R.id.etSearchProducts, "DAL")
        shop.click(R.id.ivSearchBtn)
        idleUntil("the search") { products.count() == 1 }
        assertEquals("Toor Dal 500g", products.rowText(0, R.id.tvProductName))
        shop.type(R.id.etSearchProducts, "saffron")
        shop.click(R.id.ivSearchBtn)
        // A query with no match leaves no row count to wait for, so the test waits for the
        // progress bar to turn INVISIBLE, then runs the looper 100 ms more before reading
        // childCount.
        idleUntil("the empty search") { shop.findViewById<View>(R.id.progress_bar).visibility == View.INVISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(0, products.childCount)
    }

    @Test
    fun aRowTapShowsTheProductImageUntilClosed() {
        val (_, products) = shop()
        // The dialog opened by the row tap must close through its own close button, checked on the
        // same dialog object.
        products.row(2).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.ivCloseDialog).performClick()
        assertFalse(dialog.isShowing)
    }
}
