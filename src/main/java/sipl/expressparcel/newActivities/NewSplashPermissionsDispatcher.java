/*
 * Performs the runtime permission checks for NewSplash: each entry point calls the target method
 * when every permission is already held, or else asks the system and resumes from
 * onRequestPermissionsResult. Location uses request code 3 and phone permissions use code 4, and a
 * result is routed back by matching that code. Only the location flow has a rationale step,
 * handled through a PermissionRequest that holds the activity weakly.
 */
package sipl.expressparcel.newActivities;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NewSplashPermissionsDispatcher {
  private static final int REQUEST_CHECKLOCATIONONCLICK = 3;

  private static final String[] PERMISSION_CHECKLOCATIONONCLICK = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_READPHONESTATE = 4;

  private static final String[] PERMISSION_READPHONESTATE = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"};

  private NewSplashPermissionsDispatcher() {
  }

  /**
   * There is no rationale step here; a missing permission goes straight to the system prompt.
   */
  static void readPhoneStateWithPermissionCheck(NewSplash target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READPHONESTATE)) {
          target.readPhoneState();
      } else {
          ActivityCompat.requestPermissions(target, PERMISSION_READPHONESTATE, REQUEST_READPHONESTATE);
      }
  }

  static void checkLocationOnClickWithPermissionCheck(NewSplash target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKLOCATIONONCLICK)) {
      target.checkLocationOnClick();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONONCLICK)) {
      target.showRationaleForLocation(new NewSplashCheckLocationOnClickPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONONCLICK, REQUEST_CHECKLOCATIONONCLICK);
    }
  }

  static void onRequestPermissionsResult(NewSplash target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKLOCATIONONCLICK:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkLocationOnClick();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONONCLICK)) {
          target.showNeverAskForLocation();
        } else {
          target.showDeniedForLocation();
        }
        break;
      case REQUEST_READPHONESTATE:
          // readPhoneState runs only when every phone permission was granted; otherwise nothing
          // further is called.
          if (PermissionUtils.verifyPermissions(grantResults)) {
              target.readPhoneState();
              break;
          }
        break;
      default:
        break;
    }
  }

    private static final class NewSplashCheckLocationOnClickPermissionRequest implements PermissionRequest {
        /**
         * Weak so that a dialog callback outliving the activity does not keep it alive; once the
         * activity is gone, proceed and cancel do nothing.
         */
        private final WeakReference<NewSplash> weakTarget;

        private NewSplashCheckLocationOnClickPermissionRequest(NewSplash target) {
            this.weakTarget = new WeakReference<NewSplash>(target);
        }

        @Override
        public void proceed() {
            NewSplash target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONONCLICK, REQUEST_CHECKLOCATIONONCLICK);
        }

        @Override
        public void cancel() {
            NewSplash target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
