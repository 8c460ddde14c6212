/*
 * Checks the employee delivery report: an employee logs in, opens the report from the menu, can
 * pick a date and taps search. A search that finds packets fills txTotalRecords and draws a table
 * with a header row and one row per packet. A search with none shows the no-record view, and a
 * failed request shows an "Error: " dialog and closes the wait dialog. The report defaults to
 * today, and in the seed only yesterday holds a delivered packet.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sipl.expressparcel.newActivities.DeliveryReportActivity;
import sipl.expressparcel.newActivities.NewOptionsActivity;

/** Job 18: delivery report. */
public class DeliveryReportTest extends AppHarness {

    private DeliveryReportActivity openReport() {
        // loginEmployee leaves the test on the employee menu, whose report tile starts the report
        // screen.
        NewOptionsActivity menu = loginEmployee();
        menu.findViewById(R.id.btnDeiveryReport).performClick();
        return open(DeliveryReportActivity.class, waitForStarted(menu));
    }

    /** Searches the picked date and returns the table that the report draws. */
    static TableLayout search(DeliveryReportActivity report) {
        report.findViewById(R.id.btnsearch).performClick();
        TextView total = report.findViewById(R.id.txTotalRecords);
        // The report loads in the background, so the wait is on the total text being filled; the
        // empty-report test waits on the table area instead.
        waitFor("the report", () -> total.getText().length() > 0);
        // The table sits two levels under linear_details, as the first child of its first child.
        return (TableLayout) ((ViewGroup) ((ViewGroup) report.findViewById(R.id.linear_details))
                .getChildAt(0)).getChildAt(0);
    }

    @Test
    public void yesterdaysReport_showsTheDeliveredPacketAndTotal() {
        DeliveryReportActivity report = openReport();
        // Tapping the date field opens the picker dialog that getLatestDialog returns next.
        report.findViewById(R.id.txtdate).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed without change.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same dd-MMM-yyyy pattern the date field shows once the picker has written it.
        String day = new SimpleDateFormat("dd-MMM-yyyy").format(yesterday.getTime());
        waitFor("the picked date", () -> day.equals(((TextView) report.findViewById(R.id.txtdate)).getText().toString()));
        TableLayout table = search(report);
        assertEquals("1", ((TextView) report.findViewById(R.id.txTotalRecords)).getText().toString());
        // Two rows: the header and the single packet delivered yesterday.
        assertEquals(2, table.getChildCount());
        assertEquals("AwbNo", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("EP10004", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(0)).getText().toString());
        // Cells are read at direct indexes here, so column 4 of the packet row holds its status.
        assertEquals("DELIVERED", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(4)).getText().toString());
    }

    @Test
    public void today_byDefault_withoutDeliveries_showsNoRecordView() {
        DeliveryReportActivity report = openReport();
        // Before any pick, the date field holds today's date.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()),
                ((TextView) report.findViewById(R.id.txtdate)).getText().toString());
        report.findViewById(R.id.btnsearch).performClick();
        View noRecord = report.findViewById(R.id.linear_record);
        // An empty result hides the table area; the no-record view and the total bar are checked
        // after that.
        waitFor("the empty report", () -> report.findViewById(R.id.linear_details).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, noRecord.getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.llnTotal).getVisibility());
    }

    @Test
    public void serverDown_showsTheErrorAndClosesTheWaitDialog() {
        DeliveryReportActivity report = openReport();
        // Stopped before the search, so its request fails and the screen's error path runs.
        server.stop();
        report.findViewById(R.id.btnsearch).performClick();
        waitFor("the error", () -> LoginTest.dialogText().startsWith("Error: "));
        assertFalse(waitDialogShowing());
    }
}
