/*
 * Lists the packets that the local database returns for the "UNDELIVERED" status and lets the user
 * upload each record that is not yet on the server. onCreateView loads the rows through
 * getUnDeliveryList into UnDeliveredFragmentAdapter. An upload tap checks the record's flag and
 * connectivity, then asks the fused location client for the last known fix. A fix with a non-zero
 * longitude is stored in the shared latitude/longitude fields, and saveRecordOnLive posts the
 * record to the server. A Status 1 reply marks the record locally, refreshes the row, bumps the
 * TotalUpdated counter and posts a notification, while the shared progress dialog pd is shown and
 * closed along the way.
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

public class UnDeliveredFragment extends Fragment {
    /**
     * Passed to CustomVolley as the request tag for every upload.
     */
    private static String TAG = "UnDeliveredFragment";
    TextView txtDate, txtTotalRecords;
    RecyclerView recUnDeliveredList;
    LinearLayout llNoRecords;
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced on each getUnDeliveryList call. The adapter keeps a reference to the same list, so
     * changing an item in place shows up after notifyDataSetChanged.
     */
    List<PodGetterSetter> list = null;
    private DataBaseHandlerUpdate DBObjUpd;
    DataBaseHandlerSelect dataBaseHandlerSelect;
    /**
     * Counts successful uploads for the life of this fragment instance and supplies the number in
     * the notification text.
     */
    int TotalUpdated = 0;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Written by the location callback just before saveRecordOnLive reads it, and 0.0 until the
     * first fix arrives.
     */
    private double latitude;
    private double longitude;
    private String Status = "";
    private AlertDialogManager alert = new AlertDialogManager();
    /**
     * Progress dialog shared by the upload task, the location callback and the network callbacks.
     * A new one is created on each upload tap.
     */
    Dialog pd;
    /**
     * Kept as a field so the dialog's own CANCEL listener can dismiss it.
     */
    AlertDialog alertDialog;
    String JsonResponse;


    public UnDeliveredFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_un_delivered, container, false);
        // Must run before getUnDeliveryList, which writes to the views found here.
        getControls(view);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        llNoRecords.setVisibility(View.GONE);
        list = new ArrayList<>();
        dataBaseHandlerSelect = new DataBaseHandlerSelect(getActivity());
        DBObjUpd = new DataBaseHandlerUpdate(getActivity());
        // An empty AWB number selects the full undelivered list rather than a single-AWB lookup.
        getUnDeliveryList("");
        // Shows today's date as a two-digit day, abbreviated month name and four-digit year, using
        // the default locale.
        txtDate.setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));

        return view;
    }

    private void getControls(View view) {
        txtDate = view.findViewById(R.id.txtDate);
        txtTotalRecords = view.findViewById(R.id.txtTotalRecords);
        llNoRecords = view.findViewById(R.id.llNoRecords);
        recUnDeliveredList = view.findViewById(R.id.recUnDeliveredList);

    }

    /**
     * Binds each record to a card from undeliveredrow and works on the list object it is given.
     * Upload results therefore change the shown items directly.
     */
    class UnDeliveredFragmentAdapter extends RecyclerView.Adapter<UnDeliveredFragmentAdapter.ViewHolder> {
        Context context;
        List<PodGetterSetter> listPod;

        public UnDeliveredFragmentAdapter(Context context, List<PodGetterSetter> listPod) {
            this.context = context;
            this.listPod = listPod;
        }

        @Override
        public UnDeliveredFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView view = (CardView) LayoutInflater.from(context).inflate(R.layout.undeliveredrow, parent, false);
            return new UnDeliveredFragmentAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UnDeliveredFragmentAdapter.ViewHolder holder, final int position) {
            // The item is final so the click listeners below can capture it. A recycled holder
            // gets new listeners on every bind, so taps always act on the current record.
            final PodGetterSetter podItem = listPod.get(position);
            holder.tvConsignee.setText(podItem.getConsignee());
            holder.tvAwbNo.setText(podItem.getAwbNo());
            holder.tvAddress.setText(podItem.getAddress());
            holder.tvPhone.setText(podItem.getPhone());
            holder.tvReason.setText(podItem.getPODRemarks());
            holder.tvRunsheetNo.setText(podItem.getRunsheetNo());

            // Tapping the AWB number opens the tracking screen, passing the caller identifiers and
            // this AWB number as extras.
            holder.tvAwbNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentpod = new Intent(getActivity(), TarckingActivity.class);
                    intentpod.putExtra("fromPage", "EmployeeTracking");
                    intentpod.putExtra("fromPage1", "Fragment");
                    intentpod.putExtra("AWBNo", podItem.getAwbNo());
                    startActivity(intentpod);
                }
            });

            holder.btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only records flagged "0" are uploaded, and any other value, including "1",
                    // just shows the already-updated toast. Once an upload succeeds the flag
                    // becomes "1", so a second tap on the same row is refused.
                    if (podItem.getIsUpdatedOnLive().equalsIgnoreCase("0")) {

                        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());

                        if (connectionDetector.isConnectingToInternet()) {
                            // onPreExecute shows pd on the UI thread. doInBackground only starts
                            // the location request, which returns at once, so onPostExecute can
                            // close pd before the location answers. saveRecordOnLive shows it
                            // again for the network call.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected void onPreExecute() {

                                    pd = ProgressDialogManager.getInstance().progressDialog
                                            (getActivity());

                                    pd.show();
                                }

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // Only registers a completion listener. The lookup result, and
                                    // with it the upload, arrives later through that listener.
                                    registerForLocationUpdates(podItem);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                }
                            }.execute();
                        } else {
                            AlertInternet();
                        }
                    } else {
                        Toast.makeText(context, "Packet Already Updated.", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Flag "1" shows "Yes" with one icon and an opaque red-pink background. Every other
            // value shows "No" with another icon and an opaque blue background. Both branches set
            // all three views, so recycled holders never keep the look of an earlier row.
            if (podItem.getIsUpdatedOnLive().equalsIgnoreCase("1")) {
                holder.tvIsupdateonLive.setText("Yes");
                holder.btnUpload.setImageResource(R.drawable.ic_uploads);
                holder.linearUpload.setBackgroundColor(Color.argb(255, 245, 15, 92));
            } else {
                holder.tvIsupdateonLive.setText("No");
                holder.btnUpload.setImageResource(R.drawable.ic_uploadlive);
                holder.linearUpload.setBackgroundColor(Color.argb(255, 17, 170, 247));
            }


        }

        @Override
        public int getItemCount() {
            return listPod.size();
        }


        /**
         * Modal error dialog for a missing connection. Touching outside does not close it; only OK
         * does.
         */
        private void AlertInternet() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Connection Error.");
            builder.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
            builder.setIcon(R.drawable.fail);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            Dialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }


        /**
         * Caches the row's views once per inflated card so binding does not repeat the lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvConsignee, tvAwbNo, tvAddress,
                    tvPhone, tvIsupdateonLive, tvReason, tvRunsheetNo;

            ImageButton btnUpload;
            LinearLayout linearUpload;

            public ViewHolder(View itemView) {
                super(itemView);

                tvConsignee = (TextView) itemView.findViewById(R.id.tvConsignee);
                tvAwbNo = (TextView) itemView.findViewById(R.id.tvAwbNo);
                tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
                tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
                tvIsupdateonLive = (TextView) itemView.findViewById(R.id.tvIsupdateonLive);
                tvReason = (TextView) itemView.findViewById(R.id.tvReason);
                tvRunsheetNo = (TextView) itemView.findViewById(R.id.tvRunsheetNo);
                btnUpload = (ImageButton) itemView.findViewById(R.id.btnUpload);
                linearUpload = (LinearLayout) itemView.findViewById(R.id.linearUpload);


            }
        }
    }


    /**
     * An empty awbNo fetches every "UNDELIVERED" record, and anything else fetches records for
     * that AWB number. An empty result shows the no-records panel with a count of 0 and hides the
     * list. In that case no new adapter is attached and the earlier one stays on the hidden list.
     */
    private void getUnDeliveryList(String awbNo) {
        if (awbNo.equals("")) {
            list = dataBaseHandlerSelect.GetPODListDelivered("UNDELIVERED");
        } else {
            list = dataBaseHandlerSelect.GetPODListDeliveredOnBehalfOfAwbNo(awbNo);
        }
        if (list.isEmpty()) {
            txtTotalRecords.setText("Total Records: " + "0");
            llNoRecords.setVisibility(View.VISIBLE);
            recUnDeliveredList.setVisibility(View.GONE);
        } else {

            // For example, three records show "Total Records: 3".
            txtTotalRecords.setText("Total Records: " + list.size());
            llNoRecords.setVisibility(View.GONE);
            recUnDeliveredList.setVisibility(View.VISIBLE);


            // A new adapter is built on every non-empty load, wrapping the list just fetched.
            UnDeliveredFragmentAdapter mAdapter = new UnDeliveredFragmentAdapter(getActivity(), list);
            recUnDeliveredList.setLayoutManager(linearLayoutManager);
            recUnDeliveredList.setAdapter(mAdapter);


            llNoRecords.setVisibility(View.GONE);
        }
    }


    /**
     * Creates the location client lazily on first use and reuses the same instance afterwards.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {

        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }
        return mFusedLocationClient;
    }

    // Reads the last known location and uploads the packet once a usable fix is available.
    private void registerForLocationUpdates(final PodGetterSetter podItem) {

        FusedLocationProviderClient mFusedLocationProviderClient = getFusedLocationProviderClient();

        Looper looper = Looper.myLooper();
        try {
            if (mFusedLocationProviderClient != null) {
                // If neither fine nor coarse location permission is granted, the method returns
                // without uploading and without telling the user.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                    return;
                }
                // getLastLocation gives the most recent cached fix and can complete with null when
                // none exists.
                mFusedLocationProviderClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // A failed location task is taken as no location.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                if (location != null) {
                                    // A fix whose longitude is exactly 0.0 is dropped: nothing is
                                    // uploaded and no message is shown.
                                    if (location.getLongitude() != 0.0) {
                                        latitude = location.getLatitude();
                                        longitude = location.getLongitude();

                                        saveRecordOnLive(podItem);
                                    }
                                } else {
                                    // Closes the progress dialog before reporting that no location
                                    // was found.
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    Toast.makeText(getActivity(), "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            } else {
                Toast.makeText(getActivity(), "Please Try Again", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any exception here is only printed, and the user sees no message.
            e.printStackTrace();
        }

    }


    /**
     * Builds the form parameters for one packet and posts them through CustomVolley. Several
     * fields are sent as empty strings, and the coordinates come from the latitude/longitude
     * fields set by the location callback.
     */
    private void saveRecordOnLive(final PodGetterSetter info) {
        String timeFormat = "HH:mm";

        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);

        HashMap<String, String> params = new HashMap<>();
        params.put("AwbNo", info.getAwbNo());
        params.put("DeliveryBranch", "");
        params.put("Delivery_Status", info.getPktStatus());
        // The user ID is read from the local database on each upload.
        params.put("UserID", new DataBaseHandlerSelect(getActivity()).GetEcode());
        // A null receiver name or remark is sent as an empty string. The other getters are passed
        // on unchanged.
        params.put("RCName", info.getRCName() == null ? "" : info.getRCName());
        params.put("IPAddress", "");
        params.put("CompanyCode", "");

        // The CallType value from ApplicationConfiguration selects the operation the server runs
        // on this request.
        params.put("CallType", ApplicationConfiguration.CSp_Android_UpdatePacket);

        params.put("Rto_Reason", info.getRCRemarks() == null ? "" : info.getRCRemarks());
        params.put("StatusDate", "");
        params.put("StatusTime", "");
        params.put("PodLocation", "");

        params.put("BCode", "");
        params.put("Latitude", String.valueOf(latitude));
        params.put("Longitude", String.valueOf(longitude));
        params.put("PodImage", "");
        params.put("Signature", info.getSignature());
        params.put("PodRemarks", info.getPODRemarks());


        // Shows the dialog again, because the upload task's onPostExecute may already have closed
        // it.
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(getActivity(), ApplicationConfiguration.Base_URLs, params, TAG, new CustomVolley.IRequestCallbacks() {

            @Override
            public void onStringResponse(String response) {

                // A null or empty reply closes the dialog and shows the "Response is Empty."
                // error.
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {

                        // The reply must be a JSON object whose "Table" array holds a first
                        // element with an integer "Status", such as
                        // {"Table":[{"Status":1,"Msg":"..."}]}. Any other Status value leaves
                        // everything unchanged, with no message.
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("Table");
                        JSONObject jsonobj = jsonArray.getJSONObject(0);
                        if (jsonobj.getInt("Status") == 1) {
                            // The local record is updated first. The in-memory flag is then set to
                            // "1" so the refreshed row shows "Yes" and later taps are refused.
                            DBObjUpd.funToUpdatePODDetail(info.getAwbNo());
                            info.setIsUpdatedOnLive("1");
                            recUnDeliveredList.getAdapter().notifyDataSetChanged();
                            Status = "Success";
                            // After three successful uploads, for example, the notification reads
                            // "3 Packet(s) Updated On Live."
                            TotalUpdated = TotalUpdated + 1;
                            // The status dialog is shown only when the insert-table update affects
                            // at least one row; the notification below is posted either way.
                            // Both are left out when the user has left the screen before the reply.
                            if (DBObjUpd.updatePODInsertTable(info.getAwbNo()) > 0 && getActivity() != null) {

                                // The server's "Msg" text is shown as the dialog body.
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(getActivity(), "Status", jsonobj.getString("Msg"), false, "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        alertDialog.dismiss();
                                    }
                                }, "OK", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        // OK hands off to NewOptionsActivity.dismissDialog instead
                                        // of closing alertDialog directly.
                                        NewOptionsActivity.dismissDialog();
                                    }
                                });

                                alertDialog.show();
                            }
                            // The counter was just incremented, so that test always passes, and
                            // only the attached-activity check can skip the notification.
                            if (TotalUpdated > 0 && getActivity() != null) {
                                Notification();
                            }
                        }
                    } catch (Exception e) {

                        // A reply that fails to parse, or lacks "Table", element 0 or "Status",
                        // ends here, and the exception message is shown as the error.
                        alert.showAlertDialog(getActivity(), "Error", e.getMessage(), false);
                    }
                } else {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    alert.showAlertDialog(getActivity(), "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog is closed. The Volley error message is shown
                // only while the fragment still has an activity.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if (getActivity() != null) {
                    alert.showAlertDialog(getActivity(), "Status", error.getMessage(), false);
                }
            }
        });
    }


    /**
     * Posts an auto-cancelling notification with the default notification sound and the running
     * upload count. It needs an attached activity, which the single caller checks first.
     */
    public void Notification() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getActivity())
                .setSmallIcon(R.drawable.logo)
                .setTicker(getActivity().getString(R.string.notificationticker))
                .setContentTitle(getActivity().getString(R.string.notificationtitle))
                .setContentText(TotalUpdated + " Packet(s) Updated On Live.")
                .setSound(soundUri)
                .setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // Every call reuses id 0, so each new notification replaces the previous one instead of
        // stacking.
        int NOTIFICATION_ID = 0;


        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


    }


}
