/*
 * Stores a purchased product id and its transaction details as strings in a SharedPreferences file
 * named by the app_name string resource. One editor, created at construction, serves every write,
 * and each setter commits immediately. Getters return an empty string when nothing is stored.
 * SaveValue opens the same file name, so both classes share one file under different keys.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorapppurchase

import android.content.Context
import android.content.SharedPreferences
import com.belsato.traffic.speed.camera.detector.R

class AppPurchesPref (context: Context) {
       internal var pref: SharedPreferences
      internal var editor: SharedPreferences.Editor
   private val productId = "productIdOfpurchesItem"
   private val TransactionDetails = "TransactionDetailsOfItem"



    init {
        pref = context.getSharedPreferences(context.resources.getString(R.string.app_name),0)
        editor = pref.edit()
    }


    fun getItemDetail () : String{
        return pref.getString(TransactionDetails,"").toString()

    }
    fun setProductId(id: String){
         editor.putString(productId,id).commit()
    }

    fun getProductId () : String{
        return pref.getString(productId,"").toString()

    }
    fun setItemDetails(details: String){
        editor.putString(TransactionDetails,details).commit()
    }

}
