/*
 * Carries one order-history entry as a flat record. Shop, product, customer, delivery and order
 * fields all sit together as 30 nullable strings. Being Serializable lets an instance be written
 * with Java serialization as a whole. toString prints every field.
 */
package com.obrirel.hi_fi.models

import java.io.Serializable

class OrderHistoryModel : Serializable {
    var city: String? = null
    var product_image: String? = null
    var product_count: String? = null
    /**
     * Coordinates, counts, prices and dates are all kept as strings, so callers must parse them
     * before doing arithmetic or comparisons.
     */
    var latitude: String? = null
    var mobile_no: String? = null
    var delivery_time: String? = null
    /**
     * json_data is a raw string and is not parsed here.
     */
    var json_data: String? = null
    var order_status: String? = null
    var price: String? = null
    var product_id: String? = null
    var order_address: String? = null
    var shop_product_id: String? = null
    var state: String? = null
    var brand: String? = null
    var totalpricestr: String? = null
    var delivery_radius: String? = null
    var longitude: String? = null
    var owner_name: String? = null
    var address: String? = null
    var total_price: String? = null
    var shop_name: String? = null
    var shop_image: String? = null
    var product_name: String? = null
    var shop_id: String? = null
    var order_date: String? = null
    var payment_type: String? = null
    var category: String? = null
    var order_id: String? = null
    var cust_id: String? = null
    var status: String? = null

    override fun toString(): String {
        return "ClassPojo [city = $city, product_image = $product_image, product_count = $product_count, latitude = $latitude, mobile_no = $mobile_no, delivery_time = $delivery_time, json_data = $json_data, order_status = $order_status, price = $price, product_id = $product_id, order_address = $order_address, shop_product_id = $shop_product_id, state = $state, brand = $brand, totalpricestr = $totalpricestr, delivery_radius = $delivery_radius, longitude = $longitude, owner_name = $owner_name, address = $address, total_price = $total_price, shop_name = $shop_name, shop_image = $shop_image, product_name = $product_name, shop_id = $shop_id, order_date = $order_date, payment_type = $payment_type, category = $category, order_id = $order_id, cust_id = $cust_id, status = $status]"
    }
}
