/*
 * Looks up a shipment by its AWB number and shows a summary list and a details list for it. A
 * press on the details button clears old results and checks the connection and the input. It then
 * asks the fused location client for the last known location, and only when a usable one arrives
 * does TrackingAwbNo post the number with latitude and longitude through CustomVolley. The JSON
 * reply carries two arrays, Table and Table1: the first object of Table is split into key/value
 * rows for the summary, and the objects of Table1 are split into field pairs for the details, each
 * list feeding its own inner RecyclerView adapter. The menu can fill the AWB field from a barcode
 * scan, and the fromPage extra read in onCreate picks both the subtitle and the screen the back
 * button opens.
 */
package sipl.expressparcel.Client;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sipl.expressparcel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.expressparcel.base.CustomerScannerActivity;
import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.newActivities.NewCaseListActivity;
import sipl.expressparcel.newActivities.NewLoginOption;
import sipl.expressparcel.newActivities.NewOptionsActivity;
import sipl.expressparcel.podlistClass.TrackingDetailsModel;
import sipl.expressparcel.podlistClass.TrackingModel;
import sipl.expressparcel.utils.CustomVolley;

public class TarckingActivity extends AppCompatActivity {

    EditText editAwbNo;
    Button btnGetDetails;

    /**
     * Progress dialog shown while the tracking request runs; it is only built in onCreate when a
     * support action bar exists, so it can be null.
     */
    Dialog pd;
    private static final String TAG = "TarckingActivity";

    /**
     * onActivityResult compares against this request code to pick out the result of the scan
     * started from the tracking menu item.
     */
    private static final int BAR_SCANNER_CODE = 49374;
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    /**
     * Passed to IntentIntegrator.setDesiredBarcodeFormats; nothing in this class adds entries to
     * it, so it stays empty.
     */
    List<String> barcodeFormat = new ArrayList<>();
    TableLayout tblBack;
    /**
     * Value of the fromPage extra; onCreate and onBackPressed both call equalsIgnoreCase on it, so
     * the starting screen is expected to supply it.
     */
    String transtion;
    /**
     * Value of the fromPage1 extra; it starts as an empty string so the Fragment check in
     * onBackPressed can run when the extra is absent.
     */
    String transtion1 = "";
    TableLayout tableLayout1;
    TextView txtUserId;
    LinearLayout linnerSummary;
    LinearLayout linear_details;
    LinearLayout linear_tracking;
    LinearLayout linear_record;
    LinearLayout linner_tracking_deatils;

    AlertDialogManager alert = new AlertDialogManager();
    private ConnectionDetector cd;
    private DataBaseHandlerSelect dbSel;

    ImageButton btnSearch;
    RecyclerView rc;
    RecyclerView rcDetails;
    /**
     * The adapters keep these same list instances, since their constructors store the reference
     * they are given, so clearing a list here also changes what the current adapter reports.
     */
    List<TrackingModel> trackingModelList = new ArrayList<>();
    List<TrackingDetailsModel> trackingDetailsModels = new ArrayList<>();

    /**
     * Written from the last known location just before the request is built; TrackingAwbNo is only
     * called after both have been assigned, so the 0.0 start values are not what gets sent.
     */
    private double longitude = 0.0;
    private double latitude = 0.0;
    /**
     * Optional AWB number from the caller, copied into the input field so the user only has to
     * press the details button.
     */
    private String AWBNo = "";
    /**
     * Created on first use by getFusedLocationProviderClient and reused for later presses.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awb_tarcking);
        try {
            if (getSupportActionBar() != null) {

                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The progress dialog is only created inside this check, so pd stays null on a
                // screen without an action bar.
                pd = ProgressDialogManager.getInstance().progressDialog(TarckingActivity.this);
            }
            // Views must be bound before the extras are applied, because the AWBNo branch below
            // writes into editAwbNo.
            getControls();

            cd = new ConnectionDetector(TarckingActivity.this);
            if (getIntent().getStringExtra("fromPage") != null) {
                transtion = getIntent().getStringExtra("fromPage");
            }

            if (getIntent().getStringExtra("fromPage1") != null) {
                transtion1 = getIntent().getStringExtra("fromPage1");
            }

            if (getIntent().getStringExtra("AWBNo") != null) {
                AWBNo = getIntent().getStringExtra("AWBNo");
                editAwbNo.setText(AWBNo);
            }

            // LoginType needs no subtitle; the two tracking cases read the user name and code from
            // the local database into the action bar subtitle, differing only in the prefix text.
            if (transtion.equalsIgnoreCase("LoginType")) {

            } else if (transtion.equalsIgnoreCase("ClientTracking")) {
                dbSel = new DataBaseHandlerSelect(TarckingActivity.this);
                getSupportActionBar().setSubtitle("USER ID :-" + dbSel.GetUserName() + " / " + dbSel.GetEcode());
            } else if (transtion.equalsIgnoreCase("EmployeeTracking")) {
                dbSel = new DataBaseHandlerSelect(TarckingActivity.this);
                getSupportActionBar().setSubtitle(dbSel.GetUserName() + " / " + dbSel.GetEcode());
            }
        } catch (Exception ex) {
            // Any failure during setup is reported in a dialog, and the click listener below is
            // still registered afterwards.
            alert.showAlertDialog(TarckingActivity.this, "Error", ex.toString(), false);
        }


        btnGetDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old results are cleared and both result panels hidden first, so a lookup that
                // fails or returns nothing does not leave the previous AWB's panels on screen.
                trackingModelList.clear();
                trackingDetailsModels.clear();
                linnerSummary.setVisibility(View.GONE);
                linner_tracking_deatils.setVisibility(View.GONE);
                if (cd.isConnectingToInternet()) {
                    if (Validation()) {
                        // The request itself is not sent here; it goes out from the location
                        // callback once a location is available.
                        registerForLocationUpdates();
                    }

                } else {
                    alert.showAlertDialog(TarckingActivity.this, "No Connection",
                            "Please check your internet connection.", false);
                }
            }
        });
    }

    /**
     * Only checks that the trimmed input is non-empty; for example, three spaces fail, a toast is
     * shown and focus returns to the field.
     */
    private boolean Validation() {
        if (editAwbNo.getText().toString().trim().isEmpty()) {
            Toast.makeText(TarckingActivity.this, "Please Enter AwbNo.", Toast.LENGTH_SHORT).show();
            editAwbNo.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tracking item starts a barcode scan with CustomerScannerActivity as the capture
        // screen, orientation unlocked and no barcode image saved; the scanned text comes back
        // through onActivityResult.
        switch (item.getItemId()) {

            case R.id.tracking:
                IntentIntegrator intentIntegrator = new IntentIntegrator(TarckingActivity.this);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setBarcodeImageEnabled(false);
                intentIntegrator.setDesiredBarcodeFormats(barcodeFormat);
                intentIntegrator.setCaptureActivity(CustomerScannerActivity.class);
                intentIntegrator.initiateScan();

                break;

            case android.R.id.home:
                // Goes through onBackPressed so the up button follows the same fromPage routing as
                // the back key.
                onBackPressed();
                return true;
        }


        // Every item, handled or not, reports the event as consumed.
        return true;
    }

    /**
     * Builds the client from the application context on first call and returns the cached instance
     * afterwards.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {

        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Reads a single last-known location instead of subscribing to updates, and continues to
     * TrackingAwbNo from the completion callback.
     */
    private void registerForLocationUpdates() {
        try {
            FusedLocationProviderClient fusedLocationClient = getFusedLocationProviderClient();
            Looper loop = Looper.myLooper();

            if (fusedLocationClient != null) {
                // With neither fine nor coarse location permission granted the method asks for it
                // and returns without a request; the user presses the button again once granted.
                if (ActivityCompat.checkSelfPermission(TarckingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(TarckingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // No location permission granted.
                    ActivityCompat.requestPermissions(TarckingActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
                    return;
                }
                fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        // A failed task, a null location, or one whose longitude is exactly 0.0,
                        // ends the chain here with a message and no request; only a fix with a
                        // non-zero longitude reaches TrackingAwbNo.
                        if (location == null || location.getLongitude() == 0.0) {
                            Toast.makeText(TarckingActivity.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
                        } else {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            TrackingAwbNo();
                        }
                    }
                });

            } else {
                Toast.makeText(TarckingActivity.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            alert.showAlertDialog(TarckingActivity.this, "Error", ex.toString(), false);
        }
    }

    private void TrackingAwbNo() {

        // Request parameters: the trimmed AWB goes in CommonID1, the coordinates are turned into
        // text with String.valueOf (12.5 becomes "12.5"), and the access key comes from
        // ApplicationConfiguration.GetToken.
        HashMap<String, String> hashMaps = new HashMap<>();
        hashMaps.put("IMEINO", "");
        hashMaps.put("CallType", ApplicationConfiguration.CClientTracking);
        hashMaps.put("Latitude", String.valueOf(latitude));
        hashMaps.put("Longitude", String.valueOf(longitude));
        hashMaps.put("IPAddress", "");
        hashMaps.put("CommonID1", editAwbNo.getText().toString().trim());
        hashMaps.put("CommonID2", "");
        hashMaps.put("CommonID3", "");
        hashMaps.put("CommonID4", "");
        hashMaps.put("AccessKey", ApplicationConfiguration.GetToken());
        hashMaps.put("UserID", "123");

        // pd is null when onCreate had no action bar, so it is only shown when it exists.
        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(TarckingActivity.this, ApplicationConfiguration.Base_URL_Cient, hashMaps, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // A null or empty body skips parsing and goes straight to the error dialog.
                if (response != null && !response.isEmpty()) {

                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        // The reply must be an object holding both a Table and a Table1 array; a
                        // missing key throws, and the catch shows the error together with the
                        // no-record panel.
                        JSONObject object = new JSONObject(response);
                        JSONArray jsonArray = object.getJSONArray("Table");
                        JSONArray jsonArrayDetails = object.getJSONArray("Table1");
                        // Only when both arrays are empty is the no-record panel shown here; an
                        // empty Table fails reading index 0 and reports that through its own
                        // catch, while an empty Table1 just leaves the details panel hidden.
                        if (jsonArray.length() == 0 && jsonArrayDetails.length() == 0) {
                            linear_record.setVisibility(View.VISIBLE);
                        } else {
                            linear_record.setVisibility(View.GONE);
                            // Each array is handed over as JSON text and parsed again inside the
                            // method that displays it.
                            showAwbNoTrackingLinear(jsonArray.toString());
                            showAwbNoDetails(jsonArrayDetails.toString());
                        }
                    } catch (Exception ex) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        alert.showAlertDialog(TarckingActivity.this, "Error", ex.toString(), false);
                        linear_record.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    alert.showAlertDialog(TarckingActivity.this, "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                alert.showAlertDialog(TarckingActivity.this, "Error", volleyError.toString(), false);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Turns the first object of Table into key/value rows for the summary list by flattening its
     * JSON text and splitting it by hand. For example, {"Status":"Delivered","City":"Hub"} becomes
     * "Status":"Delivered","City":"Hub" once the braces go; splitting on comma-quote gives two
     * pieces, and splitting each on quote-colon and stripping quotes gives Status/Delivered and
     * City/Hub. Only index 0 is read, so later objects in the array are not shown.
     */
    private void showAwbNoTrackingLinear(String response) {

        try {
            JSONArray jsonArrays = new JSONArray(response);
            JSONObject jsonObjectss = jsonArrays.getJSONObject(0);
            // An object carrying an Error key is treated as no record found.
            if (jsonObjectss.has("Error")) {
                linear_record.setVisibility(View.VISIBLE);
            } else {
                linear_record.setVisibility(View.GONE);
                HorizontalScrollView scrollView = new HorizontalScrollView(TarckingActivity.this);
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                scrollView.removeAllViews();
                LinearLayout layout = new LinearLayout(TarckingActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.removeAllViews();
                // Backslashes are removed because the JSON text escapes a forward slash as \/, so
                // a value A/B would otherwise show as A\/B.
                String Value = jsonObjectss.toString().replace("{", "").replace("}", "").replace("\\", "");
                String[] Value12 = Value.split(",\"");
                // Cleared again here so the list holds only this object's pairs even if the method
                // is called without the click handler's reset.
                trackingModelList.clear();
                for (int i = 0; i < Value12.length; i++) {
                    LinearLayout linearls = new LinearLayout(TarckingActivity.this);
                    linearls.setOrientation(LinearLayout.HORIZONTAL);
                    linearls.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    LinearLayout linearltophedder = new LinearLayout(TarckingActivity.this);
                    linearltophedder.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(1, 1, 1, 1);
                    linearltophedder.setPadding(10, 5, 10, 5);
                    linearltophedder.setBackgroundColor(Color.argb(255, 255, 255, 235));
                    linearltophedder.setLayoutParams(lp);

                    LinearLayout linearltopdetails = new LinearLayout(TarckingActivity.this);
                    linearltopdetails.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp2.setMargins(1, 1, 1, 1);
                    linearltopdetails.setPadding(10, 5, 10, 5);
                    linearltopdetails.setBackgroundColor(Color.argb(255, 255, 255, 235));
                    linearltopdetails.setLayoutParams(lp2);
                    // Text before the first quote-colon becomes the key and the text after it the
                    // value, so a value that itself contains a quote-colon or comma-quote sequence
                    // is cut at that point; a piece with no separator makes index 1 throw, which
                    // the catch turns into an error dialog.
                    String Datss = Value12[i].split("\":")[0].trim().replace("\"", "");
                    String DataSS1 = Value12[i].split("\":")[1].trim().replace("\"", "");
                    TrackingModel models = new TrackingModel();
                    models.Key = Datss;
                    models.Value = DataSS1;
                    trackingModelList.add(models);
                    TextView textView = new TextView(TarckingActivity.this);
                    textView.setText(Datss);
                    textView.setPadding(2, 0, 5, 0);
                    textView.setTextColor(Color.BLACK);
                    linearltophedder.addView(textView);

                    TextView textView1 = new TextView(TarckingActivity.this);
                    textView1.setText(DataSS1);
                    textView1.setTextColor(Color.GREEN);
                    linearltopdetails.addView(textView1);
                }

                // A new adapter and layout manager are set on every successful parse, so no notify
                // call is needed to refresh the list.
                if(trackingModelList.size()>0){
                    rc.setVisibility(View.VISIBLE);
                    linnerSummary.setVisibility(View.VISIBLE);
                    linear_record.setVisibility(View.GONE);
                    RecylerAdapter recylerAdapter = new RecylerAdapter(TarckingActivity.this, trackingModelList);
                    rc.setAdapter(recylerAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TarckingActivity.this);
                    rc.setLayoutManager(linearLayoutManager);
                }else {
                    rc.setVisibility(View.GONE);
                    linear_record.setVisibility(View.VISIBLE);
                    linnerSummary.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {
            // Covers an empty Table array too, since getJSONObject(0) throws when there is no
            // first element.
            alert.showAlertDialog(TarckingActivity.this, "Error", ex.toString(), false);
        }

    }

    /**
     * Builds the details list from every object in Table1. A header row is made from the first
     * object's keys, then each object contributes one TrackingDetailsModel per pair of consecutive
     * fields, so the field names themselves are not stored in the model.
     */
    private void showAwbNoDetails(String response) {
        // Cleared before the try block so entries from an earlier lookup are dropped even when
        // parsing fails.
        trackingDetailsModels.clear();
        try {
            JSONArray jsonArrays = new JSONArray(response);
            JSONObject jsonObjectss = jsonArrays.optJSONObject(0);
            // An empty array or an Error object leaves the list empty and the details panel hidden
            // as the click handler left it.
            if (jsonObjectss == null || jsonObjectss.has("Error")) {

            } else {

                HorizontalScrollView scrollView = new HorizontalScrollView(TarckingActivity.this);
                scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                scrollView.removeAllViews();
                TableLayout layout = new TableLayout(TarckingActivity.this);
                layout.removeAllViews();
                /// Adding Table Row Details
                String valuess = jsonObjectss.toString().replace("{", "").replace("}", "");
                String[] values1ss = valuess.split(",\"");

                TableRow rows = new TableRow(TarckingActivity.this);
                TableLayout.LayoutParams lp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rows.setBackgroundColor(Color.argb(255, 128, 125, 125));
                rows.setLayoutParams(lp);

                // Each key gets a white header cell followed by a 1-pixel-wide white divider view.
                for (int i = 0; i < values1ss.length; i++) {
                    String values1 = values1ss[i].split("\":")[0].trim().replace("\"", "");
                    TextView textView = new TextView(TarckingActivity.this);
                    textView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    textView.setTextColor(Color.WHITE);
                    textView.setPadding(10, 5, 10, 5);
                    textView.setTextSize(15);
                    textView.setText(values1);
                    View v = new View(TarckingActivity.this);
                    v.setBackgroundColor(Color.WHITE);
                    v.setLayoutParams(new TableRow.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));

                    // Add Views to the Rows.
                    rows.addView(textView);
                    rows.addView(v);
                }
                layout.addView(rows);
                // Each object of Table1 becomes one table row, flattened and split the same way as
                // in showAwbNoTrackingLinear.
                for (int i1 = 0; i1 < jsonArrays.length(); i1++) {
                    JSONObject jsonObjectdd = jsonArrays.getJSONObject(i1);
                    String value = jsonObjectdd.toString().replace("{", "").replace("}", "").replace("\\", "");
                    String[] values2 = value.split(",\"");
                    TableRow row = new TableRow(TarckingActivity.this);
                    TableLayout.LayoutParams lp1 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    row.setBackgroundColor(Color.argb(255, 235, 235, 235));
                    row.setLayoutParams(lp1);

                    // j is advanced twice per pass, so each pass consumes the field pair (j, j+1);
                    // an object with an odd number of fields makes the second read run past the
                    // array, which throws and ends in the catch below.
                    for (int j = 0; j < values2.length; j++) {

                        String values = values2[j].split("\":")[1].trim().replace("\"", "");
                        String values1 = values2[j].split("\":")[0].trim().replace("\"", "");

                        String values12 = values2[j].split("\":")[1].trim().replace("\"", "");
                        j++;
                        String values3 = values2[j].split("\":")[1].trim().replace("\"", "");
                        String values4 = values2[j].split("\":")[0].trim().replace("\"", "");
                        String values23 = values2[j].split("\":")[1].trim().replace("\"", "");
                        // Key takes the first field's value and Value the second field's value;
                        // for example, Location:Hub and Status:In transit give Key Hub and Value
                        // In transit.
                        TrackingDetailsModel detailsModel = new TrackingDetailsModel();
                        detailsModel.Value = values23;
                        detailsModel.Key = values12;
                        trackingDetailsModels.add(detailsModel);

                        // Only the first field of each pair gets a cell in the table row.
                        TextView textView = new TextView(TarckingActivity.this);
                        textView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(10, 5, 10, 5);
                        textView.setTextSize(16);
                        textView.setText(values);
                        View v = new View(TarckingActivity.this);
                        v.setBackgroundColor(Color.BLACK);
                        v.setLayoutParams(new TableRow.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                        row.addView(textView);
                        row.addView(v);
                    }

                    layout.addView(row);
                }

                // The details panel is shown only when at least one pair was read; otherwise the
                // no-record panel takes its place.
                if (trackingDetailsModels.size() > 0) {
                    linner_tracking_deatils.setVisibility(View.VISIBLE);
                    rcDetails.setVisibility(View.VISIBLE);
                    linear_record.setVisibility(View.GONE);
                    RecylerAdapters recylerAdapter = new RecylerAdapters(TarckingActivity.this, trackingDetailsModels);
                    rcDetails.setAdapter(recylerAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TarckingActivity.this);
                    rcDetails.setLayoutManager(linearLayoutManager);

                } else {
                    rcDetails.setVisibility(View.GONE);
                    linner_tracking_deatils.setVisibility(View.GONE);
                    linear_record.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            // Parse failures here use the custom dialog with the exception message, not the plain
            // alert used in the other handlers.
            CustomAlertDialog.getInstance().customAlertDialog(TarckingActivity.this, "Error Status", ex.getMessage(), false, "CANCEL", null, "OKAY", null).show();
        }
    }

    /**
     * Returns the telephony device id, or the empty starting value when the call throws
     * SecurityException.
     */
    public String getDeviceId_2() {
        String deviceplam = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceplam = tm.getDeviceId();
        } catch (SecurityException s) {
        }
        return deviceplam;
    }



    /**
     * Must run after setContentView, because findViewById searches the layout inflated there; only
     * the views used by this class are bound.
     */
    private void getControls() {
        editAwbNo = findViewById(R.id.editAwbNo);
        btnGetDetails = findViewById(R.id.btnGetDetails);
        rcDetails = findViewById(R.id.rcDetails);
        rc = findViewById(R.id.recylerview);
        linear_record = findViewById(R.id.linear_record);
        linnerSummary = findViewById(R.id.linnerSummary);
        linner_tracking_deatils = findViewById(R.id.linner_tracking_deatils);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only results for the scan request code that carry data are handled; the scanned text
        // replaces the AWB field and the screen is locked to portrait.
        if (requestCode == BAR_SCANNER_CODE && data != null) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            String barcodeValue = result.getContents();
            editAwbNo.setText(barcodeValue);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen first; the branches then open the screen
        // matching fromPage, and any other fromPage value just closes this one.
        super.onBackPressed();
        if (transtion.equalsIgnoreCase("LoginType")) {
            startActivity(new Intent(TarckingActivity.this, NewLoginOption.class));
            finish();
        } else if (transtion.equalsIgnoreCase("ClientTracking")) {
            startActivity(new Intent(TarckingActivity.this, ClientDashBoradActivity.class));
            finish();
        } else if (transtion.equalsIgnoreCase("EmployeeTracking")) {
            // For employee tracking, fromPage1 equal to Fragment leads back to the case list; any
            // other value, including the empty default, leads to the options screen.
            if (transtion1.equalsIgnoreCase("Fragment")) {
                startActivity(new Intent(TarckingActivity.this, NewCaseListActivity.class));
                finish();
            } else {
                startActivity(new Intent(TarckingActivity.this, NewOptionsActivity.class));
                finish();
            }
        }
    }


    // Recycler Adapter
    public class RecylerAdapter extends RecyclerView.Adapter<RecylerAdapter.ViewHolder> {

        /**
         * Keeps the caller's list reference rather than a copy, so it shows whatever
         * trackingModelList holds when the RecyclerView binds.
         */
        public RecylerAdapter(Context context, List<TrackingModel> modelList) {
            this.context = context;
            this.list = modelList;
        }

        Context context;
        List<TrackingModel> list;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each summary row inflates tracking_design, which must contain the txtKey and
            // txtValue views looked up in ViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_design, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // Position indexes straight into the shared list, so the list must not shrink while
            // this adapter is attached.
            TrackingModel model = list.get(position);
            holder.txtKey.setText(model.Key);
            holder.txtValue.setText(model.Value);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView txtKey;
            TextView txtValue;

            /**
             * The two text views are looked up once per inflated row, so binding only has to set
             * text.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                txtKey = itemView.findViewById(R.id.txtKey);
                txtValue = itemView.findViewById(R.id.txtValue);

            }
        }

    }


    /**
     * Binds the detail pairs the same way RecylerAdapter binds summary pairs, but inflates
     * tracking_detailsdesign rows and tints odd positions.
     */
    public class RecylerAdapters extends RecyclerView.Adapter<RecylerAdapters.ViewHolder> {
        int Count=0;

        /**
         * Stores the caller's trackingDetailsModels reference, so later changes to that list show
         * on the next bind.
         */
        public RecylerAdapters(Context context, List<TrackingDetailsModel> modelList) {
            this.context = context;
            this.list = modelList;
        }

        Context context;
        List<TrackingDetailsModel> list;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_detailsdesign, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            TrackingDetailsModel model = list.get(position);
            holder.txtKey.setText(model.Key);
            holder.txtValue.setText(model.Value);
            // Odd positions (1, 3, 5 and so on) get a light blue background on both the key and
            // value cells to stripe the list.
            if(position%2!=0){
                holder.txtValue.setBackgroundColor(Color.argb(255,184,204,250));
                holder.txtKey.setBackgroundColor(Color.argb(255,184,204,250));
            } else {
                // a recycled holder of an odd row loses its tint
                holder.txtValue.setBackgroundColor(Color.TRANSPARENT);
                holder.txtKey.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView txtKey;
            TextView txtValue;

            public ViewHolder(View itemView) {
                // Looks up the key and value views of a tracking_detailsdesign row once when the
                // holder is created.
                super(itemView);
                txtKey = itemView.findViewById(R.id.txtKey);
                txtValue = itemView.findViewById(R.id.txtValue);

            }
        }

    }
}
