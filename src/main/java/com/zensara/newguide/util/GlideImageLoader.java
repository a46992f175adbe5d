/*
 * Adapts Glide to the banner library's ImageLoader, loading each page's image from the path object
 * the banner passes.
 */
package com.zensara.newguide.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.zensara.newguide.R;

/**
 * Loads the banner pages' images with Glide.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The same placeholder shows while loading and on failure.
        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.default_place_holder)
                .error(R.drawable.default_place_holder)
                .into(imageView);
    }
}
