/*
 * Mutable holder for one customer's profile and login fields, every one a nullable String. An
 * instance is filled either field by field after the no-argument constructor or all at once
 * through the ten-argument one, and toString prints every field as a name = value pair.
 */
package com.obrirel.hi_fi.models

class UserModel {
    var password: String? = null
    var address:String?=null
    var housename:String?=null
    var gender:String?=null
    var name:String?=null
    var mobile_no:String?=null
    var profile_pic:String?=null
    var cust_id:String?=null
    var email:String?=null
    var username:String?=null

    /**
     * Leaves all ten fields null until they are assigned.
     */
    constructor() {}

    /**
     * Parameters follow the order of the field declarations. Because all are Strings, passing two
     * arguments in the wrong order still compiles.
     */
    constructor(
        password: String?,
        address: String?,
        housename: String?,
        gender: String?,
        name: String?,
        mobile_no: String?,
        profile_pic: String?,
        cust_id: String?,
        email: String?,
        username: String?
    ) {
        this.password = password
        this.address = address
        this.housename = housename
        this.gender = gender
        this.name = name
        this.mobile_no = mobile_no
        this.profile_pic = profile_pic
        this.cust_id = cust_id
        this.email = email
        this.username=username
    }

    /**
     * A null field prints as the text null, for example name = null.
     */
    override fun toString(): String {
        return "ClassPojo [password = $password, address = $address, housename = $housename, gender = $gender, name = $name, mobile_no = $mobile_no, profile_pic = $profile_pic, cust_id = $cust_id, email = $email, username = $username]"
    }
}
