/*
 * Lists the signed-in user's pickup requests, fetched from the server, and opens an entry screen
 * for the one chosen. onCreate reads the user's name and ID from the local database. If the device
 * is online it loads the list through getdata; otherwise it shows a connection error dialog.
 * getdata posts a show-pickup call through CustomVolley, rebuilds the shared list from the reply's
 * "Table" array, and switches between the list and a no-data panel. The refresh button repeats the
 * load. The inner adapter binds each PickUp to a row whose button starts PickUpEntry with that
 * row's fields as extras, while both the back panel and the back key return to NewOptionsActivity.
 */
package sipl.expressparcel.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sipl.expressparcel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.newActivities.NewOptionsActivity;
import sipl.expressparcel.properties.PickUp;
import sipl.expressparcel.utils.CustomVolley;

public class PickUpActivity extends Activity implements View.OnClickListener {

    /**
     * Passed to CustomVolley as the tag of each request.
     */
    private static String TAG = "PickUpActivity";
    TextView txtUserId;
    TableLayout tblBack;
    RecyclerView recPickupList;
    RecylerAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * One list is shared with the adapter: getdata clears and refills this instance, and the
     * adapter reads the same object, so rows always reflect its latest contents.
     */
    List<PickUp> list = new ArrayList<PickUp>();
    DataBaseHandlerSelect databaseSelect;
    private AlertDialogManager alert = new AlertDialogManager();
    ProgressDialog pdialog;

    ImageButton btnRefreshCaseList;

    LinearLayout linearNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up);

        databaseSelect = new DataBaseHandlerSelect(PickUpActivity.this);
        // The progress dialog is created once and reused for every load, including refreshes.
        pdialog = new ProgressDialog(PickUpActivity.this);

        // The views must be bound here because the lines below set text and listeners on them.
        getControl();


        txtUserId.setText(databaseSelect.GetUserName() + " - " + databaseSelect.getUserID());
        btnRefreshCaseList.setOnClickListener(this);
        tblBack.setOnClickListener(this);


        ConnectionDetector cd = new ConnectionDetector(this);

        if (cd.isConnectingToInternet()) {

            if (getIntent() != null) {

                // The extra is compared case-insensitively, and a missing extra skips this branch.
                if (getIntent().getStringExtra("FROMPAGE") != null) {
                    if (getIntent().getStringExtra("FROMPAGE").equalsIgnoreCase("NOTIFICATION")) {
                        getdata(databaseSelect.getUserID());
                    }
                }
            }

            getdata(databaseSelect.getUserID());
        } else {

            // Offline, no request is made, so the list and no-data panel stay as the layout
            // defines them until the refresh button is used.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Connection Error.");
            builder.setMessage("Sorry,No Internet Connection!!" + "\n Enable Internet and Try Again.");
            builder.setIcon(R.drawable.fail);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * Builds the POST parameters from the given user ID, the show-pickup call type and a fresh
     * access token. It shows the progress dialog and posts to the base URL; the reply is handled
     * in the callbacks below.
     */
    public void getdata(String userid) {
        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("UserID", userid);
        params.put("CallType", ApplicationConfiguration.CShowPickupRequest);
        params.put("AccessKey", ApplicationConfiguration.GetToken());


        if (pdialog != null) {
            pdialog.show();
        }

        CustomVolley.getInstance().postVolley(PickUpActivity.this, ApplicationConfiguration.Base_URL, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // The progress dialog is dismissed here for a non-empty reply; a null or empty
                // reply fails parsing, and the catch below dismisses it.
                if (response != null && !response.isEmpty()) {
                    pdialog.dismiss();
                }

                try {
                    // If the reply is not a JSON object or has no "Table" array, an exception is
                    // thrown before the list is cleared, so the rows from the previous load stay.
                    JSONObject jobj = new JSONObject(response);
                    JSONArray jsonArray = jobj.getJSONArray("Table");
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PickUp pickUp = new PickUp();
                        // getString throws when a key is absent, so one incomplete record aborts
                        // the whole load through the catch below.
                        pickUp.setRunSheetNo(jsonObject.getString("PickUpRunsheetNo"));
                        pickUp.setRequestNo(jsonObject.getString("PickUpRequestNo"));
                        pickUp.setDate(jsonObject.getString("RunsheetDate"));
                        String str = "";
                        // A JSON null comes back from getString as the text "null", which is
                        // turned into an empty string here. Only AwbNo and Origin get this
                        // treatment; the other fields keep "null" as text.
                        if (jsonObject.getString("AwbNo") != null && !jsonObject.getString("AwbNo").equalsIgnoreCase("null"))
                            str = jsonObject.getString("AwbNo");
                        pickUp.setAwbNo(str);
                        pickUp.setPieces(jsonObject.getString("RequestTotalPCS"));
                        pickUp.setWeight(jsonObject.getString("RequestTotalWeight"));
                        pickUp.setPickupDate(jsonObject.getString("PickUpDate"));
                        pickUp.setClient(jsonObject.getString("Client"));
                        str = "";
                        if (jsonObject.getString("Origin") != null && !jsonObject.getString("Origin").equalsIgnoreCase("null"))
                            str = jsonObject.getString("Origin");
                        pickUp.setOrigin(str);
                        pickUp.setPaymentType(jsonObject.getString("PaymentType"));

                        list.add(pickUp);

                    }
                    // A new adapter and layout manager are attached on every non-empty load, so
                    // the list is redrawn from the refilled data.
                    if (list.size() > 0) {
                        linearNoData.setVisibility(View.GONE);
                        recPickupList.setVisibility(View.VISIBLE);
                        adapter = new RecylerAdapter(PickUpActivity.this, list);
                        recPickupList.setAdapter(adapter);
                        layoutManager = new LinearLayoutManager(PickUpActivity.this);
                        recPickupList.setLayoutManager(layoutManager);
                    } else {
                        // An empty "Table" array shows the no-data panel and hides the list,
                        // leaving any earlier adapter attached but out of sight.
                        linearNoData.setVisibility(View.VISIBLE);
                        recPickupList.setVisibility(View.GONE);


                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing field, aborts the whole load and
                    // shows the exception message. The adapter is told of the rows already
                    // cleared and refilled in the shared list.
                    if (pdialog.isShowing())
                        pdialog.dismiss();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    alert.showAlertDialog(PickUpActivity.this, "Error", e.getMessage(), false);

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list is left unchanged, and only the dialog is closed
                // and the error message shown.
                if (pdialog.isShowing())
                    pdialog.dismiss();
                alert.showAlertDialog(PickUpActivity.this, "Error", error.getMessage(), false);
            }
        });

    }

    private void getControl() {
        txtUserId = (TextView) this.findViewById(R.id.txtUserId);
        btnRefreshCaseList = (ImageButton) findViewById(R.id.btnRefreshCaseLists);
        tblBack = (TableLayout) this.findViewById(R.id.tblBack);
        recPickupList = (RecyclerView) findViewById(R.id.recPickupList);
        linearNoData = (LinearLayout) findViewById(R.id.linearNoData);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnRefreshCaseLists:
                // Refresh calls getdata directly, without the connectivity check that onCreate
                // makes.
                getdata(databaseSelect.getUserID());
                break;
            case R.id.tblBack:
                // The back panel passes the user ID as the "UserID" extra; the back key below
                // starts the same screen without it.
                Intent intent = new Intent(PickUpActivity.this, NewOptionsActivity.class);
                intent.putExtra("UserID", databaseSelect.getUserID());
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PickUpActivity.this, NewOptionsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Displays the list passed to its constructor, which is the activity's own shared list, so
     * changes made in getdata are what it shows.
     */
    class RecylerAdapter extends RecyclerView.Adapter<RecylerAdapter.ViewHolder> {

        Context context;
        List<PickUp> list;

        public RecylerAdapter(Context context, List<PickUp> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pickuplist, parent, false);


            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // The record is read at bind time and captured by the click listener below, so the
            // button opens the pickup shown in this row.
            final PickUp pickup = list.get(position);
            holder.txtdate.setText("Date : " + pickup.getDate());
            holder.txtRunsheet.setText("Runsheet Number : " + pickup.getRunSheetNo());
            holder.txtRequest.setText("Request Number : " + pickup.getRequestNo());
            holder.txtPieces.setText("Total Pieces : " + pickup.getPieces());
            holder.txtWeight.setText("Total Weight : " + pickup.getWeight());
            holder.txtAwbNo.setText("AwbNo  :" + pickup.getAwbNo());
            // The listener is set again on every bind, so a recycled row never keeps an older
            // row's pickup.
            holder.btnPickUpEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The runsheet, request, pieces, weight and AwbNo fields are passed along with
                    // the pickup date, client, origin and payment type, even though the row does
                    // not show the last four.
                    Intent intent = new Intent(PickUpActivity.this, PickUpEntry.class);
                    intent.putExtra("Runsheet", pickup.getRunSheetNo());
                    intent.putExtra("Request", pickup.getRequestNo());
                    intent.putExtra("Pieces", pickup.getPieces());
                    intent.putExtra("Weight", pickup.getWeight());
                    intent.putExtra("AwbNo", pickup.getAwbNo());
                    intent.putExtra("PickupDate", pickup.getPickupDate());
                    intent.putExtra("Client", pickup.getClient());
                    intent.putExtra("Origin", pickup.getOrigin());
                    intent.putExtra("PaymentType", pickup.getPaymentType());


                    startActivity(intent);

                }
            });


        }

        @Override
        public int getItemCount() {
            // Counts the shared list directly, so the count matches whatever getdata last stored
            // in it.
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtdate, txtRunsheet, txtRequest, txtPieces, txtWeight, txtAwbNo;
            Button btnPickUpEntry;


            public ViewHolder(View View) {
                super(View);
                txtRunsheet = (TextView) View.findViewById(R.id.txtRunsheet);
                txtWeight = (TextView) View.findViewById(R.id.txtWeight);
                txtPieces = (TextView) View.findViewById(R.id.txtPieces);
                txtRequest = (TextView) View.findViewById(R.id.txtRequest);
                txtdate = (TextView) View.findViewById(R.id.txtdate);
                txtAwbNo = (TextView) View.findViewById(R.id.txtAwbNo);
                btnPickUpEntry = (Button) View.findViewById(R.id.btnPickUpEntry);

            }
        }
    }
}
