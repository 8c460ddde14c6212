/*
 * Guards EntryForm's image capture behind the camera and external-storage write permissions.
 * captureImageWithPermissionCheck captures at once when both permissions are held. Otherwise it
 * either gives the form a request object for its rationale or asks the system directly. The
 * system's answer must be forwarded by the form to onRequestPermissionsResult. That method then
 * captures, calls the never-ask handler, or calls the denied handler.
 */
package sipl.expressparcel.base;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EntryFormPermissionsDispatcher {
    /**
     * Request code that ties the system's permission callback back to this pair of permissions;
     * other codes are ignored.
     */
    private static final int REQUEST_CAPTUREIMAGE = 1;
    private static final String[] PERMISSION_CAPTUREIMAGE = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private EntryFormPermissionsDispatcher() {
    }

    static void captureImageWithPermissionCheck(EntryForm target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
            target.showRationaleForCamera(new EntryFormPermissionsDispatcher.EntryFormCaptureImagePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }

    }

    static void onRequestPermissionsResult(EntryForm target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAPTUREIMAGE:
                // Every entry in grantResults must be granted, so one denial of either permission
                // blocks the capture.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.captureImage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;
        }

    }

    private static final class EntryFormCaptureImagePermissionRequest implements PermissionRequest {
        /**
         * Held weakly, so a pending rationale does not keep the form alive; if the form is gone,
         * proceed and cancel do nothing.
         */
        private final WeakReference<EntryForm> weakTarget;

        private EntryFormCaptureImagePermissionRequest(EntryForm target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            EntryForm target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, EntryFormPermissionsDispatcher.PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
            }

        }

        @Override
        public void cancel() {
            EntryForm target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }

        }
    }
}
