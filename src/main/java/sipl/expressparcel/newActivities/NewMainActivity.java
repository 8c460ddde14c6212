/*
 * Signs in a client or employee user by chaining three posts to one server endpoint: the login
 * call, then a password-state call, then a runsheet-close call. Each later call starts only from
 * the previous call's success callback. A tap on the login button checks that both fields are
 * filled, makes sure location permission is held, reads the last known location, and only then
 * posts the login with coordinates, Wi-Fi IP and a Firebase token. The last step writes results to
 * the "LoginCredentials" preferences and opens the next screen by stored login type. One shared
 * progress dialog is shown before each post and dismissed when its answer or error arrives.
 */
package sipl.expressparcel.newActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.sipl.expressparcel.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.expressparcel.Client.ClientDashBoradActivity;
import sipl.expressparcel.SharedPreferenceManager.SharedPreferenceManager;
import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerDelete;
import sipl.expressparcel.databseOperation.DataBaseHandlerInsert;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.databseOperation.DataBaseHandlerUpdate;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.properties.PODUser;
import sipl.expressparcel.utils.CustomVolley;

/**
 * State filled by earlier steps is read by later ones: coordinates come from the location step,
 * and result1, UserID and ShowWayBill come from the login response. All of them are needed again
 * when RunsheetClose finishes.
 */
public class NewMainActivity extends AppCompatActivity {

    DataBaseHandlerDelete DBObjDel;

    Button btnSubmit = null;
    EditText txtUserid;
    EditText txtPassword;
    Dialog pd;
    String Userid = "";
    TextView txt, tvVersion;
    AlertDialogManager alert;
    DataBaseHandlerSelect DBObjSel;
    private DataBaseHandlerInsert DBObjIns;
    private DataBaseHandlerUpdate DBObjUpd;
    private static final String TAG = NewMainActivity.class.getSimpleName();
    private String deviceId, newToken;
    ImageView imback;
    String UserId, Password;
    ConnectionDetector cd;
    CustomAlertDialog customAlertDialog;
    /**
     * Holds the UserID from the login response, not the typed text. RunsheetClose stores it in
     * preferences and passes it to NewOptionsActivity.
     */
    private String UserID = "";
    private AlertDialog alertDialog;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set just before Login runs, then sent again unchanged by changePassword and RunsheetClose.
     */
    private double latitude, longitude;
    /**
     * result1 keeps the login response's Msg and is stored under "Results". type holds
     * DBObjSel.checkType() and decides which screen opens after the runsheet check.
     */
    private String result1 = "", type;
    List<PODUser> userCredentials;
    /**
     * Used by RunsheetClose to clear pending detail rows. It is a separate object from DBObjDel,
     * which onCreate assigns.
     */
    private DataBaseHandlerDelete DBObjdel;
    /**
     * Set only for Client logins, from ShowBillInMobileApp. It is saved as "1" or "0".
     */
    private boolean ShowWayBill = false;
    /**
     * Request code passed with the location permission request.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * The database handlers are built here, before onCreate, with the activity itself as their
     * context. The shown code only uses them from network callbacks, after the activity is
     * running.
     */
    public NewMainActivity() {
        newToken = "";
        alert = new AlertDialogManager();
        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjIns = new DataBaseHandlerInsert(this);
        DBObjUpd = new DataBaseHandlerUpdate(this);
        DBObjdel = new DataBaseHandlerDelete(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_main);
        cd = new ConnectionDetector(getApplicationContext());
        customAlertDialog = new CustomAlertDialog();
        DBObjDel = new DataBaseHandlerDelete(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        txtUserid = (EditText) findViewById(R.id.txtUserId);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        imback = (ImageView) findViewById(R.id.back);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        txt = (TextView) findViewById(R.id.txt);
        // Starts an asynchronous token fetch; newToken stays "" until it succeeds.
        getToken();

        // Any stored login option other than "Client" (compared without case) shows the employee
        // heading.
        if (SharedPreferenceManager.LoginOptions(NewMainActivity.this).equalsIgnoreCase("Client")) {
            txt.setText("CLIENT LOGIN");
        } else {
            txt.setText("EMPLOYEE LOGIN");
        }
        txtUserid.clearFocus();

        UserId = txtUserid.getText().toString();
        Password = txtPassword.getText().toString();

        this.txtUserid.requestFocus();
        // This one dialog instance is reused by all three requests and by onPause.
        pd = ProgressDialogManager.getInstance().progressDialog(NewMainActivity.this);

        this.btnSubmit = (Button) findViewById(R.id.btnLogin);

        // The try only catches errors thrown while registering the listener. A failed fetch never
        // reaches the catch, and deviceId simply stays unset.
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    deviceId = instanceIdResult.getToken();
                }
            });
        } catch (Exception e) {
            alert.showAlertDialog(NewMainActivity.this, "Status", e.toString(), false);
        }
        this.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location work, and so the whole login chain, starts only when both fields are
                // non-empty.
                if (validateUser() == true) {
                    registerForLocationUpdates();
                }
            }
        });

        imback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // For example, versionName "2.1" shows "Version:-2.1". If the lookup fails, the label
        // reads just "Version:-".
        tvVersion.setText("Version:-" + getVersionName());
    }

    public void getToken() {
        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(NewMainActivity.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                newToken = instanceIdResult.getToken();
                Log.e("newToken", newToken);
            }
        });
    }

    /**
     * Creates the client once, with the application context, and then returns the cached instance.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }

        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {

        FusedLocationProviderClient fusedLocationClient = getFusedLocationProviderClient();

        try {
            if (fusedLocationClient != null) {
                // If neither fine nor coarse location is granted, the permission is asked for and
                // the user taps login again once it is granted.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
                    return;
                } else {
                    fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            // The last known location can be null, for example before any fix, and
                            // a failed task counts as none. In that case, or when longitude is
                            // exactly 0, no login request is sent and the user is asked to try again.
                            Location location = task.isSuccessful() ? task.getResult() : null;

                            // Login only proceeds once a usable last known location is available
                            if (location != null && location.getLongitude() != 0) {

                                // Stored in fields so that changePassword and RunsheetClose send
                                // the same coordinates as the login.
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();

                                String userid = txtUserid.getText().toString();
                                String password = txtPassword.getText().toString();

                                Login(userid, password);
                            } else {
                                Toast.makeText(NewMainActivity.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            } else {
                Toast.makeText(NewMainActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void Login(String UserID, String Password) {

        // Read at send time, separately from newToken and deviceId, and sent as CommonID3.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();

        HashMap<String, String> parameters;
        // UserID, Password and CommonID1 are all taken from the text fields, trimmed, at the
        // moment of sending. Password and CommonID1 carry the same value.
        parameters = new HashMap<String, String>();
        parameters.put("UserID", txtUserid.getText().toString().trim());
        parameters.put("Password", txtPassword.getText().toString().trim());
        parameters.put("IMEINO", "");
        parameters.put("CallType", ApplicationConfiguration.CLogin);
        parameters.put("Latitude", String.valueOf(latitude));
        parameters.put("Longitude", String.valueOf(longitude));
        parameters.put("IPAddress", getWifiIPAddress());
        parameters.put("AccessKey", ApplicationConfiguration.GetToken());
        parameters.put("CommonID1", txtPassword.getText().toString().trim());
        parameters.put("CommonID2", SharedPreferenceManager.LoginOptions(NewMainActivity.this));  // Type of Login Client or Employee
        parameters.put("CommonID3", deviceToken);
        parameters.put("CommonID4", "");

        // The dialog is shown before the post and dismissed once any answer or error arrives.
        if (pd != null) {
            pd.show();
        }

        // The answer arrives on the callbacks below; the server is expected to return JSON with a
        // "Table" array.
        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, parameters, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // A null or empty body dismisses the dialog and shows "Response is Empty." No
                // parsing is attempted.
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        // Only the first row of "Table" is read. A missing key, a missing field
                        // read below, or an empty array throws JSONException, which shows a "Login
                        // Failed." alert and stops the chain.
                        JSONArray table = new JSONObject(response).getJSONArray("Table");
                        JSONObject jsonObject = table.getJSONObject(0);

                        // Status 1 means the login was accepted. Any other value shows the
                        // server's Msg in the custom dialog.
                        if (jsonObject.getInt("Status") == 1) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            // Clears the LoginDetail table before the new user record is added.
                            new DataBaseHandlerDelete(NewMainActivity.this).deleteTableRecord("LoginDetail");
                            // Built from seven response fields; if any one is missing, the
                            // JSONException ends the login.
                            DBObjIns.addRecordIntoLogin(new PODUser(jsonObject.getString("UserID"),
                                    jsonObject.getString("UserName"),
                                    jsonObject.getString("UserPass"),
                                    jsonObject.getString("IMEINo"),
                                    jsonObject.getString("AndroidVersion"),
                                    jsonObject.getString("ServerCurrentDate"),
                                    jsonObject.getString("LoginType")));

                            try {
                                // Queries the stored data with the trimmed typed values. Only a
                                // non-empty list lets the flow go on to changePassword.
                                userCredentials = DBObjSel.ValidateUser(txtUserid.getText().toString().trim(), txtPassword.getText().toString().trim());
                                if (userCredentials.size() > 0) {
                                    result1 = jsonObject.getString("Msg");
                                    NewMainActivity.this.UserID = jsonObject.getString("UserID");
                                    if (SharedPreferenceManager.LoginOptions(NewMainActivity.this).equalsIgnoreCase("Client")) {
                                        // For employee logins this is skipped, so ShowWayBill
                                        // keeps its earlier value, which starts as false.
                                        ShowWayBill = jsonObject.getBoolean("ShowBillInMobileApp");
                                    }
                                    changePassword();

                                } else {
                                    alert.showAlertDialog(NewMainActivity.this, "Login Failed.", "Invalid UserID or Password.", false);
                                    // The password is cleared so the user must type it again,
                                    // while the user ID stays.
                                    txtPassword.setText("");
                                }
                            } catch (Exception e) {
                                alert.showAlertDialog(NewMainActivity.this, "Error", e.getMessage(), false);
                            }
                        } else {
                            // CANCEL closes this dialog. The user stays on the login screen either
                            // way.
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(NewMainActivity.this, "Status", jsonObject.getString("Msg"), false, "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    alertDialog.dismiss();
                                }
                            }, "OK", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {

                                }
                            });
                            alertDialog.show();
                        }
                    } catch (JSONException e) {
                        alert.showAlertDialog(NewMainActivity.this, "Login Failed.", e.getMessage(), false);
                    }
                } else {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    alert.showAlertDialog(NewMainActivity.this, "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                alert.showAlertDialog(NewMainActivity.this, "Error", error.getMessage(), false);
            }
        });
    }

    /**
     * Second step of the chain, posted with the CChangePassword call type and the typed password
     * in CommonID1. It needs the latitude and longitude that the login step set.
     */
    public void changePassword() {

        HashMap<String, String> parameters;
        parameters = new HashMap<String, String>();
        parameters.put("UserID", txtUserid.getText().toString().trim());
        parameters.put("Password", txtPassword.getText().toString().trim());
        parameters.put("IMEINO", "");
        parameters.put("CallType", ApplicationConfiguration.CChangePassword);
        parameters.put("Latitude", String.valueOf(latitude));
        parameters.put("Longitude", String.valueOf(longitude));
        parameters.put("IPAddress", getWifiIPAddress());
        parameters.put("AccessKey", ApplicationConfiguration.GetToken());
        parameters.put("CommonID1", txtPassword.getText().toString().trim());
        parameters.put("CommonID2", "");
        parameters.put("CommonID3", "");
        parameters.put("CommonID4", "");

        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, parameters, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        JSONArray table = new JSONObject(response).getJSONArray("Table");
                        JSONObject jsonObject = table.getJSONObject(0);

                        // "NoChange" (any case) leaves the stored password alone. Any other status
                        // writes NewPassword into the login table. Both branches go on to
                        // RunsheetClose, but a missing NewPassword key raises JSONException and
                        // the chain stops at an error alert.
                        if (jsonObject.getString("PasswordStatus").equalsIgnoreCase("NoChange")) {

                            RunsheetClose();

                        } else {
                            String pass = jsonObject.getString("NewPassword");
                            DBObjUpd.upDateLoginTableForChangePassword(pass);

                            RunsheetClose();
                        }
                    } catch (JSONException e) {
                        alert.showAlertDialog(NewMainActivity.this, "Error", e.getMessage(), false);
                    }
                } else {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    alert.showAlertDialog(NewMainActivity.this, "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                alert.showAlertDialog(NewMainActivity.this, "Error", error.toString(), false);
            }
        });
    }

    /**
     * Last step of the chain. Unlike the earlier posts, it adds UserCode from shared preferences
     * and leaves every CommonID field empty.
     */
    public void RunsheetClose() {

        HashMap<String, String> parameters;
        parameters = new HashMap<String, String>();
        parameters.put("UserCode", SharedPreferenceManager.getUserCode(NewMainActivity.this));
        parameters.put("UserID", txtUserid.getText().toString().trim());
        parameters.put("Password", txtPassword.getText().toString().trim());
        parameters.put("IMEINO", "");
        parameters.put("CallType", ApplicationConfiguration.CRunSheetClose);
        parameters.put("Latitude", String.valueOf(latitude));
        parameters.put("Longitude", String.valueOf(longitude));
        parameters.put("IPAddress", getWifiIPAddress());
        parameters.put("AccessKey", ApplicationConfiguration.GetToken());
        parameters.put("CommonID1", "");
        parameters.put("CommonID2", "");
        parameters.put("CommonID3", "");
        parameters.put("CommonID4", "");
        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, parameters, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        JSONArray table = new JSONObject(response).getJSONArray("Table");
                        JSONObject jsonObject = table.getJSONObject(0);

                        // Only a value of 1 lets the user continue. Any other value shows a toast
                        // and keeps the login screen open, with nothing saved to preferences.
                        if (jsonObject.getInt("IsRunSheetClosed") == 1) {
                            DBObjdel.funDeletePodPendingDetail("1");

                            // "Client" (any case) opens ClientDashBoradActivity. Any other value
                            // opens NewOptionsActivity with the UserID extra.
                            type = DBObjSel.checkType();

                            SharedPreferences sp = getSharedPreferences("LoginCredentials", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor myEdit = sp.edit();
                            myEdit.putString("Results", result1);
                            myEdit.putString("UserID", UserID);
                            myEdit.putString("ShowWayBill", ShowWayBill ? "1" : "0");
                            // commit writes synchronously, so the values are on disk before the
                            // next activity starts and reads them.
                            myEdit.commit();

                            if (type.equalsIgnoreCase("Client")) {
                                startActivity(new Intent(NewMainActivity.this, ClientDashBoradActivity.class));
                                // finish removes the login screen, so Back from the next screen
                                // does not return here.
                                finish();
                            } else {
                                Intent intent = new Intent(NewMainActivity.this, NewOptionsActivity.class);
                                intent.putExtra("UserID", UserID);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(NewMainActivity.this, "Your previous runsheet not closed unable to fetch data", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        alert.showAlertDialog(NewMainActivity.this, "Error", e.getMessage(), false);
                    }
                } else {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    alert.showAlertDialog(NewMainActivity.this, "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                alert.showAlertDialog(NewMainActivity.this, "Status", error.getMessage(), false);
            }
        });
    }

    public String getWifiIPAddress() {
        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ipString = Formatter.formatIpAddress(ipAddress);
        return ipString;
    }

    /**
     * Only a completely empty field fails, because equalsIgnoreCase("") matches just "". Text made
     * of spaces passes here but is trimmed to "" when it is sent. The user ID is checked first, so
     * only one toast is shown per tap, and focus moves to the field that failed.
     */
    public boolean validateUser() {

        if (txtUserid.getText().toString().equalsIgnoreCase("")) {
            Toast t = Toast.makeText(getApplicationContext(), "Please Enter UserID.", Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            t.show();
            this.txtUserid.requestFocus();
            return false;
        } else if (this.txtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast t = Toast.makeText(getApplicationContext(), "Please Enter Password.", Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            t.show();
            this.txtPassword.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(NewMainActivity.this, NewLoginOption.class));
        finish();
    }

    /**
     * Returns "" when the phone-state permission is missing, because the SecurityException is
     * caught.
     */
    public String getDeviceId_2() {
        String DEVICE_ID = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            DEVICE_ID = telephonyManager.getDeviceId();
        } catch (SecurityException s) {
            DEVICE_ID = "";
        }
        return DEVICE_ID;
    }


    /**
     * Dismissing on pause keeps the dialog from outliving the screen. Later callbacks check
     * isShowing before dismissing, so a dialog that is already closed is left alone.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Returns "" after a toast if the package lookup fails. A lookup of the app's own package is
     * expected to succeed.
     */
    public String getVersionName() {

        String versionName = "";

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;
    }
}
