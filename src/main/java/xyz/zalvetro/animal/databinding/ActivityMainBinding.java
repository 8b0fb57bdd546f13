/*
 * Holds typed references to the main screen's two buttons and its privacy policy text, found under
 * a LinearLayout root. inflate builds the layout and forwards its root to bind. bind checks each
 * required child in order and throws, naming the first one missing. The parent field is the same
 * LinearLayout as the root, not a separate child.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xyz.zalvetro.animal.R;
import xyz.zalvetro.animal.other.PushButton;

public final class ActivityMainBinding implements ViewBinding {
    public final PushButton buttonZalvetro;
    public final PushButton buttonZukan;
    public final LinearLayout parent;
    private final LinearLayout rootView;
    public final TextView textPrivacyPolicy;

    private ActivityMainBinding(LinearLayout rootView, PushButton buttonZalvetro, PushButton buttonZukan, LinearLayout parent, TextView textPrivacyPolicy) {
        this.rootView = rootView;
        this.buttonZalvetro = buttonZalvetro;
        this.buttonZukan = buttonZukan;
        this.parent = parent;
        this.textPrivacyPolicy = textPrivacyPolicy;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the returned view the layout root,
        // which bind needs; the addView below gives the same attachment when asked for.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // id follows each lookup, so the thrown message names the view that was not found, for
        // example R.id.textPrivacyPolicy when only that one is absent.
        int id = R.id.buttonZalvetro;
        PushButton buttonZalvetro = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonZalvetro);
        if (buttonZalvetro != null) {
            id = R.id.buttonZukan;
            PushButton buttonZukan = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonZukan);
            if (buttonZukan != null) {
                // A root that is not a LinearLayout throws ClassCastException here, before
                // textPrivacyPolicy is checked.
                LinearLayout linearLayout = (LinearLayout) rootView;
                id = R.id.textPrivacyPolicy;
                TextView textPrivacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, R.id.textPrivacyPolicy);
                if (textPrivacyPolicy != null) {
                    return new ActivityMainBinding((LinearLayout) rootView, buttonZalvetro, buttonZukan, linearLayout, textPrivacyPolicy);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
