/*
 * Drives the tracking screen the way a user does, typing an AWB number and tapping Get Details,
 * then reads what the screen shows against the backend's answer for that number. It also covers an
 * empty and an unknown number, the destination of the back key for each fromPage extra, and what
 * happens when the location is missing or its permission is taken back. Expected dates come from
 * daysAgo, because the backend's packets are dated relative to the current day.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.Client.ClientDashBoradActivity;
import sipl.expressparcel.Client.TarckingActivity;
import sipl.expressparcel.newActivities.NewCaseListActivity;
import sipl.expressparcel.newActivities.NewLoginOption;
import sipl.expressparcel.newActivities.NewOptionsActivity;

/** Job 10: shipment tracking. */
public class TrackingTest extends AppHarness {

    /**
     * Steps the calendar back by whole days and formats it as dd-MMM-yyyy, the form the summary
     * and history rows show; for example, daysAgo(1) gives yesterday's day, three-letter month and
     * year.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd-MMM-yyyy").format(c.getTime());
    }

    /** The list's rows as "key=value", bound through its adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> items(TarckingActivity screen, int list) {
        // Each position gets a freshly created and bound view holder, so every row is read,
        // including rows a RecyclerView with no layout pass would never have built.
        RecyclerView view = screen.findViewById(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = view.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // Both lists use row views with txtKey and txtValue, so the same reader serves the
            // summary and the history.
            items.add(((TextView) row.itemView.findViewById(R.id.txtKey)).getText() + "="
                    + ((TextView) row.itemView.findViewById(R.id.txtValue)).getText());
        }
        return items;
    }

    /**
     * Only types and clicks; the answer arrives later through Volley, so callers must waitFor the
     * result they check.
     */
    private static void track(TarckingActivity screen, String awb) {
        ((EditText) screen.findViewById(R.id.editAwbNo)).setText(awb);
        screen.findViewById(R.id.btnGetDetails).performClick();
    }

    @Test
    public void typedAwb_showsSummaryAndHistory() {
        // Starts from the login choice screen and opens the intent its tracking button starts, as
        // the system would.
        NewLoginOption options = open(NewLoginOption.class, new Intent());
        options.findViewById(R.id.btnTrackShipment).performClick();
        TarckingActivity screen = open(TarckingActivity.class, waitForStarted(options));
        track(screen, "EP10004");
        // The details panel appearing marks the end of the request; the checks below would run too
        // early without this wait.
        waitFor("the tracking", () -> screen.findViewById(R.id.linner_tracking_deatils).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linnerSummary).getVisibility());
        // The summary rows come in this fixed order; a delivered packet has an empty Reason.
        assertEquals(Arrays.asList("AwbNo=EP10004", "BookingDate=" + daysAgo(3), "Client=Sharma Textiles",
                "Consignee=Kiran Rao", "Destination=15 Carter Road, Bandra, Mumbai", "RunsheetNo=RS0998",
                "RunsheetDate=" + daysAgo(1), "Status=DELIVERED", "StatusDate=" + daysAgo(1) + " 14:20",
                "ReceivedBy=Kiran Rao", "Reason="), items(screen, R.id.recylerview));
        // History rows are keyed by date and time, oldest first.
        assertEquals(Arrays.asList(daysAgo(3) + " 10:00=BOOKED AT ANDHERI BRANCH",
                daysAgo(1) + " 09:05=OUT FOR DELIVERY (RUNSHEET RS0998)",
                daysAgo(1) + " 14:20=DELIVERED - RECEIVED BY Kiran Rao"), items(screen, R.id.rcDetails));
        // A found record keeps the no-record view hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.linear_record).getVisibility());
    }

    @Test
    public void emptyAndUnknownAwb_awbPassedIn_backByFromPage() {
        TarckingActivity screen = open(TarckingActivity.class, new Intent().putExtra("fromPage", "LoginType"));
        // An AWB of only spaces counts as empty, and the toast follows the click at once with no
        // network wait.
        track(screen, "   ");
        assertEquals("Please Enter AwbNo.", ShadowToast.getTextOfLatestToast());

        // An unknown number shows the no-record view and hides both the summary and the details
        // panels.
        track(screen, "EP99999");
        waitFor("the no-record view", () -> screen.findViewById(R.id.linear_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.linnerSummary).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linner_tracking_deatils).getVisibility());

        // as the undelivered tab opens it: the AWB is filled in, back returns to the case list
        TarckingActivity fromTab = open(TarckingActivity.class, new Intent().putExtra("fromPage", "EmployeeTracking")
                .putExtra("fromPage1", "Fragment").putExtra("AWBNo", "EP10005"));
        // The AWBNo extra fills the field before the user types anything.
        assertEquals("EP10005", ((EditText) fromTab.findViewById(R.id.editAwbNo)).getText().toString());
        // fromPage1 set to Fragment sends back to the case list, although fromPage alone
        // (EmployeeTracking, below) leads to the options menu.
        assertEquals(NewCaseListActivity.class.getName(), backTo(fromTab));

        assertEquals(NewLoginOption.class.getName(), backTo(screen));
        assertEquals(ClientDashBoradActivity.class.getName(),
                backTo(open(TarckingActivity.class, new Intent().putExtra("fromPage", "ClientTracking"))));
        assertEquals(NewOptionsActivity.class.getName(),
                backTo(open(TarckingActivity.class, new Intent().putExtra("fromPage", "EmployeeTracking"))));
    }

    /**
     * Presses back and returns the class name of the activity the screen starts, waiting because
     * the start may not be immediate.
     */
    private static String backTo(TarckingActivity screen) {
        screen.onBackPressed();
        return waitForStarted(screen).getComponent().getClassName();
    }

    /** No location fix: the user is told; location permission taken back: the screen asks for it. */
    @Test
    public void noFix_userTold_noPermission_asked() {
        TarckingActivity screen = open(TarckingActivity.class, new Intent().putExtra("fromPage", "LoginType"));
        // With no GPS fix the location lookup yields nothing, so the user gets a toast instead of
        // a request.
        noLocationFix();
        track(screen, "EP10004");
        waitFor("the toast", () -> "Please Try Again, Unable to get your location".equals(ShadowToast.getTextOfLatestToast()));
        // Once permission is gone, tapping again asks for it, and the fine-location permission
        // comes first in the request.
        denyLocation();
        track(screen, "EP10004");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }
}
