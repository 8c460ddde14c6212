/*
 * Shows the courier's pending deliveries as a list read from the local database, with today's date
 * and a record count. When the screen opens, or refresh is tapped while online, refersh asks the
 * server whether the previous runsheet is closed. Only if it is closed does getPacketOfIMEI
 * download the user's packets, store the new ones locally and then call getPendingList to rebuild
 * the list. Offline, the connection alert's OK button shows whatever is already stored. A search
 * dialog filters the local list by AWB number, and each row can open tracking, place a call or
 * open the delivery entry form.
 */
package sipl.expressparcel.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.expressparcel.Client.TarckingActivity;
import sipl.expressparcel.SharedPreferenceManager.SharedPreferenceManager;
import sipl.expressparcel.base.EntryForm;
import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerDelete;
import sipl.expressparcel.databseOperation.DataBaseHandlerInsert;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.databseOperation.DataBaseHandlerUpdate;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.properties.PodGetterSetter;
import sipl.expressparcel.utils.CustomVolley;

public class PendingFragment extends Fragment {

    /**
     * Passed to CustomVolley as the request tag for both server calls made here.
     */
    private static String TAG = PendingFragment.class.getSimpleName();
    LinearLayoutManager linearLayoutManager;
    Dialog pd;
    SharedPreferenceManager spMan;
    RecyclerView recPendinglist;
    LinearLayout llRefresh, llSearch, llNoRecords;
    TextView txtDate, txtTotalRecords;
    private DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerUpdate baseHandlerUpdate;
    DataBaseHandlerSelect dataBaseHandlerSelect;
    String JsonResponse;
    String IMEINo = "";
    /**
     * The fragment is not attached while fields are initialised, so getActivity() returns null
     * here; onCreateView replaces this handler with one built on the real activity.
     */
    DataBaseHandlerDelete DBObjdel = new DataBaseHandlerDelete(getActivity());
    /**
     * Holds the rows currently shown; getPendingList replaces it with a fresh query result each
     * time.
     */
    List<PodGetterSetter> list = null;
    private boolean IsrunsheetClosed = true;
    private AlertDialogManager alert = new AlertDialogManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Initialize Fragment Layout
        View rootView = inflater.inflate(R.layout.fragment_pending, container, false);
        // Must run first, because every branch below uses the views it looks up.
        getControls(rootView);

        // Without an activity there is no context for the handlers or dialogs, so the empty layout
        // is returned with no data and no click handlers.
        if (getActivity() != null) {
            //Database Handler Objects
            spMan = new SharedPreferenceManager(getActivity());
            DBObjIns = new DataBaseHandlerInsert(getActivity());
            baseHandlerUpdate = new DataBaseHandlerUpdate(getActivity());
            dataBaseHandlerSelect = new DataBaseHandlerSelect(getActivity());
            // One progress dialog is shared by both server calls; each shows it before posting and
            // dismisses it in its callback.
            pd = ProgressDialogManager.getInstance().progressDialog(getActivity());
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            llNoRecords.setVisibility(View.GONE);

            //Initialize and Delete Object
            list = new ArrayList<>();
            DBObjdel = new DataBaseHandlerDelete(getActivity());

            //Refresh Data
            ConnectionDetector cd = new ConnectionDetector(getActivity());
            // Online, the list is loaded through the server chain; offline, the alert's OK button
            // falls back to the locally stored rows.
            if (cd.isConnectingToInternet()) {
                refersh();
            } else {
                AlertInternet();
            }

            //get Date
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            Date currentTime = new Date();
            txtDate.setText(format.format(currentTime));

            //Search Event
            llSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAwbNoSearch();
                }
            });

            //Refresh event
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getActivity());
                    //check connection
                    if (cd.isConnectingToInternet()) {
                        refersh();
                    } else {
                        AlertInternet();
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Returns the telephony device ID when the permission is granted; on SecurityException, or
     * with no activity, it returns the last cached value, which starts as "".
     */
    public String getDeviceId() {
        if (getActivity() != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                IMEINo = telephonyManager.getDeviceId();
            } catch (SecurityException e) {

            }
        }
        return IMEINo;
    }

    /**
     * The dialog cannot be dismissed by touching outside it, so the user must press OK. That
     * button then shows all locally stored pending rows, so the screen is still filled while
     * offline.
     */
    private void AlertInternet() {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
        alertdialogbuilder.setTitle("Connection Error.");
        alertdialogbuilder.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
        alertdialogbuilder.setIcon(R.drawable.fail);
        alertdialogbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                getPendingList("");
            }
        });
        AlertDialog alertdialog = alertdialogbuilder.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

    /**
     * Posts the CRunSheetClose call with the user's ecode and token; the password and the four
     * common IDs are sent empty.
     */
    private void refersh() {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("UserID", dataBaseHandlerSelect.GetEcode());
        map.put("Password", "");
        map.put("CallType", ApplicationConfiguration.CRunSheetClose);
        map.put("AccessKey", ApplicationConfiguration.GetToken());
        map.put("CommonID1", "");
        map.put("CommonID2", "");
        map.put("CommonID3", "");
        map.put("CommonID4", "");

        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(getActivity(), ApplicationConfiguration.Base_URL, map, TAG, new CustomVolley.IRequestCallbacks() {

            @Override
            public void onStringResponse(String response) {
                // The progress dialog is dismissed in every branch, success, empty body or error,
                // so it never stays on screen after a reply.
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing())
                        pd.dismiss();

                    try {
                        JSONObject jo = new JSONObject(response);
                        JSONArray ja = jo.getJSONArray("Table");
                        // Only the first row of "Table" is read. An empty array or a missing key
                        // throws JSONException, which lands in the catch below and shows its
                        // message.
                        JSONObject jo1 = ja.getJSONObject(0);
                        // A value of 1 moves on to downloading packets. Any other value shows the
                        // blocking notice and leaves the list unchanged, with no local reload.
                        if (jo1.getInt("IsRunSheetClosed") == 1) {
                            getPacketOfIMEI();
                        } else {
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                            builderSingle.setCancelable(false);
                            builderSingle.setTitle("Runsheet Information");
                            builderSingle.setMessage("Your previous runsheet not closed unable to fetch data");
                            builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builderSingle.setNegativeButton("Cancel", null);
                            builderSingle.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alert.showAlertDialog(getActivity(), "Error", e.getMessage(), false);
                    }
                } else {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(getActivity(), "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing())
                    pd.dismiss();
                alert.showAlertDialog(getActivity(), "Error", error.getMessage(), false);
            }
        });
    }

    /**
     * Second step of the refresh chain, reached only after the runsheet check passes; IMEINO is
     * sent as an empty string.
     */
    private void getPacketOfIMEI() {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("UserID", dataBaseHandlerSelect.GetEcode());
        map.put("Password", "");
        map.put("IMEINO", "");
        map.put("CallType", ApplicationConfiguration.CGetPacketofIMEI);
        map.put("AccessKey", ApplicationConfiguration.GetToken());
        map.put("CommonID1", "");
        map.put("CommonID2", "");
        map.put("CommonID3", "");
        map.put("CommonID4", "");

        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(getActivity(), ApplicationConfiguration.Base_URL, map, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing())
                        pd.dismiss();

                    try {
                        JSONObject jo = new JSONObject(response);
                        JSONArray ja = jo.getJSONArray("Table");

                        // Runs before the loop, so whatever the delete handler removes for "1" is
                        // gone before the new batch is inserted and checked for duplicates.
                        DBObjdel.funDeletePodPendingDetail("1");

                        // Rows are inserted one by one as they are read, so a failure partway
                        // leaves the rows before it stored.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonobject;
                            jsonobject = ja.getJSONObject(i);

                            //check duplication
                            boolean isexist = dataBaseHandlerSelect.checkAwbNoForDuplication(jsonobject.getString("AwbNo"));

                            // Only AWB numbers that the duplication check reports as absent are
                            // inserted. Address is read with optString, so a missing key becomes
                            // "" rather than throwing. The other fields use getString, so a
                            // missing key throws, ending the loop early and skipping the list
                            // reload below.
                            if (!isexist) {
                                // A JSON null comes back as the text "null", which is stored as
                                // an empty string.
                                DBObjIns.addRecordIntoPODdetail(new PodGetterSetter(jsonobject.getString("ConsigneeCode"),
                                        jsonobject.getString("AwbNo"), jsonobject.getString("Invoice_Value"),
                                        jsonobject.optString("Address") != null ? (jsonobject.optString("Address").equalsIgnoreCase("null") ? "" : jsonobject.optString("Address")) : jsonobject.optString("Address"),
                                        jsonobject.getString("Phone"),
                                        jsonobject.getString("RunsheetDate") != null ? (jsonobject.getString("RunsheetDate").equalsIgnoreCase("null") ? "" : jsonobject.getString("RunsheetDate")) : jsonobject.getString("RunsheetDate"),
                                        jsonobject.getString("RunSheetNo") != null ? (jsonobject.getString("RunSheetNo").equalsIgnoreCase("null") ? "" : jsonobject.getString("RunSheetNo")) : jsonobject.getString("RunSheetNo"),
                                        jsonobject.getString("IsDownonPDA") != null ? (jsonobject.getString("IsDownonPDA").equalsIgnoreCase("null") ? "" : jsonobject.getString("IsDownonPDA")) : jsonobject.getString("IsDownonPDA"),
                                        dataBaseHandlerSelect.getCurrentDate(), jsonobject.getString("ServerDate"),
                                        (jsonobject.getString("BAddress") != null) && (!jsonobject.getString("BAddress").equalsIgnoreCase("null")) ? jsonobject.getString("BAddress") : ""));
                            }
                        }

                        // Rebuilds the whole list from the database with no AWB filter, once all
                        // rows have been handled.
                        getPendingList("");

                    } catch (JSONException e) {
                        // Here the list is not reloaded, so the screen keeps its previous
                        // contents.
                        alert.showAlertDialog(getActivity(), "Error", e.getMessage(), false);
                    }
                } else {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(getActivity(), "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing())
                    pd.dismiss();
                alert.showAlertDialog(getActivity(), "Error", error.getMessage(), false);
            }
        });
    }

    /**
     * An empty awbNo loads every pending row; any other value loads only the rows matching that
     * AWB number.
     */
    private void getPendingList(String awbNo) {
        if (awbNo.equals(""))
            list = dataBaseHandlerSelect.GetPODList();
        else
            list = dataBaseHandlerSelect.GetPODListAwbNo(awbNo);

        // The no-records panel and the list are swapped, so exactly one of them is visible after
        // each call.
        if (list.isEmpty()) {
            txtTotalRecords.setText("Total Records: " + 0);
            llNoRecords.setVisibility(View.VISIBLE);
            recPendinglist.setVisibility(View.GONE);
        } else {
            txtTotalRecords.setText("Total Records: " + list.size());
            llNoRecords.setVisibility(View.GONE);
            recPendinglist.setVisibility(View.VISIBLE);
            // A new adapter is built on every call instead of updating the old one, and the shared
            // layout manager is reattached each time.
            PendingAdapter adapter = new PendingAdapter(getActivity(), list);
            recPendinglist.setLayoutManager(linearLayoutManager);
            recPendinglist.setAdapter(adapter);
        }
    }

    /**
     * Looks up the layout's views into the fields used by the rest of the fragment; it needs the
     * inflated root view.
     */
    private void getControls(View rootView) {
        txtDate = (TextView) rootView.findViewById(R.id.txtDate);
        txtTotalRecords = (TextView) rootView.findViewById(R.id.txtTotalRecords);
        llRefresh = (LinearLayout) rootView.findViewById(R.id.llRefresh);
        llSearch = (LinearLayout) rootView.findViewById(R.id.llSearch);
        llNoRecords = (LinearLayout) rootView.findViewById(R.id.llNoRecords);
        recPendinglist = (RecyclerView) rootView.findViewById(R.id.recPendinglist);
    }

    /**
     * Asks for an AWB number and filters the local list by it. Empty or blank input keeps the
     * dialog open with a toast.
     */
    private void showAwbNoSearch() {

        android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(getActivity());
        builderSingle.setTitle("AWB No Search");
        builderSingle.setMessage("Enter AWB No to search."); //Set Message

        final EditText input = new EditText(getActivity());
        input.setHeight(120);
        builderSingle.setView(input);

        //perform action on "OK" button
        builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            // Left empty on purpose: a builder button closes the dialog automatically, so the real
            // handling is attached to the button after show().
            public void onClick(DialogInterface dialog, int passwordcount) {

            }
        });

        //perform action on "Cancel" button
        builderSingle.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // getButton only returns the button once the dialog has been shown, which is why show()
        // comes before the listener is attached.
        final android.app.AlertDialog alertDialog = builderSingle.create();
        alertDialog.show();

        alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before checking and searching, so "  AB12 " is searched as
                // "AB12" and whitespace-only input counts as empty.
                if (!input.getEditableText().toString().trim().equals("")) {
                    //load data from database
                    getPendingList(input.getEditableText().toString().trim());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please enter AWB No to search.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds each stored pending delivery to a card row and wires its tap actions.
     */
    class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
        Context c;
        List<PodGetterSetter> podlist;
        private DataBaseHandlerSelect baseHandlerSelect;

        public PendingAdapter(Context context, List<PodGetterSetter> list) {
            baseHandlerSelect = new DataBaseHandlerSelect(c);
            // Context used below to inflate rows.
            c = context;
            podlist = list;
        }

        @Override
        public PendingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated as a CardView from the pendingrow layout, without attaching it
            // to the parent.
            CardView V = (CardView) LayoutInflater.from(c).inflate(R.layout.pendingrow, parent, false);
            PendingAdapter.ViewHolder holder = new PendingAdapter.ViewHolder(V);
            return holder;
        }

        @Override
        public void onBindViewHolder(PendingAdapter.ViewHolder holder, final int position) {
            // The clicked record is captured per row, so each listener acts on the delivery bound
            // at that position.
            final PodGetterSetter pod = podlist.get(position);
            holder.tvConsignee.setText(pod.getConsignee());
            holder.tvAwbNo.setText(pod.getAwbNo());
            holder.tvAddress.setText(pod.getAddress());
            // The number is underlined through HTML so it reads as tappable; the click handler
            // below places the call.
            holder.tvPhone.setText(Html.fromHtml("<u>" + pod.getPhone() + "</u>"));

            // Opens the tracking screen for this AWB number, marking the source with the
            // "EmployeeTracking" and "Fragment" extras.
            holder.tvAwbNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(getActivity(), TarckingActivity.class);
                    intent.putExtra("fromPage", "EmployeeTracking");
                    intent.putExtra("fromPage1", "Fragment");
                    intent.putExtra("AWBNo", pod.getAwbNo());
                    startActivity(intent);
                }
            });

            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The literal text "Phone:" is treated as no number. Anything shorter than 10
                    // characters is rejected, so a 9-character value only shows a toast. Otherwise
                    // ACTION_CALL dials directly, which Android permits only with the CALL_PHONE
                    // permission.
                    if (pod.getPhone().toString().equalsIgnoreCase("Phone:")) {
                        Toast.makeText(getActivity(), "Phone No Does Not Exists...", Toast.LENGTH_SHORT).show();
                    } else {
                        if (pod.getPhone().toString().length() < 10) {
                            Toast.makeText(getActivity(), "Invalid Phone No To Call...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Calling..." + pod.getPhone(), Toast.LENGTH_SHORT).show();
                            String telno = pod.getPhone().toString();
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("tel:" + telno));
                            getActivity().startActivity(intent);
                        }
                    }
                }
            });

            // Opens the delivery entry form with this row's details. The user ID is read fresh
            // from the database, and Type is "0" with FromPage set to "Fragment".
            holder.btnDeliveryEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(getActivity(), EntryForm.class);
                    intent.putExtra("ConsigneeName", pod.getConsignee());
                    intent.putExtra("AwbNo", pod.getAwbNo());
                    intent.putExtra("CodAmount", pod.getInvoiceAmount());
                    intent.putExtra("UserId", new DataBaseHandlerSelect(getActivity()).GetEcode());
                    intent.putExtra("RunsheetNo", pod.getRunsheetNo());
                    intent.putExtra("RunSheetDate", pod.getRunsheetDate());
                    intent.putExtra("Address", pod.getAddress());
                    intent.putExtra("Phone", pod.getPhone());
                    intent.putExtra("Type", "0");
                    intent.putExtra("FromPage", "Fragment");
                    getActivity().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the list given at construction; a new search builds a new adapter
            // rather than changing this one.
            return podlist.size();
        }

        /**
         * Caches the row's text views and entry button so binding does not repeat the view
         * lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvConsignee, tvAwbNo, tvAddress, tvPhone;
            Button btnDeliveryEntry;

            public ViewHolder(View itemView) {
                super(itemView);
                tvConsignee = (TextView) itemView.findViewById(R.id.tvConsignee);
                tvAwbNo = (TextView) itemView.findViewById(R.id.tvAwbNo);
                tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
                tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
                btnDeliveryEntry = (Button) itemView.findViewById(R.id.btnDeliveryEntry);
            }
        }

    }

}
