/*
 * Represents a shop product in memory and describes the SQLite "products" table that stores it.
 * The secondary constructor fills the eleven fields that match the table's eleven columns. image,
 * product_category and pc_id stay null in that path. The companion object supplies the table name,
 * the column names and the CREATE TABLE statement built from them.
 */
package com.obrirel.hi_fi.models

class ProductsModel {
    var shop_id: String? = null
    var image: String? = null
    var price: String? = null
    var product_image: String? = null
    var product_id: String? = null
    var shop_product_id: String? = null
    var category: String? = null
    var product_name: String? = null
    var brand: String? = null
    var product_category: String? = null
    var status: String? = null
    var pc_id: String? = null
    /**
     * The only field with a non-null default, "0" as a string; the secondary constructor
     * overwrites it.
     */
    var product_count: String? = "0"
    var product_total_price: String? = null

    constructor()
    /**
     * product_id comes before shop_id here, unlike the order of the field declarations, so
     * positional calls must follow this parameter order.
     */
    constructor(
        product_id: String,
        shop_id: String,
        price: String,
        product_image: String,
        shop_product_id: String,
        category: String,
        product_name: String,
        brand: String,
        status: String,
        product_count: String,
        product_total_price: String
    ) {
        this.shop_id = shop_id
        this.price = price
        this.product_image = product_image
        this.product_id = product_id
        this.shop_product_id = shop_product_id
        this.category = category
        this.product_name = product_name
        this.brand = brand
        this.status = status
        this.product_count = product_count
        this.product_total_price = product_total_price
    }

    override fun toString(): String {
        return "ClassPojo [shop_id = " + shop_id + ", image = " + image + ", price = " + price + ", product_image = " + product_image + ", product_id = " + product_id + ", shop_product_id = " + shop_product_id + ", category = " + category + ", product_name = " + product_name + ", brand = " + brand + ", product_category = " + product_category + ", status = " + status + ", pc_id = " + pc_id + ", product_count = " + product_count + ", product_total_price = " + product_total_price + "]"
    }

    /**
     * Several column names differ from the field names. price maps to product_price,
     * shop_product_id to product_shop_id, and product_count to productCount.
     */
    companion object {
        val TABLE_NAME = "products"
        val PRODUCT_ID = "product_id"
        val SHOP_ID = "shop_id"
        val PRODUCT_PRICE = "product_price"
        val PRODUCT_IMAGE = "product_image"
        val SHOP_PRODUCT_ID = "product_shop_id"
        val PRODUCT_CATEGORY = "product_category"
        val PRODUCT_NAME = "product_name"
        val PRODUCT_BRAND = "product_brand"
        val PRODUCT_STATUS = "product_status"
        val PRODUCT_COUNT = "productCount"
        val PRODUCT_TOTAL_PRICE = "productTotalPrice"
        /**
         * Every column is TEXT, which matches the String fields; the result reads "CREATE TABLE
         * products (product_id TEXT, shop_id TEXT, ...);".
         */
        val CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" + PRODUCT_ID + " TEXT, " + SHOP_ID + " TEXT, " + PRODUCT_PRICE + " TEXT, " + PRODUCT_IMAGE + " TEXT, " + SHOP_PRODUCT_ID + " TEXT, " + PRODUCT_CATEGORY + " TEXT, " + PRODUCT_NAME + " TEXT, " + PRODUCT_BRAND + " TEXT, " + PRODUCT_STATUS + " TEXT, " + PRODUCT_COUNT + " TEXT, " + PRODUCT_TOTAL_PRICE + " TEXT);"
    }
}
