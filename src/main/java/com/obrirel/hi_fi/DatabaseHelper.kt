/*
 * Keeps a local SQLite table of products, one row per product, with every column passed and stored
 * as a string. The columns hold ids, price, image, category, name, brand, status, a count and a
 * total price. The class opens the database through SQLiteOpenHelper: onCreate builds the table
 * from ProductsModel.CREATE_TABLE, and onUpgrade drops the table and builds it again. Rows enter
 * through insertProduct, change only in count and total price through updateProduct, and leave
 * through deleteProduct or removeAll. Reads return ProductsModel objects, or sums and row counts
 * computed in SQL. Some methods close the shared handle when they finish and others leave it open;
 * the next writableDatabase or readableDatabase call reopens a closed handle.
 */
package com.obrirel.hi_fi

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.obrirel.hi_fi.activities_modules.ProductCategoriesActivity
import com.obrirel.hi_fi.models.ProductsModel

/**
 * Passes a null CursorFactory, so the default cursor type is used. The version from the companion
 * object decides whether onCreate or onUpgrade runs.
 */
class DatabaseHelper(context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Runs only when the database file does not exist yet. The CREATE statement is also written to
     * the log at error level.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(ProductsModel.CREATE_TABLE)
        Log.e("CREATE TABLE ", ProductsModel.CREATE_TABLE)
    }

    /**
     * Every stored row is lost here, because the table is dropped before onCreate rebuilds it
     * empty. This runs only after DATABASE_VERSION is raised above the version already on the
     * device.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " +ProductsModel.TABLE_NAME)
        onCreate(db)
    }





    /**
     * DATABASE_NAME is the database file name. Raising DATABASE_VERSION is what sends existing
     * installs through onUpgrade.
     */
    companion object {
        // Database Version
        private const val DATABASE_VERSION = 1

        // Database Name
        private const val DATABASE_NAME = "products_db"
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. The handle
     * is closed before returning.
     */
    fun insertProduct(
            product_id: String?,
            shop_id: String?,
            product_price: String?,
            product_image: String?,
            product_shop_id: String?,
            product_category: String?,
            product_name: String?,
            product_brand: String?,
            product_status: String?,
            productCount: String?,
            productTotalPrice: String?
    ): Long {
        // get writable database as we want to write data
        val db = this.writableDatabase
        // A null argument is stored as SQL NULL in its column.
        val values = ContentValues()
        values.put(ProductsModel.PRODUCT_ID, product_id)
        values.put(ProductsModel.SHOP_ID, shop_id)
        values.put(ProductsModel.PRODUCT_PRICE, product_price)
        values.put(ProductsModel.PRODUCT_IMAGE, product_image)
        values.put(ProductsModel.SHOP_PRODUCT_ID, product_shop_id)
        values.put(ProductsModel.PRODUCT_CATEGORY, product_category)
        values.put(ProductsModel.PRODUCT_NAME, product_name)
        values.put(ProductsModel.PRODUCT_BRAND, product_brand)
        values.put(ProductsModel.PRODUCT_STATUS, product_status)
        values.put(ProductsModel.PRODUCT_COUNT, productCount)
        values.put(ProductsModel.PRODUCT_TOTAL_PRICE, productTotalPrice)

        // insert row
        val id = db.insert(ProductsModel.TABLE_NAME, null, values)

        // close db connection
        db.close()

        // return newly inserted row id
        return id
    }



    fun getProduct(productID : Long):ProductsModel {
        var productsModel=ProductsModel()
        // get readable database as we are not inserting anything
        val db = this.readableDatabase
        // The projection fixes the column order that the positional reads below rely on: index 0
        // is PRODUCT_ID and index 10 is PRODUCT_TOTAL_PRICE. The id is bound as text, so 42L
        // becomes "42".
        val cursor: Cursor = db.query(
            ProductsModel.TABLE_NAME,
            arrayOf(
                ProductsModel.PRODUCT_ID,
                ProductsModel.SHOP_ID,
                ProductsModel.PRODUCT_PRICE,
                ProductsModel.PRODUCT_IMAGE,
                ProductsModel.SHOP_PRODUCT_ID,
                ProductsModel.PRODUCT_CATEGORY,
                ProductsModel.PRODUCT_NAME,
                ProductsModel.PRODUCT_BRAND,
                ProductsModel.PRODUCT_STATUS,
                ProductsModel.PRODUCT_COUNT,
                ProductsModel.PRODUCT_TOTAL_PRICE
            ),
            ProductsModel.PRODUCT_ID + "=?",
            arrayOf(productID.toString()), null, null, null, null
        )

        // Only the first matching row is read. With no match, the blank ProductsModel() created at
        // the top is returned, and isItemIdExists depends on that.
        if (cursor.moveToFirst()) {
            val productId = cursor.getString(0)
            val shopId = cursor.getString(1)
            val productPrice = cursor.getString(2)
            val productImage = cursor.getString(3)
            val shopProductId = cursor.getString(4)
            val productCategory = cursor.getString(5)
            val productName = cursor.getString(6)
            val productBrand = cursor.getString(7)
            val productStatus = cursor.getString(8)
            val productCount = cursor.getString(9)
            val productTotalPrice = cursor.getString(10)
            productsModel = ProductsModel(productId, shopId,productPrice,productImage,shopProductId,productCategory,productName,productBrand,productStatus,productCount,productTotalPrice)

        }
        // close the cursor
        cursor.close()
        return productsModel
    }

    /**
     * Returns the whole row for the id, the same as getProduct but with an Int id.
     */
    fun getProductItemCount(productID: Int): ProductsModel {
        var productsModel=ProductsModel()
        // get readable database as we are not inserting anything
        val db = this.readableDatabase
        val cursor = db.query(
            ProductsModel.TABLE_NAME,
            arrayOf(
                ProductsModel.PRODUCT_ID,
                ProductsModel.SHOP_ID,
                ProductsModel.PRODUCT_PRICE,
                ProductsModel.PRODUCT_IMAGE,
                ProductsModel.SHOP_PRODUCT_ID,
                ProductsModel.PRODUCT_CATEGORY,
                ProductsModel.PRODUCT_NAME,
                ProductsModel.PRODUCT_BRAND,
                ProductsModel.PRODUCT_STATUS,
                ProductsModel.PRODUCT_COUNT,
                ProductsModel.PRODUCT_TOTAL_PRICE
            ),
            ProductsModel.PRODUCT_ID + "=?",
            arrayOf(productID.toString()), null, null, null, null
        )

        // Columns are found by name instead of by position here, so these reads stay correct if
        // the projection order changes.
        if (cursor.moveToFirst()) {
            val productId = cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_ID))
            val shopId = cursor.getString(cursor.getColumnIndex(ProductsModel.SHOP_ID))
            val productPrice =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_PRICE))
            val productImage =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_IMAGE))
            val shopProductId =  cursor.getString(cursor.getColumnIndex(ProductsModel.SHOP_PRODUCT_ID))
            val productCategory =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_CATEGORY))
            val productName =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_NAME))
            val productBrand =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_BRAND))
            val productStatus =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_STATUS))
            val productCount =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_COUNT))
            val productTotalPrice =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_TOTAL_PRICE))
            productsModel = ProductsModel(productId, shopId,productPrice,productImage,shopProductId,productCategory,productName,productBrand,productStatus,productCount,productTotalPrice)

        }
        // close the cursor
        cursor.close()
        return productsModel
    }

    fun allProducts():ArrayList<ProductsModel>{
        val productsModelList = ArrayList<ProductsModel>()
        // SELECT * returns columns in the table's declared order. The reads below take positions 0
        // to 10, so they assume CREATE_TABLE declares the columns in the same order as
        // getProduct's projection.
        val selectQuery = "SELECT  * FROM " +  ProductsModel.TABLE_NAME + ";"
        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, null)

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // A new model is made for each row, so every list entry is a separate object.
                val productsModel = ProductsModel()
                productsModel.product_id = cursor.getString(0)
                productsModel.shop_id = cursor.getString(1)
                productsModel.price = cursor.getString(2)
                productsModel.product_image = cursor.getString(3)
                productsModel.shop_product_id = cursor.getString(4)
                productsModel.category = cursor.getString(5)
                productsModel.product_name = cursor.getString(6)
                productsModel.brand = cursor.getString(7)
                productsModel.status = cursor.getString(8)
                productsModel.product_count = cursor.getString(9)
                productsModel.product_total_price = cursor.getString(10)
                // Adding product to list
                productsModelList.add(productsModel)
            } while (cursor.moveToNext())
        }

        // close the cursor and the db connection
        cursor.close()
        db.close()

        // return product list
        return productsModelList
    }

    val productCount: Int
        get() {
            // Counts rows by loading every row; getProductsCount gets the same number through a
            // COUNT query.
            val countQuery = "SELECT  * FROM " +  ProductsModel.TABLE_NAME
            // This handle is left open after counting, unlike in getProductsCount.
            val db = this.readableDatabase
            val cursor = db.rawQuery(countQuery, null)
            val count = cursor.count
            cursor.close()

            // return count
            return count
        }

    /**
     * Only the count and total price of rows whose PRODUCT_ID equals productID change; other
     * columns keep their stored values. The return value is the number of rows changed, which is 0
     * when no row matches.
     */
    fun updateProduct(productID : String, productCount : String?,productTotalPrice : String?): Int {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(ProductsModel.PRODUCT_COUNT, productCount)
        values.put(ProductsModel.PRODUCT_TOTAL_PRICE, productTotalPrice)

        // updating row
        return db.update(
            ProductsModel.TABLE_NAME, values, ProductsModel.PRODUCT_ID + " = ?",
            arrayOf(productID)
        )
    }

    /**
     * A null where clause deletes every row but leaves the table in place. The number of deleted
     * rows is discarded.
     */
    fun removeAll(){
        val db = this.writableDatabase
        db.delete(ProductsModel.TABLE_NAME, null, null)
    }

    /**
     * The context must be a ProductCategoriesActivity, or the cast throws ClassCastException after
     * the row is already gone. getTableCount runs after the delete and before the handle is
     * closed.
     */
    fun deleteProduct(productID: String, context: Context) {
        val db = this.writableDatabase
        db.delete(ProductsModel.TABLE_NAME, ProductsModel.PRODUCT_ID + " = ?",
            arrayOf(productID))
        (context as ProductCategoriesActivity).getTableCount()
        db.close()
    }

    /**
     * Existence is judged only by whether getProduct's result has a non-null product_id. For
     * example, id 7 with no stored row returns the blank model, so the answer depends on that
     * model's default product_id.
     */
    fun isItemIdExists(productID: Int): Boolean {
        val product = getProduct(productID.toLong())
        if (product.product_id != null)
            return true
        return false
    }

    fun totalPrice(): Int {
        // SUM adds the text column as numbers, so rows with totals "150" and "200" give 350. An
        // aggregate without GROUP BY always returns exactly one row, so moveToFirst succeeds even
        // on an empty table. The sum is read with getInt.
        val sumResult ="SELECT SUM(" + ProductsModel.PRODUCT_TOTAL_PRICE+") as Total FROM "+ProductsModel.TABLE_NAME
        val db = this.writableDatabase
        val cursor = db.rawQuery(sumResult, null)
        var sum = 0
        if (cursor.moveToFirst()) {
            sum = cursor.getInt(cursor.getColumnIndex("Total"))
        }
        cursor.close()

        return sum
    }

    fun totalQuantity(): Int {
        // Same query shape as totalPrice but over the count column, so counts "2" and "3" give 5.
        val sumResult ="SELECT SUM(" + ProductsModel.PRODUCT_COUNT + ") as Total FROM "+ProductsModel.TABLE_NAME
        val db = this.writableDatabase
        val cursor = db.rawQuery(sumResult, null)
        var sum = 0
        if (cursor.moveToFirst()) {
            sum = cursor.getInt(cursor.getColumnIndex("Total"))
        }
        cursor.close()

        return sum
    }

    fun getProductsCount(): Long {
        val db = this.readableDatabase
        // queryNumEntries runs COUNT(*) on the table, so no rows are loaded into a cursor. The
        // handle is closed afterwards.
        val count = DatabaseUtils.queryNumEntries(db, ProductsModel.TABLE_NAME)
        db.close()
        return count
    }

}
