/*
 * Shows a title-less dialog from the custom_dialog layout and sends the clicks of its three image
 * buttons to one handler that branches on the view id. The activity it was built for is kept so
 * that the yes and rate branches can act on it.
 */
package dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView

import com.belsato.traffic.speed.camera.detector.R

/**
 * The exit question shown on Back: yes closes the activity, no keeps it, rate opens the store page.
 */
class ExitDialogue(internal var activity: Activity) : Dialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog)
        findViewById<ImageView>(R.id.btn_yes).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_no).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_rate).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_yes -> {
                dismiss()
                // Finishing the activity, not only dismissing the dialog, is what closes the
                // screen.
                activity.finish()
            }
            R.id.btn_no -> dismiss()
            R.id.btn_rate -> {
                dismiss()
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }
        }
    }
}
