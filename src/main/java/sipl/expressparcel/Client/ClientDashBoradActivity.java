/*
 * Client home screen. It fills the header with the stored user, the app version and today's date,
 * and each tile opens one client screen. The bill tile is shown only when the stored way-bill flag
 * is "1". Logout, from the tile or the options menu, asks for confirmation, clears the shared
 * preferences and opens the login choice screen. The back key instead asks whether to close the
 * app's activities.
 */
package sipl.expressparcel.Client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import sipl.expressparcel.SharedPreferenceManager.SharedPreferenceManager;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.newActivities.NewLoginOption;

public class ClientDashBoradActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvDate, tvUserID, tvBranch;
    LinearLayout llnLogout, llnPacketdetails, llnChangePassword, llnUndelivery, btnAwbNo,
            btnPending, btnDelivery, llnClientBill;
    /**
     * Read only in onCreate, for the header's user name and code.
     */
    DataBaseHandlerSelect dbSel;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_dashborad);
        dbSel = new DataBaseHandlerSelect(this);

        tvUserID = findViewById(R.id.tvUserID);
        tvBranch = findViewById(R.id.tvBranch);
        tvDate = findViewById(R.id.tvDate);
        llnLogout = findViewById(R.id.llnLogout);
        btnAwbNo = findViewById(R.id.btnAwbNo);
        btnPending = findViewById(R.id.btnPending);
        btnDelivery = findViewById(R.id.btndeliverys);
        llnClientBill = findViewById(R.id.llnClientBill);
        llnUndelivery = findViewById(R.id.llnUndelivery);
        llnChangePassword = findViewById(R.id.llnChangePassword);
        llnPacketdetails = findViewById(R.id.llnPacketdetails);

        // The header shows "name / code" from the local database.
        tvUserID.setText(dbSel.GetUserName() + " / " + dbSel.GetEcode());
        String versionName;
        versionName = getVersionName();
        // The branch label holds the app version name here. It is empty if the version cannot be
        // read.
        tvBranch.setText(versionName);

        // The dd-MMM-yyyy pattern uses the default locale, so the month abbreviation follows the
        // device language.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        String fromDate = format.format(new Date());
        tvDate.setText(fromDate);
        // Any value other than "1", ignoring case, hides the bill tile. A GONE view gets no taps,
        // so its listener below never fires.
        if (SharedPreferenceManager.getShowWayBill(ClientDashBoradActivity.this).equalsIgnoreCase("1"))
            llnClientBill.setVisibility(View.VISIBLE);
        else
            llnClientBill.setVisibility(View.GONE);
        btnAwbNo.setOnClickListener(this);
        btnPending.setOnClickListener(this);
        btnDelivery.setOnClickListener(this);
        llnLogout.setOnClickListener(this);
        llnUndelivery.setOnClickListener(this);
        llnChangePassword.setOnClickListener(this);
        llnPacketdetails.setOnClickListener(this);
        llnClientBill.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the logout item is handled here; other items go to the default handling.
        switch (item.getItemId())
        {
            case R.id.menulogout:
                Logout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads versionName from the package manager. On NameNotFoundException it shows a toast and
     * returns an empty string.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageManager pmanager = this.getPackageManager();
            PackageInfo info = pmanager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return versionName;
    }

    public void Logout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout Confirmation.");
        builder.setIcon(R.drawable.fail);
        builder.setMessage("Logout From Application ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Preferences are cleared before the login choice screen opens, and finish then
                // removes the dashboard.
                SharedPreferenceManager.removeSharedPreference(ClientDashBoradActivity.this);

                Intent myIntent = new Intent(ClientDashBoradActivity.this,
                        NewLoginOption.class);
                startActivity(myIntent);
                finish();

            }
        });
        // A null listener on Cancel only dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.show();

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Confirmation");

        builder.setMessage("Exit From Application ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Finishes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();

            }
        });
        builder.setNegativeButton("Cancel", null);

        builder.show();
    }

    @Override
    public void onClick(View view) {
        // Each tile opens its screen on top of the dashboard, which stays in the back stack. Only
        // the tracking launch adds an extra.
        switch (view.getId()) {
            case R.id.llnClientBill:
                Intent myIntent31 = new Intent(ClientDashBoradActivity.this,
                        ClientBillActivity.class);
                startActivity(myIntent31);
                break;
            case R.id.llnChangePassword:
                Intent myIntent3 = new Intent(ClientDashBoradActivity.this,
                        ChangePasswordActivity.class);
                startActivity(myIntent3);
                break;
            case R.id.llnUndelivery:
                Intent myIntent2 = new Intent(ClientDashBoradActivity.this,
                        UndeliveryActivity.class);
                startActivity(myIntent2);
                break;
            case R.id.llnLogout:
                Logout();
                break;
            // btnDelivery is bound to the btndeliverys id, and this case matches that id.
            case R.id.btndeliverys:
                Intent myIntentde = new Intent(ClientDashBoradActivity.this,
                        DeliveryActivity.class);
                startActivity(myIntentde);
                break;
            case R.id.btnPending:
                Intent myIntentp = new Intent(ClientDashBoradActivity.this,
                        PendingActivity.class);
                startActivity(myIntentp);
                break;
            case R.id.btnAwbNo:
                Intent myIntent = new Intent(ClientDashBoradActivity.this,
                        TarckingActivity.class);
                // The tracking screen receives fromPage with the value "ClientTracking".
                myIntent.putExtra("fromPage", "ClientTracking");
                startActivity(myIntent);
                break;


        }
    }
}
