/*
 * Lets the courier pick one or several packets of the local runsheet by AWB number, typed or
 * scanned, and opens EntryForm for them. Add looks the typed number up in the PODDetail table
 * (CheckAwbStatus, then GetPODListAwbNo for a packet not yet updated) and lists it; an unknown or
 * already updated number gets a message instead. Search adds the typed number too, then opens
 * EntryForm with the extras PendingFragment passes: one packet with FromPage "SearchAwbNo", several
 * with FromPage "Multiple" and their numbers joined by commas. Scan fills the AWB field through
 * IntentIntegrator and CustomerScannerActivity, as TarckingActivity does. Started from
 * NewOptionsActivity and from EntryForm's back; back returns to NewOptionsActivity.
 */
package sipl.expressparcel.newActivities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sipl.expressparcel.R;

import java.util.ArrayList;
import java.util.List;

import sipl.expressparcel.base.CustomerScannerActivity;
import sipl.expressparcel.base.EntryForm;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.properties.PodGetterSetter;

public class SearchByAwbNoActivity extends AppCompatActivity implements View.OnClickListener {

    EditText txtAwbNo;
    Button btnScan, btnAdd, btnSearch;
    LinearLayout llAwbNoList;
    DataBaseHandlerSelect dbSel;
    AlertDialogManager alert = new AlertDialogManager();

    /**
     * The request code IntentIntegrator.initiateScan uses, matched in onActivityResult.
     */
    private static final int BAR_SCANNER_CODE = 49374;

    /**
     * Left empty, so the scanner accepts any barcode format.
     */
    List<String> barcodeFormat = new ArrayList<>();

    /**
     * The packets added so far, in the order they were added.
     */
    List<PodGetterSetter> podList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_awb_no);

        dbSel = new DataBaseHandlerSelect(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Search By AWB No");
            getSupportActionBar().setSubtitle(dbSel.GetUserName() + " / " + dbSel.GetEcode());
        }

        getControls();
    }

    public void getControls() {

        txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        btnScan = (Button) findViewById(R.id.btnScan);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        llAwbNoList = (LinearLayout) findViewById(R.id.llAwbNoList);

        btnScan.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnScan:
                IntentIntegrator intentIntegrator = new IntentIntegrator(SearchByAwbNoActivity.this);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setBarcodeImageEnabled(false);
                intentIntegrator.setDesiredBarcodeFormats(barcodeFormat);
                intentIntegrator.setCaptureActivity(CustomerScannerActivity.class);
                intentIntegrator.initiateScan();
                break;

            case R.id.btnAdd:
                if (txtAwbNo.getText().toString().trim().isEmpty()) {
                    Toast.makeText(SearchByAwbNoActivity.this, "Please Enter AwbNo.", Toast.LENGTH_SHORT).show();
                    txtAwbNo.requestFocus();
                } else {
                    AddAwbNo();
                }
                break;

            case R.id.btnSearch:
                // A number still in the field is added first; one that is not found stops here.
                if (!txtAwbNo.getText().toString().trim().isEmpty()) {
                    if (!AddAwbNo()) {
                        break;
                    }
                }
                if (podList.size() == 0) {
                    Toast.makeText(SearchByAwbNoActivity.this, "Please Enter AwbNo.", Toast.LENGTH_SHORT).show();
                    txtAwbNo.requestFocus();
                } else {
                    OpenEntryForm();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Looks the typed number up in the local runsheet and lists it. Returns false with a message
     * when it is not in the runsheet or is already updated; a number already listed is kept once.
     */
    private boolean AddAwbNo() {
        String awbNo = txtAwbNo.getText().toString().trim();

        for (PodGetterSetter pod : podList) {
            if (pod.getAwbNo().equalsIgnoreCase(awbNo)) {
                Toast.makeText(SearchByAwbNoActivity.this, "AWB No. " + awbNo + " is already added.", Toast.LENGTH_SHORT).show();
                txtAwbNo.setText("");
                return true;
            }
        }

        if (!dbSel.CheckAwbStatus(awbNo)) {
            alert.showAlertDialog(SearchByAwbNoActivity.this, "Status", "AWB No. " + awbNo + " is not in your runsheet.", false);
            return false;
        }

        List<PodGetterSetter> list = dbSel.GetPODListAwbNo(awbNo);
        if (list.size() == 0) {
            alert.showAlertDialog(SearchByAwbNoActivity.this, "Status", "AWB No. " + awbNo + " is already updated.", false);
            return false;
        }

        PodGetterSetter pod = list.get(0);
        podList.add(pod);

        TextView tvAwbNo = new TextView(SearchByAwbNoActivity.this);
        tvAwbNo.setPadding(8, 8, 8, 8);
        tvAwbNo.setTextSize(16);
        tvAwbNo.setText(pod.getAwbNo() + " - " + pod.getConsignee());
        llAwbNoList.addView(tvAwbNo);

        txtAwbNo.setText("");
        return true;
    }

    /**
     * One packet goes with its own values and FromPage "SearchAwbNo". Several go with their AWB
     * numbers joined by commas (no spaces, as the database handlers split them), the total of their
     * amounts as CodAmount, the consignee, runsheet, address and phone of the first one, and
     * FromPage "Multiple".
     */
    private void OpenEntryForm() {
        PodGetterSetter pod = podList.get(0);
        String AwbNo = pod.getAwbNo();
        String CodAmount = pod.getInvoiceAmount();
        String FromPage = "SearchAwbNo";

        if (podList.size() > 1) {
            double total = 0;
            for (int i = 0; i < podList.size(); i++) {
                if (i > 0) {
                    AwbNo = AwbNo + "," + podList.get(i).getAwbNo();
                }
                total = total + Double.parseDouble(podList.get(i).getInvoiceAmount());
            }
            CodAmount = String.valueOf(total);
            FromPage = "Multiple";
        }

        Intent intent = new Intent(SearchByAwbNoActivity.this, EntryForm.class);
        intent.putExtra("ConsigneeName", pod.getConsignee());
        intent.putExtra("AwbNo", AwbNo);
        intent.putExtra("CodAmount", CodAmount);
        intent.putExtra("UserId", dbSel.GetEcode());
        intent.putExtra("RunsheetNo", pod.getRunsheetNo());
        intent.putExtra("RunSheetDate", pod.getRunsheetDate());
        intent.putExtra("Address", pod.getAddress());
        intent.putExtra("Phone", pod.getPhone());
        intent.putExtra("Type", "0");
        intent.putExtra("FromPage", FromPage);
        startActivity(intent);
        // EntryForm's back opens this screen again.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // The scanned text replaces the AWB field; a cancelled scan comes back without data.
        if (requestCode == BAR_SCANNER_CODE && data != null) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            String barcodeValue = result.getContents();
            txtAwbNo.setText(barcodeValue);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SearchByAwbNoActivity.this, NewOptionsActivity.class);
        startActivity(intent);
        finish();
    }
}
