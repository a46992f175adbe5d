// Stand-in for com.luck.picture.lib.permissions.Permission (PictureSelector's RxPermissions): only the
// members this app calls.
package com.luck.picture.lib.permissions;

/** Outcome of one permission request. */
public class Permission {
    public final boolean granted;
    /** Denied, and the app may explain why before asking again ("don't ask again" not ticked). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
