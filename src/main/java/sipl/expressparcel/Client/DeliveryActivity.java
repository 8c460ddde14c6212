/*
 * Shows the signed-in client's deliveries for a date range as a scrollable table. The list is
 * built only after a device location has been read. On create, and after every edit of either date
 * field, the code checks connectivity and calls registerForLocationUpdates. That method reads the
 * last known location into latitude and longitude, then calls DeliveryList. DeliveryList posts the
 * two dates, the coordinates and the stored user code. It then either shows the no-records panel
 * or passes the returned "Table" array to showAwbNoDetails, which draws one header row from the
 * first object's keys and one row per object.
 */
package sipl.expressparcel.Client;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.CustomDatePicker;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.utils.CustomVolley;

public class DeliveryActivity extends AppCompatActivity {
    /**
     * Passed as the request tag to CustomVolley.postVolley for every list request.
     */
    private static final String TAG = TarckingActivity.class.getSimpleName();
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Created once in onCreate. It is shown before each request and dismissed in whichever
     * response path runs.
     */
    Dialog pd;
    private DataBaseHandlerSelect dbSel;
    EditText editFrom, editTo;
    CustomDatePicker customDatePicker;
    private ConnectionDetector cd;
    TextView txtUserId, txTotalRecords;
    private TableLayout tblBack;
    LinearLayout linear_record, linear_details, linear_tracking, llnTotal;
    /**
     * Written only by the location callback, just before DeliveryList reads them into the request
     * parameters.
     */
    private double latitude, longitude;
    /**
     * Request code passed with the location permission prompt.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);

        getControls();

        customDatePicker = new CustomDatePicker(this);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        pd = ProgressDialogManager.getInstance().progressDialog(this);

        dbSel = new DataBaseHandlerSelect(this);

        Calendar c = new GregorianCalendar();
        txtUserId.setText("UserId : " + dbSel.GetUserName() + " / " + dbSel.GetEcode());
        // Moving the calendar back seven days makes the default range run from a week ago (From)
        // to the picker's current date (To).
        c.add(Calendar.DAY_OF_MONTH, -7);
        String date = simpleDateFormat.format(c.getTime());

        // The text watchers are attached further down, so these initial setText calls do not start
        // a request. The explicit connectivity check below does that once.
        editFrom.setText(date);
        editTo.setText(customDatePicker.getDate());
        // TYPE_NULL gives the soft keyboard no text input type, so both dates are meant to be set
        // through the picker dialogs opened on click.
        editTo.setRawInputType(InputType.TYPE_NULL);
        editFrom.setRawInputType(InputType.TYPE_NULL);

        cd = new ConnectionDetector(this);
        // Without a connection only an alert is shown, and the location read and list request are
        // skipped.
        if (cd.isConnectingToInternet()) {
            registerForLocationUpdates();
        } else {
            alert.showAlertDialog(this, "No Connection", "Please check your internet connection.", false);
        }


        // The picker writes the chosen date into the field, which fires its text watcher and
        // reloads the list.
        editTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDatePicker.getCurrentDatePickDialog(editTo);

            }
        });
        // Finishing after starting the dashboard removes this screen from the back stack.
        tblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(DeliveryActivity.this, ClientDashBoradActivity.class);
                startActivity(ii);
                finish();
            }
        });

        editFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDatePicker.getCurrentDatePickDialog(editFrom);
            }
        });


        editFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                // Any change to the From text, including each picker selection, repeats the
                // connectivity check and starts a fresh location read and list request.
                if (cd.isConnectingToInternet()) {
                    registerForLocationUpdates();
                } else {
                    alert.showAlertDialog(DeliveryActivity.this, "No Connection", "Please check your internet connection.", false);
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Same reload path as the From field, so changing either end of the range
                // refreshes the table.
                if (cd.isConnectingToInternet()) {
                    registerForLocationUpdates();
                } else {
                    alert.showAlertDialog(DeliveryActivity.this, "No Connection", "Please check your internet connection.", false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void getControls() {
        editFrom = (EditText) findViewById(R.id.editFrom);
        editTo = (EditText) findViewById(R.id.editTo);
        tblBack = (TableLayout) findViewById(R.id.tblBack);
        txtUserId = (TextView) findViewById(R.id.txtUserId);
        txTotalRecords = (TextView) findViewById(R.id.txTotalRecords);
        linear_tracking = (LinearLayout) findViewById(R.id.linear_tracking);
        linear_details = (LinearLayout) findViewById(R.id.linear_details);
        linear_record = (LinearLayout) findViewById(R.id.linear_record);
        llnTotal = (LinearLayout) findViewById(R.id.llnTotal);
    }


    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Created lazily from the application context on first use, then reused by every later
     * location read.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Reads the last known location and fetches the list only when one is available; without a
     * granted location permission it asks for it and returns, and nothing loads.
     */
    private void registerForLocationUpdates() {

        FusedLocationProviderClient mFusedLocationProviderClient = getFusedLocationProviderClient();

        Looper looper = Looper.myLooper();

        try {
            if (mFusedLocationProviderClient != null) {
                // The prompt appears only when neither fine nor coarse location is granted. Either
                // one alone is enough to go on and read the last location.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
                    return;
                } else {
                    mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            Location location = task.isSuccessful() ? task.getResult() : null;
                            // A failed task, a null location or a longitude of exactly 0.0 is
                            // treated as no fix, so the list is not requested and the user is told.
                            if (location != null && location.getLongitude() != 0.0) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                DeliveryList();
                            } else {
                                Toast.makeText(DeliveryActivity.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void DeliveryList() {
        // The server receives the From and To text exactly as shown in the fields, as CommonID1
        // and CommonID2. The coordinates come from the most recent successful location read.
        HashMap<String, String> params = new HashMap<>();
        params.put("IMEINO", "");
        params.put("CallType", ApplicationConfiguration.CClientDelivery);
        params.put("Latitude", String.valueOf(latitude));
        params.put("Longitude", String.valueOf(longitude));
        params.put("IPAddress", "");
        params.put("CommonID1", editFrom.getText().toString());
        params.put("CommonID2", editTo.getText().toString());
        params.put("CommonID3", "");
        params.put("CommonID4", "");
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        params.put("UserID", new DataBaseHandlerSelect(this).GetEcode());

        // Shown before the request. The success, parse-failure and error callbacks each dismiss it
        // if it is still showing.
        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL_Cient, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // An empty or null response skips this dismissal. The JSONObject constructor then
                // throws, and the catch block below dismisses the dialog instead.
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                try {
                    // A missing "Table" key or a body that is not a JSON object also lands in the
                    // catch block, which shows the exception text in an alert.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Table");
                    // With rows, the total count is shown and the details panel replaces the
                    // no-records panel. With zero rows, the count is hidden and only the
                    // no-records panel stays visible.
                    if (jsonArray.length() != 0) {
                        llnTotal.setVisibility(View.VISIBLE);
                        txTotalRecords.setText(String.valueOf(jsonArray.length()));
                        linear_details.removeAllViews();
                        linear_record.setVisibility(View.GONE);
                        linear_details.setVisibility(View.VISIBLE);
                        showAwbNoDetails(jsonArray.toString());

                    } else {
                        llnTotal.setVisibility(View.GONE);
                        linear_details.removeAllViews();
                        linear_record.setVisibility(View.VISIBLE);
                        linear_details.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    alert.showAlertDialog(DeliveryActivity.this, "Status", e.toString(), false);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP failures show Volley's error text in an alert, and the progress
                // dialog is closed.
                alert.showAlertDialog(DeliveryActivity.this, "Status",
                        error.toString(), false);
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }



    /**
     * Returns the telephony device id. If the permission check throws SecurityException, it
     * returns an empty string instead.
     */
    public String getDeviceId_2() {
        String str = "";
        try {
            str = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
        }
        return str;
    }


    // Showing the data from json array to table
    private void showAwbNoDetails(String awb_detail) {
        // Clearing first means a redraw, or a response whose first object has an "Error" key,
        // leaves no table from the previous request.
        linear_details.removeAllViews();

        try {
            //Creating a json array from the json string

            JSONArray jsonArray = new JSONArray(awb_detail);
            // If the first object carries an "Error" key, nothing is drawn, even when later
            // objects are ordinary rows.
            if (jsonArray.getJSONObject(0).has("Error")) {
            } else {

                // The table sits inside a horizontal scroller, so wide rows with many columns can
                // scroll sideways instead of being clipped.
                HorizontalScrollView hsv = new HorizontalScrollView(this);
                hsv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                hsv.removeAllViews();

                //Creating a table layout
                TableLayout table = new TableLayout(this);
                table.removeAllViews();

                //Header row built from the keys of the first object
                JSONObject obj = jsonArray.getJSONObject(0);
                String strjsn;
                strjsn = obj.toString();
                strjsn = strjsn.replace("{", "");
                strjsn = strjsn.replace("}", "");
                // Each object's text is split into key/value pairs by hand. For {"A":"x","B":1},
                // stripping braces and splitting on ," gives "A":"x" and B":1. Splitting each on
                // ": then yields key A with value x, and key B with value 1, once quotes are
                // removed.
                String[] data = strjsn.split(",\"");
                TableRow tr = new TableRow(this);
                tr.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tr.setBackgroundColor(Color.argb(255, 35, 75, 163));
                for (int j = 0; j < data.length; j++) {
                    // Index 0 of the split is the key, which becomes the header text. A one-pixel
                    // divider view follows each cell.
                    String[] valuestring = data[j].split("\":");
                    String value = valuestring[0].trim().replace("\"", "");
                    TextView cell = new TextView(this);
                    cell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    cell.setTextColor(Color.WHITE);
                    cell.setPadding(10, 5, 10, 5);
                    cell.setTextSize(16);
                    cell.setText(value);
                    View v = new View(this);
                    v.setBackgroundColor(Color.WHITE);
                    v.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
                    tr.addView(cell);
                    tr.addView(v);
                }
                table.addView(tr);

                // Data rows start again at index 0, so the first object appears both as the header
                // source and as the first data row.
                for (int i = 0; i < jsonArray.length(); i++) {

                    //Creating a json object of the current index
                    obj = jsonArray.getJSONObject(i);
                    strjsn = obj.toString();
                    strjsn = strjsn.replace("{", "");
                    strjsn = strjsn.replace("}", "");
                    // Backslashes are removed from data values, for example JSON-escaped slashes
                    // in dates, before they are split. Header keys are not changed this way.
                    strjsn = strjsn.replace("\\", "");
                    data = strjsn.split(",\"");
                    tr = new TableRow(this);
                    tr.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tr.setBackgroundColor(Color.argb(255, 208, 220, 246));

                    for (int j = 0; j < data.length; j++) {
                        String[] valuestring = data[j].split("\":");
                        // Index 1 of the split is the value, taken with its quotes removed. Cells
                        // appear in the same key order as the header.
                        String value = valuestring[1].trim().replace("\"", "");
                        TextView cell = new TextView(this);
                        cell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        cell.setTextColor(Color.BLACK);
                        cell.setPadding(10, 5, 10, 5);
                        cell.setTextSize(15);
                        // Odd-indexed rows get a second background shade, giving alternating row
                        // colours. Even rows keep the shade set above.
                        if ((i % 2) != 0) {
                            tr.setBackgroundColor(Color.argb(255, 184, 204, 250));
                        }

                        cell.setText(value);
                        View v = new View(this);
                        v.setBackgroundColor(Color.BLACK);
                        v.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
                        tr.addView(cell);
                        tr.addView(v);
                    }
                    table.addView(tr);
                }
                // The finished table goes into the scroller, and the scroller into the cleared
                // details panel. Any exception while building it is shown in a custom alert
                // instead.
                hsv.addView(table);
                linear_details.addView(hsv);
            }
        } catch (Exception e) {
            CustomAlertDialog.getInstance().customAlertDialog(this, "Error Status", e.getMessage(), false, "CANCEL", null, "OKAY", null).show();
        }
    }
}
