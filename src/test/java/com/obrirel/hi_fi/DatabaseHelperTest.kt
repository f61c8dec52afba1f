/*
 * Exercises the cart table directly: sums over the rows, updates by product id, lookups of missing
 * ids, and a delete that also refreshes an open shop screen's cart count.
 */
package com.obrirel.hi_fi

import android.content.Intent
import com.obrirel.hi_fi.activities_modules.ProductCategoriesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    private val db = DatabaseHelper(app)

    @Test
    fun sumsCountsAndTotalsOverTheRows() {
        // An empty table sums to 0, not null.
        assertEquals(0, db.totalQuantity())
        assertEquals(0, db.totalPrice())
        fillCart(db)
        assertEquals(3, db.totalQuantity())
        // 3 items from 2 + 1, and 240 + 50 = 290.
        assertEquals(290, db.totalPrice())
        assertEquals(2L, db.getProductsCount())
        assertEquals(listOf("101", "108"), db.allProducts().map { it.product_id })
    }

    @Test
    fun updateChangesOnlyItsRowAndAMissingIdChangesNothing() {
        fillCart(db)
        // updateProduct returns the number of rows changed: 1 for a known id and 0 for an unknown
        // one.
        assertEquals(1, db.updateProduct("101", "3", "360"))
        assertEquals(0, db.updateProduct("999", "1", "10"))
        assertEquals("3", db.getProduct(101).product_count)
        assertEquals("1", db.getProduct(108).product_count)
        // 360 + 50 = 410.
        assertEquals(410, db.totalPrice())
        val missing = db.getProduct(999)
        // A missing id still yields a model, with a null id and a count of "0".
        assertNull(missing.product_id)
        assertEquals("0", missing.product_count)
        assertFalse(db.isItemIdExists(999))
        assertTrue(db.isItemIdExists(101))
    }

    @Test
    fun deleteRemovesTheRowAndRefreshesTheShopsCartCount() {
        startBackend()
        logIn()
        val shop = launch(ProductCategoriesActivity::class.java, Intent().putExtra("shop_id", "1"))
        fillCart(db)
        // Passing the shop screen lets the delete update its cart count, from 2 rows to 1.
        db.deleteProduct("101", shop)
        assertEquals(listOf("108"), db.allProducts().map { it.product_id })
        assertEquals("1", shop.text(R.id.tvCartCount))
    }
}
