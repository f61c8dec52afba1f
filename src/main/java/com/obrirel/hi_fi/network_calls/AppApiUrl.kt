/*
 * Holds the backend endpoint URLs for the network calls, each made of BASE_URL followed by one
 * path segment. For example, LOGIN_API is the base followed by login. BASE_URL is a var but every
 * endpoint is a val, so reassigning BASE_URL afterwards leaves all these strings unchanged.
 */
package com.obrirel.hi_fi.network_calls

import com.obrirel.hi_fi.utils.AppConstants

object AppApiUrl: AppConstants {
    // Endpoint URLs below are built from this value once, at initialization; the system property
    // hi_fi.base_url, when set, points them at another backend
    var BASE_URL = System.getProperty("hi_fi.base_url") ?: "https://shop.example/grocery/index.php/api/"

    /**
     * Plain concatenation adds no separator, so the base must end with a slash for each segment to
     * become its own path part.
     */
    val LOGIN_API = BASE_URL + "login"

    val REGISTER_API = BASE_URL + "register_customer"
    val SHOPLIST_API = BASE_URL + "getshops"
    val USERPROFILE_API = BASE_URL + "userprofile"
    val PLACEORDER_API = BASE_URL + "placeorder"
    val CATEGORYLIST_API = BASE_URL + "shopcategories"
    val PRODUCTLIST_API = BASE_URL + "shopproducts"
    val UPDATEPROFILE_API = BASE_URL + "updateprofile"
    val ACTIVEORDERS_API = BASE_URL + "userpendingorderdetails"
    val DELIVEREDORDERS_API = BASE_URL + "userdeliveredorderdetails"
    val SEARCHSHOP_API = BASE_URL + "searchshopbyname"
    val VALIDATESHOP = BASE_URL+"validate_address"
    val SEARCHPRODUCT_API = BASE_URL + "searchproductbyname"
    val GETPRODUCT_API = BASE_URL+"getproductdetais"
    val CONTACTUS_API= BASE_URL+"contactus"
    val FCM_ID_API= BASE_URL+"updatefcmtoken"



}
