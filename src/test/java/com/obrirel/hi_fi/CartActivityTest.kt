/*
 * Fills the cart directly through DatabaseHelper. It then checks that the cart screen lists the
 * rows with their counts, shows the sum in a snackbar and opens the order review from the
 * snackbar's action.
 */
package com.obrirel.hi_fi

import androidx.recyclerview.widget.RecyclerView
import com.obrirel.hi_fi.activities_modules.CartActivity
import com.obrirel.hi_fi.activities_modules.ReviewOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Puts two products of shop 1 in the cart: 2 x 120 and 1 x 50. */
fun fillCart(db: DatabaseHelper = DatabaseHelper(app)) {
    // The last two arguments are the count and the line total: 2 x 120 = 240.
    db.insertProduct("101", "1", "120", "", "1", "Grocery", "Basmati Rice 1kg", "India Gate", "available", "2", "240")
    db.insertProduct("108", "1", "50", "", "8", "Daily Needs", "Milk 1L", "Milma", "available", "1", "50")
}

@RunWith(RobolectricTestRunner::class)
class CartActivityTest {

    @Test
    fun listsTheCartWithItsTotalAndProceedsToReview() {
        startBackend()
        logIn()
        fillCart()
        val cart = launch(CartActivity::class.java)
        val rows = cart.findViewById<RecyclerView>(R.id.rvProducts)
        assertEquals(2, rows.count())
        assertEquals("Basmati Rice 1kg", rows.rowText(0, R.id.tvProductName))
        assertEquals("x2", rows.rowText(0, R.id.tvProductCount))
        assertEquals("x1", rows.rowText(1, R.id.tvProductCount))
        // 240 + 50 = 290.
        assertEquals("Total : \u20B9 290", cart.snackbarView().text.toString())
        // The snackbar's action is the way on to ReviewOrderActivity.
        cart.snackbarView(R.id.snackbar_action).performClick()
        assertEquals(ReviewOrderActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
