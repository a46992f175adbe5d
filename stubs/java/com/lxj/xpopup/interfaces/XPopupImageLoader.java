// Stand-in for com.lxj.xpopup.interfaces.XPopupImageLoader (XPopup): only the members this app calls.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

/** Loads the images of the image viewer. */
public interface XPopupImageLoader {
    void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView);

    /** The image as a local file (for saving it), or null. */
    File getImageFile(@NonNull Context context, @NonNull Object uri);
}
