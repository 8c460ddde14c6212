/*
 * Guards the pay-slip download in ClientBillActivity behind the external storage write and read
 * permissions. downloadPaySlipWithPermissionCheck calls downloadPaySlip at once when both
 * permissions are held. Otherwise it shows the activity's rationale or asks the system.
 * onRequestPermissionsResult takes the activity's permission result and then runs the download on
 * a grant, or picks the denied or never-ask message.
 */
package sipl.expressparcel.Client;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ClientBillActivityPermissionsDispatcher {
	private ClientBillActivityPermissionsDispatcher() {}

	private static final String[] PERMISSION_DOWNLOADPAYSLIP;

	/**
	 * Links the system's result back to this download; the switch ignores any other code.
	 */
	private static final int REQUEST_DOWNLOADPAYSLIP = 0;

	static {
		PERMISSION_DOWNLOADPAYSLIP = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
	}

	static void downloadPaySlipWithPermissionCheck(ClientBillActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADPAYSLIP)) {
			target.downloadPaySlip();
		} else {
			// The rationale comes first when the system reports an earlier refusal. The request
			// object passed in lets it either show the prompt or cancel.
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADPAYSLIP)) {
				target.showRationaleForCamera(new ClientBillActivityDownloadPaySlipPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADPAYSLIP, REQUEST_DOWNLOADPAYSLIP);
			}
		}
	}

	static void onRequestPermissionsResult(ClientBillActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_DOWNLOADPAYSLIP:
			// Every result must be granted. An empty array, as after an interrupted prompt, counts
			// as a denial.
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.downloadPaySlip();
			} else {
				// A denial with no rationale means the user chose not to be asked again, so the
				// never-ask message is shown.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADPAYSLIP)) {
					target.showNeverAskForCamera();
				} else {
					target.showDeniedForCamera();
				}
			}
			break;
		default:
			break;
		}
	}

	private static final class ClientBillActivityDownloadPaySlipPermissionRequest implements PermissionRequest {
		/**
		 * Held weakly so a pending rationale does not keep the activity alive; proceed and cancel
		 * do nothing once it has been collected.
		 */
		private final WeakReference<ClientBillActivity> weakTarget;

		private ClientBillActivityDownloadPaySlipPermissionRequest(ClientBillActivity target) {
		this.weakTarget = new WeakReference<ClientBillActivity>(target);
		}

		@Override
		public void proceed() {
			ClientBillActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADPAYSLIP, REQUEST_DOWNLOADPAYSLIP);
		}

		@Override
		public void cancel() {
			ClientBillActivity target = weakTarget.get();
			if (target == null) return;
			target.showDeniedForCamera();
		}
	}
}
