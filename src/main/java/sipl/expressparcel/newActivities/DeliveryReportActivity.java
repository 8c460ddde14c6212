/*
 * Lets the user pick a date, asks the server for that date's delivery report and shows the
 * returned records as a scrollable table. onCreate binds the views and fills the date field with
 * today. onClick then routes each tap: back goes to NewOptionsActivity, the date field opens a
 * picker, and search calls GetDeliveryReports. GetDeliveryReports posts a parameter map through
 * CustomVolley, shows the shared progress dialog pd while it waits, and passes the response's
 * "Table" array to showAwbNoDetails, which rebuilds linear_details from it.
 */
package sipl.expressparcel.newActivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sipl.expressparcel.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.CustomDatePicker;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.utils.CustomVolley;

public class DeliveryReportActivity extends Activity implements View.OnClickListener
{
	EditText txtdate;
	TextView textawb, texttotal, tvUserID,txtTotalRecords;
	LinearLayout linearremain,llnTotal, llNoRecords, linear_tracking, linner_count, linear_details, linear_record;
	TableLayout tblBack;
	Button btnsearch;
	/**
	 * Set in onCreate from the launching Intent's "UserID" extra. The report request sends the
	 * GetEcode value from the database instead.
	 */
	private String UserId;
	DataBaseHandlerSelect baseHandlerSelect;
	private AlertDialogManager alert = new AlertDialogManager();
	private ProgressDialog pDialog;
	CustomDatePicker customDatePicker;
	/**
	 * Shown just before the report request is posted and dismissed when the response or an error
	 * arrives.
	 */
	private Dialog pd;
	private static String TAG = "DeliveryReportActivity";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deliveryreport);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		baseHandlerSelect = new DataBaseHandlerSelect(this);
		GetControls();
		customDatePicker = new CustomDatePicker(this);
		pd = ProgressDialogManager.getInstance().progressDialog(this);
		// The launching Intent must carry a "UserID" extra, since toString is called on it
		// directly.
		UserId = getIntent().getSerializableExtra("UserID").toString();
		tvUserID.setText(baseHandlerSelect.GetUserName() + "-" + baseHandlerSelect.getUserID());
		// Defaults to today's date, so a search made without opening the picker reports on today.
		txtdate.setText(customDatePicker.getCurrentDate());
		tblBack.setOnClickListener(this);
		txtdate.setOnClickListener(this);
		btnsearch.setOnClickListener(this);
	}
	private void GetControls()
	{
		txtdate = (EditText) findViewById(R.id.txtdate);
		tvUserID = (TextView) findViewById(R.id.tvUserID);
		tblBack = (TableLayout) findViewById(R.id.tblBack);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		linearremain = (LinearLayout) findViewById(R.id.linearremain);
		llnTotal = (LinearLayout) findViewById(R.id.llnTotal);
		txtTotalRecords = (TextView) findViewById(R.id.txTotalRecords);
		linear_tracking = (LinearLayout) findViewById(R.id.linear_tracking);
		linear_details = (LinearLayout) findViewById(R.id.linear_details);
		linear_record = (LinearLayout) findViewById(R.id.linear_record);
	}

	@SuppressLint("StaticFieldLeak")
	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.tblBack:
				Intent i = new Intent(DeliveryReportActivity.this, NewOptionsActivity.class);
				startActivity(i);
				// Finishing removes this screen from the back stack, so going back from
				// NewOptionsActivity does not return here.
				finish();
				return;
			case R.id.txtdate:
				// The picker writes the chosen date back into txtdate, which GetDeliveryReports
				// reads when search is tapped.
				customDatePicker.getCurrentDatePickDialog(txtdate);
				break;
			case R.id.btnsearch:
				GetDeliveryReports();
				break;

		}
	}
	private void GetDeliveryReports()
	{
		HashMap<String, String> parametersinfo = new HashMap<>();
		DataBaseHandlerSelect databaseinfo1 = new DataBaseHandlerSelect(this);
		parametersinfo.put("UserID", databaseinfo1.GetEcode());
		parametersinfo.put("IMEINO", "");
		parametersinfo.put("CallType", ApplicationConfiguration.CDeliveryReport);
		// No location is read here, so both coordinates are sent as the string "0".
		parametersinfo.put("Latitude", String.valueOf(0));
		parametersinfo.put("Longitude",String.valueOf(0));
		parametersinfo.put("AccessKey", ApplicationConfiguration.GetToken());
		// The same trimmed date text goes into both CommonID1 and CommonID2, so both fields always
		// carry one identical day.
		parametersinfo.put("CommonID1", txtdate.getText().toString().trim());
		parametersinfo.put("CommonID2", txtdate.getText().toString().trim());
		parametersinfo.put("CommonID3", "");
		parametersinfo.put("CommonID4", "");
		if (pd != null)
		{
			pd.show();
		}
		CustomVolley.getInstance().postVolley(DeliveryReportActivity.this,
				ApplicationConfiguration.Base_URL,
				parametersinfo, TAG, new CustomVolley.IRequestCallbacks()
				{
					@Override
					public void onStringResponse(String response)
					{
						// A null or empty body skips JSON parsing and shows "Response is Empty."
						// in an alert.
						if (response != null && !response.isEmpty())
						{
							if (pd.isShowing())
							{
								pd.dismiss();
							}
							JSONObject json = null;
							try
							{
								json = new JSONObject(response);
								// The body must be a JSON object holding a "Table" array; if the
								// key is missing, a JSONException is thrown and shown by the catch
								// below.
								JSONArray jsonResponse = json.getJSONArray("Table");
								if (jsonResponse.length() != 0)
								{
									llnTotal.setVisibility(View.VISIBLE);
									// The total is the number of records, so a three-element Table
									// shows "3".
									txtTotalRecords.setText(String.valueOf(jsonResponse.length()));
									// Rows from an earlier search are cleared before the new table
									// is built.
									linear_details.removeAllViews();
									linear_record.setVisibility(View.GONE);
									linear_details.setVisibility(View.VISIBLE);
									showAwbNoDetails(jsonResponse.toString());
								} else
								{
									// With zero records, the total and details are hidden and
									// linear_record is shown in their place.
									llnTotal.setVisibility(View.GONE);
									linear_details.removeAllViews();
									linear_record.setVisibility(View.VISIBLE);
									linear_details.setVisibility(View.GONE);
								}

							} catch (Exception ex)
							{
								alert.showAlertDialog(DeliveryReportActivity.this, "Error",
										ex.getMessage(), false);
								ex.printStackTrace();
							}

						} else
						{
							if (pd.isShowing())
							{
								pd.dismiss();
							}
							alert.showAlertDialog(DeliveryReportActivity.this, "Error",
									"Response is Empty.", false);

						}
					}

					@Override
					public void onErrorResponse(VolleyError error)
					{
						if (pd.isShowing())
						{
							pd.dismiss();
						}
						alert.showAlertDialog(DeliveryReportActivity.this, "Error",
								error.toString(), false);

					}
				});
	}
	/**
	 * Returns the telephony device ID, or an empty string when the call throws SecurityException
	 * because the phone-state permission is missing.
	 */
	public String getDeviceId_2() {
		String deviceId = "";
		try {
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tManager.getDeviceId();
		} catch (SecurityException e) {
			deviceId = "";
		}
		return deviceId;
	}
	// Builds a table: a header row with the keys of the first record, then one row of values per record.
	private void showAwbNoDetails(String response)
	{
		linear_details.removeAllViews();
		try{
			TableRow row;
			View vwSeparator;
			HorizontalScrollView hsrlView=new HorizontalScrollView(this);
			hsrlView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			hsrlView.removeAllViews();
			TableLayout tvAwbNumbers=new TableLayout(this);
			tvAwbNumbers.removeAllViews();
			JSONArray jRet=new JSONArray(response);
			// If the first record has an "Error" key, nothing is drawn, and linear_details stays
			// empty after the clear above.
			if(jRet.getJSONObject(0).has("Error"))
			{
				return;
			}
			String[] arrValues = jRet.getJSONObject(0).toString().replace("{", "").replace("}", "").split(",\"");
			row = new TableRow(this);
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			row.setBackgroundColor(Color.parseColor("#f20420"));
			row.setLayoutParams(lp);
			// Each header cell is followed by a 1-pixel separator, so each cell is matched with a
			// separator in the data rows below.
			for (int i = 0; i < arrValues.length; i++)
			{
				String sKey = arrValues[i].split("\":")[0].trim().replace("\"","");
				TextView txtTitle = new TextView(this);
				ViewGroup.LayoutParams layparms = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				txtTitle.setLayoutParams(layparms);
				txtTitle.setTextColor(Color.WHITE);
				txtTitle.setPadding(15, 8, 15, 8);
				txtTitle.setTextSize(16);
				txtTitle.setText(sKey);
				vwSeparator = new View(this);
				vwSeparator.setBackgroundColor(Color.WHITE);
				vwSeparator.setLayoutParams(new TableRow.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
				row.addView(txtTitle);
				row.addView(vwSeparator);
			}
			tvAwbNumbers.addView(row);
			// Every record gets its own row in its own key order. Columns therefore line up with
			// the header only while all records share the first record's keys in the same order.
			for (int i = 0; i < jRet.length(); i++)
			{
				JSONObject jObj = jRet.getJSONObject(i);
				String[] arrValuess = jObj.toString().replace("{", "")
						.replace("}", "").replace("\\","").split(",\"");
				row = new TableRow(this);
				TableLayout.LayoutParams lp1 = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				row.setBackgroundColor(Color.argb(255,208, 220, 246));
				row.setLayoutParams(lp1);
				for (int j = 0; j < arrValuess.length; j++)
				{
					// Takes the text after the first ": in each piece with quotes removed, so
					// "AWB":"12" gives 12.
					String sValues = arrValuess[j].split("\":")[1].trim().replace("\"","");
					TextView column1 = new TextView(this);
					ViewGroup.LayoutParams layparmsv = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					column1.setLayoutParams(layparmsv);
					column1.setTextColor(Color.BLACK);
					column1.setPadding(15, 8, 15, 8);
					column1.setTextSize(15);
					column1.setText(sValues);
					// Odd-indexed records (i = 1, 3, …) get the darker shade, and even ones keep
					// the lighter one set above, which stripes the table.
					if(i%2!=0)
					{
						row.setBackgroundColor(Color.argb(255,184, 204, 250));
					}
					vwSeparator = new View(this);
					vwSeparator.setBackgroundColor(Color.BLACK);
					vwSeparator.setLayoutParams(new TableRow.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
					row.addView(column1);
					row.addView(vwSeparator);
				}
				tvAwbNumbers.addView(row);
			}
			// A HorizontalScrollView may hold only one child, so the whole table is wrapped as
			// that child, letting wide reports scroll sideways.
			hsrlView.addView(tvAwbNumbers);
			linear_details.addView(hsrlView);
		} catch (Exception e) {
			// Any parsing or view-building error is shown in a dialog with the exception message,
			// and whatever had been built is not added.
			CustomAlertDialog.getInstance().customAlertDialog(this, "Error Status",
					e.getMessage(), false, "CANCEL", null, "OKAY", null).show();
		}
	}
}
