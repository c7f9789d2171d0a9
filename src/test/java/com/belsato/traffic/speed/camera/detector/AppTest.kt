package com.belsato.traffic.speed.camera.detector

import com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase.AppPreferences
import org.junit.Before

/**
 * AppPreferences keeps its first instance in a static field, which outlives each test's
 * application; dropping it lets every test start from empty settings.
 */
abstract class AppTest {

    @Before
    fun freshPreferences() {
        AppPreferences::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }
}
