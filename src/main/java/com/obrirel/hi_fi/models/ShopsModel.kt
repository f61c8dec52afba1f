/*
 * Holds one shop's listing data as nullable strings, which ShopListAdapter reads for the name,
 * city, state and image of each row; toString prints every field.
 */
package com.obrirel.hi_fi.models

class ShopsModel {
    var shop_id: String? = null
    var owner_name: String? = null
    var city: String? = null
    /**
     * latitude, longitude, delivery_radius and delivery_time are strings and must be parsed before
     * use as numbers.
     */
    var latitude: String? = null
    var mobile_no: String? = null
    var state: String? = null
    var shop_name: String? = null
    var shop_image: String? = null
    var delivery_radius: String? = null
    var longitude: String? = null
    var status: String? = null
    var delivery_time: String? = null

    override fun toString(): String {
        return "ClassPojo [shop_id = $shop_id, owner_name = $owner_name, city = $city, latitude = $latitude, mobile_no = $mobile_no, state = $state, shop_name = $shop_name, shop_image = $shop_image, delivery_radius = $delivery_radius, longitude = $longitude, status = $status, delivery_time =$delivery_time]"
    }
}
