/*
 * Runs the launch checks that decide which screen opens first: internet, location permission, a
 * Play services connection, a location settings check, phone permissions, and finally a server
 * call. Control moves along a chain of callbacks: onCreate asks NewSplashPermissionsDispatcher for
 * location permission, checkLocationOnClick connects mGoogleApiClient, and onConnected runs
 * checkGPS. The settings result, taken directly or through onActivityResult, reaches
 * getLatLngCheckGPS, and readphonestate then asks for phone permissions before readPhoneState
 * posts to the server. If the server's version equals the installed one, the user goes to the
 * client dashboard, the options screen or login; otherwise the Play Store page is offered. The
 * location-denied path and both buttons of the server's status dialog end the app's task through
 * finishAffinity.
 */
package sipl.expressparcel.newActivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.sipl.expressparcel.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.expressparcel.Client.ClientDashBoradActivity;
import sipl.expressparcel.SharedPreferenceManager.SharedPreferenceManager;
import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerDelete;
import sipl.expressparcel.databseOperation.DataBaseHandlerInsert;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.databseOperation.DataBaseHandlerUpdate;
import sipl.expressparcel.gpstracker.GPS;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.properties.AlertDialogManager;
import sipl.expressparcel.properties.ICustomClickListener;
import sipl.expressparcel.utils.CustomVolley;

@RuntimePermissions
public class NewSplash extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Also passed to postVolley as the request tag.
     */
    private static String TAG = "NewSplash";
    /**
     * Title and message of the dialog shown when the server's AndroidVersion differs from the
     * installed version.
     */
    public static final String APP_UPDATE_TITLE = "Update App!";
    public static final String APP_UPDATE_MSG = "New Version of App is available in Google Play Store. You are using an older version of app!";
    boolean DeviceAuthorized = false;
    boolean AppversionFlag = false;
    boolean isActivityOnFront = false;
    boolean isConnectedToInternet = false;
    // Progress Dialog Object
    private ProgressDialog pDialog;
    /**
     * Shown while the readPhoneState request runs and dismissed in each of its callbacks.
     */
    private Dialog pd;
    /**
     * Installed version name parsed as a double; it stays 0.0 until readPhoneState parses it, and
     * the server's AndroidVersion must equal it exactly.
     */
    private double currentVersion;
    /**
     * Dialog helper for the permission rationale and never-ask dialogs.
     */
    private AlertDialogManager adm = new AlertDialogManager(this);
    private String newToken = "";
    /**
     * User type read from the local database after the server accepts the version; compared
     * ignoring case with Client and Empolyee.
     */
    String type;
    /// Class Object
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerUpdate DBObjUpd;
    /**
     * getLatLngCheckGPS reads its coordinates; a latitude or longitude of 0.0 is treated as no fix
     * yet.
     */
    GPS gpsGoogle;
    ConnectionDetector cd;
    /**
     * Built only after location permission is granted, in checkLocationOnClick, so the connection
     * callbacks below see null until then.
     */
    GoogleApiClient mGoogleApiClient;
    /*Google Play Location Setting*/
    LocationRequest mLocationRequestHighAccuracy, mLocationRequestBalancedPowerAccuracy;
    /**
     * Request code given to startResolutionForResult and matched in onActivityResult to pick up
     * the answer from the location settings dialog.
     */
    static final int REQUEST_CHECK_SETTINGS = 999;
    /**
     * Second alert helper, used for the error messages of the server call.
     */
    sipl.expressparcel.helper.AlertDialogManager alert = new sipl.expressparcel.helper.AlertDialogManager();


    /**
     * Sets up the dialogs, database handlers and GPS helper, then starts the chain with the
     * location permission check when online. Offline it only shows an error dialog whose OK
     * dismisses it, so the splash stays open and no later step starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up before any other step of onCreate runs.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_new_splash);
        // Initialize Progress Dialog Properties
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait....");
        pDialog.setCancelable(false);
        // Initialize ProgressDialog using ProgressDialogManger
        pd = ProgressDialogManager.getInstance().progressDialog(this);
        cd = new ConnectionDetector(getApplicationContext());
        DBObjIns = new DataBaseHandlerInsert(this);
        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        DBObjUpd = new DataBaseHandlerUpdate(NewSplash.this);

        gpsGoogle = new GPS(this);

        if (cd.isConnectingToInternet()) {
            // Location permission comes first; every later step, including the server call, runs
            // from callbacks that follow from this request.
            NewSplashPermissionsDispatcher.checkLocationOnClickWithPermissionCheck(NewSplash.this);
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("Connection Error.");
            ad.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
            ad.setIcon(R.drawable.fail);
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog dd = ad.create();
            dd.setCanceledOnTouchOutside(false);
            dd.show();
        }
    }

    public String getDeviceId_2() {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException ignored) {
        }
        return deviceId;
    }

    /**
     * Runs once both phone permissions are held: it parses the installed version, posts the launch
     * request to Base_URL and routes the user from the reply.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE})
    void readPhoneState() {

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName must be a plain number, for example 2.1, which parses to 2.1. A name
            // such as 1.2.3 throws; the error is shown, currentVersion keeps its earlier value
            // (0.0 on the first run), and the request below still goes out.
            currentVersion = Double.parseDouble(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
            alert.showAlertDialog(NewSplash.this, "Error", e.toString(), false);
        }
        // Request body for the launch check; both coordinates are sent as the string 0 and
        // AccessKey comes from ApplicationConfiguration.GetToken().
        HashMap<String, String> param = new HashMap<>();
        param.put("UserID", "123");
        param.put("Password", "");
        param.put("IMEINO", "");
        param.put("CallType", ApplicationConfiguration.CAndroidVesion);
        param.put("Latitude", String.valueOf(0));
        param.put("Longitude", String.valueOf(0));
        param.put("AccessKey", ApplicationConfiguration.GetToken());
        param.put("CommonID1", "");
        param.put("CommonID2", "");
        param.put("CommonID3", "");
        param.put("CommonID4", "");
        // pd is dismissed in every response branch and on error.
        if (pd != null) {
            pd.show();
        }
        // The reply arrives either in onStringResponse or in onErrorResponse.
        CustomVolley.getInstance().postVolley(NewSplash.this, ApplicationConfiguration.Base_URL, param, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // A null or empty body is reported as Response is Empty. and goes no further.
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing()) pd.dismiss();
                    try {
                        JSONObject jb = new JSONObject(response);
                        // Only the first row of the Table array is read; a missing Table key or an
                        // empty array throws JSONException, which ends in the error dialog.
                        JSONArray jsonArray = jb.getJSONArray("Table");
                        JSONObject object = jsonArray.getJSONObject(0);
                        // Status 1 lets the version check follow; any other status shows the
                        // server's Msg in a dialog whose two buttons both close the task.
                        if (object.getInt("Status") == 1) {
                            // Exact double comparison: with versionName 2.1 the server must send
                            // 2.1, while 2.2 or 2.0 both lead to the update dialog.
                            if (object.getDouble("AndroidVersion") == currentVersion) {
                                // When the stored result equals INS ignoring case, the user type
                                // from the local database picks the screen; otherwise the login
                                // options screen opens.
                                if (SharedPreferenceManager.getResult(NewSplash.this).equalsIgnoreCase("INS")) {
                                    type = DBObjSel.checkType();
                                    if (type.equalsIgnoreCase("Client")) {
                                        Intent intentCallDetail = new Intent(NewSplash.this, ClientDashBoradActivity.class);
                                        startActivity(intentCallDetail);
                                        // finish removes the splash from the back stack, so Back
                                        // does not return to it.
                                        finish();
                                    } else if (type.equalsIgnoreCase("Empolyee")) {
                                        Intent intentOption = new Intent(NewSplash.this, NewOptionsActivity.class);
                                        startActivity(intentOption);
                                        finish();
                                    }
                                } else {
                                    Intent launchLogin = new Intent(NewSplash.this, NewLoginOption.class);
                                    startActivity(launchLogin);
                                    finish();
                                }
                            } else {
                                new AlertDialogManager(NewSplash.this).showDialog(APP_UPDATE_TITLE, APP_UPDATE_MSG,
                                        true, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                // Opens this app's Play Store page through the
                                                // market scheme, then finishAffinity closes every
                                                // activity of this task.
                                                final String PACKAGE = getPackageName();
                                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + PACKAGE));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finishAffinity();
                                            }
                                        }, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                // Declining the update also closes the task, so the
                                                // older version never reaches the next screen.
                                                finishAffinity();
                                            }
                                        });
                            }
                        } else {
                            //Event listener for buttons
                            new AlertDialogManager(NewSplash.this).showDialog("Status", object.getString("Msg"),
                                    false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            finishAffinity();
                                        }
                                    }, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            finishAffinity();
                                        }
                                    });
                        }
                    } catch (JSONException je) {
                        // Malformed JSON or a missing field is shown as the exception text.
                        if (pd.isShowing()) pd.dismiss();
                        alert.showAlertDialog(NewSplash.this, "Error", je.toString(), false);
                    }
                } else {
                    if (pd.isShowing()) pd.dismiss();
                    alert.showAlertDialog(NewSplash.this, "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors show the VolleyError text, and the splash stays open.
                alert.showAlertDialog(NewSplash.this, "Error", error.toString(), false);
                if (pd.isShowing()) pd.dismiss();
            }
        });
    }

    /**
     * The positive action resumes the pending phone permission request; the negative cancels it
     * and closes the task.
     */
    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnShowRationale(final PermissionRequest request) {
        adm.showDialog("App Permission Required", "Phone permission required for Read Phone State.",
                true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                        finishAffinity();
                    }
                });
    }

    /**
     * Phone permissions are required to go on, so after the two toasts the task is closed.
     */
    @OnPermissionDenied({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnPermissionDenied() {
        Toast.makeText(this, "Phone permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        finishAffinity();
    }

    /**
     * Permanently denied permissions can only be granted in system settings; the positive action
     * opens this app's details page and closes the task, and no negative action is given.
     */
    @OnNeverAskAgain({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnNeverAskAgain() {
        adm.showDialog("App Permission Required", "Phone permission denied with never ask again.",
                true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        finishAffinity();
                    }
                }, null);
    }

    /**
     * The location settings check starts only from here, once mGoogleApiClient has connected.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkGPS();
    }


    /**
     * Asks Play services whether device settings satisfy both a high-accuracy request and a
     * balanced-power request, each with a 30000 ms interval and updates no faster than 1000 ms;
     * BLE is not required.
     */
    private void checkGPS() {
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestHighAccuracy.setInterval(30000);
        mLocationRequestHighAccuracy.setFastestInterval(1000);
        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(30000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        builder.setNeedBle(false);

        SettingsClient settingsClient = LocationServices.getSettingsClient(NewSplash.this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        // RESOLUTION_REQUIRED shows the system dialog with result code REQUEST_CHECK_SETTINGS.
        // Other failures, such as SETTINGS_CHANGE_UNAVAILABLE, go on as a cancelled dialog does.
        task.addOnCompleteListener(task1 -> {
            try {
                // getResult rethrows a failed check as ApiException; reaching the next line means
                // settings already fit, so the flow goes straight on.
                LocationSettingsResponse response = task1.getResult(ApiException.class);

                getLatLngCheckGPS();

            } catch (ApiException e) {
                switch (e.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // If the cast or sending the resolution intent fails, the exception is
                            // dropped and this path does not reach getLatLngCheckGPS.
                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                            resolvableApiException.startResolutionForResult(NewSplash.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException | ClassCastException ex) {
                            // Ignored
                        }
                        break;
                    default:
                        getLatLngCheckGPS();
                }
            }
        });
    }

    /**
     * Handles only the answer from the settings dialog; accepting and cancelling both continue to
     * getLatLngCheckGPS and differ only in the toast, and other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getLatLngCheckGPS();
                        Toast.makeText(NewSplash.this, "GPS is ON!", Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:

                        getLatLngCheckGPS();
                        Toast.makeText(NewSplash.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }

    /**
     * A latitude or longitude of 0.0 only adds a toast asking the user to wait; both branches go
     * on to readphonestate, so the server call does not wait for a fix.
     */
    private void getLatLngCheckGPS() {
        if (gpsGoogle != null && gpsGoogle.getLat() != 0.0 && gpsGoogle.getLng() != 0.0) {
            readphonestate();
        } else {
            Toast.makeText(NewSplash.this, "Lat:0.0, Lng:0.0: Please wait sometime for gps to get location and try again!", Toast.LENGTH_SHORT).show();

            readphonestate();
        }
    }

    /**
     * Connectivity is checked again before the phone permission step, since the network may have
     * dropped during the location steps.
     */
    public void readphonestate() {
        if (!cd.isConnectingToInternet()) {
            //No Internet no perform action
            if (!DBObjSel.funCheckLoginTable(DBObjSel.getCurrentDate())) {
                AlertDialog.Builder ad = new AlertDialog.Builder(NewSplash.this);
                ad.setTitle("Connection Error.");
                ad.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
                ad.setIcon(R.drawable.fail);
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                Dialog dd = ad.create();
                dd.setCanceledOnTouchOutside(false);
                dd.show();
            }
        } else if (cd.isConnectingToInternet()) {
            isActivityOnFront = true;
            // The dispatcher calls readPhoneState at once if both phone permissions are held, or
            // else requests them under code 4.
            NewSplashPermissionsDispatcher.readPhoneStateWithPermissionCheck(this);
        }
    }

    /**
     * Reconnects whenever Play services reports the link suspended and the client is not
     * connected.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    /**
     * A failed connection is retried at once with connect(); connectionResult is not inspected.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    /**
     * A new client is built on each call; the connection callbacks of this activity carry the flow
     * on in onConnected.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void checkLocationOnClick() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * The positive action asks the system for location permission again; the negative one's
     * cancel() leads to showDeniedForLocation, and finishAffinity closes the task.
     */
    @OnShowRationale(
            {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationaleForLocation(final PermissionRequest request) {
        adm.showDialog("Location permission required!", "Permission required to get location.",
                true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                        finishAffinity();
                    }
                });
    }

    /**
     * Location is required, so after the two toasts the task is closed.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showDeniedForLocation() {
        Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        finishAffinity();
    }

    /**
     * Reached when the system will no longer show the location prompt; the only action opens this
     * app's settings page and closes the task.
     */
    @OnNeverAskAgain(
            {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
    )
    void showNeverAskForLocation() {
        adm.showDialog("Location permission required!", "Location permission denied with never ask again.",
                true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        finishAffinity();
                    }
                }, null);
    }

    /**
     * Hands every permission result to the dispatcher, which matches the request code to the
     * location flow or the phone flow.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NewSplashPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * isActivityOnFront is set here and by readphonestate, and cleared in onPause, onStop and
     * onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
    }
}
