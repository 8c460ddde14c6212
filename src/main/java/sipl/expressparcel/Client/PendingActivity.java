/*
 * Shows the logged-in client's pending records for a From–To date range, fetched from the client
 * service together with the device's last known location. On create, From is set to seven days
 * before today and To to the picker's current date, and the first fetch starts if a connection is
 * reported. Each fetch first asks for the last location, and only a nonzero longitude lets
 * PendingList post the range, coordinates, token and user code. The reply's Table array either
 * fills a total count and a scrolling table built by splitting each object's text, or shows the
 * no-record view. Any later text change in either date field repeats the location-then-request
 * chain, and latitude and longitude carry the coordinates from the location callback into the
 * request.
 */
package sipl.expressparcel.Client;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.AlertDialogManager;
import sipl.expressparcel.helper.ConnectionDetector;
import sipl.expressparcel.helper.CustomAlertDialog;
import sipl.expressparcel.helper.CustomDatePicker;
import sipl.expressparcel.helper.ProgressDialogManager;
import sipl.expressparcel.utils.CustomVolley;

public class PendingActivity extends AppCompatActivity
	{

		EditText                      editFrom, editTo;
		AlertDialogManager            alert        = new AlertDialogManager ();
		private ConnectionDetector    cd;
		/**
		 * The tag is taken from TarckingActivity's simple name and is passed to CustomVolley with
		 * each request.
		 */
		private static final String   TAG          = TarckingActivity.class.getSimpleName ();
		private TableLayout tblBack;
		CustomDatePicker customDatePicker;
		Dialog                                  pd;
		TextView                   txtUserId;
		private DataBaseHandlerSelect dbSel;
		LinearLayout llnTotal;
		LinearLayout                       linear_tracking, linear_details, linear_record;
		TextView  txtTotalRecords;
		/**
		 * Request code passed with the permission request for fine and coarse location.
		 */
		private static final int LOCATION_PERMISSION_REQUEST = 1;
		@Override
		protected void onCreate (Bundle savedInstanceState)
			{
				// getControls must run right after setContentView, because every later step reads
				// the views it looks up.
				super.onCreate (savedInstanceState);
				setContentView (R.layout.activity_pending);
				getControls ();
				customDatePicker = new CustomDatePicker (this);
				pd = ProgressDialogManager.getInstance ().progressDialog (this);
				// With TYPE_NULL as raw input type the field is not meant for typing; its value
				// comes from the picker opened by the click listener below.
				editFrom.setRawInputType (InputType.TYPE_NULL);
				dbSel = new DataBaseHandlerSelect (this);
				String myFormat = "dd-MMM-yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat (myFormat);
				txtUserId.setText ("UserId : " + dbSel.GetUserName () + " / " + dbSel.GetEcode ());
				Calendar         cal     = new GregorianCalendar ();
				// Calendar.add rolls over month and year, so a From date taken near the start of a
				// month lands in the previous month.
				cal.add (Calendar.DAY_OF_MONTH, -7);//subtracts seven day
				String setDate = sdf.format (cal.getTime ());
				// Both dates are written before the text watchers are attached, so these two
				// writes do not start a fetch; the explicit call below does the first load.
				editFrom.setText (setDate);
				editTo.setText (customDatePicker.getDate ());
				editTo.setRawInputType (InputType.TYPE_NULL);
				cd = new ConnectionDetector (this);
				// Offline at start, only the alert is shown and nothing loads until a date changes
				// while connected.
				if (cd.isConnectingToInternet ())
					{
						registerForLocationUpdates ();
					}
				else
					{
						alert.showAlertDialog (this, "No Connection", "Please check your internet connection.", false);
					}

				// Fires on every change to the From text, so each new date re-runs the location
				// lookup and then the request.
				editFrom.addTextChangedListener (new TextWatcher ()
				{
					@Override
					public void beforeTextChanged (CharSequence s, int start, int count, int after)
						{
						}

					@Override
					public void onTextChanged (CharSequence s, int start, int before, int count)
						{
							if (cd.isConnectingToInternet ())
                                {
                                    registerForLocationUpdates();
                                }
                            else
                                {
                                    alert.showAlertDialog(PendingActivity.this, "No Connection", "Please check your internet connection.", false);
                                }
						}

					@Override
					public void afterTextChanged (Editable s)
						{
						}
				});

				// Same reload on every change to the To text, so a range change from either end
				// refreshes the list.
				editTo.addTextChangedListener (new TextWatcher ()
				{
					@Override
					public void beforeTextChanged (CharSequence s, int start, int count, int after)
						{
						}

					@Override
					public void onTextChanged (CharSequence s, int start, int before, int count)
						{

							if (cd.isConnectingToInternet ())
								registerForLocationUpdates ();
							else
								alert.showAlertDialog (PendingActivity.this, "No Connection", "Please check your internet connection.", false);
						}

					@Override
					public void afterTextChanged (Editable s)
						{
						}
				});
				editTo.setOnClickListener (new View.OnClickListener ()
				{
					@Override
					public void onClick (View view)
						{

							customDatePicker.getCurrentDatePickDialog (editTo);

						}
				});
				// Opens the dashboard and finishes this activity, so going back from the dashboard
				// does not return here.
				tblBack.setOnClickListener (new View.OnClickListener ()
				{
					@Override
					public void onClick (View view)
						{
							startActivity (new Intent (PendingActivity.this, ClientDashBoradActivity.class));
							finish ();
						}
				});
				editFrom.setOnClickListener (new View.OnClickListener ()
				{
					@Override
					public void onClick (View view)
						{
							customDatePicker.getCurrentDatePickDialog (editFrom);
						}
				});
			}

		private void getControls ()
			{
				editFrom = findViewById (R.id.editFrom);
				editTo = findViewById (R.id.editTo);
				tblBack = findViewById (R.id.tblBack);
				txtUserId = findViewById (R.id.txtUserId);
				llnTotal=findViewById (R.id.llnTotal);
				txtTotalRecords=findViewById (R.id.txTotalRecords);
				linear_tracking = findViewById (R.id.linear_tracking);
				linear_details = findViewById (R.id.linear_details);
				linear_record = findViewById (R.id.linear_record);
			}

		private FusedLocationProviderClient mFusedLocationClient;

		/**
		 * Creates the provider client once, from the application context, and reuses it for every
		 * later lookup.
		 */
		private FusedLocationProviderClient getFusedLocationProviderClient ()
			{
				if (mFusedLocationClient == null)
					{
						mFusedLocationClient = LocationServices.getFusedLocationProviderClient (getApplicationContext ());
					}
				return mFusedLocationClient;
			}

		/**
		 * Both stay 0.0 until a location callback stores a fix, and PendingList is only called
		 * after that store.
		 */
		private double latitude;
		private double longitude;

		/**
		 * Makes a single getLastLocation request each time it is called; on a usable fix it stores
		 * the coordinates and then calls PendingList.
		 */
		private void registerForLocationUpdates ()
			{
				FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient ();
				try
					{
						if (fusedLocationProviderClient != null)
							{
								// If neither fine nor coarse location is granted, this asks for
								// them and returns. The pending list loads on the next date change
								// once they are granted.
								if (ActivityCompat.checkSelfPermission (this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission (this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
									{
										ActivityCompat.requestPermissions (this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
										return;
									}

								fusedLocationProviderClient.getLastLocation ().addOnCompleteListener (new OnCompleteListener<Location> ()
								{
									@Override
									public void onComplete (@NonNull Task<Location> task)
										{
											// getLastLocation may produce null even with
											// permission granted, and a failed task counts the
											// same. Nothing is loaded then, and the user is asked
											// to try again.
											Location location = task.isSuccessful () ? task.getResult () : null;
											if (location != null)
												{
													// A longitude of exactly 0.0 is treated as no fix;
													// latitude is not checked.
													if (location.getLongitude () != 0.0)
														{
															latitude = location.getLatitude ();
															longitude = location.getLongitude ();
															PendingList();
														}
													else
														Toast.makeText (PendingActivity.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show ();
												}
											else
												Toast.makeText (PendingActivity.this, "Please Try Again, Unable to get your location", Toast.LENGTH_SHORT).show ();
										}
								});
							}
						else
							Toast.makeText (this, "Please Try Again", Toast.LENGTH_SHORT).show ();
					}
				catch (Exception e)
					{
						// Any exception from the lookup is only printed, with no message to the
						// user and no list reload.
						e.printStackTrace ();
					}
			}

		/**
		 * Builds the form fields for the pending call: CommonID1 and CommonID2 carry the From and
		 * To texts exactly as shown, while IMEINO, IPAddress, CommonID3 and CommonID4 are sent
		 * empty.
		 */
		private void PendingList ()
			{ HashMap<String, String> param = new HashMap<> ();
				param.put ("IMEINO", "");
				param.put ("CallType", ApplicationConfiguration.CClientPending);
				param.put ("Latitude", String.valueOf (latitude));
				param.put ("Longitude", String.valueOf (longitude));
				param.put ("IPAddress", "");
				param.put("CommonID1",editFrom.getText().toString());
				param.put("CommonID2",editTo.getText().toString());
				param.put("CommonID3","");
				param.put("CommonID4","");
				// The access token and the user code are read at request time, not cached in this
				// activity.
				param.put ("AccessKey", ApplicationConfiguration.GetToken ());
				param.put ("UserID", new DataBaseHandlerSelect (this).GetEcode ());
				// Shown before the post; every callback path below dismisses it if it is still
				// showing.
				if (pd != null)
				pd.show ();
				CustomVolley.getInstance ().postVolley (this, ApplicationConfiguration.Base_URL_Cient, param, TAG, new CustomVolley.IRequestCallbacks ()
				{
					@Override
					public void onStringResponse (String response)
						{
							// The progress dialog is dismissed inside this branch, in the else for
							// a null or empty response, or on error.
							if (response != null && !response.isEmpty ())
								{
									if (pd.isShowing ())
									pd.dismiss ();
									try
										{
											JSONObject jsonObject = new JSONObject (response);
											// The reply must be an object holding a Table array; a
											// missing key throws and is handled in the catch
											// below.
											JSONArray  jarr       = jsonObject.getJSONArray ("Table");
											if (jarr.length()!=0)
												{
													llnTotal.setVisibility(View.VISIBLE);
													// The total is the number of objects in Table, so a
													// reply with three objects shows 3.
													txtTotalRecords.setText(String.valueOf(jarr.length()));
													linear_details.removeAllViews ();
													linear_record.setVisibility (View.GONE);
													linear_details.setVisibility (View.VISIBLE);
													// The array is passed on as text and parsed again
													// there, so the table builder works from the same
													// JSON string.
													showAwbNoDetails(jarr.toString());
												}
											else
												{
													// An empty Table hides the count, clears any earlier
													// table and shows the no-record view instead.
													llnTotal.setVisibility(View.GONE);
													linear_details.removeAllViews ();
													linear_record.setVisibility (View.VISIBLE);
													linear_details.setVisibility (View.GONE);
												}
										}
									catch (Exception e)
										{
											e.printStackTrace ();
											// A malformed body or a missing Table key lands here.
											// The previous table and visibility state stay as they
											// were, and the error is shown.
											if (pd.isShowing ())
												pd.dismiss ();
											alert.showAlertDialog (PendingActivity.this, "Status", e.toString (), false);
										}
								}
							else if (pd.isShowing ())
								pd.dismiss ();
						}

					@Override
					public void onErrorResponse (VolleyError error)
						{
							// The error is shown as its toString text, and the previous list stays
							// on screen.
							alert.showAlertDialog (PendingActivity.this, "Status", error.toString (), false);
							if (pd.isShowing ())
                                pd.dismiss ();
						}
				});
			}
		/**
		 * Returns the telephony device id, or keeps the empty string when the call throws
		 * SecurityException for a missing permission.
		 */
		public String getDeviceId_2 ()
			{
				String _deviceId2 = "";
				try
					{
						TelephonyManager mTelephony = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
						_deviceId2 = mTelephony.getDeviceId ();
					}
				catch (SecurityException e)
					{
						// permission missing: keep the empty id
					}
				return _deviceId2;
			}

		/**
		 * Redraws linear_details as one header row plus one row per object, by splitting each
		 * object's JSON text rather than reading it by key. For example, {"AwbNo":"A1","Qty":"2"}
		 * loses its braces, splits on comma-quote into two pairs, and gives headers AwbNo and Qty
		 * and cells A1 and 2. Columns line up only when every object lists the same keys in the
		 * same order as the first one.
		 */
		private void showAwbNoDetails (String Details)
			{
				// Clearing first means an Error reply or a parse failure leaves the area empty,
				// not showing the previous table.
				linear_details.removeAllViews ();

				try
					{
						JSONObject jsonObject;

						JSONArray array = new JSONArray (Details);
						jsonObject = array.getJSONObject (0);

						// When the first object carries an Error key, no table is drawn, though
						// the caller has already shown the record count.
						if (!jsonObject.has ("Error"))
							{
								HorizontalScrollView hsv = new HorizontalScrollView (this);
								hsv.setLayoutParams (new ViewGroup.LayoutParams (
										ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
								hsv.removeAllViews ();

								TableLayout mainTableLayout = new TableLayout (this);
								mainTableLayout.removeAllViews ();

								// -- add header coloumn
								String heaaderArr[] = array.getJSONObject (0).toString ().replace ("{", "").replace ("}", "").split (",\"");
								TableRow rowHeader = new TableRow (this);
								TableLayout.LayoutParams rowheaderparams = new TableLayout.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								rowHeader.setBackgroundColor (Color.argb (255, 35, 75, 163));
								rowHeader.setLayoutParams (rowheaderparams);
								for (int k = 0; k < heaaderArr.length; k++)
									{
										String headerName = (heaaderArr[k].split ("\":")[0].trim ().replace ("\"", ""));
										TextView textHeader = new TextView (this);
										textHeader.setLayoutParams (new TableRow.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
										textHeader.setTextColor (Color.WHITE);
										textHeader.setPadding (15, 8, 15, 8);
										textHeader.setTextSize (16);
										textHeader.setText (headerName);

										// -- vertical line
										View vertical = new android.view.View (this);
										vertical.setBackgroundColor (Color.WHITE);
										vertical.setLayoutParams (new TableRow.LayoutParams (1, ViewGroup.LayoutParams.MATCH_PARENT));
										rowHeader.addView (textHeader);
										rowHeader.addView (vertical);
									}
								mainTableLayout.addView (rowHeader);

								// ---- add rows(data)
								for (int j = 0; j < array.length (); j++)
									{
										// Backslashes are stripped from data rows because
										// JSONObject.toString escapes forward slashes, so values
										// such as paths come back with their slashes; header text
										// is not stripped this way.
										String newArr[] = array.getJSONObject (j).toString ().replace ("{", "").replace ("}", "").replace ("\\", "").split (",\"");

										// ------ data row
										TableRow rowDyanmic = new TableRow (this);
										TableLayout.LayoutParams rowdParams = new TableLayout.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

										rowDyanmic.setBackgroundColor (Color.argb (255, 208, 220, 246));
										rowDyanmic.setLayoutParams (rowdParams);
										for (int i = 0; i < newArr.length; i++)
											{
												// The value is the part after the first quote-colon
												// with quotes removed; a JSON null has no quotes and
												// shows as the text null.
												String str = (newArr[i].split ("\":")[1].trim ().replace ("\"", ""));
												TextView textDynamic = new TextView (this);
												textDynamic.setLayoutParams (new TableRow.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
												textDynamic.setTextColor (Color.BLACK);
												textDynamic.setPadding (15, 8, 15, 8);
												textDynamic.setTextSize (15);
												textDynamic.setText (str);
												// Odd-numbered rows get the darker band and even
												// rows keep the lighter one; it is set once per
												// cell, but the result is the same.
												if (j % 2 != 0)
													rowDyanmic.setBackgroundColor (Color.argb (255, 184, 204, 250));

												View verticalLine = new android.view.View (this);
												verticalLine.setBackgroundColor (Color.BLACK);
												verticalLine.setLayoutParams (new TableRow.LayoutParams (1, ViewGroup.LayoutParams.MATCH_PARENT));

												rowDyanmic.addView (textDynamic);
												rowDyanmic.addView (verticalLine);
											}
										mainTableLayout.addView (rowDyanmic);
									}
								// The table sits inside a horizontal scroll view, so rows wider
								// than the screen can be scrolled sideways.
								hsv.addView (mainTableLayout);
								linear_details.addView (hsv);
							}
					}
				catch (Exception e)
					{
						// A JSON error while building the table is shown in a dialog with its
						// message, and the details area stays cleared.
						CustomAlertDialog.getInstance ().customAlertDialog (this, "Error Status", e.getMessage (), false, "CANCEL", null, "OKAY", null).show ();
					}
			}

	}
