/*
 * Shows the signed-in client's undelivered shipments between two dates as a scrollable table built
 * from a server reply. onCreate fills the date fields, wires the pickers and back button, and
 * starts the first load through registerForLocationUpdates. That method checks location
 * permission, reads the last known location into the shared latitude and longitude fields, and
 * only then calls DeliveryList, which posts the dates and coordinates and hands a non-empty
 * "Table" array to showAwbNoDetails for rendering. Any later change to either date field repeats
 * the same location-then-request path.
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
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.CustomDatePicker;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.utils.CustomVolley;

/**
 * Holds the views, the shared progress dialog and the last read coordinates that the location
 * callback and the request callbacks both use.
 */
public class UndeliveryActivity extends AppCompatActivity {
    EditText editFrom, editTo;
    TextView txtUserId, txTotalRecords;
    private TableLayout tblBack;
    LinearLayout linear_details, linear_record, linear_tracking, llnTotal;
    CustomDatePicker customDatePicker;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * One progress dialog, created in onCreate, is shown before each request and dismissed by
     * whichever response callback runs.
     */
    Dialog pd;
    private DataBaseHandlerSelect dbSel;

    private static final String TAG = TarckingActivity.class.getSimpleName();

    // fusedLocationProviderClient
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Written only in the location callback just before DeliveryList is called, so the request
     * always sends the coordinates from that same read.
     */
    private double latitude, longitude;
    /**
     * Request code passed to requestPermissions so a permission result can be matched to this
     * request.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undelivery);
        // Must run first, because every later step in onCreate reads or sets these view fields and
        // they stay null until found here.
        getControls();

        /******************* Date Picker Code Start ***************************/
        customDatePicker = new CustomDatePicker(this);
        // Gives the default start date a form such as two-digit day, short month name and
        // four-digit year, separated by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

        pd = ProgressDialogManager.getInstance().progressDialog(this);

        dbSel = new DataBaseHandlerSelect(this);

        Calendar cal = new GregorianCalendar();

        // The header shows the stored user name and employee code read from the local database.
        txtUserId.setText("UserId : " + dbSel.GetUserName() + " / "
                + dbSel.GetEcode());

        // Moves the calendar back seven days; the calendar rolls into the previous month or year
        // when the day of month is smaller than seven.
        cal.add(Calendar.DAY_OF_MONTH, -7);
        Date result = cal.getTime();
        String leftDate = sdf.format(result);

        // Both fields are filled before the text watchers are attached below, so these two writes
        // start no request; the first load comes from the call after them.
        editFrom.setText(leftDate);
        editTo.setText(customDatePicker.getDate());

        // date fields are filled only through the picker dialog
        editTo.setRawInputType(InputType.TYPE_NULL);
        editFrom.setRawInputType(InputType.TYPE_NULL);

        // Starts the first load with the default seven-day range.
        registerForLocationUpdates();
        /******************* Date Picker Code End ***************************/

        editTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picker writes the chosen date into editTo, which fires its text watcher and
                // reloads the list.
                customDatePicker.getCurrentDatePickDialog(editTo);
            }
        });

        tblBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(UndeliveryActivity.this,
                        ClientDashBoradActivity.class));
                // Finishing here means the back button leaves the dashboard on top instead of
                // stacking another copy of this screen.
                finish();
            }
        });

        editFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                customDatePicker.getCurrentDatePickDialog(editFrom);
            }
        });


        // Every change to either date re-reads the location and re-sends the list request, so each
        // picker selection produces one fresh load.
        editFrom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                registerForLocationUpdates();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                registerForLocationUpdates();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Binds the layout's views to fields; the ids must exist in activity_undelivery or the casts
     * yield null fields.
     */
    private void getControls() {
        editFrom = (EditText) findViewById(R.id.editFrom);
        editTo = (EditText) findViewById(R.id.editTo);
        tblBack = (TableLayout) findViewById(R.id.tblBack);
        txtUserId = (TextView) findViewById(R.id.txtUserId);
        txTotalRecords = (TextView) findViewById(R.id.txTotalRecords);
        llnTotal = (LinearLayout) findViewById(R.id.llnTotal);

        linear_tracking = (LinearLayout) findViewById(R.id.linear_tracking);
        linear_details = (LinearLayout) findViewById(R.id.linear_details);
        linear_record = (LinearLayout) findViewById(R.id.linear_record);
    }


    /*
    * GetLocation
    * */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        // Created lazily on first use with the application context and cached, so repeated reloads
        // reuse one client.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }

        return mFusedLocationClient;
    }


    private void registerForLocationUpdates()   {
        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();
        try {

            // A null client skips the permission check and the request and only shows a retry
            // message.
            if (fusedLocationProviderClient != null) {

                // Without either location permission the method asks for it and returns, so the
                // undelivery list is requested only once it is granted.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The method returns without waiting for the user's answer, so no list is
                    // loaded by this call even if permission is then granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
                    return;
                }

                // The list request depends on the last known location. If the task fails, or the
                // location is null or has longitude 0.0, DeliveryList is not called and the user is
                // asked to try again.
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task is treated like a missing location, so both lead to the
                        // retry message instead of a request.
                        Location currentLoc = task.isSuccessful() ? task.getResult() : null;
                        if (currentLoc != null && currentLoc.getLongitude() != 0.0) {
                            latitude = currentLoc.getLatitude();
                            longitude = currentLoc.getLongitude();

                            DeliveryList();
                        } else {
                            Toast.makeText(UndeliveryActivity.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(UndeliveryActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds the form fields for the undelivery-list call and posts them through CustomVolley to
     * the client base URL; the reply decides which of the table view or the no-record view is
     * shown.
     */
    private void DeliveryList() {

        final HashMap<String, String> data = new HashMap<>();
        data.put("IMEINO", "");
        data.put("CallType", ApplicationConfiguration.CClientUnDeliveryList);
        data.put("Latitude", String.valueOf(latitude));
        data.put("Longitude", String.valueOf(longitude));
        data.put("IPAddress", "");
        // The two date strings are sent exactly as displayed, so the server receives the picker's
        // text format as the range bounds.
        data.put("CommonID1", editFrom.getText().toString());
        data.put("CommonID2", editTo.getText().toString());
        data.put("CommonID3", "");
        data.put("CommonID4", "");
        data.put("AccessKey", ApplicationConfiguration.GetToken());
        data.put("UserID", new DataBaseHandlerSelect(this).GetEcode());

        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL_Cient, data, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // An empty or null reply leaves the dialog showing here; parsing it then throws,
                // and the catch block dismisses it.
                if (response != null && !response.isEmpty() && pd.isShowing())
                    pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    // An empty "Table" array shows the no-record view and hides the total. A
                    // missing "Table" key throws, and the error is shown over the previous table.
                    if (jsonArray.length() != 0) {
                        llnTotal.setVisibility(View.VISIBLE);
                        // The total shown is the number of rows in the array, one per shipment
                        // object.
                        txTotalRecords.setText(String.valueOf(jsonArray.length()));
                        linear_details.removeAllViews();
                        linear_record.setVisibility(View.GONE);
                        linear_details.setVisibility(View.VISIBLE);
                        // The array is serialized back to text because showAwbNoDetails parses its
                        // input from a string.
                        showAwbNoDetails(jsonArray.toString());
                    } else {
                        llnTotal.setVisibility(View.GONE);
                        linear_details.removeAllViews();
                        linear_record.setVisibility(View.VISIBLE);
                        linear_details.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(UndeliveryActivity.this, "Status", e.toString(), false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                alert.showAlertDialog(UndeliveryActivity.this,
                        "Status", error.toString(), false);
                if (pd.isShowing())
                    pd.dismiss();
            }
        });

    }

    /**
     * Reads the telephony device id; if the permission is not held, the SecurityException is
     * swallowed and the empty starting value is returned.
     */
    public String getDeviceId_2() {
        String dimei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            dimei = telephonyManager.getDeviceId();

        } catch (SecurityException e) {

        }
        return dimei;
    }

    /**
     * Renders a JSON array of flat objects as a table: one header row from the first object's
     * keys, then one row per object with its values in the same order. Each row ends with thin
     * divider views after every cell.
     */
    private void showAwbNoDetails(String response) {
        linear_details.removeAllViews();
        String d_value = "";
        JSONArray jsonArray;
        JSONObject obj;

        try {

            jsonArray = new JSONArray(response);

            obj = jsonArray.getJSONObject(0);
            // A first object carrying an "Error" key stops rendering, leaving the details area
            // emptied by the first line of this method.
            if (obj.has("Error")) {
                return;
            }

            // Wraps the table so columns wider than the screen can be scrolled sideways.
            HorizontalScrollView h1 = new HorizontalScrollView(
                    UndeliveryActivity.this);
            h1.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            h1.removeAllViews();

            final TableLayout tableLayout = new TableLayout(this);
            tableLayout.removeAllViews();

            // Keys are found by text splitting rather than by JSON access: an object such as
            // {"AWBNo":"12","Status":"RTO"} loses its braces and splits on a comma followed by a
            // quote into two pieces, one per key-value pair.
            String data[] = jsonArray.getJSONObject(0).toString()
                    .replace("{", "").replace("}", "").split(",\"");
            final TableRow tableRow = new TableRow(this);
            final TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            tableRow.setBackgroundColor(Color.argb(255, 35, 75, 163));
            tableRow.setLayoutParams(lp);

            // display headers
            for (int i = 0; i < data.length; i++) {

                // Taking the part before the quote-colon and dropping quotes turns the pieces from
                // the example into the headers AWBNo and Status.
                d_value = data[i].split("\":")[0].trim().replace("\"", "");

                TextView textView = new TextView(this);
                textView.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(Color.WHITE);
                textView.setPadding(10, 5, 10, 5);
                textView.setTextSize(16);
                textView.setText(d_value);

                final View vertical_view = new View(this);
                vertical_view.setBackgroundColor(Color.WHITE);
                // A width of 1 with height MATCH_PARENT draws a one-pixel column divider
                // after each cell.
                vertical_view
                        .setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));

                tableRow.addView(textView);
                tableRow.addView(vertical_view);

            }

            tableLayout.addView(tableRow);

            // display jsondata
            for (int j = 0; j < jsonArray.length(); j++) {

                // Data rows also drop backslashes, which toString adds when it escapes characters
                // inside values, so a value is shown without those escape marks.
                data = jsonArray.getJSONObject(j).toString().replace("{", "")
                        .replace("}", "").replace("\\", "").split(",\"");
                final TableRow tableRow2 = new TableRow(this);
                final TableLayout.LayoutParams lp2 = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                tableRow2.setBackgroundColor(Color.argb(255, 208, 220, 246));
                tableRow2.setLayoutParams(lp2);

                // Each row is split the same way as the header, so its cells line up with the
                // headers when its keys match the first object's keys in order.
                for (int k = 0; k < data.length; k++) {

                    // Taking the part after the quote-colon and dropping quotes turns the
                    // example's pieces into the cells 12 and RTO.
                    d_value = data[k].split("\":")[1].trim().replace("\"", "");

                    TextView textView1 = new TextView(this);
                    textView1.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    textView1.setTextColor(Color.BLACK);
                    textView1.setPadding(10, 5, 10, 5);
                    textView1.setTextSize(15);

                    // Rows at odd positions (the second, fourth and so on) get a second background
                    // color, giving alternate stripes under the header.
                    if (j % 2 != 0) {
                        tableRow2
                                .setBackgroundColor(Color.argb(255, 184, 204, 250));
                    }

                    textView1.setText(d_value);

                    final View vertical_view_normal = new View(this);
                    vertical_view_normal.setBackgroundColor(Color.BLACK);
                    vertical_view_normal
                            .setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));

                    tableRow2.addView(textView1);
                    tableRow2.addView(vertical_view_normal);

                }

                tableLayout.addView(tableRow2);

            }

            // The finished table is attached only after every row is built, so any parse error
            // leaves the details area empty instead of half-filled.
            h1.addView(tableLayout);
            linear_details.addView(h1);

        } catch (Exception ex) {
            // Parse failures, such as a piece without a quote-colon on which the value split finds
            // no second part, are reported in a dialog with the exception message and buttons that
            // only close it.
            CustomAlertDialog
                    .getInstance()
                    .customAlertDialog(UndeliveryActivity.this, "Error Status",
                            ex.getMessage(), false, "CANCEL", null, "OKAY", null)
                    .show();
        }

    }
}
