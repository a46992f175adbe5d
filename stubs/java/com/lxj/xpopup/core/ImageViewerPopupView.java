// Stand-in for com.lxj.xpopup.core.ImageViewerPopupView (XPopup): only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

/** Shows one image large on black; a tap closes it. */
public class ImageViewerPopupView extends BasePopupView {
    private final ImageView imageView;

    public ImageViewerPopupView(Context context, ImageView srcView, Object url, XPopupImageLoader loader) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (srcView != null) {
            imageView.setImageDrawable(srcView.getDrawable());
        }
        if (loader != null && url != null) {
            // Unlike XPopup's viewer, this stub shows a single image, with no paging,
            // drag-to-close or save button.
            loader.loadImage(0, url, imageView);
        }
        setOnClickListener(v -> dismiss());
        imageView.setOnClickListener(v -> dismiss());
    }
}
