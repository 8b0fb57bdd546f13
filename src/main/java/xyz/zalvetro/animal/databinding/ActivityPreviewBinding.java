/*
 * Binds the preview screen's OK PushButton and ImageView under a FrameLayout root. inflate builds
 * the layout and passes its root to bind, which requires both children and throws, naming
 * whichever is missing first. layoutRoot is the same FrameLayout as the root.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xyz.zalvetro.animal.R;
import xyz.zalvetro.animal.other.PushButton;

public final class ActivityPreviewBinding implements ViewBinding {
    public final PushButton buttonOk;
    public final ImageView imagePreview;
    public final FrameLayout layoutRoot;
    private final FrameLayout rootView;

    private ActivityPreviewBinding(FrameLayout rootView, PushButton buttonOk, ImageView imagePreview, FrameLayout layoutRoot) {
        this.rootView = rootView;
        this.buttonOk = buttonOk;
        this.imagePreview = imagePreview;
        this.layoutRoot = layoutRoot;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivityPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Keeps the inflated root as the returned view; the optional addView below does the
        // attaching.
        View root = inflater.inflate(R.layout.activity_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPreviewBinding bind(View rootView) {
        // Holds the ID currently sought, so if only imagePreview is missing the message names
        // R.id.imagePreview.
        int id = R.id.buttonOk;
        PushButton buttonOk = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonOk);
        if (buttonOk != null) {
            id = R.id.imagePreview;
            ImageView imagePreview = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imagePreview);
            if (imagePreview != null) {
                // Cast after both lookups; a root that is not a FrameLayout throws
                // ClassCastException here.
                FrameLayout frameLayout = (FrameLayout) rootView;
                return new ActivityPreviewBinding(frameLayout, buttonOk, imagePreview, frameLayout);
            }
        }
        // Reached when either lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
