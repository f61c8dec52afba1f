/*
 * Shows a user's orders in two swipeable tabs. onCreate tints the status bar, wires the toolbar
 * back button to onBackPressed and then calls setupViewPager. setupViewPager registers the active
 * and completed order fragments in a ViewPagerAdapter and binds that adapter to both the ViewPager
 * and the TabLayout. Leaving the screen by back always opens MainActivity and finishes this
 * activity.
 */
package com.obrirel.hi_fi.activities_modules

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapter_viewpager.ViewPagerAdapter
import com.obrirel.hi_fi.viewpager_fragments.ActiveOrdersFragment
import com.obrirel.hi_fi.viewpager_fragments.CompletedOrdersFragment

class MyOrdersActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        setContentView(R.layout.activity_my_orders)

        val myOrdersToolbar = this.findViewById<Toolbar>(R.id.custToolbar)
        val ivBackBtn = myOrdersToolbar.findViewById<ImageView>(R.id.ivBackBtn)
        ivBackBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        setupViewPager()
    }

    private fun setupViewPager() {
        val fragmentManager = supportFragmentManager
        val adapter = ViewPagerAdapter(fragmentManager)

        val activeOrdersFragment = ActiveOrdersFragment.newInstance("Active Orders")
        val completedOrdersFragment = CompletedOrdersFragment.newInstance("Completed Orders")
        // The order of addFragment calls sets the page and tab order, so active orders appear
        // first.
        adapter.addFragment(activeOrdersFragment, "ACTIVE ORDERS")
        adapter.addFragment(completedOrdersFragment, "COMPLETED ORDERS")

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        viewPager.adapter = adapter
        // Must come after the adapter is set, since the TabLayout builds its tabs from the pager's
        // adapter and its page titles.
        tabLayout.setupWithViewPager(viewPager)

    }

    /**
     * super.onBackPressed finishes this activity by default. A fresh MainActivity is then started,
     * so back always lands there rather than on whatever screen was below.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun displayNoOrders() {

    }

}
