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
 * Holds a single table of products defined by ProductsModel; all columns are written and read as
 * strings.
 */
class DatabaseHelper(context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(ProductsModel.CREATE_TABLE)
        Log.e("CREATE TABLE ", ProductsModel.CREATE_TABLE)
    }

    /**
     * Drops the table before recreating it, so every stored row is lost whenever DATABASE_VERSION
     * is raised.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " +ProductsModel.TABLE_NAME)
        onCreate(db)
    }





    companion object {
        // Database Version
        private const val DATABASE_VERSION = 1

        // Database Name
        private const val DATABASE_NAME = "products_db"
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. A null argument stores NULL in
     * that column.
     */
    fun insertCloth(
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



    fun getCloth(clothID : Long):ProductsModel {
        var clothsModel=ProductsModel()
        // get readable database as we are not inserting anything
        val db = this.readableDatabase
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
            ProductsModel.PRODUCT_ID.toString() + "=?",
            arrayOf(clothID.toString()), null, null, null, null
        )

        cursor.moveToFirst()
        if (cursor.moveToFirst()) {
            // These indexes follow the order of the projection array above, so reordering that
            // array shifts every field.
            val nid = cursor.getString(0)
            val nid1 = cursor.getString(1)
            val nid2 = cursor.getString(2)
            val nid3 = cursor.getString(3)
            val nid4 = cursor.getString(4)
            val nid5 = cursor.getString(5)
            val nid6 = cursor.getString(6)
            val nid7 = cursor.getString(7)
            val nid8 = cursor.getString(8)
            val nid9 = cursor.getString(9)
            val nid10 = cursor.getString(10)
            clothsModel = ProductsModel(nid, nid1,nid2,nid3,nid4,nid5,nid6,nid7,nid8,nid9,nid10)

        }
        // close the cursor
        cursor.close()
        // When no row has this id, the default ProductsModel() is returned rather than null.
        return clothsModel
    }

    /**
     * Returns the whole row for the id, the same as getCloth but with an Int id.
     */
    fun getClothItemCount(clothID: Int): ProductsModel {
        var clothsModel=ProductsModel()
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
            ProductsModel.PRODUCT_ID.toString() + "=?",
            arrayOf(clothID.toString()), null, null, null, null
        )

        cursor?.moveToFirst()
        if (cursor != null && cursor.moveToFirst()) {
            // Columns are looked up by name here, so the projection order does not matter.
            val nid = cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_ID))
            val nid1 = cursor.getString(cursor.getColumnIndex(ProductsModel.SHOP_ID))
            val nid2 =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_PRICE))
            val nid3 =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_IMAGE))
            val nid4 =  cursor.getString(cursor.getColumnIndex(ProductsModel.SHOP_PRODUCT_ID))
            val nid5 =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_CATEGORY))
            val nid6 =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_NAME))
            val nid7 =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_BRAND))
            val nid8 =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_STATUS))
            val nid9 =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_COUNT))
            val nid10 =  cursor.getString(cursor.getColumnIndex(ProductsModel.PRODUCT_TOTAL_PRICE))
            clothsModel = ProductsModel(nid, nid1,nid2,nid3,nid4,nid5,nid6,nid7,nid8,nid9,nid10)

        }
        // close the cursor
        cursor?.close()
        return clothsModel
    }

    fun allCloths():ArrayList<ProductsModel>{
        val clothsModelList = ArrayList<ProductsModel>()
        val selectQuery = "SELECT  * FROM " +  ProductsModel.TABLE_NAME + ";"
        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, null)

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                val note = ProductsModel()
                // SELECT * returns columns in table order, so this mapping relies on CREATE_TABLE
                // declaring them in exactly this order.
                note.product_id = (cursor.getString(0))
                note.shop_id = (cursor.getString(1))
                note.price = (cursor.getString(2))
                note.product_image = (cursor.getString(3))
                note.shop_product_id = (cursor.getString(4))
                note.category = (cursor.getString(5))
                note.product_name = (cursor.getString(6))
                note.brand = (cursor.getString(7))
                note.status = (cursor.getString(8))
                note.product_count = (cursor.getString(9))
                note.product_total_price = (cursor.getString(10))
                // Adding product to list
                clothsModelList.add(note)
            } while (cursor.moveToNext())
        }

        // close the cursor and the db connection
        cursor.close()
        db.close()

        // return product list
        return clothsModelList
    }

    val clothCount: Int
        get() {
            // Counts rows by loading every row; getProfilesCount gets the same number through a
            // COUNT query.
            val countQuery = "SELECT  * FROM " +  ProductsModel.TABLE_NAME
            val db = this.readableDatabase
            val cursor = db.rawQuery(countQuery, null)
            val count = cursor.count
            cursor.close()

            // return count
            return count
        }

    /**
     * Changes only the count and total price. Returns the number of rows updated, which is 0 if no
     * row has this product id.
     */
    fun updateCloth(productID : String, productCount : String?,productTotalPrice : String?): Int {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(ProductsModel.PRODUCT_COUNT, productCount)
        values.put(ProductsModel.PRODUCT_TOTAL_PRICE, productTotalPrice)

        // updating row
        return db.update(
            ProductsModel.TABLE_NAME, values, ProductsModel.PRODUCT_ID.toString() + " = ?",
            arrayOf(productID)
        )
    }

    fun removeAll(){
        val db = this.writableDatabase
        // A null where clause deletes every row in the table.
        db.delete(ProductsModel.TABLE_NAME, null, null)
    }

    fun deleteCloth(clothsModel: String, context: Context) {
        val db = this.writableDatabase
        db.delete(ProductsModel.TABLE_NAME, ProductsModel.PRODUCT_ID.toString() + " = ?",
            arrayOf(clothsModel))
        (context as ProductCategoriesActivity).getTableCount()
        db.close()
    }

    fun isItemIdExists(clothID: Int): Boolean {
        val cloth = getCloth(clothID.toLong())
        if (cloth.product_id != null)
            return true
        return false
    }

    fun totalPrice(): Int {
        // An aggregate query always yields one row, even for an empty table. SUM converts numeric
        // text, so rows with total prices "100" and "50" give 150.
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
        // Sums the stored counts, not the number of rows. Counts "2" and "3" give 5.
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

    fun getProfilesCount(): Long {
        val db = this.readableDatabase
        val count = DatabaseUtils.queryNumEntries(db, ProductsModel.TABLE_NAME)
        db.close()
        return count
    }

}
