package xyz.zalvetro.animal.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.other.PushButton
import xyz.zalvetro.animal.util.DataManager

class ReviewDialogFragment : DialogFragment(){

	@SuppressLint("InflateParams")
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// With a null parent, the layout's root size settings are ignored, and setLayout below
		// sets the size instead. Without an attached activity, dialogView is null and no listeners
		// are set.
		val dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_review, null)

		if (dialogView != null) {
			// Marks the app as reviewed and opens its store page
			dialogView.findViewById<PushButton>(R.id.buttonReview).setOnClickListener {
				// The flag is written before the store intent is launched.
				DataManager.dataManager.setReviewed(activity!!, true)
				val uri = Uri.parse("market://details?id=" + activity!!.packageName)
				val goToMarket = Intent(Intent.ACTION_VIEW, uri)
				startActivity(goToMarket)
				dismiss()
			}

			dialogView.findViewById<PushButton>(R.id.buttonCancel).setOnClickListener {
				dismiss()
			}
		}

		return super.onCreateDialog(savedInstanceState).apply {
			window?.apply {
				// requestFeature has to run before content is added, so the window is set up
				// before setContentView.
				requestFeature(Window.FEATURE_NO_TITLE)
				setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN)
				setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
			}

			setContentView(dialogView)
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		}
	}

}
