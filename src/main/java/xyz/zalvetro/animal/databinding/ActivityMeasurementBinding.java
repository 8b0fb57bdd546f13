/*
 * Collects the measurement screen's views (a banner AdView, a PushButton, a circular face image, a
 * SeekBar and a TextView) under a LinearLayout root into one binding. inflate creates the layout
 * and hands its root to bind. bind requires each child in a fixed order and throws on the first
 * missing one. layoutRoot and the private rootView hold the same LinearLayout, so either serves
 * where the screen's top-level view is needed.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.zalvetro.animal.R;
import xyz.zalvetro.animal.other.PushButton;

public final class ActivityMeasurementBinding implements ViewBinding {
    public final AdView adView;
    public final PushButton buttonOk;
    public final CircleImageView imageFace;
    /**
     * Not looked up by ID; it is the root view cast to LinearLayout.
     */
    public final LinearLayout layoutRoot;
    public final SeekBar seekBar;
    public final TextView textMeasurement;
    private final LinearLayout rootView;

    private ActivityMeasurementBinding(LinearLayout rootView, AdView adView, PushButton buttonOk, CircleImageView imageFace, LinearLayout layoutRoot, SeekBar seekBar, TextView textMeasurement) {
        this.rootView = rootView;
        this.adView = adView;
        this.buttonOk = buttonOk;
        this.imageFace = imageFace;
        this.layoutRoot = layoutRoot;
        this.seekBar = seekBar;
        this.textMeasurement = textMeasurement;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMeasurementBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMeasurementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false keeps the inflated root as the return value so that bind searches it; attaching is
        // done explicitly below when requested.
        View root = inflater.inflate(R.layout.activity_measurement, parent, false);
        // A null parent with attachToParent true fails with NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMeasurementBinding bind(View rootView) {
        // The order of checks decides which ID is reported: adView comes first, so if both adView
        // and seekBar are missing the message names adView.
        int id = R.id.adView;
        AdView adView = (AdView) ViewBindings.findChildViewById(rootView, R.id.adView);
        if (adView != null) {
            id = R.id.buttonOk;
            PushButton buttonOk = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonOk);
            if (buttonOk != null) {
                id = R.id.imageFace;
                CircleImageView imageFace = (CircleImageView) ViewBindings.findChildViewById(rootView, R.id.imageFace);
                if (imageFace != null) {
                    LinearLayout linearLayout = (LinearLayout) rootView;
                    id = R.id.seekBar;
                    SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, R.id.seekBar);
                    if (seekBar != null) {
                        id = R.id.textMeasurement;
                        TextView textMeasurement = (TextView) ViewBindings.findChildViewById(rootView, R.id.textMeasurement);
                        if (textMeasurement != null) {
                            return new ActivityMeasurementBinding((LinearLayout) rootView, adView, buttonOk, imageFace, linearLayout, seekBar, textMeasurement);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then holds that lookup's ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
