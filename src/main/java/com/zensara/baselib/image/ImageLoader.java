/*
 * Static helpers that start Glide loads of a remote URL, a File or a Uri into an ImageView. Each
 * load shows the shared placeholder drawable while loading and on error. Every method first builds
 * its RequestOptions, then takes one of two paths: if the source is empty or null it loads the
 * placeholder itself, otherwise it loads the source with those options applied. The URL overloads
 * decide the crop: centre, circle or rounded corners.
 */
package com.zensara.baselib.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zensara.baselib.R;

import java.io.File;

public class ImageLoader {
    public static void loadImage(Context context,
                                 String url, ImageView imageView) {
        // Centre-crop fills the view and trims the overflow. The same drawable serves as both
        // placeholder and error image, so a failed request looks the same as a pending one.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_place_holder)
                .error(R.drawable.default_place_holder);
        // Exceptions thrown while starting the request, such as Glide.with refusing an unusable
        // context, are caught and dropped here, so the caller never sees them.
        try {
            // TextUtils.isEmpty is true for both null and "", so either one gives the placeholder.
            // That branch skips the options, so the drawable is not centre-cropped.
            if (TextUtils.isEmpty(url)) {
                Glide.with(context).load(R.drawable.default_place_holder).into(imageView);
            } else {
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(imageView);
            }
        } catch (Exception e) {
        }
    }

    public static void loadImage(Context context,
                                 File file, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_place_holder)
                .error(R.drawable.default_place_holder);
        try {
            // Only null counts as empty here. A File that does not exist still goes to Glide and
            // ends in the error drawable.
            if (file == null) {
                Glide.with(context).load(R.drawable.default_place_holder).into(imageView);
            } else {
                Glide.with(context)
                        .load(file)
                        .apply(options)
                        .into(imageView);
            }
        } catch (Exception e) {
        }
    }

    public static void loadImage(Context context,
                                 Uri file, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_place_holder)
                .error(R.drawable.default_place_holder);
        try {
            if (file == null) {
                Glide.with(context).load(R.drawable.default_place_holder).into(imageView);
            } else {
                Glide.with(context)
                        .load(file)
                        .apply(options)
                        .into(imageView);
            }
        } catch (Exception e) {
        }
    }

    public static void loadCircleImage(Context context,
                                       String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .circleCrop()//圆形
                .placeholder(R.drawable.default_place_holder)
                .error(R.drawable.default_place_holder);
        // Unlike the overloads above, this method has no try block, so an exception from Glide
        // reaches the caller.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(R.drawable.default_place_holder).into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void loadRoundImage(Context context,
                                      String url, ImageView imageView) {
        // bitmapTransform makes RoundedCorners(20) the only transform. The corners get a radius of
        // 20 pixels, and no centre crop is applied first.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .placeholder(R.drawable.default_place_holder)
                .error(R.drawable.default_place_holder);
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(R.drawable.default_place_holder).into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }
}
