/*
 * Records the outcome of one pickup request: fields are filled from the launching Intent's extras,
 * the courier picks a status and can build up a list of extra AWB rows (typed or scanned), and
 * Save posts everything to the pickup endpoint. Save does not post directly; it first gets the
 * location permission and the device's last known location, and only then calls savePickUp.
 * addList is shared by AwbNoPlus, which appends rows, the adapter, which deletes them, and
 * savePickUp, which turns the remaining rows into XML. Type is fixed in onCreate and sent with
 * every save.
 */
package sipl.expressparcel.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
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

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.CustomDatePicker;
import sipl.expressparcel.helper.SignatureGesture;
import sipl.expressparcel.podlistClass.PlusAwbNo;
import sipl.expressparcel.properties.ICustomClickListener;
import sipl.expressparcel.utils.CustomVolley;

/**
 * The activity is its own click listener; onClick dispatches on the view id of the controls
 * registered in getControl and onCreate.
 */
public class PickUpEntry extends Activity implements View.OnClickListener {
    EditText txtRunsheetNo,txtRequestNo,txtPieces,txtWeight,txtRemarks;
    /**
     * Holds "RequestNo" or "AwbNo", chosen in onCreate by whether the AwbNo extra is empty;
     * savePickUp sends it as CheckRequestNo.
     */
    String Type;
    ImageView ImgSignature;

    EditText txtAwbNo,txtPickUpDate,txtClient,txtOrigin,txtDestination,txtPaymentType;
    Spinner spnPickUpStatus;
    TextView txtUSerId;
    Button btnCaptureSignature,btnAdd;

    ImageButton btnScanAwbNo;

    TableLayout tblBack;
    LinearLayout linearSave, tblrowPieces,tblrowWeight,tblRemarks,imageFrame;

    LinearLayout llnbtn,llnEdit;

    /**
     * The status listener matches these exact strings (ignoring case) to show or hide rows, so
     * changing a label here also stops the rows from toggling.
     */
    List<String> spnValue;
    DataBaseHandlerSelect datasel;

    private LinearLayoutManager linearLayoutManager;
    AlertDialog alertDialog;

    /**
     * Extra AWB rows added through btnAdd. The adapter is given this same list, so a delete in the
     * adapter also removes the row from what savePickUp serializes.
     */
    List<PlusAwbNo> addList=new ArrayList<>();
    /**
     * onActivityResult handles a result only when it carries this request code.
     */
    private static final int BAR_SCANNER_CODE= 49374;

    private static String TAG = PickUpEntry.class.getSimpleName();

    /**
     * Request code used when starting the signature screen.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Request code passed along with the location permission request.
     */
    private static final int LOCATION_PERMISSION_CODE = 2;
    private Button btnRest;
    ProgressDialog pdialog;

    /**
     * Entry fields for one extra AWB row, separate from txtPieces and txtWeight, which hold the
     * totals for the pickup itself.
     */
    EditText txtPiecess,txtWeights;
    private LinearLayout linner;

    PlusAwbNosAdapter plusAwbNosAdapter;
    private RecyclerView rc;

    Bitmap bitmapSignature=null;
    /**
     * Passed as is to the scanner; no code in this class adds a format to it.
     */
    List<String> barcodeFormat=new ArrayList<>();

    /**
     * Both are overwritten at each save with the date and time sent to the server.
     */
    String dates,localTime;
    private StringWriter sWriter;

    PlusAwbNo plusAwbNo;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set from the last known location just before savePickUp runs.
     */
    private double longitude;
    private double latitude;
    /**
     * Shows the error dialogs for serialization, parsing and network failures.
     */
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * getControl must run right after setContentView, because the view fields it fills are used by
     * everything below. Each extra is copied only when present, so layout defaults stay otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_entry);
        getControl();

        pdialog=new ProgressDialog(this);
        spnValue =new ArrayList<>();

        // The fixed indexes keep PICKED UP first, so it is the status the spinner shows at start.
        spnValue.add(0, "PICKED UP");
        spnValue.add(1, "NOT PICKED UP");


        datasel=new DataBaseHandlerSelect(this);
        // The header shows the user name and user id joined by " - ".
        txtUSerId.setText(datasel.GetUserName()+" - "+datasel.getUserID());

        BindSpinner(spnValue,spnPickUpStatus);

        if (getIntent()!=null){
            if (getIntent().getStringExtra("Runsheet")!=null){
                txtRunsheetNo.setText(getIntent().getStringExtra("Runsheet"));
            }
            if (getIntent().getStringExtra("Request")!=null){
                txtRequestNo.setText(getIntent().getStringExtra("Request"));
            }
            if (getIntent().getStringExtra("Pieces")!=null){
                txtPieces.setText(getIntent().getStringExtra("Pieces"));
            }

            if (getIntent().getStringExtra("Weight")!=null){
                txtWeight.setText(getIntent().getStringExtra("Weight"));
            }
            // The AwbNo extra picks the mode. An empty value means a request-level pickup: the
            // edit and button panels are shown so rows can be added. Any other value, for example
            // "123", means a single AWB: the number is shown, the field and scan button are
            // disabled and the panels are hidden.
            if (getIntent().getStringExtra("AwbNo").isEmpty()){
                Type="RequestNo";
                llnEdit.setVisibility(View.VISIBLE);
                llnbtn.setVisibility(View.VISIBLE);
            }else {
                Type="AwbNo";
                llnEdit.setVisibility(View.GONE);
                llnbtn.setVisibility(View.GONE);
                txtAwbNo.setEnabled(false);
                btnScanAwbNo.setEnabled(false);
                txtAwbNo.setText(getIntent().getStringExtra("AwbNo"));
            }

            if (getIntent().getStringExtra("PickupDate")!=null){
                txtPickUpDate.setText(getIntent().getStringExtra("PickupDate"));
            }

            if (getIntent().getStringExtra("Client")!=null){
                txtClient.setText(getIntent().getStringExtra("Client"));
            }
            if (getIntent().getStringExtra("Origin")!=null){
                txtOrigin.setText(getIntent().getStringExtra("Origin"));
            }

            if (getIntent().getStringExtra("PaymentType")!=null){
                txtPaymentType.setText(getIntent().getStringExtra("PaymentType"));
            }
        }






        // PICKED UP shows pieces and weight and clears remarks; NOT PICKED UP shows remarks and
        // clears pieces and weight. The clearing matters because savePickUp reads these fields
        // whether or not they are visible.
        spnPickUpStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spnPickUpStatus.getSelectedItem().toString().equalsIgnoreCase("PICKED UP")){
                    tblrowPieces.setVisibility(View.VISIBLE);
                    tblrowWeight.setVisibility(View.VISIBLE);
                    tblRemarks.setVisibility(View.GONE);
                    txtRemarks.setText("");
                }else if (spnPickUpStatus.getSelectedItem().toString().equalsIgnoreCase("NOT PICKED UP")){
                    tblRemarks.setVisibility(View.VISIBLE);
                    tblrowPieces.setVisibility(View.GONE);
                    tblrowWeight.setVisibility(View.GONE);

                    txtPieces.setText("");
                    txtWeight.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnAdd.setOnClickListener(this);
        btnRest.setOnClickListener(this);

    }


    /**
     * Opens the scanner using the custom capture activity, with rotation allowed and no barcode
     * image kept; the scanned text arrives in onActivityResult.
     */
    public void startBarcodeScanner()
    {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setBarcodeImageEnabled(false);
        intentIntegrator.setDesiredBarcodeFormats(barcodeFormat);
        intentIntegrator.setCaptureActivity(CustomerScannerActivity.class);
        intentIntegrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The screen is forced back to portrait after the scan returns. The scanned text goes into
        // txtAwbNo, where AwbNoPlus picks it up when Add is pressed.
        if (requestCode == BAR_SCANNER_CODE && data != null) {

            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            String scanContent = scanningResult.getContents();
            txtAwbNo.setText(scanContent);

        }
    }

    /**
     * Back always starts PickUpActivity and finishes this screen, instead of relying on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,PickUpActivity.class));
        finish();
    }

    /************ Get All User Control *********************************************************/
    private void getControl(){
        // Looks up every view in the inflated layout and registers the save, back, signature and
        // scan clicks; Add and Reset are registered later in onCreate.
        txtRunsheetNo=findViewById(R.id.txtRunsheetNo);
        txtRequestNo=findViewById(R.id.txtRequestNo);
        txtPieces=findViewById(R.id.txtPieces);
        txtWeight=findViewById(R.id.txtWeight);
        txtRemarks=findViewById(R.id.txtRemarks);


        tblBack=findViewById(R.id.tblBack);
        txtUSerId=findViewById(R.id.txtUserId);
        linearSave=findViewById(R.id.linearSave);

        llnEdit=findViewById(R.id.llnEdit);
        llnbtn=findViewById(R.id.llnbtn);

        tblrowPieces=findViewById(R.id.tblrowPieces);
        tblrowWeight=findViewById(R.id.tblrowWeight);
        tblRemarks=findViewById(R.id.tblRemarks);
        txtAwbNo=findViewById(R.id.txtAwbNo);



        txtPickUpDate=findViewById(R.id.txtPickUpDate);
        txtClient=findViewById(R.id.txtClient);
        txtOrigin = findViewById(R.id.txtOrigin);
        txtDestination = findViewById(R.id.txtDestination);
        txtPaymentType = findViewById(R.id.txtPaymentType);
        spnPickUpStatus=findViewById(R.id.spnPickUpStatus);
        ImgSignature=findViewById(R.id.ImgSignature);

        btnCaptureSignature=findViewById(R.id.btnCaptureSignature);
        btnAdd=findViewById(R.id.btnAdd);
        btnRest=findViewById(R.id.btnRest);



        rc=findViewById(R.id.recycler);

        linner=findViewById(R.id.linearText);
        txtPiecess=findViewById(R.id.piecs);
        txtWeights=findViewById(R.id.weight);

        btnScanAwbNo=findViewById(R.id.btnScanAwbNo);

        linearSave.setOnClickListener(this);
        tblBack.setOnClickListener(this);
        btnCaptureSignature.setOnClickListener(this);

        btnScanAwbNo.setOnClickListener(this);
    }
    /************ Bind spinner values *********************************************************/
    protected void BindSpinner(List<String> lst, Spinner spn) {
        // Puts the strings into the spinner in list order, using the platform's simple item and
        // dropdown layouts.
        ArrayAdapter<String> myAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lst);
        myAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn.setAdapter(myAdapter1);
    }

    /**
     * Save goes through the location step instead of saving at once. The back row starts
     * PickUpActivity without finishing this screen. Reset clears only the AWB entry fields and
     * leaves the added rows in place.
     */
    @Override
    public void onClick(View view) {
        Intent i;

        switch (view.getId()){
            case R.id.linearSave:

                registerForLocationUpdates();
                break;
            case R.id.tblBack:
                i=new Intent(this, PickUpActivity.class);
                startActivity(i);
                break;
            case R.id.btnCaptureSignature:
                Intent intent = new Intent(this, SignatureGesture.class);
                startActivityForResult(intent,SIGNATURE_ACTIVITY);
                break;
            case R.id.btnAdd:
                AwbNoPlus();
                break;
            case R.id.btnRest:
                txtAwbNo.getText().clear();
                txtWeights.getText().clear();
                txtPiecess.getText().clear();

                break;
            case R.id.btnScanAwbNo:
                startBarcodeScanner();
                break;


        }
    }


    /**
     * Only a non-empty AWB number is required, so pieces and weight may be blank, and repeated
     * numbers are not checked, so the same AWB can be added twice. Every row is marked Scanner
     * "Yes", whether it was typed or scanned. After each add, the inputs are cleared, a new
     * adapter is built over addList and focus goes back to the AWB field, ready for the next
     * entry.
     */
    private void AwbNoPlus(){
        boolean check=Validation();
        if (check){
            linner.setVisibility(View.VISIBLE);
            PlusAwbNo plusAwbNo=new PlusAwbNo();

            plusAwbNo.AwbNo=txtAwbNo.getText().toString();
            plusAwbNo.Pieces=txtPiecess.getText().toString();
            plusAwbNo.Weight=txtWeights.getText().toString();
            plusAwbNo.Scanner="Yes";

            addList.add(plusAwbNo);
            if (addList.size()>0) {
                txtAwbNo.getText().clear();
                txtWeights.getText().clear();
                txtPiecess.getText().clear();

                linearLayoutManager = new LinearLayoutManager(PickUpEntry.this);
                plusAwbNosAdapter = new PlusAwbNosAdapter(this, addList);
                rc.setLayoutManager(linearLayoutManager);
                rc.setAdapter(plusAwbNosAdapter);
                plusAwbNosAdapter.notifyDataSetChanged();

                txtAwbNo.requestFocus();
            }else {
                linner.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Builds a DocumentElement root with one AddAwbDetail per row, each holding AwbNo, Pcs and
     * Weight children. For example, a row with AWB 123, 2 pieces and weight 1.5 becomes one
     * AddAwbDetail with those three values. The namespace is empty, so the tags have no prefix,
     * and since startDocument is never called the output has no XML declaration.
     */
    private String convertXml(List<PlusAwbNo> list) throws IOException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        sWriter = new StringWriter();
        xmlSerializer.setOutput(sWriter);
        String namespace = "";

        xmlSerializer.startTag(namespace, "DocumentElement");
        for (PlusAwbNo listItem : list) {
            xmlSerializer.startTag(namespace, "AddAwbDetail");

            xmlSerializer.startTag(namespace, "AwbNo");
            xmlSerializer.text(listItem.AwbNo);
            xmlSerializer.endTag(namespace, "AwbNo");

            xmlSerializer.startTag(namespace, "Pcs");
            xmlSerializer.text(listItem.Pieces);
            xmlSerializer.endTag(namespace, "Pcs");

            xmlSerializer.startTag(namespace, "Weight");
            xmlSerializer.text(listItem.Weight);
            xmlSerializer.endTag(namespace, "Weight");

            xmlSerializer.endTag(namespace, "AddAwbDetail");
        }

        xmlSerializer.endTag(namespace, "DocumentElement");
        // endDocument closes any open tags and flushes the serializer, so the writer holds the
        // full text before toString is read.
        xmlSerializer.endDocument();
        return sWriter.toString();
    }

    /**
     * Shows a toast and returns false when the AWB field is empty; nothing else is checked.
     */
    private boolean Validation(){

        if (txtAwbNo.getText().toString().isEmpty()){
            Toast.makeText(this, "Please Enter AwbNo .", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Creates the client once with the application context and reuses it on later saves.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }

        return mFusedLocationClient;
    }

    /**
     * Reads the last known location once per Save press; no ongoing updates are requested. A save
     * runs only from the success path of that read.
     */
    private void registerForLocationUpdates() {

        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();

        Looper looper = Looper.myLooper();
        try {
            if (fusedLocationProviderClient != null) {
                // The save goes ahead if either fine or coarse location permission is granted. If
                // neither is granted, the permission is asked for and the method returns; the user
                // saves again after granting it.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_CODE);
                    return;
                }

                // The save waits for the last known location instead of requesting a fresh fix. If
                // the location is null or its longitude is exactly 0, savePickUp is not called and
                // the user is asked to try again.
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    // Runs after the location task finishes, so any save happens asynchronously
                    // after the Save click returns.
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task is treated like a missing location.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location != null) {
                            if (location.getLongitude() != 0) {
                                // The coordinates are stored before savePickUp is called.
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                try {
                                    // An IOException from building the AWB XML is shown in an
                                    // error dialog, and no request is sent.
                                    savePickUp();
                                } catch (IOException e) {
                                    alert.showAlertDialog(PickUpEntry.this, "Error", e.getMessage(), false);
                                }
                            } else {
                                Toast.makeText(PickUpEntry.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PickUpEntry.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                Toast.makeText(PickUpEntry.this, "Please Try Again", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception ex) {
            // Exceptions raised while setting up the location request are only printed; the user
            // sees no message.
            ex.printStackTrace();
        }

    }
    /**
     * Reads the form, turns addList into XML and posts one form-parameter map to the pickup URL.
     * UserID comes from GetEcode, not from the id shown in the header. CreatedByIPAddress,
     * IsFromDevice, BCode and CompanyCode are always sent as empty strings.
     */
    public void savePickUp() throws IOException {
        String PickupRunsheetNo,PickUpRequestNo,PickUpStatus,Reason,AddAwbDetails;
        String PickedQty="",PickedWt="";

        PickupRunsheetNo=txtRunsheetNo.getText().toString().trim();
        PickUpRequestNo=txtRequestNo.getText().toString().trim();
        Reason=txtRemarks.getText ().toString ().trim ();

        // Pieces and weight are read only when non-empty, and are sent as empty strings
        // otherwise.
        if (!txtPieces.getText ().toString ().trim ().equalsIgnoreCase("")){
            PickedQty=txtPieces.getText ().toString ().trim ();
        }

        if (!txtWeight.getText ().toString ().trim ().equalsIgnoreCase("")){
            PickedWt=txtWeight.getText ().toString ().trim ();
        }

        // The spinner label is sent unchanged, for example "NOT PICKED UP".
        PickUpStatus=spnPickUpStatus.getSelectedItem().toString().trim();


        PlusAwbNo plusAwbNo=new PlusAwbNo();
        // With no rows, AddAwbDetails is sent as an empty string instead of an empty
        // DocumentElement.
        if (addList.size()>0){

            AddAwbDetails=convertXml(addList);

        }else{
            AddAwbDetails="";
        }

        plusAwbNo.AwbNo=AddAwbDetails;
        HashMap<String,String> param=new HashMap<>();
        
        param.put("AccessKey",ApplicationConfiguration.GetToken());
        param.put("UserID",new DataBaseHandlerSelect(this).GetEcode());
        param.put("PickupRunsheetNo",PickupRunsheetNo);
        param.put("PickUpRequestNo",PickUpRequestNo);
        param.put("PickUpStatus",PickUpStatus);
        param.put("Reason",Reason);
        param.put("CreatedByIPAddress","");
        param.put("IsFromDevice","");
        param.put("BCode","");
        param.put("AddAwbDetails",AddAwbDetails);
        param.put("CompanyCode","");
        //get the current date time of the save
        Calendar c = Calendar.getInstance();
        // 24-hour time of the save, for example 14:05:09; the date comes from CustomDatePicker and
        // is sent separately as PickUpDate.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        localTime = df.format(c.getTime());

        CustomDatePicker customDatePicker=new CustomDatePicker();
        dates=customDatePicker.getCurrentDate();
        param.put("PickUpDate",dates);
        param.put("PickUpTime",localTime);
        param.put("CheckRequestNo",Type);
        param.put("PickedQty",PickedQty);
        param.put("PickedWt",PickedWt);


        // The progress dialog is dismissed on every callback path below: a parsed reply, an empty
        // reply and a network error.
        if (pdialog!=null){
            pdialog.show ();
        }
        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL_PickUp, param, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String result) {
                // The reply must be a JSON object whose Table array has a first element with a Res
                // field. If Res is "INS", the success dialog is shown and its OK button returns to
                // PickUpActivity. Any other Res text is shown as is and the screen stays open for
                // another try. A missing Table or an empty array throws JSONException, which is
                // reported in an error dialog. A missing Res gives an empty string, which is shown
                // like any other text.
                if (result != null && !result.isEmpty()) {
                    if (pdialog.isShowing())
                        pdialog.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        JSONObject mJsonObject = jsonArray.getJSONObject(0);
                        String Res = mJsonObject.optString("Res");


                        if (Res.equalsIgnoreCase("INS")){

                            sipl.expressparcel.properties.AlertDialogManager mAlert = new sipl.expressparcel.properties.AlertDialogManager(PickUpEntry.this);
                            mAlert.showDialog("Status", "Sucessfully Saved and Uploaded", false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    Intent i=new Intent(PickUpEntry.this, PickUpActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            }, null);
                        }else {

                            sipl.expressparcel.properties.AlertDialogManager mAlert = new sipl.expressparcel.properties.AlertDialogManager(PickUpEntry.this);
                            mAlert.showDialog("Status", Res, false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }, null);
                        }


                    } catch (JSONException ex) {
                        alert.showAlertDialog(PickUpEntry.this, "Error", ex.getMessage(),false);
                    }
                } else {
                    if (pdialog.isShowing())
                        pdialog.dismiss();
                    alert.showAlertDialog(PickUpEntry.this, "Error","Response is empty.",false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pdialog.isShowing())
                    pdialog.dismiss();

                alert.showAlertDialog(PickUpEntry.this, "Error",error.getMessage(),false);
            }
        });

    }
    /**
     * Shows the added AWB rows. The list passed in is addList itself, so the adapter and the
     * activity always see the same rows.
     */
    public class PlusAwbNosAdapter extends RecyclerView.Adapter<PlusAwbNosAdapter.MyView> {

        List<PlusAwbNo> plusList;
        Context context;

        public PlusAwbNosAdapter(Context context, List<PlusAwbNo> plusList) {
            this.context=context;
            this.plusList=plusList;
        }

        /**
         * The row layout's root must be a CardView, because of the cast.
         */
        @NonNull
        @Override
        public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CardView cardView= (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.plusawbnos,parent,false);
            return new MyView(cardView);
        }

        /**
         * Pieces are bound to tv_COD and weight to tv_Freight, so both columns take their values
         * from those views.
         */
        @Override
        public void onBindViewHolder(@NonNull MyView holder, int position) {
            PlusAwbNo model = plusList.get(position);

            holder.tv_AwbNo.setText(model.AwbNo);
            holder.tv_IsScanned.setText(model.Scanner);
            holder.tv_COD.setText(model.Pieces);
            holder.tv_Freight.setText(model.Weight);

            // Delete asks for confirmation first. On OK, the row at the bound position is removed
            // from the shared list and the current adapter is refreshed; the panel is hidden once
            // no rows remain.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog= CustomAlertDialog.getInstance().customAlertDialog(context
                            , "Delete", "Do you want to delete ."
                            , true, "Cancel"
                            , new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {

                                }
                            }, "Ok", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    if (plusList.size()>0) {
                                        plusList.remove(position);
                                        plusAwbNosAdapter.notifyDataSetChanged();
                                    }
                                    if (plusList.size()==0){
                                        linner.setVisibility(View.GONE);
                                    }else {
                                        linner.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                    alertDialog.show();
                }
            });

        }

        /**
         * The count comes straight from the shared list, so adds and deletes show up after a
         * notify.
         */
        @Override
        public int getItemCount() {
            return plusList.size();
        }

        /**
         * Finds the row's views once, when the holder is created, so binding only sets text and
         * the delete listener.
         */
        private class MyView extends RecyclerView.ViewHolder{

            TextView tv_AwbNo,tv_IsScanned,tv_Freight,tv_COD;
            ImageView img_delete;
            public MyView(@NonNull View itemView) {
                super(itemView);
                tv_AwbNo=itemView.findViewById(R.id.tv_AwbNo);
                tv_IsScanned=itemView.findViewById(R.id.tv_IsScanned);
                tv_Freight=itemView.findViewById(R.id.tv_Freight);
                tv_COD=itemView.findViewById(R.id.tv_COD);
                img_delete=itemView.findViewById(R.id.img_delete);

            }
        }
    }

}
