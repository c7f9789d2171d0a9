package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorNearByPlaces

/**
 * One cell of the nearby grid: the drawable shown as its icon and the text sent as the map query.
 */
class SpeedCameraDetectorNearByCustomData(private val id: Int, private val text: String) {

    fun getId(): Int {
        return id
    }

    fun getText(): String {
        return text
    }
}
