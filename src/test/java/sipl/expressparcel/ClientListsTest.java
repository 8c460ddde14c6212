/*
 * Checks the client's pending, delivered and undelivered lists, each opened from a dashboard tile.
 * Every list starts on a range from seven days ago to today, loads its rows in the background and
 * draws them as a table under linear_details. rows() waits for the total bar, then flattens that
 * table into '|'-joined strings, so whole rows can be compared with one assertEquals. Expected
 * dates come from daysAgo, so they stay correct whatever day the tests run. The date-picker reload
 * and the location checks are run against one or all of the three screens.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.Client.ClientDashBoradActivity;
import sipl.expressparcel.Client.DeliveryActivity;
import sipl.expressparcel.Client.PendingActivity;
import sipl.expressparcel.Client.UndeliveryActivity;

/** Jobs 5, 6, 7: the client's pending, delivered and undelivered lists (CL001, seed bookings 0 to -4 and -15 days). */
public class ClientListsTest extends AppHarness {

    /**
     * The pattern the list screens use for their date fields and date cells.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * daysAgo(0) is today and daysAgo(7) the default start of each list; Calendar.add carries
     * across month and year ends.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return DAY.format(c.getTime());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the table, then returns its rows (header first), cells joined by '|'. */
    private static List<String> rows(Activity a) {
        // The total bar is used as the "loaded" signal because the rows arrive after a background
        // load; an empty result keeps it GONE, so this wait is only for ranges that return rows.
        waitFor("the list", () -> a.findViewById(R.id.llnTotal).getVisibility() == View.VISIBLE);
        // The table is the first child of the first child of linear_details, the same nesting the
        // delivery report uses.
        ViewGroup table = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.linear_details)).getChildAt(0)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            // Only every second child of a row is read as a cell, so children cell, x, cell, x,
            // cell give "a|b|c"; the children between cells are skipped.
            for (int j = 0; j < row.getChildCount(); j += 2) {
                cells.append(j == 0 ? "" : "|").append(((TextView) row.getChildAt(j)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    /**
     * Drops the header row at index 0 and keeps the first field of each data row, e.g.
     * "EP10004|...|Kiran Rao" gives "EP10004".
     */
    private static List<String> awbs(List<String> rows) {
        List<String> awbs = new ArrayList<>();
        for (String row : rows.subList(1, rows.size())) {
            awbs.add(row.split("\\|")[0]);
        }
        return awbs;
    }

    @Test
    public void pending_lastSevenDays() {
        PendingActivity screen = clientScreen(R.id.btnPending, PendingActivity.class);
        assertEquals(daysAgo(7) + " " + daysAgo(0), text(screen, R.id.editFrom) + " " + text(screen, R.id.editTo));
        List<String> rows = rows(screen);
        assertEquals("AwbNo|BookingDate|Consignee|Address|RunsheetDate|CODAmount", rows.get(0));
        // The order is the order in which the screen lists the rows, not a sorted order.
        assertEquals(Arrays.asList("EP10001", "EP10002", "EP10003", "EP10006"), awbs(rows));
        assertEquals("4", text(screen, R.id.txTotalRecords));
        // linear_record is the no-record view; it stays hidden while the table has rows.
        assertEquals(View.GONE, screen.findViewById(R.id.linear_record).getVisibility());
    }

    @Test
    public void delivered_lastSevenDays() {
        DeliveryActivity screen = clientScreen(R.id.btndeliverys, DeliveryActivity.class);
        assertEquals(daysAgo(7) + " " + daysAgo(0), text(screen, R.id.editFrom) + " " + text(screen, R.id.editTo));
        List<String> rows = rows(screen);
        assertEquals(Arrays.asList("AwbNo|BookingDate|Consignee|DeliveredOn|ReceivedBy",
                "EP10004|" + daysAgo(3) + "|Kiran Rao|" + daysAgo(1) + " 14:20|Kiran Rao"), rows);
        assertEquals("1", text(screen, R.id.txTotalRecords));
    }

    @Test
    public void undelivered_lastSevenDays() {
        UndeliveryActivity screen = clientScreen(R.id.llnUndelivery, UndeliveryActivity.class);
        assertEquals(daysAgo(7) + " " + daysAgo(0), text(screen, R.id.editFrom) + " " + text(screen, R.id.editTo));
        List<String> rows = rows(screen);
        assertEquals(Arrays.asList("AwbNo|BookingDate|Consignee|AttemptedOn|Reason",
                "EP10005|" + daysAgo(4) + "|Sunil Gupta|" + daysAgo(2) + " 16:45|DOOR LOCKED"), rows);
        assertEquals("1", text(screen, R.id.txTotalRecords));
    }

    /** Shared by the three lists: a picked date is written and reloads the list; a range with none shows the no-record view. */
    @Test
    public void pickedDates_reloadList_noneFoundShowsNoRecord() {
        DeliveryActivity screen = clientScreen(R.id.btndeliverys, DeliveryActivity.class);
        // The default seven-day range holds only one delivered packet.
        assertEquals(Arrays.asList("EP10004"), awbs(rows(screen)));

        // Moving the start back to 20 days ago reloads the list; the wait is on the total because
        // the reload is asynchronous.
        pick(screen, R.id.editFrom, 20);
        waitFor("the longer list", () -> "2".equals(text(screen, R.id.txTotalRecords)));
        assertEquals(Arrays.asList("EP10004", "EP09990"), awbs(rows(screen)));

        // With the start still 20 days ago, an end 16 days ago leaves a range that holds neither
        // delivered row, so the screen switches to the no-record view.
        pick(screen, R.id.editTo, 16);
        waitFor("the empty list", () -> screen.findViewById(R.id.linear_record).getVisibility() == View.VISIBLE);
        // An empty result hides both the total bar and the table area.
        assertEquals(View.GONE, screen.findViewById(R.id.llnTotal).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_details).getVisibility());
    }

    /** Taps a date field and picks the day so many days ago in the dialog it opens; checks the field shows it. */
    private static void pick(Activity screen, int field, int days) {
        screen.findViewById(field).performClick();
        // The tap opens a DatePickerDialog, which becomes the latest dialog the shadow knows of.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        // Calendar.MONTH is zero-based, like the month updateDate expects, so it is passed through
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field is read through shown(), so a full month name still matches the short form
        // daysAgo gives.
        waitFor("the picked date", () -> daysAgo(days).equals(shown(screen.findViewById(field))));
    }

    /** The date a field shows, as dd-MMM-yyyy (the picker writes the full month once the bill screen has asked for it). */
    private static String shown(EditText field) {
        try {
            // Parsing with MMM also accepts a full month name; formatting it again gives the short
            // name, so both forms compare equal to daysAgo.
            return DAY.format(DAY.parse(field.getText().toString()));
        } catch (java.text.ParseException e) {
            // Text that does not parse is returned as it is; it then fails the comparison and
            // waitFor keeps waiting.
            return field.getText().toString();
        }
    }

    /** Shared by the three lists: without a location fix the user is told; without the permission it is asked for. */
    @Test
    public void noFix_userTold_noPermission_asked() {
        Activity dashboard = open(ClientDashBoradActivity.class, LoginTest.logIn("Client", "CL001", "client123"));
        int[] tiles = {R.id.btnPending, R.id.btndeliverys, R.id.llnUndelivery};
        List<Class<? extends Activity>> screens = Arrays.asList(PendingActivity.class, DeliveryActivity.class, UndeliveryActivity.class);
        // Set before the first loop, so each of the three screens starts without a location fix.
        noLocationFix();
        for (int i = 0; i < 3; i++) {
            // Cleared on each pass so a toast left by the previous screen cannot satisfy this
            // screen's wait.
            ShadowToast.reset();
            dashboard.findViewById(tiles[i]).performClick();
            // The harness creates the started screen from the intent the tile click started.
            open(screens.get(i), waitForStarted(dashboard));
            waitFor("the toast", () -> "Please Try Again, Unable to get your location".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After the permission is denied, each screen's first requested permission must be
        // ACCESS_FINE_LOCATION.
        denyLocation();
        for (int i = 0; i < 3; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            Activity screen = open(screens.get(i), waitForStarted(dashboard));
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        }
    }
}
