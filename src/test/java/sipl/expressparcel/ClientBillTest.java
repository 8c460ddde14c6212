/*
 * Exercises the client bill screen from the dashboard. It checks the default search dates, the
 * table of bills the backend returns, the download of one bill's PDF to external storage, and the
 * open prompt that hands the PDF to a viewer through the app's content provider. The storage
 * permission is driven by hand through onRequestPermissionsResult: first denied, then granted
 * after the explanation dialog. A second test covers a failed download and the location checks
 * made before a search.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.Client.ClientBillActivity;

/** Job 8: the client's bills, and a bill's PDF fetched and handed to a viewer. */
public class ClientBillTest extends AppHarness {

    /**
     * The two storage permissions in the order the screen requests them; requests are compared
     * against this array element by element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        // The pattern gives a two-digit day, a short month name and a four-digit year, the form in
        // which the screen's date fields and bill rows are compared.
        return new SimpleDateFormat("dd-MMM-yyyy").format(c.getTime());
    }

    private static String cells(TableRow row) {
        StringBuilder cells = new StringBuilder();
        // Only children at even positions are read, so the children in between never appear in the
        // result; a child that is not a TextView is written as [pdf].
        for (int j = 0; j < row.getChildCount(); j += 2) {
            View cell = row.getChildAt(j);
            cells.append(j == 0 ? "" : "|").append(cell instanceof TextView ? ((TextView) cell).getText() : "[pdf]");
        }
        return cells.toString();
    }

    @Test
    public void lastThirtyDays_billPdfDownloadedAndOpened() throws Exception {
        ClientBillActivity bills = clientScreen(R.id.llnClientBill, ClientBillActivity.class);
        // The screen opens with a thirty-day window ending today, before any search is made.
        assertEquals(daysAgo(30) + " " + daysAgo(0), ((TextView) bills.findViewById(R.id.editFrom)).getText() + " "
                + ((TextView) bills.findViewById(R.id.editTo)).getText());
        bills.findViewById(R.id.btnSearchBills).performClick();
        waitFor("the bills", () -> bills.findViewById(R.id.llnTotal).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) bills.findViewById(R.id.txTotalRecords)).getText().toString());
        // The table sits two containers deep inside linear_details; its first row is the header,
        // so three children mean two bills.
        ViewGroup table = (ViewGroup) ((ViewGroup) ((ViewGroup) bills.findViewById(R.id.linear_details)).getChildAt(0)).getChildAt(0);
        assertEquals(3, table.getChildCount());
        assertEquals("BillNo|BillDate|Period|Packets|Amount|View", cells((TableRow) table.getChildAt(0)));
        // EPB1002 comes first, and its period is printed as the from date, the word "to" and the
        // end date.
        assertEquals("EPB1002|" + daysAgo(1) + "|" + daysAgo(10) + " to " + daysAgo(2) + "|3|1850.00|[pdf]",
                cells((TableRow) table.getChildAt(1)));
        assertTrue(cells((TableRow) table.getChildAt(2)).startsWith("EPB1001|"));

        // First tap: storage not granted yet, so the system is asked; the user denies it, and Back closes the wait
        shadowOf(app).denyPermissions(STORAGE);
        TableRow first = (TableRow) table.getChildAt(1);
        View pdfIcon = first.getChildAt(first.getChildCount() - 2);
        pdfIcon.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(bills).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // Marking a rationale as due is what makes the next tap show the explanation dialog
        // instead of asking the system again at once.
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        bills.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Read/Write permission denied.", ShadowToast.getTextOfLatestToast());
        // The wait dialog opened by the first tap stays up after the denial, and only Back
        // dismisses it.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        wait.onBackPressed();
        assertFalse(wait.isShowing());

        // Second tap: the explanation, then OKAY asks again; the user allows it
        pdfIcon.performClick();
        assertEquals("App Permission: Read/Write permission required to read/write content from sdcard.",
                LoginTest.dialogText());
        LoginTest.press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest denied = asked;
        asked = shadowOf(bills).getLastRequestedPermission();
        // A new request object shows that OKAY on the explanation asked the system again.
        assertNotSame(denied, asked);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        shadowOf(app).grantPermissions(STORAGE);
        bills.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // rlmsg, the open prompt, becomes visible once the file is written under "Express Parcel"
        // in external storage, named after the bill number.
        waitFor("the download", () -> bills.findViewById(R.id.rlmsg).getVisibility() == View.VISIBLE);
        File pdf = new File(Environment.getExternalStorageDirectory(), "Express Parcel/EPB1002.pdf");
        String saved = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps every byte to one char, so binary PDF content is read without decoding
        // errors.
        assertTrue(saved, saved.startsWith("%PDF") && saved.contains("BILL EPB1002"));

        bills.findViewById(R.id.btnOPen).performClick();
        // Open goes through a chooser wrapping an ACTION_VIEW for application/pdf, whose uri
        // belongs to the app's provider rather than being a file path.
        Intent chooser = shadowOf(bills).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        assertEquals("content://com.sipl.expressparcel.provider", uri.getScheme() + "://" + uri.getAuthority());
        // what a viewer asks the provider first: the file behind the uri
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            file.moveToFirst();
            // The display name and size must match the saved file's name and length, which ties
            // the uri to that file.
            assertEquals("EPB1002.pdf " + pdf.length(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    + " " + file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals(View.GONE, bills.findViewById(R.id.rlmsg).getVisibility());
    }

    /** The backend gone while a bill downloads: no open prompt; no location fix: the user is told; no permission: asked. */
    @Test
    public void failedDownload_noFix_noPermission_userTold() {
        ClientBillActivity bills = clientScreen(R.id.llnClientBill, ClientBillActivity.class);
        bills.findViewById(R.id.btnSearchBills).performClick();
        waitFor("the bills", () -> bills.findViewById(R.id.llnTotal).getVisibility() == View.VISIBLE);
        TableRow first = (TableRow) ((ViewGroup) ((ViewGroup) ((ViewGroup) bills.findViewById(R.id.linear_details))
                .getChildAt(0)).getChildAt(0)).getChildAt(1);
        // The backend stops after the bills are listed, so only the download fails.
        server.stop();
        first.getChildAt(first.getChildCount() - 2).performClick();
        waitFor("the failure", () -> "Unable to download the bill, try again later".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download gives the toast and leaves the open prompt hidden.
        assertEquals(View.GONE, bills.findViewById(R.id.rlmsg).getVisibility());

        noLocationFix();
        // Location is checked before a bill search: with no fix the user gets a toast, and without
        // permission the screen asks for it, fine location first.
        bills.findViewById(R.id.btnSearchBills).performClick();
        waitFor("the toast", () -> "Please Try Again, Unable to get your location".equals(ShadowToast.getTextOfLatestToast()));
        denyLocation();
        bills.findViewById(R.id.btnSearchBills).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(bills).getLastRequestedPermission().requestedPermissions[0]);
    }
}
