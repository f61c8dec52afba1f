/*
 * Holds one shop's product category as nullable strings; toString prints every field for logging.
 */
package com.obrirel.hi_fi.models

class CategoriesModel {
    var shop_id: String? = null
    var image: String? = null
    var product_category: String? = null
    var pc_id: String? = null

    override fun toString(): String {
        return "ClassPojo [shop_id = " + shop_id + ", image = " + image + ", product_category = " + product_category + ", pc_id = " + pc_id + "]"
    }
}
