/*
 * Lists the packets stored locally as delivered and lets the user push each not-yet-uploaded one
 * to the server. onCreateView loads the rows through getDeliveryList into a RecyclerView backed by
 * the inner adapter. A row's upload button runs registerForLocationUpdates, which reads the last
 * known location into latitude and longitude and then calls saveRecordOnLive. That method posts
 * the record and, on a Msg of "UPD", marks it in the local database, flips the row's flag and
 * redraws the list. The fields pd, latitude, longitude and TotalUpdated are shared across these
 * asynchronous steps.
 */
package sipl.expressparcel.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.expressparcel.Client.TarckingActivity;
import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.databseOperation.DataBaseHandlerUpdate;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.newActivities.NewOptionsActivity;
import sipl.expressparcel.properties.PodGetterSetter;
import sipl.expressparcel.utils.CustomVolley;

/**
 * This Class DeliveredFragment responsible for holding delivered packets data and return the view.
 */

public class DeliveredFragment extends Fragment {

    TextView txtDate, txtTotalRecords;
    LinearLayout llNoRecords;
    RecyclerView recDeliveredList;
    /**
     * Rows on screen; getDeliveryList replaces this reference, and each adapter it builds shares
     * the same object, so flag changes made on an item show up after notifyDataSetChanged.
     */
    List<PodGetterSetter> list;
    LinearLayoutManager linearLayoutManager;
    AlertDialogManager alert = new AlertDialogManager();
    String JsonResponse;
    DataBaseHandlerSelect dataBaseHandlerSelect;
    /*Reference variable for database*/
    private DataBaseHandlerUpdate DBObjUpd;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Written only by the location callback, just before saveRecordOnLive reads them; they stay
     * 0.0 until a first fix arrives.
     */
    private double latitude,longitude;
    /*Reference variable for progress dialog*/
    Dialog pd;

    /**
     * Passed to CustomVolley as the request tag for every post made here.
     */
    private static String TAG = "DeliveredFragment";

    AlertDialog alertDialog; /*Reference variable for display pop up */
    /**
     * Counts successful uploads for as long as this fragment instance lives; nothing shown resets
     * it, so the notification text carries a running total.
     */
    int TotalUpdated = 0;
    private String Status = "";

    /**
     * This method return view of fragmentdelivered.xml and populate it.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_delivered, container, false);
        // Views must be bound first, because the next lines and getDeliveryList touch llNoRecords,
        // txtTotalRecords and recDeliveredList.
        getControls(v);
        // Built once here but attached to the RecyclerView only when getDeliveryList finds rows.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        llNoRecords.setVisibility(View.GONE);

        list = new ArrayList<>();
        // Both database helpers must exist before getDeliveryList runs, as it queries through
        // dataBaseHandlerSelect.
        dataBaseHandlerSelect = new DataBaseHandlerSelect(getActivity());
        DBObjUpd = new DataBaseHandlerUpdate(getActivity());
        // An empty AWB number selects the query for all delivered packets rather than one packet.
        getDeliveryList("");
        // Shows today's date as a two-digit day, short month name and four-digit year, in the
        // device's default locale.
        txtDate.setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
        return v;
    }

    private void getControls(View v) {
        txtDate = (TextView) v.findViewById(R.id.txtDate);
        txtTotalRecords = (TextView) v.findViewById(R.id.txtTotalRecords);
        llNoRecords = (LinearLayout) v.findViewById(R.id.llNoRecords);
        recDeliveredList = (RecyclerView) v.findViewById(R.id.recDeliveredList);
    }

    /**
     * This method get all packets from databse according to awbno and set the data to recycle view.
     */


    private void getDeliveryList(String strAwbNo)
    {
        // Any non-empty argument switches to the per-AWB query, so a search replaces the whole
        // list with that packet's rows.
        if(strAwbNo.equals(""))
            list = dataBaseHandlerSelect.GetPODListDelivered("DELIVERED");
        else
            list = dataBaseHandlerSelect.GetPODListDeliveredOnBehalfOfAwbNo(strAwbNo);
        // With no rows, the list is hidden and the no-records panel shown; with three rows the
        // header reads "Total Records: 3" and the list is visible.
        if (list.isEmpty())
        {
            txtTotalRecords.setText("Total Records: 0");
            llNoRecords.setVisibility(View.VISIBLE);
            recDeliveredList.setVisibility(View.GONE);
        }
        else
        {
            txtTotalRecords.setText("Total Records: " + list.size());
            llNoRecords.setVisibility(View.GONE);
            recDeliveredList.setVisibility(View.VISIBLE);


            // A fresh adapter is made on each call, wrapping the current list object, and replaces
            // any earlier one.
            DeliveredFragmentAdapter deliveredFragmentAdapter = new DeliveredFragmentAdapter(getActivity(), list);
            recDeliveredList.setLayoutManager(linearLayoutManager);
            recDeliveredList.setAdapter(deliveredFragmentAdapter);

            llNoRecords.setVisibility(View.GONE);
        }


    }

    /**
     * Creates the location client on first use and hands back the same instance afterwards.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }
        return mFusedLocationClient;
    }
    /**
     * Reads the last known location and, only when one is available, posts the record to the
     * server with it; with no permission nothing is sent and no message is shown, with no
     * location the user is asked to try again.
     */
    private void registerForLocationUpdates(final PodGetterSetter PodGetterSetter) {
        final FusedLocationProviderClient mFusedLocationClient = getFusedLocationProviderClient();
        Looper myLooper = Looper.myLooper();
        try {
            if (mFusedLocationClient != null) {
                // Returns only when both fine and coarse permissions are missing, so either one
                // alone lets the request go ahead.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // Get last location. In some rare situations, it can be null.
                mFusedLocationClient.getLastLocation()
                        .addOnCompleteListener( new OnCompleteListener<Location>() {
                            // With no executor given, this listener runs on the main thread, so
                            // the dialog and Toast calls in it are made there.
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // A failed task is taken as no location.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                // A null location or a longitude of exactly 0.0 is treated as no
                                // fix, so the record is not posted and the user is told.
                                if (location != null && location.getLongitude() != 0.0) {
                                    // Stored in fields rather than passed along, since
                                    // saveRecordOnLive reads the coordinates from them.
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                    saveRecordOnLive(PodGetterSetter);
                                } else {
                                    // pd was assigned in the upload button's onPreExecute before
                                    // this chain began, so it is not null on this path.
                                    if (pd.isShowing())
                                        pd.dismiss();
                                    Toast.makeText(getActivity(), "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


            } else {
                // Reached only when no location client could be obtained.
                Toast.makeText(getActivity(), "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException from the location call, is only printed;
            // the upload stops with no message to the user.
            e.printStackTrace();
        }

    }

    /**
     * This method updated the packet status to live server on the basis of sighnature i.e delivered packets.
     */

    private void saveRecordOnLive(final PodGetterSetter PodGetterSetter)
    {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Calendar c = Calendar.getInstance();
        HashMap<String, String> params = new HashMap<>();

        // These entries become the POST form fields; several are sent as empty strings.
        params.put("AwbNo", PodGetterSetter.getAwbNo());
        params.put("DeliveryBranch", "");
        params.put("Delivery_Status", PodGetterSetter.getPktStatus());
        // The user ID is read from the local database on each upload rather than held in a field.
        params.put("UserID", new DataBaseHandlerSelect(getActivity()).GetEcode());
        // Null receiver name or remarks are replaced by empty strings so those form values are
        // never null.
        params.put("RCName", PodGetterSetter.getRCName() == null ? "" : PodGetterSetter.getRCName());
        params.put("IPAddress", "");
        params.put("CompanyCode", "");
        params.put("Rto_Reason", PodGetterSetter.getRCRemarks() == null ? "" : PodGetterSetter.getRCRemarks());
        params.put("StatusDate", "");
        params.put("StatusTime", "");
        params.put("PodLocation", "");
        params.put("BCode", "");
        // Coordinates go as Double.toString text, so a latitude of 28.5 is sent as "28.5".
        params.put("Latitude", String.valueOf(latitude));
        params.put("Longitude", String.valueOf(longitude));
        params.put("PodImage", "");
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        params.put("Signature",PodGetterSetter.getSignature());
        params.put("PodRemarks",PodGetterSetter.getPODRemarks());

        // When reached from the upload button the dialog is already showing; show() on a visible
        // dialog leaves it as it is.
        if (pd != null)
            pd.show();

        // The post goes to ApplicationConfiguration.Base_URLs, and exactly one of the two
        // callbacks below is expected to run.
        CustomVolley.getInstance().postVolley(this.getActivity(), ApplicationConfiguration.Base_URLs, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String result) {
                // A non-empty body is taken as JSON of the form {"Table":[{"Msg":"..."}]}; only
                // the first element's Msg is read.
                if (result != null && !result.isEmpty()) {
                    if (pd.isShowing())
                        pd.dismiss();
                    try {
                        JSONObject response = new JSONObject(result);
                        JSONArray Tabel1 = response.getJSONArray("Table");
                        String Result = Tabel1.getJSONObject(0).getString("Msg");

                        // Any Msg other than UPD, compared without case, leaves the local record
                        // untouched and shows nothing to the user.
                        if (Result.equalsIgnoreCase("UPD")) {

                            // The local row is marked first, then the in-memory item's flag is set
                            // to "1" so onBindViewHolder redraws that row as uploaded, then the
                            // list is refreshed.
                            DBObjUpd.funToUpdatePODDetail(PodGetterSetter.getAwbNo());
                            PodGetterSetter.setIsUpdatedOnLive("1");
                            recDeliveredList.getAdapter().notifyDataSetChanged();
                            Status = "Success";
                            // Counted before the attachment check below, so an upload that
                            // finishes after the user leaves still adds to the total.
                            TotalUpdated++;
                            // The return value StatusD decides whether the success dialog appears;
                            // zero or less means no dialog, though the packet stays marked.
                            long StatusD = DBObjUpd.updatePODInsertTable(PodGetterSetter.getAwbNo());
                            // The user may have left the screen before the reply came: the packet
                            // is marked above, but there is nothing left to show a dialog on.
                            if (getActivity() == null)
                                return;
                            if (StatusD > 0) {
                                // CANCEL closes only this dialog; OK calls
                                // NewOptionsActivity.dismissDialog and leaves this one to that
                                // call.
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(getActivity(), "Status", "Packet Updated Successfully", false, "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        alertDialog.dismiss();
                                    }
                                }, "OK", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        NewOptionsActivity.dismissDialog();
                                    }
                                });
                                alertDialog.show();
                            }

                            // TotalUpdated was just incremented, so it is at least 1 here and the
                            // notification is posted on every success that reaches this line.
                            if (TotalUpdated > 0)
                                Notification();

                        }
                    } catch (Exception ex) {
                        // Any parse failure, such as a missing "Table" key or an empty array,
                        // shows the same message as an empty reply.
                        alert.showAlertDialog(getActivity(), "Error",
                                "Response is Empty.", false);
                    }
                } else {
                    // A null or empty body dismisses the dialog and reports an empty response.
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(getActivity(), "Error",
                            "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end up here; the alert is shown only while the
                // fragment is still attached.
                if (pd.isShowing())
                    pd.dismiss();
                if (getActivity() != null)
                    alert.showAlertDialog(getActivity(), "Status", error.getMessage(), false);
            }
        });
    }

    /**
     * This method display notification if packet updated to live server successfully.
     */

    public void Notification()
    {
        // Uses the device's default notification sound.
        Uri path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The text carries the running count, e.g. after two successful uploads it reads "2
        // Packet(s) Updated On Live."; auto-cancel removes it when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getActivity()).setSmallIcon(R.drawable.logo).setTicker(getActivity().getString(R.string.notificationticker)).setContentTitle(getActivity().getString(R.string.notificationtitle)).setContentText(TotalUpdated + " Packet(s) Updated On Live.").setSound(path).setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
        // A fixed id of 0 makes each new notification replace the last one instead of stacking,
        // which suits the cumulative count.
        mNotificationManager.notify(0, mBuilder.build());

    }

    /**
     * This Class DeliveredFragment provide adaptor for recycle view.
     */


    class DeliveredFragmentAdapter extends RecyclerView.Adapter<DeliveredFragmentAdapter.ViewHolder> {
        /**
         * Used to inflate row layouts and to show the already-updated Toast.
         */
        Context context;
        /**
         * The same list object the fragment holds, so saveRecordOnLive's flag change on an item is
         * seen here.
         */
        List<PodGetterSetter> listPod;

        public DeliveredFragmentAdapter(Context context, List<PodGetterSetter> listPod) {
            this.context = context;
            this.listPod = listPod;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView card = (CardView) LayoutInflater.from(context).inflate(R.layout.deliveredrow, parent, false);
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Final so the click listeners below capture this row's item; rebinding a recycled
            // holder installs new listeners over the old ones.
            final PodGetterSetter PodGetterSetter = listPod.get(position);
            holder.tvConsignee.setText(PodGetterSetter.getConsignee());
            holder.tvAwbNo.setText(PodGetterSetter.getAwbNo());
            holder.tvAddress.setText(PodGetterSetter.getAddress());
            holder.tvPhone.setText(PodGetterSetter.getPhone());
            holder.tvReceiver.setText(PodGetterSetter.getRCName());
            // The receiver name is set but the view is hidden on every row.
            holder.tvReceiver.setVisibility(View.GONE);
            holder.tvCodAmount.setText(PodGetterSetter.getCODAmount());
            holder.tvRunsheetNo.setText(PodGetterSetter.getRunsheetNo());

            // Tapping the AWB number opens TarckingActivity, passing the page markers and the AWB
            // number as extras under these keys.
            holder.tvAwbNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), TarckingActivity.class);
                    i.putExtra("fromPage", "EmployeeTracking");
                    i.putExtra("fromPage1", "Fragment");
                    i.putExtra("AWBNo", PodGetterSetter.getAwbNo());
                    startActivity(i);
                }
            });

            holder.btnUpload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 0--> Not Update On Live.
                    //1-->Already Update On Live.
                    if (PodGetterSetter.getIsUpdatedOnLive().equalsIgnoreCase("0")) {
                        // Connectivity is checked before any dialog is created, so with no network
                        // only the connection alert appears.
                        ConnectionDetector cd = new ConnectionDetector(getActivity());
                        if (cd.isConnectingToInternet()) {
                            // onPreExecute runs on the main thread and stores a new dialog in the
                            // shared pd field each time, replacing any earlier reference.
                            AsyncTask<Void, Void, Void> backgroundTask = new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    pd = ProgressDialogManager.getInstance()
                                            .progressDialog(getActivity());
                                    pd.show();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // This only starts the location request, which completes on
                                    // its own later, so doInBackground returns before
                                    // saveRecordOnLive is called.
                                    registerForLocationUpdates(PodGetterSetter);
                                    return null;
                                }

                                // Runs when doInBackground returns, which can be before the
                                // location and server replies arrive; those later callbacks check
                                // isShowing before dismissing again.
                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    // do UI work here
                                    if (pd.isShowing())
                                        pd.dismiss();

                                }
                            };
                            backgroundTask.execute();
                        } else
                            AlertInternet();
                    } else {
                        // A flag of "1" means the packet was already sent, so tapping again only
                        // shows this Toast.
                        Toast.makeText(context, "Packet Already Updated.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Uploaded rows show "Yes", the uploaded icon and a dark green strip; all other flag
            // values show "No", the upload icon and a light blue strip.
            if (PodGetterSetter.getIsUpdatedOnLive().equalsIgnoreCase("1")) {
                holder.tvIsupdateonLive.setText("Yes");
                holder.btnUpload.setImageResource(R.drawable.ic_uploads);
                holder.linearUpload.setBackgroundColor(Color.argb(255, 48, 112, 9));

            } else {
                holder.tvIsupdateonLive.setText("No");
                holder.btnUpload.setImageResource(R.drawable.ic_uploadlive);
                holder.linearUpload.setBackgroundColor(Color.argb(255, 17, 170, 247));
            }

        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the shared list, so it stays in step with the
            // header total.
            return listPod.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets their
         * contents.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvConsignee, tvAwbNo, tvAddress, tvPhone, tvReceiver, tvCodAmount, tvIsupdateonLive, tvRunsheetNo;
            ImageButton btnUpload;
            LinearLayout linearUpload;

            public ViewHolder(View v) {
                super(v);

                tvConsignee = (TextView) v.findViewById(R.id.tvConsignee);
                tvAwbNo = (TextView) v.findViewById(R.id.tvAwbNo);
                tvAddress = (TextView) v.findViewById(R.id.tvAddress);
                tvPhone = (TextView) v.findViewById(R.id.tvPhone);
                tvReceiver = (TextView) v.findViewById(R.id.tvReceiver);
                tvCodAmount = (TextView) v.findViewById(R.id.tvCodAmount);
                tvIsupdateonLive = (TextView) v.findViewById(R.id.tvIsupdateonLive);
                tvRunsheetNo = (TextView) v.findViewById(R.id.tvRunsheetNo);
                btnUpload = (ImageButton) v.findViewById(R.id.btnUpload);
                linearUpload = (LinearLayout) v.findViewById(R.id.linearUpload);
            }
        }


        /**
         * Shown from the upload button when there is no connection; the upload is not attempted.
         */
        private void AlertInternet() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Connection Error.");
            builder.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
            builder.setIcon(R.drawable.fail);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog d = builder.create();
            // Touches outside do not close it, so the user must press OK or use the back button.
            d.setCanceledOnTouchOutside(false);
            d.show();
        }
    }

}
