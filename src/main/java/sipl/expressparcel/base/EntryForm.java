/*
 * Runs a single-shipment delivery-entry screen that records a proof-of-delivery or non-delivery
 * status for one AWB number. It stores the result in the local database and posts it to the
 * server. onCreate copies the launching extras into fields, reads a GPS fix, and fills four
 * spinners from locally cached master tables, fetching a table with Volley only when it is empty.
 * The spinner listeners show or hide groups of rows according to the chosen packet status. The
 * save button runs validateCODForm and then SavePodEntry, which updates local tables when Type is
 * "0" and uploads through saveRecordOnLive when the device is online. Photo and signature bitmaps
 * come back through onActivityResult and are Base64-encoded at save time.
 */
package sipl.expressparcel.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sipl.expressparcel.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerDelete;
import sipl.expressparcel.databseOperation.DataBaseHandlerInsert;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.databseOperation.DataBaseHandlerUpdate;
import sipl.expressparcel.gpstracker.GPSTracker;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.DBCopierToSD;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.helper.SignatureGesture;
import sipl.expressparcel.newActivities.NewCaseListActivity;
import sipl.expressparcel.newActivities.SearchByAwbNoActivity;
import sipl.expressparcel.properties.GetRcRelationGetterSetter;
import sipl.expressparcel.properties.GetRemarksGetterSetter;
import sipl.expressparcel.properties.ICustomClickListener;
import sipl.expressparcel.properties.PODRemarksMasterInfo;
import sipl.expressparcel.properties.PacketStatusGetterSetter;
import sipl.expressparcel.properties.PodGetterSetter;
import sipl.expressparcel.properties.PodInsertGetterSetter;
import sipl.expressparcel.utils.CustomVolley;

/**
 * Activity that listens both for spinner selections and for clicks on the save, back, photo and
 * signature controls. The permissions-dispatcher annotation generates
 * EntryFormPermissionsDispatcher, which wraps captureImage in a camera and storage permission
 * check and routes the outcomes to the rationale, denied and never-ask methods below.
 */
@RuntimePermissions
public class EntryForm extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    public static final String TAG = EntryForm.class.getSimpleName();
    TextView tvUserID;
    TableLayout tblSaveRecordCEF;
    TableLayout tblBackCEF;
    EditText txtRcName;
    EditText txtRcPhone;
    TextView lblCodamount;
    /**
     * Both constants are 1, so a result arriving with request code 1 is always treated as a
     * signature result in onActivityResult.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Read only by the REQUEST_TAKE_PHOTO branch of onActivityResult; captureImage1 records its
     * target in photoFile, not here.
     */
    String mCurrentPhotoPath;
    ImageView imgphoto;
    /**
     * AwbNo and Consignee start as "" and are never filled; the AWB number and consignee name are
     * read from txtAwbNo and txtConsignee instead.
     */
    String AwbNo = "";
    String Consignee = "";
    String UserId = "";
    Spinner spnpktStatus;
    Spinner spnRCRelation;
    Spinner spnRcRemarks;
    Spinner spnPaymentType;
    Spinner spnIdProof;
    Spinner spnNegRemarks;
    EditText txtAwbNo;
    EditText txtConsignee;
    EditText txtCODAmount;
    EditText txtIDProof;
    EditText txtPosRemarks;
    Button btnCapturePhoto;
    Button btnCaptureSignature;
    ImageView ImgSignature;
    LinearLayout tblrowRcName;
    LinearLayout tblrowRcPhone;
    LinearLayout tblrowPaymentType;
    LinearLayout tblrowCODAmt;
    LinearLayout tblrowCODRcAmount;
    LinearLayout tblrowIDProff;
    LinearLayout tblrowIDProofNo;
    LinearLayout tblrowNegRemarks;
    LinearLayout tblrowRcRemarks;
    LinearLayout tblrowRcRelation;
    LinearLayout tblPosRemarks;
    TextView tvCodamount;
    LinearLayout tblRTO;
    EditText tvRecCodAmt;
    TextView tvPaymentType;
    /**
     * Rows parsed from a server response before they are inserted into the local PacketStatus
     * table. The spinner itself is bound to the strings in listpktstatus, not to these objects.
     */
    List<PacketStatusGetterSetter> list = new ArrayList<PacketStatusGetterSetter>();
    List<GetRcRelationGetterSetter> Relationlist = new ArrayList<GetRcRelationGetterSetter>();
    List<PODRemarksMasterInfo> RemarkMasterlist = new ArrayList<PODRemarksMasterInfo>();
    List<GetRemarksGetterSetter> Remarkslist = new ArrayList<GetRemarksGetterSetter>();
    /**
     * Filled once by CheckGPS during onCreate and sent unchanged with every save; they stay ""
     * when no fix is available.
     */
    String latitude = "";
    String longitude = "";
    /**
     * RunsheetNo, Address, Phone and Type come from intent extras. RunsheetDate has no assignment
     * here, so it always reaches PodInsert as "".
     */
    String RunsheetNo = "";
    AlertDialog alertDialog;
    String Address = "";
    String Phone = "";
    String RunsheetDate = "";
    String Status = "";
    /**
     * Chooses the save path in SavePodEntry: "0" writes the local tables first and then uploads if
     * online, while any other value uploads directly and requires a connection.
     */
    String Type = "";
    /**
     * Backing lists for the spinners. BindSpinner hands each list to an ArrayAdapter, so the
     * master lists are replaced wholesale when a table is reloaded from the database.
     */
    List<String> listpktstatus = new ArrayList<String>();
    List<String> listRcRelation = new ArrayList<String>();
    List<String> listRcRemarks = new ArrayList<String>();
    List<String> listPaymentType = new ArrayList<String>();
    List<String> listIDProof = new ArrayList<String>();
    List<String> listPODRemarksMaster = new ArrayList<String>();
    /**
     * Null until the camera or signature screen returns. validateCODForm tests these for null to
     * decide whether a photo or signature is missing.
     */
    Bitmap bitmapImg = null;
    Bitmap bitmapSignature = null;
    private ProgressDialog pDialog;
    boolean isUpdateButtonPressed = false;
    /**
     * Set true by a successful local update or by an upload attempt. While it is true, onPause
     * finishes this activity, so leaving the screen after a save cannot return to the same form.
     */
    boolean isRecordSaved = false;
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerUpdate DBObjUpd;
    DBCopierToSD dbcopy = new DBCopierToSD();
    /**
     * Request code for the camera intent started by captureImage1. It must differ from
     * SIGNATURE_ACTIVITY so onActivityResult can tell the two results apart.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int REQUEST_TAKE_PHOTO = 2;
    private Uri fileUri;
    private Handler mHandler;
    GPSTracker gps;
    /**
     * Parsed from the CodAmount extra. Zero hides the COD amount and payment-type controls in
     * onCreate.
     */
    double cod = 0;
    /**
     * Set in onCreate, onStart and onResume, and cleared in onPause, onStop and onDestroy.
     * dismissDialog only acts while it is true.
     */
    boolean isActivityOnFront = false;
    int TotalUpdated = 0;
    /**
     * Shared progress dialog shown before every Volley request. The response callbacks dismiss it
     * on every reply, empty or not, and on a network error.
     */
    private Dialog pd;
    /**
     * Never assigned here, so it holds false. Every master loader therefore skips the table delete
     * and only appends fetched rows.
     */
    private boolean deleteOldRecord;
    private static final int REQUEST_CODE = 10;
    /**
     * Target file of the most recent camera capture, set in captureImage1 and decoded by
     * previewCapturedImage once the camera returns.
     */
    File photoFile;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform rejects the
        // no-title request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.entryforms);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The database handlers and the progress dialog must exist before GetControls and the
        // master loaders run, because those loaders use them immediately.
        pd = ProgressDialogManager.getInstance().progressDialog(EntryForm.this);
        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjIns = new DataBaseHandlerInsert(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        DBObjUpd = new DataBaseHandlerUpdate(this);

        // GetControls must run before any view field is touched; every later step dereferences the
        // views it looks up.
        isActivityOnFront = true;
        GetControls();

        CheckGPS();


        // Copies the launching extras into fields and views. Each key is read with
        // getSerializableExtra followed by toString, so every listed key is expected to be
        // present.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("UserId").toString() != null)
                UserId = intent.getSerializableExtra("UserId").toString();

            if (intent != null) {
                if (intent.getSerializableExtra("UserId").toString() != null)
                    tvUserID.setText(DBObjSel.GetUserName() + " - " + UserId);

                if (intent != null) {
                    if (intent.getSerializableExtra("AwbNo").toString() != null)
                        txtAwbNo.setText(intent.getSerializableExtra("AwbNo").toString());

                    if (intent != null) {
                        if (intent.getSerializableExtra("CodAmount").toString() != null)
                            txtCODAmount.setText(intent.getSerializableExtra("CodAmount").toString());

                        if (intent != null) {
                            if (intent.getSerializableExtra("ConsigneeName").toString() != null)
                                txtConsignee.setText(intent.getSerializableExtra("ConsigneeName").toString());

                            if (intent != null) {
                                if (intent.getSerializableExtra("RunsheetNo").toString() != null)
                                    RunsheetNo = intent.getSerializableExtra("RunsheetNo").toString();
                                if (intent != null) {
                                    if (intent.getSerializableExtra("Address").toString() != null)
                                        Address = intent.getSerializableExtra("Address").toString();
                                    if (intent != null) {
                                        if (intent.getSerializableExtra("Phone").toString() != null)
                                            Phone = intent.getSerializableExtra("Phone").toString();

                                        if (intent != null) {
                                            if (intent.getSerializableExtra("Type").toString() != null) {
                                                Type = intent.getSerializableExtra("Type").toString();
                                            }

                                            if (intent != null) {
                                                if (intent.getSerializableExtra("CodAmount").toString() != null) {
                                                    // Parsed as a double, so an extra such as "250.00"
                                                    // gives cod 250.0, and a non-numeric value throws
                                                    // NumberFormatException out of onCreate.
                                                    cod = Double.parseDouble(intent.getSerializableExtra("CodAmount").toString());
                                                }
                                            }
                                            if (intent != null) {
                                                // FromPage "Multiple" hides the photo controls, so
                                                // that flow can only save without a photo unless the
                                                // PODPIC validation later demands one.
                                                if (intent.getStringExtra("FromPage").equalsIgnoreCase("Multiple")) {
                                                    imgphoto.setVisibility(View.GONE);
                                                    btnCapturePhoto.setVisibility(View.GONE);
                                                } else {
                                                    imgphoto.setVisibility(View.VISIBLE);
                                                    btnCapturePhoto.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // With no COD due, the amount and payment rows are hidden. The two controls are disabled
        // just below in every case, so the screen only displays values set from the intent and
        // doTask.
        if (cod == 0) {
            txtCODAmount.setVisibility(View.GONE);
            tvRecCodAmt.setVisibility(View.GONE);
            tvPaymentType.setVisibility(View.GONE);
            spnPaymentType.setVisibility(View.GONE);
        }

        txtCODAmount.setEnabled(false);
        spnPaymentType.setEnabled(false);


        // Every clickable control reports to the single onClick switch, which dispatches on view
        // id.
        tblSaveRecordCEF.setOnClickListener(this);
        tblBackCEF.setOnClickListener(this);
        btnCapturePhoto.setOnClickListener(this);
        btnCaptureSignature.setOnClickListener(this);


        // Only the packet-status and relation spinners drive layout changes; the other spinners
        // are read only at save time.
        spnpktStatus.setOnItemSelectedListener(this);
        spnRCRelation.setOnItemSelectedListener(this);


        tblrowRcName.setVisibility(View.GONE);

        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        // Both branches run the same four loaders. When offline they run after the user
        // acknowledges the dialog; they still post a request when a table is empty, and bind from
        // the cache otherwise.
        if (connectionDetector.isConnectingToInternet()) {
            // Load the master tables, fetching from the server only when empty
            GetPacketStatus(deleteOldRecord);
            GetRcRelation(deleteOldRecord);
            GetRcRemarks(deleteOldRecord);
            RemarkMaster(deleteOldRecord);
        } else {
            final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setTitle("Connection Error.");
            alt_bld.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
            alt_bld.setIcon(R.drawable.fail);
            alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    GetPacketStatus(deleteOldRecord);
                    GetRcRelation(deleteOldRecord);
                    GetRcRemarks(deleteOldRecord);
                    RemarkMaster(deleteOldRecord);

                    dialog.dismiss();
                }
            });

            final AlertDialog alert = alt_bld.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
        // Runs right after the loaders start, without waiting for them. Tables that were cached
        // are already in their lists and are rebound here; tables still being fetched bind empty
        // lists until the response callback replaces the adapter.
        doTask();
    }

    /**
     * Cache-first loader. A non-empty local PacketStatus table is bound straight away. Otherwise
     * the server is asked, the "Table" rows are parsed as code and name pairs, appended to the
     * table, read back from the database, and bound.
     */
    private void GetPacketStatus(final boolean deleteOldRecord) {
        if (DBObjSel.getRecordCount("PacketStatus") <= 0) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("CallType", ApplicationConfiguration.CGetPacketStatus);
            paramsMap.put("AccessKey", ApplicationConfiguration.GetToken());
            // A new handler is built just to read the E-code. The same three parameters (CallType,
            // AccessKey, UserID) identify the request in all four loaders.
            paramsMap.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());

            if (pd != null)
                pd.show();

            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URL, paramsMap, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    // A null or empty body dismisses the progress dialog and reports
                    // "Response is Empty."
                    if (response != null && !response.isEmpty()) {
                        if (pd.isShowing())
                            pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonObject1 = jsonObject.getJSONArray("Table");
                            for (int i = 0; i < jsonObject1.length(); i++) {
                                JSONObject jsonObject2 = jsonObject1.getJSONObject(i);
                                list.add(new PacketStatusGetterSetter(jsonObject2.getString("PacketStatusCode"), jsonObject2.getString("PacketStatus")));
                            }
                            // Rows are inserted only when at least one was parsed, so an empty
                            // "Table" array leaves the local table untouched.
                            if (list.size() > 0) {
                                if (deleteOldRecord)
                                    DBObjDel.deleteTableRecord("PacketStatus");

                                DBObjIns.addRecordIntoPacketStatusTable(list);
                            }
                            // The spinner is filled from what the database returns, not from the
                            // parsed list, so it reflects whatever the table holds after the
                            // insert.
                            listpktstatus = DBObjSel.GetPacketStatus();
                            if (listpktstatus.size() > 0) {
                                BindSpinner(listpktstatus, spnpktStatus);
                            }
                        } catch (JSONException e) {
                            // A missing "Table" key or field throws JSONException here, which ends
                            // the loop early. Rows already added to the list stay in memory but
                            // are not inserted.
                            alert.showAlertDialog(EntryForm.this, "Error", e.getMessage(), false);
                        }
                    } else {
                        if (pd.isShowing())
                            pd.dismiss();
                        alert.showAlertDialog(EntryForm.this, "Error", "Response is Empty.", false);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(EntryForm.this, "Error", error.getMessage(), false);
                }
            });
        } else {
            listpktstatus = DBObjSel.GetPacketStatus();
            if (listpktstatus.size() > 0) {
                BindSpinner(listpktstatus, spnpktStatus);
            }
        }
    }

    /**
     * Same cache-first pattern as GetPacketStatus, for the PODRemarksMaster table. Each row
     * carries only the "RcRemarks" text, and the result feeds the negative-remarks spinner.
     */
    private void RemarkMaster(final boolean deleteOldRecord) {
        if (DBObjSel.getRecordCount("PODRemarksMaster") <= 0) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("CallType", ApplicationConfiguration.CRemarkMaster);
            paramsMap.put("AccessKey", ApplicationConfiguration.GetToken());
            paramsMap.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());

            if (pd != null)
                pd.show();

            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URL, paramsMap, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        if (pd.isShowing())
                            pd.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonObject1 = jsonObject.getJSONArray("Table");

                            for (int i = 0; i < jsonObject1.length(); i++) {
                                JSONObject jsonObject2 = jsonObject1.getJSONObject(i);
                                // The master table stores a single remark string per row. Unlike
                                // the other loaders, there is no code field.
                                RemarkMasterlist.add(new PODRemarksMasterInfo(jsonObject2.getString("RcRemarks")));
                            }

                            if (RemarkMasterlist.size() > 0) {
                                if (deleteOldRecord)
                                    DBObjDel.deleteTableRecord("PODRemarksMaster");

                                DBObjIns.addRecordIntoPODRemarksMaster(RemarkMasterlist);
                            }
                            listPODRemarksMaster = DBObjSel.GetPODRemarksMaster();
                            if (listPODRemarksMaster.size() > 0) {
                                // Bound to spnNegRemarks, whose selection becomes PODRemarks on a
                                // non-delivery save.
                                BindSpinner(listPODRemarksMaster, spnNegRemarks);
                            }
                        } catch (JSONException e) {
                            alert.showAlertDialog(EntryForm.this, "Error", e.getMessage(), false);
                        }
                    } else {
                        if (pd.isShowing())
                            pd.dismiss();
                        alert.showAlertDialog(EntryForm.this, "Error", "Response is Empty.", false);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(EntryForm.this, "Error", error.getMessage(), false);
                }
            });
        } else {
            listPODRemarksMaster = DBObjSel.GetPODRemarksMaster();
            if (listPODRemarksMaster.size() > 0) {
                BindSpinner(listPODRemarksMaster, spnNegRemarks);
            }
        }
    }

    /**
     * Same cache-first pattern, for the RcRemarks table. It parses "RcRemarksCode" and "RcRemarks"
     * pairs and binds them to spnRcRemarks, the list that validateCODForm checks for its
     * placeholder.
     */
    public void GetRcRemarks(final boolean deleteOldRecord) {
        if (DBObjSel.getRecordCount("RcRemarks") <= 0) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("CallType", ApplicationConfiguration.CGetRcRemarks);
            paramsMap.put("AccessKey", ApplicationConfiguration.GetToken());
            paramsMap.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());

            if (pd != null)
                pd.show();

            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URL, paramsMap, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        if (pd.isShowing())
                            pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonObject1 = jsonObject.getJSONArray("Table");

                            for (int i = 0; i < jsonObject1.length(); i++) {
                                JSONObject jsonObject2 = jsonObject1.getJSONObject(i);
                                Remarkslist.add(new GetRemarksGetterSetter(jsonObject2.getString("RcRemarksCode"), jsonObject2.getString("RcRemarks")));
                            }

                            if (Remarkslist.size() > 0) {
                                if (deleteOldRecord)
                                    DBObjDel.deleteTableRecord("RcRemarks");

                                DBObjIns.addRecordIntoRemarksTable(Remarkslist);
                            }
                            listRcRemarks = DBObjSel.GetRCRemarks();
                            if (listRcRemarks.size() > 0) {
                                // SavePodEntry maps the placeholder "Select Receiver Remarks" to
                                // an empty remark, so that entry is expected to be among the rows
                                // returned here.
                                BindSpinner(listRcRemarks, spnRcRemarks);
                            }
                        } catch (JSONException e) {
                            alert.showAlertDialog(EntryForm.this, "Error", e.getMessage(), false);
                        }
                    } else {
                        if (pd.isShowing())
                            pd.dismiss();
                        alert.showAlertDialog(EntryForm.this, "Error", "Response is Empty.", false);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(EntryForm.this, "Error", error.getMessage(), false);
                }
            });
        } else {
            listRcRemarks = DBObjSel.GetRCRemarks();
            if (listRcRemarks.size() > 0) {
                BindSpinner(listRcRemarks, spnRcRemarks);
            }
        }
    }

    /**
     * Same cache-first pattern, for the RcRelation table. After binding, it preselects the entry
     * matching "SELF", so a delivery defaults to the consignee receiving the packet.
     */
    public void GetRcRelation(final boolean deleteOldRecord) {
        if (DBObjSel.getRecordCount("RcRelation") <= 0) {

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("CallType", ApplicationConfiguration.CGetRcRelstion);
            paramsMap.put("AccessKey", ApplicationConfiguration.GetToken());
            paramsMap.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());

            if (pd != null)
                pd.show();

            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URL, paramsMap, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        if (pd.isShowing())
                            pd.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonObject1 = jsonObject.getJSONArray("Table");

                            for (int i = 0; i < jsonObject1.length(); i++) {
                                JSONObject jsonObject2 = jsonObject1.getJSONObject(i);
                                Relationlist.add(new GetRcRelationGetterSetter(jsonObject2.getString("RcRelationCode"), jsonObject2.getString("RcRelation")));
                            }
                            if (Relationlist.size() > 0) {
                                if (deleteOldRecord)
                                    DBObjDel.deleteTableRecord("RcRelation");

                                DBObjIns.addRecordIntoRcRelationTable(Relationlist);
                            }
                            listRcRelation = DBObjSel.GetRCRelation();
                            if (listRcRelation.size() > 0) {
                                // Setting the adapter and then the selection fires onItemSelected
                                // for spnRCRelation, which sets the receiver-name row visibility
                                // for the current status.
                                BindSpinner(listRcRelation, spnRCRelation);
                                if (listRcRelation.size() > 0) {
                                    // getIndex falls back to position 0 when no "SELF" entry
                                    // exists, which validateCODForm then rejects as an unselected
                                    // relation on a position-0 status.
                                    spnRCRelation.setSelection(getIndex(spnRCRelation, "SELF"));
                                }
                            }
                        } catch (JSONException e) {
                            alert.showAlertDialog(EntryForm.this, "Error", e.getMessage(), false);
                        }
                    } else {
                        if (pd.isShowing())
                            pd.dismiss();
                        alert.showAlertDialog(EntryForm.this, "Error", "Response is Empty.", false);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(EntryForm.this, "Error", error.getMessage(), false);
                }
            });
        } else {
            listRcRelation = DBObjSel.GetRCRelation();
            if (listRcRelation.size() > 0) {
                BindSpinner(listRcRelation, spnRCRelation);
                if (listRcRelation.size() > 0) {
                    spnRCRelation.setSelection(getIndex(spnRCRelation, "SELF"));
                }
            }
        }
    }

    /**
     * Looks up every view this screen uses. Each field must match a view of that type in the
     * entryforms layout, or the cast throws here at startup.
     */
    public void GetControls() {
        tvUserID = (TextView) findViewById(R.id.tvUserID);
        tblSaveRecordCEF = (TableLayout) findViewById(R.id.tblSaveRecordCEF);
        tblBackCEF = (TableLayout) findViewById(R.id.tblBackCEF);
        txtRcName = (EditText) findViewById(R.id.txtRCName);
        txtRcPhone = (EditText) findViewById(R.id.txtRCPhone);
        txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        txtCODAmount = (EditText) findViewById(R.id.txtCodAmount);
        txtConsignee = (EditText) findViewById(R.id.txtConsignee);
        txtIDProof = (EditText) findViewById(R.id.txtIDProof);
        txtPosRemarks = (EditText) findViewById(R.id.txtPosRemarks);
        btnCapturePhoto = (Button) findViewById(R.id.btnCapturePhotos);
        btnCaptureSignature = (Button) findViewById(R.id.btnCaptureSignature);
        imgphoto = (ImageView) findViewById(R.id.ImgViews);
        ImgSignature = (ImageView) findViewById(R.id.ImgSignature);
        spnpktStatus = (Spinner) findViewById(R.id.spnPktStatus);
        spnRCRelation = (Spinner) findViewById(R.id.spnRCRelation);
        spnRcRemarks = (Spinner) findViewById(R.id.spnRCReamrks);
        spnPaymentType = (Spinner) findViewById(R.id.spnPaymentType);
        spnIdProof = (Spinner) findViewById(R.id.spnIdProof);
        spnNegRemarks = (Spinner) findViewById(R.id.spnNegRemarks);
        tblRTO = (LinearLayout) findViewById(R.id.tblRTO);
        tblrowRcRemarks = (LinearLayout) findViewById(R.id.tblrowRcRemarks);
        tblrowRcRelation = (LinearLayout) findViewById(R.id.tblrowRcRelation);
        tblrowRcName = (LinearLayout) findViewById(R.id.tblrowRcName);
        tblrowRcPhone = (LinearLayout) findViewById(R.id.tblrowRcPhone);
        tblrowPaymentType = (LinearLayout) findViewById(R.id.tblrowPaymentType);
        tblrowCODAmt = (LinearLayout) findViewById(R.id.tblrowCODAmt);
        tblrowCODRcAmount = (LinearLayout) findViewById(R.id.tblrowCODRcAmount);
        tblrowIDProff = (LinearLayout) findViewById(R.id.tblrowIDProff);
        tblrowIDProofNo = (LinearLayout) findViewById(R.id.tblrowIDProofNo);
        tblrowNegRemarks = (LinearLayout) findViewById(R.id.tblrowNegRemarks);
        tblPosRemarks = (LinearLayout) findViewById(R.id.tblPosRemarks);
        tvRecCodAmt = (EditText) findViewById(R.id.tvRecCodAmt);
        tvPaymentType = (TextView) findViewById(R.id.tvPaymentType);
    }

    /**
     * Routes clicks by view id. Back and save differ from the photo and signature buttons in
     * needing the FromPage extra or passing validation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCapturePhotos:
                // capture picture
                EntryFormPermissionsDispatcher.captureImageWithPermissionCheck(EntryForm.this);
                break;
            case R.id.btnCaptureSignature:
                Intent intent = new Intent(EntryForm.this, SignatureGesture.class);
                // The signature screen's result comes back to onActivityResult under
                // SIGNATURE_ACTIVITY, carrying a "status" string and the drawn image bytes under
                // "draw".
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
                break;
            case R.id.tblBackCEF:
                // Same routing as onBackPressed: both "SearchAwbNo" and "Multiple" return to the
                // AWB search screen, and any other origin returns to the case list.
                if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("SearchAwbNo")) {
                    Intent intent1 = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                    intent1.putExtra("UserID", UserId);
                    startActivity(intent1);
                    finish();
                } else if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("Multiple")) {
                    Intent intent2 = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                    intent2.putExtra("UserID", UserId);
                    startActivity(intent2);
                    finish();
                } else {
                    Intent intent2 = new Intent(EntryForm.this, NewCaseListActivity.class);
                    intent2.putExtra("UserID", UserId);
                    startActivity(intent2);
                    finish();
                }
                break;
            case R.id.tblSaveRecordCEF:
                try {
                    // Saving starts only when validation passes. Any exception escaping the save
                    // is caught and printed, leaving the form open.
                    if (validateCODForm()) {
                        isUpdateButtonPressed = true;
                        SavePodEntry();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Takes one location reading at startup and keeps it as strings. If location is unavailable,
     * it shows the settings prompt and leaves latitude and longitude as "".
     */
    private void CheckGPS() {
        gps = new GPSTracker(this);

        if (gps.canGetLocation()) {
            latitude = Double.toString(gps.getLatitude());
            longitude = Double.toString(gps.getLongitude());
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Builds a fresh tracker on each call and reports only whether a location can be obtained,
     * prompting for settings when it cannot.
     */
    private boolean IsGPSEnabled() {
        gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            return true;
        } else {
            gps.showSettingsAlert();
            return false;
        }
    }

    /**
     * Called by the generated dispatcher once CAMERA and WRITE_EXTERNAL_STORAGE are both held.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void captureImage() {
        captureImage1();
    }

    /**
     * The first button cancels the pending permission request and the second proceeds with it,
     * which re-asks the system for both permissions.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {
        sipl.expressparcel.properties.AlertDialogManager alertDialogManager = new sipl.expressparcel.properties.AlertDialogManager(EntryForm.this);
        alertDialogManager.showDialog("App Permission Required", "This functionality requires camera and write permission.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        });

    }

    /**
     * Both buttons of the denial dialog do nothing beyond closing it, so the user stays on the
     * form without a photo.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForCamera() {
        sipl.expressparcel.properties.AlertDialogManager alertDialogManager = new sipl.expressparcel.properties.AlertDialogManager(EntryForm.this);
        alertDialogManager.showDialog("App Permission Required", "Camera and write permission denied.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
            }
        });


    }

    /**
     * When the user has chosen never to be asked again, the system dialog cannot reappear. The
     * second button opens this app's settings page so the permissions can be granted there, and
     * the first leaves the screen.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        sipl.expressparcel.properties.AlertDialogManager alertDialogManager = new sipl.expressparcel.properties.AlertDialogManager(EntryForm.this);
        alertDialogManager.showDialog("App Permission Required", "This functionality requires camera and write permission.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                EntryForm.this.onBackPressed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                goToAppSetting();
            }
        });

    }

    /**
     * Forwards the system's answer to the generated dispatcher, which calls captureImage or one of
     * the denial handlers. Without this forward, granting the permission would not continue into
     * the capture.
     */
    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        EntryFormPermissionsDispatcher.onRequestPermissionsResult(EntryForm.this, requestCode, grantResults);
    }

    /**
     * Opens the system details page for this package, built from a "package" URI with the package
     * name as its scheme-specific part.
     */
    public void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Names the photo by the current time as day, month, year, hours, minutes and seconds in
     * "ddMMyyyyHHmmss", followed by "_photo.jpg". The camera app writes the full-size image to
     * that file through a FileProvider content URI.
     */
    private void captureImage1() {
        try {
            Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String orderTimeStamp = "";
            Date date = new Date();
            orderTimeStamp = new SimpleDateFormat(
                    "ddMMyyyyHHmmss", Locale.ENGLISH).format(date);

            orderTimeStamp = orderTimeStamp + "_photo.jpg";
            photoFile = getPhotoFileUri(orderTimeStamp);
            // The authority string must match the provider declared for this app, or getUriForFile
            // throws and the catch below ends the attempt without opening the camera.
            fileUri = FileProvider.getUriForFile(EntryForm.this, "sipl.expressparcel.provider", photoFile);
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    fileUri);
            // The camera is started only when some activity can handle ACTION_IMAGE_CAPTURE;
            // otherwise the button does nothing.
            if (captureImageIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(captureImageIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }


        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Builds the path under this app's external Pictures directory, in a subfolder named after
     * TAG. It returns null when external storage is not mounted, and a failed mkdirs is only
     * logged.
     */
    public File getPhotoFileUri(String fileName) {
        if (isExternalStorageAvailable()) {
            File mediaStorageDir = new File(
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(TAG, "failed to create directory");
                }
            }
            return new File(mediaStorageDir.getPath() + File.separator + fileName);
        } else {
            return null;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as available. A read-only mount is treated as unavailable.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Keeps fileUri and photoFile across recreation, so a capture that returns to a recreated
     * screen still finds its file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save file uri in bundle
        outState.putParcelable("file_uri", fileUri);
        outState.putSerializable("photo_file", photoFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
        photoFile = (File) savedInstanceState.getSerializable("photo_file");
    }

    /**
     * Receives the results of the signature screen and the camera
     * */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The signature image arrives as compressed bytes under "draw". It is decoded once for the
        // preview and once more for bitmapSignature, which SavePodEntry encodes.
        if (requestCode == SIGNATURE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK return must carry extras with a "status" entry; only the value
                // "done" is accepted, so other values leave the previous signature in place.
                String status = data.getExtras().getString("status");
                if (status.equalsIgnoreCase("done")) {
                    Bitmap mBitmap;
                    ImageView image = (ImageView) findViewById(R.id.ImgSignature);
                    mBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
                            data.getExtras().getByteArray("draw")));
                    image.setImageBitmap(mBitmap);
                    image.setBackgroundResource(R.drawable.imageborder);

                    Bundle bundle = data.getExtras();
                    byte[] b = bundle.getByteArray("draw");
                    bitmapSignature = BitmapFactory.decodeByteArray(b, 0, b.length);
                }
            }
        }
        // Both non-OK outcomes show the same toast, and a full-size decode is avoided by
        // previewCapturedImage's downsampling.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                previewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                ShowMessage("User cancelled image capture");
            } else {
                // failed to capture image
                ShowMessage("User cancelled image capture");
            }
        }
        // Reads the image from mCurrentPhotoPath, decoding it once into bitmapImg and once from
        // the stream for the preview, then asks the media scanner to index the file. The trailing
        // else-if tests resultCode alone, so a cancelled result from any request, camera included,
        // also shows the cancel toast.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            final Uri imageUri = Uri.parse(mCurrentPhotoPath);
            File file = new File(imageUri.getPath());
            try {
                FileInputStream ims = new FileInputStream(file);
                bitmapImg = BitmapFactory.decodeFile(imageUri.getPath());
                imgphoto.setImageBitmap(BitmapFactory.decodeStream(ims));
            } catch (FileNotFoundException e) {
                return;
            }

            // ScanFile so it will be appeared on Gallery
            MediaScannerConnection.scanFile(EntryForm.this,
                    new String[]{imageUri.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } else if (resultCode == RESULT_CANCELED) {
            // user cancelled Image capture
            ShowMessage("User cancelled image capture");
        }
    }

    /**
     * Decodes the captured file at one eighth of its width and height to keep memory low. For
     * example, a 4000x3000 photo becomes a 500x375 bitmap, and that reduced bitmap is what gets
     * encoded and saved.
     */
    @SuppressWarnings("deprecation")
    private void previewCapturedImage() {
        try {
            imgphoto.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 2 = 1/2, 4 = 1/4 And So on
            options.inSampleSize = 8;
            bitmapImg = BitmapFactory.decodeFile(photoFile.getPath(), options);
            imgphoto.setImageBitmap(bitmapImg);
            imgphoto.setBackgroundResource(R.drawable.imageborder);

        } catch (NullPointerException e) {
            ShowMessage("Sorry! Failed to capture image");
        }
    }

    /**
     * Returns the first position whose item text matches case-insensitively. For items
     * "--Select--", "SELF" and "FATHER", "self" gives 1; with no match it returns 0, which is the
     * first entry.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Both spinners drive row visibility. Packet status picks the layout for delivery versus
     * non-delivery, and relation decides whether the receiver-name field is needed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spin = (Spinner) parent;
        switch (spin.getId()) {
            case R.id.spnPktStatus:
                // An empty status list means no adapter data has loaded, so the selection is
                // ignored and the layout stays as it is.
                if (listpktstatus.size() > 0) {

                    // The placeholder hides every optional row, including the delivery-only
                    // controls handled by hide_UnhideControls.
                    if (spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
                        tblRTO.setVisibility(View.GONE);
                        tblrowRcRelation.setVisibility(View.GONE);
                        tblrowRcName.setVisibility(View.GONE);
                        tblrowRcRemarks.setVisibility(View.GONE);
                        tblrowNegRemarks.setVisibility(View.GONE);
                        tblPosRemarks.setVisibility(View.GONE);
                        imgphoto.setVisibility(View.GONE);
                        hide_UnhideControls(false);

                    } else if (!spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("DELIVERED")) {
                        // For any non-delivered status, the layout shows the RTO block, the
                        // receiver remarks and the negative remarks. Only origins other than
                        // "Multiple" also show the photo view and the capture button.
                        if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("Multiple")) {
                            tblRTO.setVisibility(View.VISIBLE);
                            tblrowRcRelation.setVisibility(View.GONE);
                            tblrowRcName.setVisibility(View.GONE);
                            tblrowRcRemarks.setVisibility(View.VISIBLE);
                            tblrowNegRemarks.setVisibility(View.VISIBLE);
                            tblPosRemarks.setVisibility(View.VISIBLE);
                            imgphoto.setVisibility(View.GONE);

                            LinearLayout.LayoutParams Rpara = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 4f);
                            Rpara.setMargins(4, 18, 4, 4);
                            btnCapturePhoto.setLayoutParams(Rpara);
                            btnCapturePhoto.setVisibility(View.GONE);
                            hide_UnhideControls(false);
                        } else {
                            tblRTO.setVisibility(View.VISIBLE);
                            tblrowRcRelation.setVisibility(View.GONE);
                            tblrowRcName.setVisibility(View.GONE);
                            tblrowRcRemarks.setVisibility(View.VISIBLE);
                            tblrowNegRemarks.setVisibility(View.VISIBLE);
                            tblPosRemarks.setVisibility(View.VISIBLE);
                            imgphoto.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams Rpara = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 4f);
                            Rpara.setMargins(4, 18, 4, 4);
                            btnCapturePhoto.setLayoutParams(Rpara);
                            btnCapturePhoto.setVisibility(View.VISIBLE);
                            hide_UnhideControls(false);
                        }

                    } else {
                        // For "DELIVERED", the relation row and the COD, phone, ID-proof and
                        // signature controls appear, and the non-delivery remark rows are hidden.
                        tblRTO.setVisibility(View.GONE);
                        tblrowRcRelation.setVisibility(View.VISIBLE);
                        tblrowRcRemarks.setVisibility(View.GONE);
                        tblrowNegRemarks.setVisibility(View.GONE);

                        LinearLayout.LayoutParams Rpara = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
                        Rpara.setMargins(4, 18, 4, 4);
                        hide_UnhideControls(true);

                    }
                }
                break;
            case R.id.spnRCRelation:
                if (listpktstatus.size() > 0 && listRcRelation.size() > 0) {
                    // The receiver name is hidden when the consignee received a delivered packet,
                    // or when no status is chosen. In every other case the field is shown and
                    // cleared, so switching relation discards a typed name.
                    if (spnRCRelation.getSelectedItem().toString().equalsIgnoreCase("SELF") && spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("DELIVERED")) {
                        tblrowRcName.setVisibility(View.GONE);
                    } else if (spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
                        tblrowRcName.setVisibility(View.GONE);
                    } else {
                        tblrowRcName.setVisibility(View.VISIBLE);
                        txtRcName.setText("");
                    }
                }
                break;

        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shows or hides, as one group, the rows that only apply to a delivered packet: COD, payment
     * type, receiver phone, ID proof and the signature controls.
     */
    public void hide_UnhideControls(boolean status) {
        int vis;
        if (status == false)
            vis = View.GONE;
        else
            vis = View.VISIBLE;

        tblrowCODAmt.setVisibility(vis);
        tblrowCODRcAmount.setVisibility(vis);
        tblrowPaymentType.setVisibility(vis);
        tblrowRcPhone.setVisibility(vis);
        tblrowIDProff.setVisibility(vis);
        tblrowIDProofNo.setVisibility(vis);
        ImgSignature.setVisibility(vis);
        btnCaptureSignature.setVisibility(vis);
    }

    /**
     * Always encodes as PNG, where the quality argument has no effect. Android's Base64.DEFAULT
     * inserts line breaks into the output, so the string holds newlines.
     */
    public String BitmapToBase64StringConvertion(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String base64encoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return base64encoded;
    }

    /**
     * Filled at each save from the current bitmaps and reset to "" when a bitmap is absent, so a
     * later save never reuses an old encoding after its bitmap is cleared.
     */
    String base64img = "";
    String base64signature = "";

    /**
     * Checks only the two packet-status positions that SavePodEntry handles. Position 0 needs a
     * relation, a receiver name unless "SELF", a signature, and a photo when PODPIC validation is
     * on; position 1 needs a receiver remark. Any other position passes.
     */
    public boolean validateCODForm() {
        if (spnpktStatus.getSelectedItemPosition() == 0) {
            // Relation position 0 counts as not selected. performClick opens the dropdown so the
            // user can pick one at once.
            if (spnRCRelation.getSelectedItemPosition() == 0) {
                ShowMessage("Please Select Receiver Relation.");
                spnRCRelation.performClick();
                return false;
            } else if (!spnRCRelation.getSelectedItem().toString().trim().equals("SELF")) {
                if (txtRcName.getText().toString().trim().equalsIgnoreCase("")) {
                    txtRcName.requestFocus();
                    ShowMessage("Please Enter Receiver Name.");
                    return false;
                }
            } else if (spnRCRelation.getSelectedItem().toString().trim().equals("SELF")) {
                // For "SELF", the consignee name is copied into the receiver-name field, and
                // SavePodEntry later saves it as RCName.
                txtRcName.setText(txtConsignee.getText());
            }

            // The PODPIC switch is read from the local database on every validation, so the photo
            // requirement follows whatever that table holds at save time.
            if (new DataBaseHandlerSelect(this).checkForValidation("PODPIC") == true) {
                // A photo is mandatory when the POD picture validation is enabled
                if (bitmapImg == null) {
                    ShowMessage("Please Take Image.");
                    return false;
                }
            }
            if (bitmapSignature == null) {
                ShowMessage("Please Take Signature.");
                return false;
            }
        }
        if (spnpktStatus.getSelectedItemPosition() == 1) {
            if (spnRcRemarks.getSelectedItem().toString().equalsIgnoreCase("Select Receiver Remarks")) {
                ShowMessage("Please Select Receiver Remarks.");
                spnRcRemarks.performClick();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a PodGetterSetter from the form for status position 0 (full delivery details) or 1
     * (remarks only). Depending on Type, it writes local tables and/or uploads the record, and
     * returns isRecordSaved; a status at any other position returns the value left from earlier
     * calls.
     */
    public boolean SavePodEntry() {
        try {
            // get the data from screen
            String PacketStatus = spnpktStatus.getSelectedItem().toString().trim();
            // Placeholder selections are stored as empty strings, so the database and server never
            // receive "--Select--" or the "Select ..." prompt texts.
            String ReceiverRelationSpinner = spnRCRelation.getSelectedItem().toString().trim().equalsIgnoreCase("--Select--") ? "" : spnRCRelation.getSelectedItem().toString().trim();
            String IDProofSpinner = spnIdProof.getSelectedItem().toString().trim().equalsIgnoreCase("Select Receiver ID Proof") ? "" : spnIdProof.getSelectedItem().toString().trim();
            String RedeliveryRemarksSpinner = spnRcRemarks.getSelectedItem().toString().equalsIgnoreCase("Select Receiver Remarks") ? "" : spnRcRemarks.getSelectedItem().toString().trim();
            // Image
            if (bitmapImg != null) {
                base64img = BitmapToBase64StringConvertion(bitmapImg);
            } else {
                base64img = "";
            }
            // Signature
            if (bitmapSignature != null) {
                base64signature = BitmapToBase64StringConvertion(bitmapSignature);
            } else {
                base64signature = "";
            }

            // validation
            if (PacketStatus.equals("")) {
                isRecordSaved = false;
            } else if (spnpktStatus.getSelectedItemPosition() == 0) {
                PodGetterSetter podGetterSetter = new PodGetterSetter();
                podGetterSetter.setSignature(base64signature);
                podGetterSetter.setPODPic(base64img);
                podGetterSetter.setAwbNo(txtAwbNo.getText().toString());
                podGetterSetter.setRCName(txtRcName.getText().toString().trim());
                podGetterSetter.setRCPhone(txtRcPhone.getText().toString().trim());
                podGetterSetter.setRCRelation(ReceiverRelationSpinner);
                podGetterSetter.setPktStatus(PacketStatus);
                podGetterSetter.setIMEINo("");
                podGetterSetter.setECode(UserId);
                podGetterSetter.setLatitude(latitude);
                podGetterSetter.setLongitude(longitude);
                podGetterSetter.setPaymentType(spnPaymentType.getSelectedItem().toString());
                podGetterSetter.setCODAmount(txtCODAmount.getText().toString().trim());
                podGetterSetter.setIDProofType(IDProofSpinner);
                podGetterSetter.setIDProofNo(txtIDProof.getText().toString());
                podGetterSetter.setPODRemarks(txtPosRemarks.getText().toString());
                podGetterSetter.setRunsheetNo(RunsheetNo);

                // Local path: updatePODDetailTable must change at least one row before anything
                // else runs. The status update that follows gates the PodInsert record, while the
                // success dialog and the upload depend only on the first update.
                if (Type.equalsIgnoreCase("0")) {
                    long isUpdated = DBObjUpd.updatePODDetailTable(podGetterSetter);
                    if (isUpdated > 0) {
                        isRecordSaved = true;
                        long isPacketstatusUpdated = DBObjUpd.upDatePodDetailTable(txtAwbNo.getText().toString(), PacketStatus);
                        if (isPacketstatusUpdated > 0) {

                            // Add Record In PodInsert - Save In PodInsert Table
                            String awbNo = txtAwbNo.getText().toString().trim();
                            String consignee = txtConsignee.getText().toString().trim();
                            String orignalCODAmount = txtCODAmount.getText().toString().trim();
                            String CodAmount = txtCODAmount.getText().toString().trim();
                            String address = Address;
                            String phone = Phone;
                            String statusDate = RunsheetDate;
                            String rundheetNo = RunsheetNo;
                            String currentDate = DBObjSel.getCurrentDate();
                            String currentTime = DBObjSel.getCurrentServerDate();

                            // The original and current COD amounts both come from the same
                            // disabled field, so they are always equal here.
                            PodInsertGetterSetter podInsertGetterSetter = new PodInsertGetterSetter(awbNo,
                                    consignee,
                                    orignalCODAmount,
                                    CodAmount,
                                    address,
                                    phone,
                                    PacketStatus,
                                    statusDate, rundheetNo,
                                    currentDate,
                                    currentTime);
                            addRecordInPodInsert(podInsertGetterSetter);
                        }

                        // Its OK button leaves the screen. Starting the next activity pauses this
                        // one, and because isRecordSaved is true, onPause finishes it.
                        if (isRecordSaved == true) {
                            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                            alt_bld.setTitle("Status");
                            alt_bld.setMessage("Packet Updated Successfully .");
                            alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("SearchAwbNo")) {
                                        Intent intent = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                                        intent.putExtra("UserID", UserId);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent2 = new Intent(EntryForm.this, NewCaseListActivity.class);
                                        intent2.putExtra("UserID", UserId);
                                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent2);
                                        finish();
                                    }
                                }
                            });
                            final AlertDialog alert = alt_bld.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        }
                        // The upload runs after the local save and independently of it, so a
                        // failed request still leaves the local record in place for a later
                        // upload.
                        ConnectionDetector cd = new ConnectionDetector(this);
                        if (cd.isConnectingToInternet()) {
                            saveRecordOnLive(podGetterSetter);
                        } else {
                            ShowMessage("Internet connection available right now,You may upload record later when connection available");
                        }
                    }
                } else {
                    // With Type other than "0", nothing is written locally, so this path depends
                    // entirely on a live connection; offline, it shows only the connection dialog
                    // and returns false.
                    ConnectionDetector cd = new ConnectionDetector(this);
                    if (cd.isConnectingToInternet()) {
                        isRecordSaved = true;

                        // Calling here to save on live
                        saveRecordOnLive(podGetterSetter);

                    } else {
                        alertInternet();
                    }
                }
            } else if (spnpktStatus.getSelectedItemPosition() == 1) {
                // Non-delivery record: no receiver, COD or signature fields are set. Both
                // RCRemarks and UDRemarks come from spnRcRemarks, UDRemarks keeping the raw text
                // even when it is the placeholder.
                String NegativeRemarksSpinner = spnNegRemarks.getSelectedItem().toString().equalsIgnoreCase("Select Negative Remarks") ? "" : spnNegRemarks.getSelectedItem().toString();
                PodGetterSetter podGetterSetter = new PodGetterSetter();
                podGetterSetter.setPODPic(base64img);
                podGetterSetter.setAwbNo(txtAwbNo.getText().toString());
                podGetterSetter.setPktStatus(PacketStatus);
                podGetterSetter.setRCRemarks(RedeliveryRemarksSpinner);
                podGetterSetter.setIMEINo("");
                podGetterSetter.setECode(UserId);
                podGetterSetter.setLatitude(latitude);
                podGetterSetter.setLongitude(longitude);
                podGetterSetter.setRunsheetNo(RunsheetNo);
                podGetterSetter.setUDRemarks(spnRcRemarks.getSelectedItem().toString().trim());
                podGetterSetter.setPODRemarks(NegativeRemarksSpinner);

                // Same local update, PodInsert and success-dialog sequence as the delivery branch,
                // using the non-delivery record.
                if (Type.equalsIgnoreCase("0")) {
                    long isUpdated = DBObjUpd.updatePODDetailTable(podGetterSetter);
                    if (isUpdated > 0) {
                        isRecordSaved = true;
                        long isPacketstatusUpdated = DBObjUpd.upDatePodDetailTable(txtAwbNo.getText().toString(), PacketStatus);
                        if (isPacketstatusUpdated > 0) {

                            // Add Record In PodInsert - Save In PodInsert Table
                            String awbNo = txtAwbNo.getText().toString().trim();
                            String consignee = txtConsignee.getText().toString().trim();
                            String orignalCODAmount = txtCODAmount.getText().toString().trim();
                            String CodAmount = txtCODAmount.getText().toString().trim();
                            String address = Address;
                            String phone = Phone;
                            String statusDate = RunsheetDate;
                            String rundheetNo = RunsheetNo;
                            String currentDate = DBObjSel.getCurrentDate();
                            String currentTime = DBObjSel.getCurrentServerDate();

                            PodInsertGetterSetter podInsertGetterSetter = new PodInsertGetterSetter(awbNo,
                                    consignee,
                                    orignalCODAmount,
                                    CodAmount,
                                    address,
                                    phone,
                                    PacketStatus,
                                    statusDate, rundheetNo,
                                    currentDate,
                                    currentTime);
                            addRecordInPodInsert(podInsertGetterSetter);
                        }

                        if (isRecordSaved == true) {
                            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                            alt_bld.setTitle("Status");
                            alt_bld.setMessage("Packet Updated Successfully .");
                            alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("SearchAwbNo")) {
                                        Intent intent = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                                        intent.putExtra("UserID", UserId);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent2 = new Intent(EntryForm.this, NewCaseListActivity.class);
                                        intent2.putExtra("UserID", UserId);
                                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent2);
                                        finish();
                                    }
                                }
                            });
                            final AlertDialog alert = alt_bld.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        }
                        ConnectionDetector cd = new ConnectionDetector(this);
                        if (cd.isConnectingToInternet()) {
                            // Calling here to save on live
                            saveRecordOnLive(podGetterSetter);

                        } else {
                            ShowMessage("Internet connection available right now,You may upload record later when connection available");
                        }


                    }
                } else {
                    ConnectionDetector cd = new ConnectionDetector(this);
                    if (cd.isConnectingToInternet()) {
                        // Calling here to save on live
                        isRecordSaved = true;
                        saveRecordOnLive(podGetterSetter);
                    } else {
                        alertInternet();
                    }
                }
            }

        } catch (Exception ex) {
            isRecordSaved = false;
            ex.getMessage();
        }
        return isRecordSaved;
    }

    /**
     * Tells the user that the upload could not start; OK only closes the dialog and leaves the
     * form filled in.
     */
    public void alertInternet() {
        final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setTitle("Connection Error.");
        alt_bld.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
        alt_bld.setIcon(R.drawable.fail);
        alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alert = alt_bld.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Posts one POD record to the Base_URLs endpoint. It sends the AWB, status, receiver name,
     * remark, location, signature, photo and remarks, with the other keys present but empty, and
     * shows the server's first "Msg" row in a dialog.
     */
    public void saveRecordOnLive(PodGetterSetter podGetterSetter) {
        // save the data on server
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("AwbNo", podGetterSetter.getAwbNo());
        paramsMap.put("DeliveryBranch", "");
        paramsMap.put("Delivery_Status", podGetterSetter.getPktStatus());
        // UserID comes from the database E-code rather than the UserId extra held by this screen.
        paramsMap.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());
        paramsMap.put("RCName", podGetterSetter.getRCName() == null ? "" : podGetterSetter.getRCName());
        paramsMap.put("IPAddress", "");
        paramsMap.put("CompanyCode", "");
        // For a non-delivery, the receiver remark travels as Rto_Reason; a delivery record has no
        // RCRemarks, so the key is sent as "".
        paramsMap.put("Rto_Reason", podGetterSetter.getRCRemarks() == null ? "" : podGetterSetter.getRCRemarks());
        paramsMap.put("StatusDate", "");
        paramsMap.put("StatusTime", "");
        paramsMap.put("PodLocation", "");
        paramsMap.put("BCode", "");
        paramsMap.put("Latitude", latitude);
        paramsMap.put("Longitude", longitude);
        paramsMap.put("PodImage", podGetterSetter.getPODPic() != null ? podGetterSetter.getPODPic() : "");
        paramsMap.put("AccessKey", ApplicationConfiguration.GetToken());
        paramsMap.put("Signature", podGetterSetter.getSignature() != null ? podGetterSetter.getSignature() : "");
        paramsMap.put("PodRemarks", podGetterSetter.getPODRemarks());

        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URLs, paramsMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // An empty or null body dismisses the progress dialog and reports
                // "Response is Empty."
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing())
                        pd.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonObject1 = jsonObject.getJSONArray("Table");
                        // Only the first row of "Table" is read. An empty array throws
                        // JSONException, which is reported through the Status alert.
                        JSONObject jsonObject2 = jsonObject1.getJSONObject(0);
                        // The CANCEL button closes this status dialog, and OK calls dismissDialog.
                        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(EntryForm.this, "Status", jsonObject2.getString("Msg"), false,
                                "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        alertDialog.dismiss();
                                    }
                                },
                                "OK", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        dismissDialog();

                                    }
                                });
                        alertDialog.show();
                    } catch (JSONException e) {
                        alert.showAlertDialog(EntryForm.this, "Status", e.getMessage(), false);
                    }
                } else {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(EntryForm.this, "Status", "Response is Empty.", false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing())
                    pd.dismiss();
                alert.showAlertDialog(EntryForm.this, "Status", error.getMessage(), false);
            }
        });
    }

    /**
     * Touches pDialog only while the activity is in front, since a dialog cannot be shown or
     * dismissed against a window that is no longer visible.
     */
    public void dismissDialog() {
        if (isActivityOnFront) {
            if (pDialog != null) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
        }
    }

    /**
     * Returns the insert result from the handler; SavePodEntry ignores the value.
     */
    public long addRecordInPodInsert(PodInsertGetterSetter podInsertGetterSetter) {
        return DBObjIns.addRecordIntoPodInsertTable(podInsertGetterSetter);
    }

    /**
     * Returns "" when the READ_PHONE_STATE permission is missing and the platform throws
     * SecurityException.
     */
    public String getDeviceId_2() {
        String deviceId = "";
        try {
            TelephonyManager manager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            deviceId = manager.getDeviceId();
        } catch (SecurityException ex) {

        }
        return deviceId;
    }

    /**
     * Uses the platform's simple spinner layouts. The adapter wraps the given list, so a later
     * reassignment of the list field needs another call to reach the spinner.
     */
    protected void BindSpinner(List<String> list, Spinner spinner) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    public void ShowMessage(String Message) {
        Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Hardware back follows the same FromPage routing as the on-screen back control, always
     * starting the previous screen explicitly instead of popping the stack.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("SearchAwbNo")) {
            Intent intent2 = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
            intent2.putExtra("UserID", UserId);
            startActivity(intent2);
            finish();
        } else if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("Multiple")) {
            Intent intent2 = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
            intent2.putExtra("UserID", UserId);
            startActivity(intent2);
            finish();
        } else {
            Intent intent2 = new Intent(EntryForm.this, NewCaseListActivity.class);
            intent2.putExtra("UserID", UserId);
            startActivity(intent2);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;

    }

    /**
     * Finishing on pause after a save means the form is never shown again once a record has been
     * stored or uploaded, even if the user only switches apps.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActivityOnFront = false;
        // Dismiss dialog on pause
        dismissDialog();
        if (isRecordSaved) {
            FinishActivity();
        }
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

    /**
     * Calls onStop first so the foreground flag is cleared, then asks the framework to finish the
     * activity.
     */
    public void FinishActivity() {
        onStop();
        finish();
        onDestroy();
    }

    /**
     * Payment types and ID proofs are fixed in code, while the other four spinners get whatever
     * their lists hold at this moment. Position 0 of listPaymentType, "CASH", is what a COD
     * delivery saves, since the spinner is disabled.
     */
    private void doTask() {
        listPaymentType.add("CASH");
        listPaymentType.add("CREDIT");
        BindSpinner(listPaymentType, spnPaymentType);

        // The first entry is the placeholder that SavePodEntry turns into an empty ID-proof type.
        listIDProof.add("Select Receiver ID Proof");
        listIDProof.add("Voter ID");
        listIDProof.add("Driving License");
        listIDProof.add("Pan Card");
        listIDProof.add("Adhar Card");
        listIDProof.add("Other");
        BindSpinner(listIDProof, spnIdProof);
        BindSpinner(listpktstatus, spnpktStatus);
        BindSpinner(listRcRemarks, spnRcRemarks);
        BindSpinner(listRcRelation, spnRCRelation);
        BindSpinner(listPODRemarksMaster, spnNegRemarks);
        // Repeats the "SELF" preselection for relations that came from the local cache, because
        // rebinding the adapter above resets the spinner to position 0.
        if (listRcRelation.size() > 0) {
            spnRCRelation.setSelection(getIndex(spnRCRelation, "SELF"));
        }
    }


}
