/*
 * Serves as the app's main menu after login: it shows the user's name and code, the app version
 * and today's date, then sends each tile tap to another screen or action. onCreate builds the
 * shared helpers (dbSel, commonDBFuction) before getControls reads the user from dbSel and wires
 * the listeners, so that order must hold. Refresh master, logout and back all confirm in a dialog
 * first. The refresh work runs on an AsyncTask and shares the static progressD and isCancelDialog
 * fields with the static dismissDialog method.
 */
package sipl.expressparcel.newActivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import sipl.expressparcel.Client.TarckingActivity;
import sipl.expressparcel.SharedPreferenceManager.SharedPreferenceManager;
import sipl.expressparcel.base.PickUpActivity;
import sipl.expressparcel.commonfillfunction.CommonDBFuction;
import sipl.expressparcel.databseOperation.DataBaseHandlerDelete;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;

/**
 * Implements View.OnClickListener itself, so every tile registered in getControls goes through the
 * single onClick switch.
 */
public class NewOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout btnCaseList, btnDeiveryReport, btnRefreshMaster, btnPickup, btnSearchAwbNo, llnLogout;
    CardView btnMeaterReading;
    DataBaseHandlerSelect dbSel;
    TextView tvUserID, tvBranch, tvDate;
    ProgressDialog pDialog;
    LinearLayout btnTracking;

    String UserID = "";
    boolean isActivityOnFront = false;

    /**
     * Created in onCreate and used later from the background thread of RefreshMaster.
     */
    private CommonDBFuction commonDBFuction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView; calling it after the content
        // is set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_options);

        // getSupportActionBar returns null when the theme has no action bar, so the title is only
        // set when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Express Parcel");
        }

        isActivityOnFront = true;

        dbSel = new DataBaseHandlerSelect(this);
        commonDBFuction = new CommonDBFuction(NewOptionsActivity.this);
        pDialog = new ProgressDialog(NewOptionsActivity.this);

        // Must run after dbSel is created, because getControls reads the user name and code from
        // it.
        getControls();

    }

    public void getControls() {

        btnTracking = (LinearLayout) findViewById(R.id.btnTracking);
        btnSearchAwbNo = (LinearLayout) findViewById(R.id.btnSearchAwbNo);
        btnCaseList = (LinearLayout) findViewById(R.id.btnCaseList);
        btnMeaterReading = (CardView) findViewById(R.id.btnMeaterReading);
        btnDeiveryReport = (LinearLayout) findViewById(R.id.btnDeiveryReport);
        btnPickup = (LinearLayout) findViewById(R.id.btnPickup);
        btnRefreshMaster = (LinearLayout) findViewById(R.id.btnRefreshMaster);
        llnLogout = (LinearLayout) findViewById(R.id.llnLogouts);

        tvUserID = (TextView) findViewById(R.id.tvUserID);
        tvBranch = (TextView) findViewById(R.id.tvBranch);
        tvDate = (TextView) findViewById(R.id.tvDate);

        // Shows the user as "name / ecode", both read from the local database through dbSel.
        tvUserID.setText(dbSel.GetUserName() + " / " + dbSel.GetEcode());
        // The tvBranch view holds the app version name from getVersionName.
        tvBranch.setText(getVersionName());
        // The pattern gives a two-digit day, an abbreviated month name in the default locale and a
        // four-digit year, joined by hyphens.
        tvDate.setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));

        btnCaseList.setOnClickListener(this);
        btnDeiveryReport.setOnClickListener(this);
        btnRefreshMaster.setOnClickListener(this);
        btnPickup.setOnClickListener(this);
        btnSearchAwbNo.setOnClickListener(this);
        llnLogout.setOnClickListener(this);
        btnTracking.setOnClickListener(this);


    }

    /**
     * Reads versionName from this app's own PackageInfo; if the lookup fails, it shows a toast and
     * returns the initial value of version.
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.option, menu);
        return true;
    }

    /**
     * Only the logout menu item is handled here; any other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menulogout:
                Logout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case list, pickup and AWB search call finish after starting their screen, so Back there does
     * not return here; tracking and delivery report leave this activity on the stack.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnTracking:

                Intent intGo = new Intent(NewOptionsActivity.this, TarckingActivity.class);
                intGo.putExtra("UserID", UserID);
                // The fromPage extra tells TarckingActivity which flow opened it.
                intGo.putExtra("fromPage", "EmployeeTracking");
                startActivity(intGo);

                break;

            case R.id.btnCaseList:

                Intent intGoToCaseList = new Intent(NewOptionsActivity.this, NewCaseListActivity.class);
                intGoToCaseList.putExtra("UserID", UserID);
                startActivity(intGoToCaseList);
                finish();
                break;

            case R.id.btnDeiveryReport:

                Intent intDelH = new Intent(NewOptionsActivity.this, DeliveryReportActivity.class);
                intDelH.putExtra("UserID", UserID);
                startActivity(intDelH);


                break;

            case R.id.btnPickup:

                Intent intPU = new Intent(NewOptionsActivity.this, PickUpActivity.class);
                startActivity(intPU);
                finish();

                break;

            case R.id.btnRefreshMaster:

                // Master refresh is destructive, so RefreshMaster only runs from the OK button;
                // Cancel has a null listener and just closes the dialog.
                android.app.AlertDialog.Builder builderConfirmUpdate = new android.app.AlertDialog.Builder(NewOptionsActivity.this);
                builderConfirmUpdate.setTitle("Delete Confirmation");
                builderConfirmUpdate.setIcon(R.drawable.fail);
                builderConfirmUpdate.setMessage("This will delete all master data from local and download new data from server. Are you sure to continue?");

                builderConfirmUpdate.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RefreshMaster();
                    }
                });

                builderConfirmUpdate.setNegativeButton("Cancel", null);
                builderConfirmUpdate.show();


                break;

            case R.id.btnSearchAwbNo:

                Intent intSearch = new Intent(NewOptionsActivity.this, SearchByAwbNoActivity.class);
                startActivity(intSearch);
                finish();

                break;


            // The logout tile shares the confirmation flow of the logout menu item.
            case R.id.llnLogouts:
                Logout();
                break;

            default:
                break;
        }
    }

    /**
     * Static, so dismissDialog can close the dialog opened by the latest RefreshMaster call
     * without a reference to this instance.
     */
    static ProgressDialog progressD;
    public static boolean isCancelDialog = false;

    /**
     * The null check covers calls made before any refresh has run; isShowing stops a second
     * dismiss of a closed dialog.
     */
    public static void dismissDialog() {
        if (progressD != null && progressD.isShowing()) {
            progressD.dismiss();
        }
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground does the database work off
     * the main thread, and onPostExecute returns to the UI thread afterwards.
     */
    private void RefreshMaster() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                progressD = new ProgressDialog(NewOptionsActivity.this);
                progressD.setMessage("Please Wait ...");
                progressD.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs addRecordInPktStatus first, then clears the PODDetail table; the two calls
                // run in this order on the same background thread.
                commonDBFuction.addRecordInPktStatus();
                DataBaseHandlerDelete dbDelete = new DataBaseHandlerDelete(NewOptionsActivity.this);
                dbDelete.deleteTableRecord("PODDetail");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The dialog is dismissed and the success toast is shown only when the static
                // isCancelDialog flag is true; otherwise progressD stays open until dismissDialog
                // is called.
                if (isCancelDialog) {
                    dismissDialog();
                    Toast.makeText(NewOptionsActivity.this, "All Master Update Successfully.", Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }

    /**
     * Shows a confirmation first; on OK it removes the stored shared preferences, opens
     * NewLoginOption and finishes this activity.
     */
    public void Logout() {

        android.app.AlertDialog.Builder builderConfirmUpdate = new android.app.AlertDialog.Builder(NewOptionsActivity.this);
        builderConfirmUpdate.setTitle("Logout Confirmation.");
        builderConfirmUpdate.setIcon(R.drawable.fail);
        builderConfirmUpdate.setMessage("Logout From Application ?");

        builderConfirmUpdate.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The preferences are cleared before the login screen starts, so that screen never
                // sees the old session.
                SharedPreferenceManager.removeSharedPreference(NewOptionsActivity.this);
                Intent intLogout = new Intent(NewOptionsActivity.this, NewLoginOption.class);
                startActivity(intLogout);
                finish();
            }
        });

        builderConfirmUpdate.setNegativeButton("Cancel", null);
        builderConfirmUpdate.show();

    }

    /**
     * Back asks before leaving instead of just closing this activity; finishAffinity on OK closes
     * this activity and those below it in the task that share its affinity.
     */
    @Override
    public void onBackPressed() {

        android.app.AlertDialog.Builder builderConfirmUpdate = new android.app.AlertDialog.Builder(NewOptionsActivity.this);
        builderConfirmUpdate.setTitle("Exit Confirmation");
        builderConfirmUpdate.setMessage("Exit From Application ?");

        builderConfirmUpdate.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });
        builderConfirmUpdate.setNegativeButton("Cancel", null);
        builderConfirmUpdate.show();
    }

    /**
     * isActivityOnFront is true from onStart and onResume until the next onPause, onStop or
     * onDestroy sets it to false.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
    }
}
