/*
 * Refreshes four local master tables from the server through a chain of HTTP POST calls: packet
 * statuses, then RcRelation, then RcRemarks, then PODRemarksMaster. Each method posts CallType,
 * AccessKey and UserID to Base_URL through CustomVolley and returns at once; the work happens
 * later in the callbacks. On a good reply the callback clears its table, inserts the parsed rows,
 * and then starts the next method, so addRecordInPktStatus refreshes all four and a later method
 * refreshes only from its own table onward. The callbacks share the context, the alertDialog field
 * and the static progress-dialog state in NewOptionsActivity.
 */
package sipl.expressparcel.commonfillfunction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerDelete;
import sipl.expressparcel.databseOperation.DataBaseHandlerInsert;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.newActivities.NewOptionsActivity;
import sipl.expressparcel.properties.GetRcRelationGetterSetter;
import sipl.expressparcel.properties.GetRemarksGetterSetter;
import sipl.expressparcel.properties.PODRemarksMasterInfo;
import sipl.expressparcel.properties.PacketStatusGetterSetter;
import sipl.expressparcel.utils.CustomVolley;

public class CommonDBFuction {

    /**
     * Passed as the request tag on every POST made by this class.
     */
    public static String TAG = "CommonDBFuction";
    private Context context;
    /**
     * Shows the plain "Response is Empty." alert in every step.
     */
    private AlertDialogManager alert = new AlertDialogManager();
    private Dialog pd;
    /**
     * Each click listener reads this field when it is clicked, so it dismisses whichever custom
     * alert was stored here last.
     */
    private AlertDialog alertDialog;
    /**
     * Holds the value returned by the PacketStatus insert; the next three fields hold the results
     * of the later inserts in the chain.
     */
    private long instPktStatus;
    private long inst_RcRelation;
    private long inst_RcRemarks;
    private long inst_RcRemarksMaster;

    /**
     * Leaves context null, but every method passes context to the database handlers and to
     * CustomVolley, so use the Context constructor before calling them.
     */
    public CommonDBFuction() {

    }

    public CommonDBFuction(Context context) {
        this.context = context;
    }

    /*Add Record in paket status*/
    public void addRecordInPktStatus() {
        // Final so the anonymous callback can fill it; a new list is built on each call, so rows
        // from an earlier call are never carried over.
        final List<PacketStatusGetterSetter> list = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("CallType", ApplicationConfiguration.CGetPacketStatus);
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        // The user code is read from the local database when the request is built, not when the
        // reply arrives.
        params.put("UserID", new DataBaseHandlerSelect(context).GetEcode());
        // The request is asynchronous, so this method returns before any table changes; the next
        // step is started only from onStringResponse.
        CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.Base_URL,
                params, TAG, new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        // A null or empty body closes the progress dialog, shows an alert and
                        // stops the chain here, so the later tables are not refreshed.
                        if ((response != null) && (!response.isEmpty())) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                                // An empty "Table" array makes getJSONObject(0) throw
                                // JSONException, which lands in the catch block below before any
                                // table is cleared. An "Error" row raises an alert and stops the
                                // chain there, also before any table is cleared.
                                if (jsonArray.getJSONObject(0).has("Error")) {
                                    NewOptionsActivity.dismissDialog();
                                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Error", "Error", false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                        @Override
                                        public void onCustomClick() {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                    return;
                                }
                                DataBaseHandlerDelete deleteQuery = new DataBaseHandlerDelete(context);
                                // The table is cleared before the rows are parsed. If a later row
                                // lacks a key, getString throws after the delete, so the catch
                                // block runs and the table stays empty. For example, with three
                                // rows where the second has no "PacketStatus", the delete is done,
                                // nothing is inserted and RcRelation is never requested.
                                deleteQuery.deleteTableRecord("PacketStatus");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jobj = jsonArray.getJSONObject(j);
                                    PacketStatusGetterSetter packetStatus = new PacketStatusGetterSetter();
                                    packetStatus._PacketStatusCode = jobj.getString("PacketStatusCode");
                                    packetStatus._PacketStatus = jobj.getString("PacketStatus");
                                    list.add(packetStatus);
                                }
                                // All parsed rows go to the database in one insert call; only
                                // after it returns does the chain move on to RcRelation.
                                instPktStatus = new DataBaseHandlerInsert(context).addRecordIntoPacketStatusTable(list);
                                /* Add records in RcRelation*/
                                addRecordsInRcRelation();

                            } catch (JSONException e) {
                                // Only the JSON-failure and network-failure paths set
                                // isCancelDialog; the error-row and empty-reply paths only dismiss
                                // the dialog.
                                NewOptionsActivity.isCancelDialog = true;
                                NewOptionsActivity.dismissDialog();
                                e.getMessage();
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Error Status", e.getMessage(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        } else {
                            NewOptionsActivity.dismissDialog();
                            alert.showAlertDialog(context, "Error", "Response is Empty.", false);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the progress dialog without any alert, and the
                        // chain stops here.
                        NewOptionsActivity.isCancelDialog = true;
                        NewOptionsActivity.dismissDialog();
                        error.getMessage();
                    }
                });
    }

    /*Add records in RcRelation From Server*/
    public void addRecordsInRcRelation() {
        final List<GetRcRelationGetterSetter> list = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        // The same request shape as the packet-status step; only CallType differs.
        params.put("CallType", ApplicationConfiguration.CGetRcRelstion);
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        params.put("UserID", new DataBaseHandlerSelect(context).GetEcode());
        CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.Base_URL, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if ((response != null) && (!response.isEmpty())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // As in the first step, an empty "Table" array throws into the catch
                        // block, and an "Error" row shows an alert and stops the chain before
                        // RcRelation is touched.
                        if (jsonArray.getJSONObject(0).has("Error")) {
                            NewOptionsActivity.dismissDialog();
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Error Status", "Error", false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                            return;
                        }
                        DataBaseHandlerDelete deleteQuery = new DataBaseHandlerDelete(context);
                        // The table is cleared only after the first-row check has passed, so an
                        // error reply leaves the old rows in place.
                        deleteQuery.deleteTableRecord("RcRelation");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jobj = jsonArray.getJSONObject(j);
                            GetRcRelationGetterSetter getRcRelationGetterSetter = new GetRcRelationGetterSetter();
                            getRcRelationGetterSetter._RcRelationCode = jobj.getString("RcRelationCode");
                            getRcRelationGetterSetter._RcRelation = jobj.getString("RcRelation");
                            list.add(getRcRelationGetterSetter);
                        }
                        // The insert finishes before RcRemarks is requested, so the tables are
                        // always refreshed in chain order.
                        inst_RcRelation = new DataBaseHandlerInsert(context).addRecordIntoRcRelationTable(list);

                        /*Add Records in RcRemarks*/
                        addRecordInRemarks();
                    } catch (JSONException e) {
                        NewOptionsActivity.isCancelDialog = true;
                        NewOptionsActivity.dismissDialog();
                        e.getMessage();
                        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Error", e.getMessage(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                            @Override
                            public void onCustomClick() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    NewOptionsActivity.dismissDialog();
                    alert.showAlertDialog(context, "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the chain after the PacketStatus and RcRelation refreshes; RcRemarks and
                // PODRemarksMaster keep their old rows.
                NewOptionsActivity.isCancelDialog = true;
                NewOptionsActivity.dismissDialog();
                error.getMessage();
            }
        });
    }

    /*Add Records in Remarks*/
    public void addRecordInRemarks() {
        final List<GetRemarksGetterSetter> list = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("CallType", ApplicationConfiguration.CGetRcRemarks);
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        // UserID is read again from the local database for each step rather than passed down the
        // chain.
        params.put("UserID", new DataBaseHandlerSelect(context).GetEcode());
        CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.Base_URL,
                params, TAG, new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        if ((response != null) && (!response.isEmpty())) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                                // The same first-row checks apply here. A failure at this point
                                // leaves PacketStatus and RcRelation already refreshed.
                                if (jsonArray.getJSONObject(0).has("Error")) {
                                    NewOptionsActivity.dismissDialog();
                                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Error", "Error", false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                        @Override
                                        public void onCustomClick() {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                    return;
                                }
                                DataBaseHandlerDelete deleteQuery = new DataBaseHandlerDelete(context);
                                // This clears the RcRemarks table only; PODRemarksMaster is
                                // refreshed in the next step.
                                deleteQuery.deleteTableRecord("RcRemarks");

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jobj = jsonArray.getJSONObject(j);
                                    GetRemarksGetterSetter getRemarksGetterSetter = new GetRemarksGetterSetter();
                                    // The JSON keys "RcRemarks" and "RcRemarksCode" fill the
                                    // fields _RcRemark and _RcRemarkCode.
                                    getRemarksGetterSetter._RcRemark = jobj.getString("RcRemarks");
                                    getRemarksGetterSetter._RcRemarkCode = jobj.getString("RcRemarksCode");
                                    list.add(getRemarksGetterSetter);
                                }
                                // After this insert, the last step of the chain is started.
                                inst_RcRemarks = new DataBaseHandlerInsert(context).addRecordIntoRemarksTable(list);
                                /*Add records in RcRemarksMaster*/
                                addRecordInRemarksMaster();
                            } catch (JSONException e) {
                                NewOptionsActivity.isCancelDialog = true;
                                NewOptionsActivity.dismissDialog();
                                e.getMessage();
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Error", e.getMessage(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }

                        } else {
                            NewOptionsActivity.dismissDialog();
                            alert.showAlertDialog(context, "Error", "Response is Empty.", false);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Both failure callbacks in this step reset the dialog the same way as the
                        // earlier steps.
                        NewOptionsActivity.isCancelDialog = true;
                        NewOptionsActivity.dismissDialog();
                        error.getMessage();
                    }
                });
    }

    /*Add Records in RemarkMaster*/
    public void addRecordInRemarksMaster() {
        final List<PODRemarksMasterInfo> list = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("CallType", ApplicationConfiguration.CRemarkMaster);
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        // This final request goes to the same URL as the others; the server chooses the data by
        // CallType alone.
        params.put("UserID", new DataBaseHandlerSelect(context).GetEcode());

        CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.Base_URL, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if ((response != null) && (!response.isEmpty())) {
                    try {
                        // In this last step the progress dialog is closed before parsing, so every
                        // outcome here, good reply, error row or bad JSON, starts with the dialog
                        // already gone.
                        NewOptionsActivity.dismissDialog();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // An error row shows an alert and returns before the delete, so
                        // PODRemarksMaster keeps its old rows while the three earlier tables are
                        // already refreshed.
                        if (jsonArray.getJSONObject(0).has("Error")) {
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Error", "Error", false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                            return;
                        }
                        DataBaseHandlerDelete deleteQuery = new DataBaseHandlerDelete(context);
                        // Cleared only once the first row has passed the error check, following
                        // the same order as the earlier steps.
                        deleteQuery.deleteTableRecord("PODRemarksMaster");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jobj = jsonArray.getJSONObject(j);
                            PODRemarksMasterInfo mPodRemarksMaster = new PODRemarksMasterInfo();
                            // Only the "RcRemarks" text of each row is stored; any code field in
                            // the reply is ignored.
                            mPodRemarksMaster.podRemarks = jobj.getString("RcRemarks");
                            list.add(mPodRemarksMaster);
                        }
                        inst_RcRemarksMaster = new DataBaseHandlerInsert(context).addRecordIntoPODRemarksMaster(list);
                        // This toast is the only success message in the whole chain, and it shows
                        // only when all four steps have finished.
                        Toast.makeText(context, "All Master update succesfully.", Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        // Unlike the earlier steps, this catch block does not set isCancelDialog
                        // or dismiss again, because the dialog was already closed at the top of
                        // the try block.
                        e.getMessage();
                        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Error", e.getMessage(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                            @Override
                            public void onCustomClick() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    // An empty reply in this last step still closes the dialog and shows the
                    // alert, but the three earlier tables stay refreshed.
                    NewOptionsActivity.dismissDialog();
                    alert.showAlertDialog(context, "Error", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure in this last step leaves the three earlier tables refreshed
                // and PODRemarksMaster unchanged, and shows no toast.
                NewOptionsActivity.isCancelDialog = true;
                NewOptionsActivity.dismissDialog();
                error.getMessage();
            }
        });
    }
}
