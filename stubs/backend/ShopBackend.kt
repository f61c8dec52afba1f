/*
 * Stand-in for the shop's PHP backend (".../index.php/api/<path>"), which can't be had here.
 * A small HTTP server on a loopback port that answers the app's form POSTs from seed.json and
 * what the app sends: every answer is computed from the request and that data, and what the app
 * writes lives in memory for the server's life. Replies are {"status", "message", "result"}.
 * While the system property shopbackend.down is set, it answers every request with HTTP 503, as a
 * server that is down.
 */
package shopbackend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class ShopBackend private constructor(private val server: HttpServer, seed: JsonObject) {

    private val shops = list(seed, "shops")
    private val categories = list(seed, "categories")
    private val products = list(seed, "products")
    private val contacts = list(seed, "contacts")
    private val customers = list(seed, "customers")
    private val orders = list(seed, "orders")

    /** The app's AppApiUrl.BASE_URL for this server. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/index.php/api/"

    private fun handle(exchange: HttpExchange) {
        if (System.getProperty("shopbackend.down") != null) {
            exchange.sendResponseHeaders(503, -1)
            exchange.close()
            return
        }
        val reply = try {
            val form = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            synchronized(this) { answer(exchange.requestURI.path.substringAfterLast('/'), form) }
        } catch (e: Exception) {
            e.printStackTrace()
            reply(false, "Server error: $e")
        }
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (reply.has("status")) 200 else 404, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, f: Map<String, String>): JsonObject = when (path) {
        "login" -> found(customers.filter { it.str("mobile_no") == f["mobile"] }, "Login successful", "Customer not registered")
        "register_customer" -> register(f)
        "updatefcmtoken" -> customer(f["cust_id"])?.let { it.addProperty("fcmtoken", f["fcmtoken"]); reply(true, "Token updated") }
            ?: reply(false, "Unknown customer")
        "getshops" -> found(nearShops(f["lat"], f["lng"]), "Shops found", "No shops deliver to your location")
        "searchshopbyname" -> found(nearShops(f["lat"], f["lng"]).filter { it.str("shop_name").contains(f["shop_name"].orEmpty(), true) },
            "Shops found", "No shop found")
        "shopcategories" -> found(categories.filter { it.str("shop_id") == f["shop_id"] }, "Categories found", "No categories")
        "shopproducts" -> found(products.filter { it.str("shop_id") == f["shop_id"] && it.str("category").equals(f["product_category"], true) },
            "Products found", "No products")
        "searchproductbyname" -> found(products.filter { it.str("shop_id") == f["shop_id"] && it.str("product_name").contains(f["product_name"].orEmpty(), true) },
            "Products found", "No product found")
        "getproductdetais" -> found(products.filter { it.str("shop_id") == f["shop_id"] && it.str("product_id") == f["product_id"] },
            "Product found", "No product found")
        "userprofile" -> found(listOfNotNull(customer(f["cust_id"])), "Customer found", "Unknown customer")
        "updateprofile" -> updateProfile(f)
        "validate_address" -> if (km(f["shoplat"], f["shoplng"], f["custlat"], f["custlng"]) <= num(f["delivery_radius"]))
            reply(true, "The shop delivers to this address") else reply(false, "Sorry, the shop does not deliver to this address")
        "placeorder" -> placeOrder(f)
        "userpendingorderdetails" -> found(ordersOf(f["cust_id"]) { it != "delivered" }, "Orders found", "No active orders")
        "userdeliveredorderdetails" -> found(ordersOf(f["cust_id"]) { it == "delivered" }, "Orders found", "No completed orders")
        "contactus" -> found(contacts, "Contact details", "No contact details")
        else -> JsonObject()
    }

    private fun register(f: Map<String, String>): JsonObject {
        if (customers.any { it.str("mobile_no") == f["mobile"] }) return reply(false, "Mobile number already registered")
        val c = JsonObject()
        c.addProperty("cust_id", nextId(customers, "cust_id"))
        c.addProperty("name", f["full_name"])
        c.addProperty("email", f["email"])
        c.addProperty("mobile_no", f["mobile"])
        c.addProperty("gender", f["gender"])
        c.addProperty("housename", "")
        c.addProperty("address", "")
        customers.add(c)
        return reply(true, "Registered successfully")
    }

    private fun updateProfile(f: Map<String, String>): JsonObject {
        val c = customer(f["cust_id"]) ?: return reply(false, "Unknown customer")
        mapOf("name" to "cust_name", "email" to "cust_email", "mobile_no" to "cust_mobile", "housename" to "housename", "address" to "address")
            .forEach { (field, key) -> c.addProperty(field, f[key]) }
        return reply(true, "Profile updated")
    }

    private fun placeOrder(f: Map<String, String>): JsonObject {
        if (customer(f["cust_id"]) == null || shop(f["shop_id"]) == null) return reply(false, "Unknown customer or shop")
        val items = JsonParser.parseString(f["JsonData"].orEmpty())
        if (!items.isJsonArray || items.asJsonArray.size() == 0) return reply(false, "The order has no products")
        val o = JsonObject()
        o.addProperty("order_id", nextId(orders, "order_id"))
        o.addProperty("cust_id", f["cust_id"])
        o.addProperty("shop_id", f["shop_id"])
        o.addProperty("order_status", "order_placed")
        o.addProperty("order_date", SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()))
        o.addProperty("product_count", f["product_count"])
        o.addProperty("total_price", f["totalPrice"])
        o.addProperty("json_data", items.toString())
        o.addProperty("order_address", f["address"])
        orders.add(o)
        return reply(true, "Order placed successfully")
    }

    /** A customer's orders whose status passes the test, each with its shop's fields. */
    private fun ordersOf(custId: String?, status: (String) -> Boolean) =
        orders.filter { it.str("cust_id") == custId && status(it.str("order_status")) }.map { o ->
            val joined = shop(o.str("shop_id"))!!.deepCopy()
            o.entrySet().forEach { (k, v) -> joined.add(k, v) }
            joined
        }

    private fun nearShops(lat: String?, lng: String?): List<JsonObject> {
        if (lat?.toDoubleOrNull() == null || lng?.toDoubleOrNull() == null) return shops
        return shops.filter { km(it.str("latitude"), it.str("longitude"), lat, lng) <= num(it.str("delivery_radius")) }
    }

    private fun customer(id: String?) = customers.firstOrNull { it.str("cust_id") == id }
    private fun shop(id: String?) = shops.firstOrNull { it.str("shop_id") == id }

    companion object {
        /** Starts a server on a free loopback port with the data of seed.json. */
        fun start(): ShopBackend {
            val seed = ShopBackend::class.java.classLoader.getResourceAsStream("seed.json")!!
                .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val backend = ShopBackend(server, seed)
            server.createContext("/") { backend.handle(it) }
            server.start()
            return backend
        }

        private fun list(seed: JsonObject, key: String) = seed.getAsJsonArray(key).map { it.asJsonObject }.toMutableList()

        private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

        /** Volley ends a form body with "&": empty parts are skipped. */
        private fun parseForm(body: String) = body.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

        private fun reply(status: Boolean, message: String, result: List<JsonObject>? = null): JsonObject {
            val r = JsonObject()
            r.addProperty("status", status.toString())
            r.addProperty("message", message)
            if (result != null) r.add("result", JsonArray().apply { result.forEach { add(it) } })
            return r
        }

        private fun found(result: List<JsonObject>, yes: String, no: String) =
            if (result.isEmpty()) reply(false, no) else reply(true, yes, result)

        private fun nextId(rows: List<JsonObject>, key: String) = ((rows.maxOfOrNull { it.str(key).toInt() } ?: 0) + 1).toString()

        private fun num(s: String?) = s?.toDoubleOrNull() ?: Double.NaN

        /** Great-circle distance in km between two points given as text. */
        private fun km(lat1: String?, lng1: String?, lat2: String?, lng2: String?): Double {
            val p1 = Math.toRadians(num(lat1))
            val p2 = Math.toRadians(num(lat2))
            val dp = p2 - p1
            val dl = Math.toRadians(num(lng2) - num(lng1))
            val a = sin(dp / 2).pow(2) + cos(p1) * cos(p2) * sin(dl / 2).pow(2)
            return 2 * 6371.0 * asin(sqrt(a))
        }
    }
}
