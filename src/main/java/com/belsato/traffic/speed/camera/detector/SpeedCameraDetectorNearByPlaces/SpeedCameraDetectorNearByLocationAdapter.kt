/*
 * Binds each category's drawable into an image cell of a grid and reports taps back through a
 * listener. The list is fixed at construction. onCreateViewHolder inflates a cell for each holder,
 * and onBindViewHolder sets the image for a position. Each holder forwards clicks, with its
 * adapter position, to the listener set through setOnItemClickListener.
 */
package com.belsato.traffic.speed.camera.detector.SpeedCameraDetectorNearByPlaces

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.belsato.traffic.speed.camera.detector.R

class SpeedCameraDetectorNearByLocationAdapter(
    private val list: List<SpeedCameraDetectorNearByCustomData>
) : RecyclerView.Adapter<SpeedCameraDetectorNearByLocationAdapter.MyViewHolder>() {
    /**
     * Null until setOnItemClickListener runs; taps before then are ignored.
     */
    private var onItemClickListener: OnItemClickListener? = null
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var image: ImageView = itemView.findViewById(R.id.image)
        override fun onClick(view: View) {
            if (onItemClickListener != null) {
                onItemClickListener!!.OnItemClick(view, adapterPosition)
            }
        }
        /**
         * The whole cell view is the click target, not only the image.
         */
        init {
            itemView.setOnClickListener(this)
        }

    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun OnItemClick(v: View, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.near_by_location_single_row, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The entry's getId() value is used as a drawable resource id for the cell image.
        holder.image.setImageResource(list[position].getId())
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
