/*
 * Lets a client pick a date range, fetch their bills from the server and open any bill as a PDF. A
 * search first checks connectivity, then reads the device's last known location, and only with a
 * fix posts the two dates, the coordinates and the stored user code. The JSON "Table" array in the
 * reply is turned into a scrollable table built in code. Each row's View URL is kept in listID by
 * row index; tapping a row's PDF icon copies that URL and a file name taken from it into shared
 * fields, checks storage permission, then downloads in the background. A successful download shows
 * a panel whose Open button hands the saved file to a PDF viewer through a content URI.
 */
package sipl.expressparcel.Client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.CustomDatePicker;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.utils.CustomVolley;

/**
 * The annotation makes PermissionsDispatcher provide ClientBillActivityPermissionsDispatcher,
 * which routes the storage-permission check and its result to the annotated methods below.
 */
@RuntimePermissions
public class ClientBillActivity extends AppCompatActivity {


    AlertDialogManager alert = new AlertDialogManager();
    EditText editFrom, editTo;
    Button btnSearchBills;
    CustomDatePicker customDatePicker;
    /**
     * Busy dialog shown before the bill request and before each download. It is dismissed on a
     * non-empty response, on a parse error, on a network error, after the table is built, and in
     * DownloadFile.onPostExecute.
     */
    Dialog pd;
    private ProgressDialog progressDialog;
    TextView txtUserId, txTotalRecords;
    LinearLayout linear_tracking, linear_details, linear_record;
    private ConnectionDetector cd;
    LinearLayout llnTotal;
    private DataBaseHandlerSelect dbSel;
    /**
     * Passed as the request tag with every CustomVolley post.
     */
    private final static String TAG = TarckingActivity.class.getSimpleName();
    private int mYear, mMonth, mDay;
    String  Type;
    /**
     * filename is the bare name parsed from the tapped row's URL; files is that name with ".pdf"
     * added. DownloadFile writes to files and the Open button reads it back, so both must stay set
     * until the file is opened.
     */
    private String filename, files;
    private TableLayout tblBack;
    /**
     * Target file on external storage, set in DownloadFile.doInBackground.
     */
    private File mediaFile;
    /**
     * One View URL per table row, in row order, so index i is the URL of row i. It is cleared
     * before each new table is built.
     */
    private List<String> listID = new ArrayList<>();
    /**
     * id holds the URL of the last tapped row; DownloadFile reads it as the address to fetch.
     */
    String id = "", path, press = "";
     String displaypdf, pdfname;
    WebView pdfView;
    private int num = 0;
    Button btnOPen;
    RelativeLayout rlmsg;
    RelativeLayout rltive;
    private ScrollView scrollviewpdf;
    /**
     * Coordinates of the last location fix; the bill request sends them as text.
     */
    private double longitude, latitude;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Request code for the location permission request.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_bill);
        getControls();
        customDatePicker = new CustomDatePicker(this);
        progressDialog = new ProgressDialog(this);
        // Pattern gives a two-digit day, a short month name and a four-digit year; editFrom gets
        // the date 30 days back in this form.
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MMM-yyyy");
        pd = ProgressDialogManager.getInstance().progressDialog(this);
        dbSel = new DataBaseHandlerSelect(this);

        Calendar cal = new GregorianCalendar();
        txtUserId.setText("UserId : " + dbSel.GetUserName() + " / " + dbSel.GetEcode());

        // Calendar.add with a negative day count rolls the month and year back as needed, so the
        // start date can fall in the previous month or year.
        cal.add(Calendar.DAY_OF_MONTH, -30);
        Date date = cal.getTime();
        String strDate = sdf.format(date);
        editFrom.setText( strDate);
        editTo.setText(customDatePicker.getDate());

        // TYPE_NULL stops the soft keyboard from typing into the date fields; dates are set only
        // through the picker opened on click.
        editTo.setRawInputType(InputType.TYPE_NULL);
        editFrom.setRawInputType(InputType.TYPE_NULL);

        cd = new ConnectionDetector(this);

        editTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDatePicker.getCurrentDatePickDialog(editTo);
            }
        });

        // Back starts the dashboard and finishes this activity, so it is not left on the back
        // stack.
        tblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ClientBillActivity.this, ClientDashBoradActivity.class));
                finish();
            }
        });

        editFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customDatePicker.getCurrentDatePickDialog(editFrom);
            }
        });
        CustomDatePicker.setFullMonthName(4);

        btnSearchBills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before anything else; location is read and the request
                // sent only when a connection is present.
                if (cd.isConnectingToInternet()) {
                    registerForLocationUpdates();
                } else {

                    // Internet Connection is not present
                    alert.showAlertDialog(ClientBillActivity.this,
                            "No Connection", "Please check your internet connection.",
                            false);

                }

            }
        });

    }

    /**
     * Binds the views this activity uses. It must run after setContentView and before any listener
     * or request touches these fields.
     */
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
        btnSearchBills = (Button) findViewById(R.id.btnSearchBills);
        rlmsg = (RelativeLayout) findViewById(R.id.rlmsg);
        btnOPen = (Button) findViewById(R.id.btnOPen);
    }

    /**
     * Creates the location client once, from the application context, and reuses the cached
     * instance on later searches.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Reads one last known location, not continuous updates; the bill request is sent from the
     * completion callback, which the Tasks API runs on the main thread.
     */
    private void registerForLocationUpdates() {
        FusedLocationProviderClient fusedLocationClient = getFusedLocationProviderClient();
        Looper looper = Looper.myLooper();

        try {
            if (fusedLocationClient != null) {
                // If neither location permission is granted, the system is asked for it and the
                // method returns; the user searches again once it is granted.
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
                    return;
                }
                fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task)
                    {

                        Location lastLocation = task.isSuccessful() ? task.getResult() : null;
                        // A failed task, a missing location, or a longitude of exactly 0.0, counts
                        // as no fix. The bill list is requested only when a fix exists; without one
                        // the user is asked to try again.
                        if( lastLocation != null && lastLocation.getLongitude() != 0.0D) {

                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            ClientBillList();

                        }
                        else {
                            Toast.makeText(ClientBillActivity.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            else{
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            // Any exception here, including a SecurityException from the location call, is only
            // logged and the user sees no message.
            e.printStackTrace();

        }

    }

    /**
     * Builds the form fields for the bill-list call and posts them; the reply is rendered into
     * linear_details or replaced by the no-records view.
     */
    private void ClientBillList() {

        HashMap<String, String> params = new HashMap<>();
        // IMEINO and IPAddress go out empty; getDeviceId_2 is not used to fill IMEINO.
        params.put("IMEINO", "");
        params.put("CallType", ApplicationConfiguration.CClientBillList);
        params.put("Latitude", String.valueOf(latitude));
        params.put("Longitude", String.valueOf(longitude));
        params.put("IPAddress", "");
        // The dates are sent exactly as shown in the fields, in the dd-MMM-yyyy form or whatever
        // the picker wrote.
        params.put("CommonID1", editFrom.getText().toString());
        params.put("CommonID2", editTo.getText().toString());
        params.put("CommonID3", "");
        params.put("CommonID4", "");
        // Token and user code are read fresh on each search rather than cached in fields.
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        params.put("UserID", new DataBaseHandlerSelect(this).GetEcode());

        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL_Cient, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {

                // An empty or null response leaves the dialog up here; new JSONObject then throws
                // and the catch below dismisses it.
                if (response != null && !response.isEmpty() && pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    JSONObject joBillList = new JSONObject(response);

                    // A reply without a "Table" array throws a JSONException, which the catch
                    // shows to the user as text.
                    JSONArray jArray = joBillList.getJSONArray("Table");
                    if (jArray.length() != 0) {

                        llnTotal.setVisibility(View.VISIBLE);
                        // The count shown is the raw array length, taken before any row is hidden
                        // or parsed.
                        txTotalRecords.setText(String.valueOf(jArray.length()));
                        // Old rows and URLs are removed before the new table is added, so only the
                        // latest search is shown and clicked.
                        linear_details.removeAllViews();
                        // row indexes refer to the new table only
                        listID.clear();
                        linear_record.setVisibility(View.GONE);
                        linear_details.setVisibility(View.VISIBLE);
                        // The array is turned back into a string and parsed again by
                        // getJsonDataInTabularForm. The header colour is the same blue used in
                        // showAwbNoDetails.
                        linear_details.addView(getTabularFormData(ClientBillActivity.this,String.valueOf(joBillList.getJSONArray("Table")), Color.parseColor("#234ba3")));

                    }
                    else {

                        // An empty array hides the total and the table and shows the no-records
                        // layout instead.
                        llnTotal.setVisibility(View.GONE);
                        linear_details.removeAllViews();
                        linear_record.setVisibility(View.VISIBLE);
                        linear_details.setVisibility(View.GONE);

                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    // The alert shows the exception text itself, such as a JSON parse message.
                    alert.showAlertDialog(ClientBillActivity.this, "Status", e.toString(), false);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // The network error is shown first; the dialog is then dismissed only if still
                // showing.
                alert.showAlertDialog(ClientBillActivity.this, "Status",
                        error.toString(), false);
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

    }

    /**
     * Returns an empty string when the telephony call throws a SecurityException; any other result
     * comes straight from TelephonyManager.
     */
    public String getDeviceId_2() {

        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException sc) {
        }
        return imei;
    }

    /**
     * Renders an array of flat JSON objects as a horizontally scrolling table by splitting each
     * object's JSON text rather than reading its keys. The old views are removed first, so an
     * "Error" object leaves the area empty.
     */
    private void showAwbNoDetails(String AwbNo) {
        linear_details.removeAllViews();
        try {

            JSONArray jsonArray = new JSONArray(AwbNo);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            if (jsonObject.has("Error")) {

                return;
            }

            HorizontalScrollView hsv = new HorizontalScrollView(this);
            hsv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hsv.removeAllViews();

            TableLayout tl = new TableLayout(this);
            tl.removeAllViews();

            // Header names come from the first object's text. For example {"A":"1","B":2} loses
            // its braces, and splitting on ,\" gives "A":"1" and B":2, whose parts before ": are
            // the keys A and B.
            String[] header = jsonArray.getJSONObject(0).toString().replace("{", "").replace("}", "").split(",\"");

            TableRow tr_head = new TableRow(this);
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tr_head.setBackgroundColor(Color.argb(255, 35, 75, 163));
            tr_head.setLayoutParams(layoutParams);

            for (int k = 0; k < header.length; k++) {

                // Only the text before the first ": is kept, with quotes stripped, so "A":"1"
                // yields A.
                String headerdata = header[k].split("\":")[0].trim().replace("\"", "");
                TextView l_qty = new TextView(this);
                l_qty.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                l_qty.setTextColor(Color.WHITE);
                l_qty.setPadding(10, 5, 10, 5);
                l_qty.setTextSize(16);
                l_qty.setText(headerdata);

                View v = new View(this);
                v.setBackgroundColor(Color.WHITE);
                v.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));

                tr_head.addView(l_qty);
                tr_head.addView(v);

            }
            tl.addView(tr_head);

            for (int j = 0; j < jsonArray.length(); j++) {

                // Backslashes are stripped so escape characters added by JSONObject.toString do
                // not appear in the cells.
                String[] data = jsonArray.getJSONObject(j).toString().replace("{", "").replace("}", "").replace("\\", "").split(",\"");

                TableRow tr_data = new TableRow(this);
                TableLayout.LayoutParams layoutparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tr_data.setBackgroundColor(Color.argb(255, 208, 220, 246));
                tr_data.setLayoutParams(layoutparams);
                for (int k = 0; k < data.length; k++) {

                    // The second part after ": is the value with quotes removed; in the example
                    // above the cells read 1 and 2, and an empty string value gives an empty cell.
                    String tbelvalue = data[k].split("\":")[1].trim().replace("\"", "");

                    TextView l_data = new TextView(this);
                    l_data.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    l_data.setTextColor(Color.BLACK);
                    l_data.setPadding(10, 5, 10, 5);
                    l_data.setTextSize(15);

                    // Odd rows get the darker blue, so rows alternate in shade.
                    if (j % 2 != 0) {
                        tr_data.setBackgroundColor(Color.argb(255, 184, 204, 250));
                    }
                    l_data.setText(tbelvalue);

                    View v = new View(this);
                    v.setBackgroundColor(Color.BLACK);
                    v.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));

                    tr_data.addView(l_data);
                    tr_data.addView(v);

                }
                tl.addView(tr_data);
            }

            hsv.addView(tl);
            linear_details.addView(hsv);

        } catch (Exception e) {

            // A parse failure shows the exception message in a dialog instead of a table.
            CustomAlertDialog.getInstance().customAlertDialog(this, "Error Status", e.getMessage(), false,
                    "CANCEL", null, "OKAY", null).show();
        }
    }

    /**
     * Wraps the built table in a NestedScrollView so a long bill list scrolls vertically.
     */
    public NestedScrollView getTabularFormData(@NonNull Context context, @NonNull String jsonFormData, int color) {
        NestedScrollView nestedScrollView = new NestedScrollView(context);
        nestedScrollView.addView(getJsonDataInTabularForm(context, jsonFormData, color));
        return nestedScrollView;
    }


    // get Json data in tabular form
    private TableLayout getJsonDataInTabularForm(@NonNull Context context, @NonNull String jsonFormData, int color) {

        // Columns are the first object's keys minus the hidden ones; every row is then read by
        // those keys, so a later row missing one makes getString throw, and the catch returns the
        // table with the rows built before it.
        List<String> headerList = new ArrayList<>();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setBackgroundResource(R.drawable.design_table);
        tableLayout.setLayoutParams(params);

        try {
            JSONArray jsonArray = new JSONArray(jsonFormData);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // A first object with an "Error" key yields a single "No records found!" row instead
            // of data.
            if (jsonObject.has("Error")) {

                TextView textView = new TextView(context);
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(10, 10, 10, 10);
                textView.setTextColor(Color.argb(255, 255, 109, 0));
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(layoutParams);
                textView.setText("No records found!");

                TableRow tableRow = new TableRow(context);
                TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.MATCH_PARENT);

                tableLayoutParams.setMargins(5, 5, 5, 5);
                tableRow.setLayoutParams(tableLayoutParams);
                tableRow.addView(textView);
                tableLayout.addView(tableRow);

                return tableLayout;

            } else {

                List<String> hideColumn = new ArrayList<>();
                headerList.clear();

                // get hide column
                if (jsonObject.has("HideColumn")) {

                    // HideColumn is a comma-separated list of names, matched exactly with no
                    // trimming; "Id,Code" hides Id and Code. The HideColumn key itself stays a
                    // column unless it is named in that list.
                    String hideCol = jsonObject.getString("HideColumn");
                    String hideColArr[] = new String[]{hideCol};
                    Collections.addAll(hideColumn, hideCol.contains(",") ? hideCol.split(",") : hideColArr);
                } else if (jsonObject.has("TotalRecord") || jsonObject.has("PageSize") || jsonObject.has("Columns")
                        || jsonObject.has("AllTaskIDS") || jsonObject.has("RowNumber")) {
                    // Without HideColumn, the presence of any paging key hides this fixed set of
                    // names.
                    Collections.addAll(hideColumn, "TotalRecord", "PageSize", "Columns", "AllTaskIDS", "RowNumber", "HideColumns");
                }

                // get Header
                Iterator<String> iterator = jsonObject.keys();
                // next() is called before hasNext(), so a first object with no keys throws here
                // and the catch returns the table empty.
                do {
                    String key = iterator.next();
                    headerList.add(key);
                } while (iterator.hasNext());

                for (int i = 0; i < headerList.size(); i++) {
                    // removeAll drops every match of each hidden name, so the first pass already
                    // leaves only visible columns.
                    headerList.removeAll(hideColumn);
                }

                TableRow tableRow = new TableRow(context);
                TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                // The header row uses the colour passed in by the caller.
                tableRow.setBackgroundColor(color);
                tableRow.setLayoutParams(tableLayoutParams);

                for (String ColumnName : headerList) {

                    // set header data
                    TextView textView = new TextView(context);
                    textView.setText(ColumnName);
                    textView.setTextColor(Color.WHITE);
                    textView.setPadding(13, 5, 10, 5);
                    textView.setTextSize(15);

                    View v = new View(context);
                    v.setBackgroundColor(Color.WHITE);
                    v.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));

                    tableRow.addView(textView);
                    tableRow.addView(v);
                }
                tableLayout.addView(tableRow);

                // get body data
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Builds each row's cell texts in column order before any view is made.
                    String value = "";
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    final List<String> ListData = new ArrayList<>();
                    for (int j = 0; j < headerList.size(); j++) {
                        if (headerList.get(j).equalsIgnoreCase("View")) {
                            // A View column becomes the marker "DownloadURL", drawn as a PDF icon,
                            // and its URL goes into listID. With one View column per row, listID
                            // index matches the row index i.
                            ListData.add("DownloadURL");
                            // A value whose text is "null" in any case, as getString gives for
                            // JSON null, shows as blank.
                            value = !jsonObject1.getString(headerList.get(j)).equalsIgnoreCase("null")
                                    ? jsonObject1.getString(headerList.get(j)) : "";
                            displaypdf = value;
                            listID.add(displaypdf);
                        } else {
                            value = !jsonObject1.getString(headerList.get(j)).equalsIgnoreCase("null")
                                    ? jsonObject1.getString(headerList.get(j)) : "";
                            ListData.add(value);
                        }
                    }

                        TableRow tableRow1 = new TableRow(context);
                        TableLayout.LayoutParams tableLayoutParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT);

                        tableRow1.setLayoutParams(tableLayoutParams1);
                        for (final String key : ListData) {

                            // Any cell whose text equals "DownloadURL", ignoring case, is drawn as
                            // an icon, including a data value with that text.
                            if (key.equalsIgnoreCase("DownloadURL")) {

                              ImageView imgPdf = new ImageView(this);
                                imgPdf.setImageResource(R.drawable.ic_pdf);
                                imgPdf.setPadding(10, 10, 10, 10);
                                // The row index is copied to a final variable so the click handler
                                // can find this row's URL in listID.
                                final int finalI = i;
                                imgPdf.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick (View v){

                                        if (pd != null)
                                            pd.show();

                                        Type = "View";
                                        // filename is reset on each tap, so a row that yields no
                                        // name cannot reuse the previous row's file.
                                        filename = "";
                                         if(listID.size()>0)
                                        {
                                            for (String s : listID) {

                                                // indexOf returns the first match, so a row whose
                                                // URL also appears in an earlier row matches nothing
                                                // and ends in the no-file message.
                                                if (listID.indexOf(s) == finalI) {
                                                    id = s;
                                                    // The file name is the text after '=' in the second
                                                    // '&'-separated part of the URL. For example,
                                                    // "x?a=1&file=B12" gives "B12". A URL without an '&'
                                                    // and an '=' there leaves it empty.
                                                    String arr[] = id.split("\\&");
                                                    if (arr.length > 1 && arr[1].contains("="))
                                                        filename = arr[1].split("\\=", -1)[1];
                                                }
                                            }
                                        }
                                         if (filename.isEmpty()) {
                                             if (pd.isShowing())
                                                 pd.dismiss();
                                             Toast.makeText(ClientBillActivity.this, "No bill file for this row.", Toast.LENGTH_SHORT).show();
                                             return;
                                         }

                                         // Calls downloadPaySlip directly when the storage
                                         // permissions are held; otherwise asks for them, and the
                                         // result comes back through onRequestPermissionsResult.
                                         ClientBillActivityPermissionsDispatcher.downloadPaySlipWithPermissionCheck(ClientBillActivity.this);
                                        num++;
                                        press = "okay";

                                    }
                                });
                                tableRow1.addView(imgPdf);

                            }

                            else { TextView tb = new TextView(context);
                            tb.setText(key);
                            tb.setPadding(35, 10, 25, 10);
                            tb.setTextSize(15);
                            tb.setTextColor(Color.BLACK);
                            tableRow1.addView(tb);}

                            View v = new View(context);
                            v.setBackgroundColor(Color.BLACK);
                            v.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));

                            tableRow1.addView(v);

                            tableRow1.setBackgroundColor(Color.argb(255, 208, 220, 246));

                        }

                        // Runs after the cells loop, so odd rows end up darker than the light blue
                        // set per cell.
                        if (i % 2 != 0) {
                            tableRow1.setBackgroundColor(Color.argb(255, 184, 204, 250));
                        }
                        tableLayout.addView(tableRow1);
                }
            }
        } catch (Exception e) {

            // Parse errors are only logged; whatever rows were added before the failure are still
            // returned.
            e.printStackTrace();
        }

        // Dismisses the search dialog once the table is built.
        if (pd != null && pd.isShowing())
            pd.dismiss();
        return tableLayout;
    }


    /**
     * Starts the background download of the URL in id to the name in filename; runs only once
     * storage permission is granted.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void downloadPaySlip() {
        new DownloadFile().execute();
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {

        // Shown when the user has declined before: CANCEL cancels the pending request and OKAY
        // asks the system again.
        Toast.makeText(ClientBillActivity.this, "Read/Write permission required to read/write content from sdcard.", Toast.LENGTH_LONG).show();
        CustomAlertDialog.getInstance().customAlertDialog(this, "App Permission",
                "Read/Write permission required to read/write content from sdcard.", true,
                "CANCEL", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        request.cancel();
                    }
                }, "OKAY", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        request.proceed();
                    }
                }).show();
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showDeniedForCamera() {
        // Denial only shows a toast; no download starts.
        Toast.makeText(ClientBillActivity.this, "Read/Write permission denied.", Toast.LENGTH_LONG).show();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {

        CustomAlertDialog.getInstance().customAlertDialog(this, "App Permission",
                "Read/Write permission denied with never ask again.", false,
                "CANCEL", null, "OKAY", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        // With never-ask-again set, OKAY opens this app's system settings page,
                        // where the permission can be granted by hand.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to the dispatcher so a storage grant leads to downloadPaySlip and a
        // refusal to the denied or never-ask handlers.
        ClientBillActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Downloads the tapped bill off the main thread, then on success shows the panel that opens
     * it. It reads id and filename from the activity, so they must not change while it runs.
     */
    class DownloadFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            Date dt = new Date();

            String fileUrl = id;
            // getName keeps only the last path part, so a name like "a/B12" is saved as B12.pdf.
            files = new File(filename + ".pdf").getName();

            String datastore = Environment.getExternalStorageDirectory().toString();
            File sdCard = new File(datastore,"Express Parcel");

            // mkdir makes only the single "Express Parcel" folder and its result is ignored; the
            // later steps still run if it fails.
            sdCard.mkdir();
            mediaFile = new File(sdCard,files);

            try {
                // A failed createNewFile is only logged; the download is still attempted on the
                // same file.
                mediaFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The task's result is whatever FileDownloader returns for this URL and file.
            return FileDownloader.downloadFile(fileUrl, mediaFile);
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);

            // onPostExecute runs on the UI thread, so dialogs and views can be changed here. A
            // failed download shows a message instead of the open prompt.
            pd.dismiss();
            if (!downloaded) {
                Toast.makeText(ClientBillActivity.this, "Unable to download the bill, try again later", Toast.LENGTH_SHORT).show();
                return;
            }
            // The open panel appears only after a successful download.
            rlmsg.setVisibility(View.VISIBLE);

            // The listener is set again after each download, so Open always uses the latest value
            // of files.
            btnOPen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        // The path is rebuilt from the same storage root, folder and name that
                        // doInBackground used.
                        String path =  Environment.getExternalStorageDirectory()+"/Express Parcel/"+ files;
                        File file = new File(path);
                        file.setReadable(true,false);
                        Intent target = new Intent(Intent.ACTION_VIEW);

                        // getUriForFile needs this authority to match a FileProvider the app
                        // declares; otherwise it throws IllegalArgumentException, which the catch
                        // turns into the toast.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                                "com.sipl.expressparcel.provider",
                                file);
                        target.setDataAndType(uri, "application/pdf");

                        //Setting Flags
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        target.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        // The chooser may hand the URI to any app that can show a PDF, so each
                        // matching app is granted read and write access to it.
                        List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }


                        Intent intent = Intent.createChooser(target, "Open File");
                        startActivity(intent);
                        // The panel is hidden only after the chooser starts; a failure leaves it
                        // up so Open can be tapped again.
                        rlmsg.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // Any error while opening is logged and reported with a toast.
                        Log.i(getClass().toString(), e.toString());
                        Toast.makeText(ClientBillActivity.this, "Cannot open your selected file, try again later", Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }
    }
}
