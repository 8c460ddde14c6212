/*
 * Lets a logged-in client change their password. Tapping the button checks connectivity, then
 * reads the device's last known location, validates the three password fields and posts a change
 * request with the coordinates to the client endpoint. The location is read before validation, so
 * a missing permission or location stops the tap before any field is checked. The latitude and
 * longitude fields carry state between the location callback and setChangePassword, which reads
 * them when it builds the request. A success reply returns to the client dashboard, and any other
 * status leaves the form open for another try.
 */
package sipl.expressparcel.Client;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.expressparcel.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.utils.CustomVolley;

public class ChangePasswordActivity extends AppCompatActivity {
    /**
     * Progress dialog shown while the request is in flight; the response, error and parse-failure
     * paths dismiss it.
     */
    Dialog pd;
    EditText editConfirmPassword, editCurPassword, editNewPassword;
    Button btnChngePassword;
    private DataBaseHandlerSelect dbSel;
    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector cd;
    TextView txtUserId;
    private TableLayout tblBack;
    /**
     * Tag passed to CustomVolley with each request this screen sends.
     */
    private static final String TAG = TarckingActivity.class.getSimpleName();
    /**
     * Both stay 0 until a location has been read; the location callback sets them just before
     * validation and the request.
     */
    private double latitude, longitude;
    /**
     * Request code passed with the location permission prompt.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    /**
     * Created on first use by getFusedLocationProviderClient and reused on later taps.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Views must be bound before the label text and click listeners below use them.
        getControls();
        pd = ProgressDialogManager.getInstance().progressDialog(this);

        dbSel = new DataBaseHandlerSelect(this);
        // Shows the stored user name and code in the form "UserId : name / code".
        txtUserId.setText("UserId : " + dbSel.GetUserName() + " / " + dbSel.GetEcode());
        cd = new ConnectionDetector(this);
        btnChngePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only connectivity is checked here; validation runs later inside the location
                // callback, so an offline tap shows this alert even when the fields are empty.
                if (cd.isConnectingToInternet()) {
                    registerForLocationUpdates();
                } else {
                    alert.showAlertDialog(
                            ChangePasswordActivity.this,
                            "No Connection",
                            "Please check your internet connection.", false);
                }
            }
        });

        tblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new dashboard and finishes this screen, so back does not return here.
                startActivity(new Intent(ChangePasswordActivity.this, ClientDashBoradActivity.class));
                finish();
            }
        });

    }

    /**
     * Returns an empty string when the telephony service throws a SecurityException, because the
     * catch leaves the initial value in place.
     */
    public String getDeviceId_2() {
        TelephonyManager manager;
        String primaryImiEno = "";
        try {

            manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            primaryImiEno = manager.getDeviceId();
        } catch (SecurityException se) {
        }
        return primaryImiEno;

    }

    /**
     * Builds the change request. CommonID2, CommonID3 and CommonID4 carry the confirm, current and
     * new password in that order, so the server's field mapping depends on this order. The new and
     * confirm passwords are sent trimmed, as validation() compares them and as login sends them.
     */
    private void setChangePassword() {

        HashMap<String, String> param = new HashMap<>();
        // IMEINO, IPAddress and CommonID1 are sent as empty strings.
        param.put("IMEINO", "");
        param.put("CallType", ApplicationConfiguration.CChangedPassword);
        param.put("Latitude", String.valueOf(latitude));
        param.put("Longitude", String.valueOf(longitude));
        param.put("IPAddress", "");
        param.put("CommonID1", "");
        param.put("CommonID2", editConfirmPassword.getText().toString().trim());
        param.put("CommonID3", editCurPassword.getText().toString());
        param.put("CommonID4", editNewPassword.getText().toString().trim());
        param.put("AccessKey", ApplicationConfiguration.GetToken());

        // A new local handler supplies the user code sent as UserID, the same value shown in the
        // header.
        DataBaseHandlerSelect dbSel = new DataBaseHandlerSelect(ChangePasswordActivity.this);
        param.put("UserID", dbSel.GetEcode());
        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(ChangePasswordActivity.this, ApplicationConfiguration.Base_URL_Cient,
                param, TAG, new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        // The dialog is dismissed here only for a non-empty response; an empty one
                        // fails in the JSON parse below, and the catch dismisses it instead.
                        if (response != null && !response.isEmpty())
                            if (pd.isShowing())
                                pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must look like {"Table":[{"Status":..,"Msg":..}]}. Only
                            // the first row is read, and a missing key or an empty array throws
                            // into the catch.
                            JSONArray tableArray = jsonObject.getJSONArray("Table");
                            jsonObject = tableArray.getJSONObject(0);

                            // Status 1 means the change succeeded. Any other value shows the
                            // server's Msg and keeps the typed fields for a retry.
                            if (jsonObject.getInt("Status") == 1) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ChangePasswordActivity.this);
                                builder1.setTitle("Status");

                                builder1.setMessage(jsonObject.getString("Msg"));
                                builder1.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                // On success, OK opens the dashboard and finishes
                                                // this screen.
                                                Intent myIntent = new Intent(ChangePasswordActivity.this,

                                                        ClientDashBoradActivity.class);
                                                startActivity(myIntent);
                                                finish();


                                            }
                                        });

                                builder1.show();
                            } else {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ChangePasswordActivity.this);
                                builder1.setTitle("Status");

                                builder1.setMessage(jsonObject.getString("Msg"));
                                builder1.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Only closes the dialog, so the user can edit the
                                                // fields and tap again.
                                                dialog.cancel();

                                            }
                                        });

                                builder1.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pd.isShowing())
                                pd.dismiss();
                            // A parse failure shows the exception's own text as the alert message.
                            alert.showAlertDialog(ChangePasswordActivity.this, "Status", e.toString(), false);

                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError err) {
                        // Network and server failures from Volley show the error's string form,
                        // and the dialog is dismissed after the alert is raised.
                        alert.showAlertDialog(ChangePasswordActivity.this, "Status", err.toString(), false);
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });


    }

    /**
     * Built on the application context rather than this activity and cached in the field for later
     * taps.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {

        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();

        try {
            if (fusedLocationProviderClient != null) {
                // Without either location permission the system is asked for it; the user taps
                // again once it is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
                    return;
                }

                // Get the most recent location currently available.
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {

                        // A failed task counts as no location (getResult would throw).
                        Location location = task.isSuccessful() ? task.getResult() : null;

                        // A null location or a longitude of exactly 0 drops the tap with a message.
                        if (location != null && location.getLongitude() != 0) {
                            // The coordinates are stored before validation so that
                            // setChangePassword, called next, sends this fix.
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            if (validation())
                                setChangePassword();
                        } else
                            Toast.makeText(ChangePasswordActivity.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();

                    }
                });
            } else
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            // Any exception from the permission check or the location call is only logged, and the
            // user sees no message.
            ex.printStackTrace();
        }


    }

    /**
     * Checks run in order and the first failure shows its toast and returns false. The emptiness
     * checks use the raw text, while the two comparisons trim it. For example, an old password of
     * "abc" and a new one of " abc " count as the same and are rejected.
     */
    private boolean validation() {
        if (editCurPassword.getText().toString().isEmpty()) {
            Toast.makeText(ChangePasswordActivity.this, "Please Enter Old Password", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editNewPassword.getText().toString().isEmpty()) {
            Toast.makeText(ChangePasswordActivity.this, "Please Enter New Password", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editConfirmPassword.getText().toString().isEmpty()) {
            Toast.makeText(ChangePasswordActivity.this, "Please Enter Confirm Password", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editCurPassword.getText().toString().trim().equals(editNewPassword.getText().toString().trim())) {
            Toast.makeText(ChangePasswordActivity.this, "Old password and new password should be not same .", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!editNewPassword.getText().toString().trim().equals(editConfirmPassword.getText().toString().trim())) {
            Toast.makeText(ChangePasswordActivity.this, "Confirm password not matched with new password .", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Binds the views from activity_change_password; an id missing from that layout leaves its
     * field null.
     */
    private void getControls() {
        editConfirmPassword = (EditText) findViewById(R.id.editConfirmPassword);
        editCurPassword = (EditText) findViewById(R.id.editCurPassword);
        tblBack = (TableLayout) findViewById(R.id.tblBack);
        editNewPassword = (EditText) findViewById(R.id.editNewPassword);
        btnChngePassword = (Button) findViewById(R.id.btnChngePassword);
        txtUserId = (TextView) findViewById(R.id.txtUserId);
    }
}
