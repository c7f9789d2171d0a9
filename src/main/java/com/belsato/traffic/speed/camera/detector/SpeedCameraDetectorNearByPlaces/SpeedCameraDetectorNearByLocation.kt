/*
 * Shows a three-column grid of place categories and, once a device location is known, opens a map
 * app that searches for the tapped category around that point. onCreate builds the category list
 * with prepareInfo and hands that same list to the adapter. It then registers this activity as the
 * click listener and starts continuous location updates that overwrite the latitude and longitude
 * fields. A tap reads those fields and the list entry at the tapped position, and showNearBy turns
 * them into a geo URI. onDestroy stops the location updates and destroys the banner ad.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorNearByPlaces

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.belsato.traffic.speed.camera.detector.R

import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationAccuracy
import io.nlopez.smartlocation.location.config.LocationParams

import java.util.ArrayList

/**
 * Acts as both the screen and the adapter's click listener, so grid taps arrive in OnItemClick.
 */
class SpeedCameraDetectorNearByLocation : AppCompatActivity(),
    SpeedCameraDetectorNearByLocationAdapter.OnItemClickListener {
    /**
     * Null until prepareInfo fills it; the adapter gets this same list, so a clicked position
     * indexes the entry the user saw.
     */
    var list: List<SpeedCameraDetectorNearByCustomData>? = null
    /**
     * Latest latitude from the location callback; while both coordinates are 0.0, no fix has
     * arrived yet.
     */
    internal var mLattitude = 0.0
    internal var mLongtitude = 0.0
    private var toolbar: Toolbar? = null
    /**
     * Assigned early in onCreate and destroyed in onDestroy, which reads it without a check.
     */
    lateinit var facebookBannerAd: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.near_by_location)
        var recyclerView: RecyclerView
        var adapter: SpeedCameraDetectorNearByLocationAdapter? = null
        // The banner is created with the id from string resources, added to the layout's container
        // and then loaded.
        facebookBannerAd = AdView(this, getString(R.string.ads_facebook_banner_id), AdSize.BANNER_HEIGHT_50)
        val adContainer: LinearLayout = findViewById(R.id.banner_container)
        adContainer.addView(facebookBannerAd)
        facebookBannerAd.loadAd()
        // The toolbar is styled first and then installed as the action bar, so the up arrow can be
        // enabled on it.
        toolbar = findViewById(R.id.topbar)
        toolbar!!.setTitle("Travel Guide")
        toolbar!!.setBackgroundColor(resources.getColor(R.color.toolbar_mainColor))
        toolbar!!.setTitleTextColor(resources.getColor(R.color.c_white))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Must run before the adapter is built, because list!! would throw if the list were still
        // null.
        prepareInfo()
        recyclerView = findViewById(R.id.recycler_view)
        adapter = SpeedCameraDetectorNearByLocationAdapter(list!!)
        // Three columns: the 26 categories fill eight full rows and a ninth row with two cells.
        val gridLayoutManager = GridLayoutManager(this, 3)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // High accuracy, no minimum distance and a 1000 ms interval, so updates are requested
        // about every second even when the device has not moved.
        val locationParams = LocationParams.Builder()
            .setAccuracy(LocationAccuracy.HIGH)
            .setDistance(0.0f)
            .setInterval(1000)
        // Continuous updates run until onDestroy stops them; each fix overwrites both coordinate
        // fields, so a tap uses the most recent location received.
        SmartLocation
            .with(this)
            .location()
            .continuous()
            .config(locationParams.build())
            .start { location: Location ->
                mLattitude = location.getLatitude()
                mLongtitude = location.getLongitude()
            }
    }

    override fun OnItemClick(v: View, position: Int) {
        // With both coordinates still 0.0, the user is told the location is being fetched and no
        // map opens.
        if (mLattitude == 0.0 && mLongtitude == 0.0) {
            Toast.makeText(this, "Fetching Location...", Toast.LENGTH_SHORT).show()
        } else {
            // Both branches make the same call, so even and odd positions behave alike.
            when {
                position % 2 == 0 -> {
                    // The entry's getText() value, such as "post office", becomes the map search
                    // query.
                    showNearBy(mLattitude, mLongtitude, list!![position].getText())
                }
                else -> {
                    showNearBy(mLattitude, mLongtitude, list!![position].getText())
                }
            }
        }
    }

    /**
     * Builds a geo URI centred on the given point at zoom 10 with the text as the query; for 48.2,
     * 16.3 and "bank" it yields geo:48.2,16.3?z=10&q=bank.
     */
    private fun showNearBy(lat: Double, longi: Double, text: String) {
        try {
            val uri = "geo:$lat,$longi?z=10&q=$text"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // URI; the catch below turns that, or any other exception, into a "Not Found!" toast.
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "Not Found!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fills list with 26 entries, each pairing a drawable for the grid cell with the text used as
     * the map query; list order is grid order and decides which position maps to which query.
     */
    private fun prepareInfo() {
        // A fresh ArrayList replaces any earlier list; the casts below are needed because the
        // field is typed as a read-only List.
        list = ArrayList()
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.airport,
                "airport"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.atm,
                "atm"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.bank,
                "bank"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.gym,
                "gym"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.school,
                "school"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.hospital,
                "hospital"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.lawyer,
                "lawyer"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.museum,
                "museum"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.parking,
                "parking"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.post_office,
                "post office"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.restaurant,
                "restaurant"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.food,
                "food"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.bakery,
                "bakery"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.car_rent,
                "car rental"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.mechanic,
                "car repair"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.doctor,
                "doctor"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.fire,
                "fire station"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.police,
                "police"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.university,
                "university"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.furniture,
                "furniture store"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.saloon,
                "beauty salon"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.book_store,
                "book store"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.club,
                "night club"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.court,
                "courthouse"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.bus_station,
                "bus station"
            )
        )
        (list as ArrayList<SpeedCameraDetectorNearByCustomData>).add(
            SpeedCameraDetectorNearByCustomData(
                R.drawable.mall,
                "supermarket"
            )
        )
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the continuous updates started in onCreate, so the callback no longer writes to
        // this activity's fields after it is gone.
        SmartLocation.with(this).location().stop()
        // Releases the banner ad created in onCreate.
        facebookBannerAd.destroy()
    }
}
