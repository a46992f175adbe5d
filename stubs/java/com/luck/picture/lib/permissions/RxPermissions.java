// Stand-in for com.luck.picture.lib.permissions.RxPermissions (PictureSelector): only the members this
// app calls, on the served RxJava 2.
package com.luck.picture.lib.permissions;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Runtime permission requests as an Observable. Permissions already granted are reported at once;
 * the rest are asked through the system dialog, by a headless fragment of the activity, and
 * reported when the user has answered.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one Permission per name, in order, then completes. Subscribe on the main thread. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> toAsk = new ArrayList<>();
            Permission[] results = new Permission[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                if (isGranted(permissions[i])) {
                    results[i] = new Permission(true, false);
                } else {
                    toAsk.add(permissions[i]);
                }
            }
            if (toAsk.isEmpty()) {
                emitAll(emitter, results);
                return;
            }
            getFragment().request(toAsk.toArray(new String[0]), answered -> {
                for (int i = 0, j = 0; i < permissions.length; i++) {
                    if (results[i] == null) {
                        results[i] = answered[j++];
                    }
                }
                emitAll(emitter, results);
            });
        });
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void emitAll(ObservableEmitter<Permission> emitter, Permission[] results) {
        for (Permission permission : results) {
            emitter.onNext(permission);
        }
        emitter.onComplete();
    }

    private PermissionsFragment getFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof PermissionsFragment) {
            return (PermissionsFragment) fragment;
        }
        PermissionsFragment created = new PermissionsFragment();
        manager.beginTransaction().add(created, TAG).commitNow();
        return created;
    }

    interface Answer {
        void onAnswered(Permission[] permissions);
    }

    /** Headless fragment that asks the system and receives the answer. */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private Answer pending;

        /**
         * Only one request waits at a time in this stub: a second request before the first answer
         * replaces pending, so the first subscriber never gets its results, unlike RxPermissions,
         * which keeps a subject per permission name and answers each one.
         */
        void request(String[] permissions, Answer answer) {
            pending = answer;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            Permission[] answered = new Permission[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                answered[i] = new Permission(granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i]));
            }
            Answer answer = pending;
            pending = null;
            answer.onAnswered(answered);
        }
    }
}
