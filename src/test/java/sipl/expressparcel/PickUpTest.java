/*
 * Robolectric tests for the pickup screens, run against the harness's backend server. openList
 * logs in, opens the pickup list from the menu and waits for its rows. tapRow turns a row tap into
 * the PickUpEntry intent, which open() then starts, and save() taps Save and returns the dialog
 * that answers it. The tests cover the values passed from list to entry, closing a request,
 * location and server failures, the AWB list rules and refreshing the list after a save. Some
 * tests reuse a list opened before a save to show what the server says about a stale row.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.base.PickUpActivity;
import sipl.expressparcel.base.PickUpEntry;
import sipl.expressparcel.newActivities.NewOptionsActivity;

/** Jobs 19 (pickup requests) and 20 (pickup entry). */
public class PickUpTest extends AppHarness {

    /** Logs in and opens the pickup list from the menu; waits for its rows. */
    private PickUpActivity openList(int rows) {
        NewOptionsActivity menu = loginEmployee();
        menu.findViewById(R.id.btnPickup).performClick();
        // waitForStarted(menu) returns the intent the pickup button started, and open() builds the
        // activity from it.
        return list(open(PickUpActivity.class, waitForStarted(menu)), rows);
    }

    private static PickUpActivity list(PickUpActivity list, int rows) {
        RecyclerView rec = list.findViewById(R.id.recPickupList);
        // Both counts must match: the adapter count proves the data arrived, and the child count
        // proves the rows are laid out, so getChildAt(row) in the callers returns a view rather
        // than null.
        waitFor(rows + " pickup rows", () -> rec.getAdapter() != null && rec.getAdapter().getItemCount() == rows
                && rec.getChildCount() == rows);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * PickUpEntry views are looked up through the window's decor view, so the View overload does
     * the work.
     */
    private static String text(PickUpEntry entry, int id) {
        return text(entry.getWindow().getDecorView(), id);
    }

    /** Taps the row's entry button and returns the intent it starts. */
    private static Intent tapRow(PickUpActivity list, int row) {
        RecyclerView rec = list.findViewById(R.id.recPickupList);
        // Each row has its own entry button, so the row index picks which request's extras go into
        // the intent.
        rec.getChildAt(row).findViewById(R.id.btnPickUpEntry).performClick();
        return waitForStarted(list);
    }

    /** Taps Save and returns the dialog that answers it. */
    private static AlertDialog save(PickUpEntry entry) {
        // Kept so the wait below ignores any dialog that was already showing before Save was
        // tapped.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        entry.findViewById(R.id.linearSave).performClick();
        waitFor("the save's answer", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is never taken as the answer; only a different, non-progress dialog
            // that is showing ends the wait.
            return d != before && !(d instanceof ProgressDialog) && d.isShowing();
        });
        // Read again because the wait's lambda cannot hand its dialog back; it is the same one the
        // condition just accepted.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void addAwb(PickUpEntry entry, String awb, String pieces) {
        ((EditText) entry.findViewById(R.id.txtAwbNo)).setText(awb);
        ((EditText) entry.findViewById(R.id.piecs)).setText(pieces);
        // Add reads both fields when it is tapped, so they are filled first.
        entry.findViewById(R.id.btnAdd).performClick();
    }

    @Test
    public void pickupList_rowOpensEntryWithItsValues() {
        PickUpActivity list = openList(2);
        View first = ((RecyclerView) list.findViewById(R.id.recPickupList)).getChildAt(0);
        assertEquals("Request Number : PR5001", text(first, R.id.txtRequest));
        assertEquals("Total Pieces : 3", text(first, R.id.txtPieces));
        // Row 0 is PR5001. Its AWB label shows nothing after the colon, while row 1 (PR5002)
        // carries EP20010, as the intent below shows.
        assertEquals("AwbNo  :", text(first, R.id.txtAwbNo));

        // Row 1 is tapped, so every extra checked below belongs to PR5002, not to the row read
        // above.
        Intent entry = tapRow(list, 1);
        assertEquals(PickUpEntry.class.getName(), entry.getComponent().getClassName());
        assertEquals("PRS301", entry.getStringExtra("Runsheet"));
        assertEquals("PR5002", entry.getStringExtra("Request"));
        assertEquals("EP20010", entry.getStringExtra("AwbNo"));
        assertEquals("0.8", entry.getStringExtra("Weight"));
        assertEquals("Mehta Electronics", entry.getStringExtra("Client"));
        assertEquals("", entry.getStringExtra("Origin"));
        assertEquals("TO PAY", entry.getStringExtra("PaymentType"));
    }

    @Test
    public void pickedUpWithAwbList_closesRequest_andSecondSaveShowsServerText() {
        PickUpActivity list = openList(2);
        PickUpEntry entry = open(PickUpEntry.class, tapRow(list, 0));
        // The entry screen shows PR5001's total of 3, the same figure the list row showed.
        assertEquals("3", text(entry, R.id.txtPieces));
        addAwb(entry, "EP30001", "2");
        addAwb(entry, "EP30002", "1");
        // Two adds give two rows, with 2 + 1 = 3 pieces in all, matching the request total above.
        assertEquals(2, ((RecyclerView) entry.findViewById(R.id.recycler)).getAdapter().getItemCount());

        AlertDialog done = save(entry);
        assertEquals("Sucessfully Saved and Uploaded", message(done));
        // The server's stored PickedQty of 3 matches the pieces added in the two AWB rows.
        assertEquals("3 4.5", server.pickupField("PR5001", "PickedQty") + " " + server.pickupField("PR5001", "PickedWt"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts a fresh pickup list. It now has one row, PR5002, so PR5001
        // is no longer offered after it was saved.
        PickUpActivity after = list(open(PickUpActivity.class, waitForStarted(entry)), 1);
        View row = ((RecyclerView) after.findViewById(R.id.recPickupList)).getChildAt(0);
        assertEquals("Request Number : PR5002", text(row, R.id.txtRequest));

        // The list opened before the save still offers PR5001: saving it again gets the server's text
        PickUpEntry again = open(PickUpEntry.class, tapRow(list, 0));
        // The message comes from the server, which means the app shows the server's rejection text
        // rather than its own success message.
        assertEquals("Pickup request PR5001 is already closed.", message(save(again)));
    }

    @Test
    public void noLocationOrNoServer_userIsTold() {
        PickUpActivity list = openList(2);
        PickUpEntry entry = open(PickUpEntry.class, tapRow(list, 0));
        // With no location fix, Save stops at the toast below, before anything is sent.
        noLocationFix();
        entry.findViewById(R.id.linearSave).performClick();
        waitFor("the toast", () -> "Please Try Again, Unable to get your location".equals(ShadowToast.getTextOfLatestToast()));
        denyLocation();
        entry.findViewById(R.id.linearSave).performClick();
        // With the permission denied, Save asks for it again, so a requested permission is
        // recorded.
        assertNotNull(shadowOf(entry).getLastRequestedPermission());

        // With the server stopped, the refresh below can only fail, and the test checks the
        // message that failure produces.
        server.stop();
        list.findViewById(R.id.btnRefreshCaseLists).performClick();
        waitFor("the error", () -> LoginTest.dialogText().startsWith("Error: "));
        // The wait dialog must be gone once the error shows, so a failed request does not leave
        // the screen blocked.
        assertFalse(waitDialogShowing());
    }

    @Test
    public void entryRules_awbListAndStatusFields() {
        PickUpActivity list = openList(2);
        PickUpEntry entry = open(PickUpEntry.class, tapRow(list, 0));
        // Add with an empty AWB field only shows the toast and adds no row.
        entry.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please Enter AwbNo .", ShadowToast.getTextOfLatestToast());
        addAwb(entry, "EP30001", "2");
        addAwb(entry, "EP30002", "1");
        RecyclerView rec = entry.findViewById(R.id.recycler);
        waitFor("two AWB rows", () -> rec.getChildCount() == 2);
        rec.getChildAt(0).findViewById(R.id.img_delete).performClick();
        // The delete icon asks first, and the negative button must keep both rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the dialog closed", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, rec.getAdapter().getItemCount());
        rec.getChildAt(0).findViewById(R.id.img_delete).performClick();
        // The positive button removes row 0 (EP30001), so the remaining row is EP30002.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("one AWB row", () -> rec.getChildCount() == 1);
        assertEquals("EP30002", text(rec.getChildAt(0), R.id.tv_AwbNo));

        ((Spinner) entry.findViewById(R.id.spnPickUpStatus)).setSelection(1);
        // Status index 1 shows the remarks row. The lines below check that it also hides the
        // pieces row and clears the pieces text.
        waitFor("the reason row", () -> entry.findViewById(R.id.tblRemarks).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, entry.findViewById(R.id.tblrowPieces).getVisibility());
        assertEquals("", text(entry, R.id.txtPieces));
    }

    @Test
    public void awbRequest_lockedField_notPickedUp_thenRefreshDropsIt() {
        PickUpActivity list = openList(2);
        PickUpEntry entry = open(PickUpEntry.class, tapRow(list, 1));
        assertEquals("EP20010", text(entry, R.id.txtAwbNo));
        // A request that arrives with its own AWB (PR5002, EP20010) shows it in a disabled field.
        assertFalse(entry.findViewById(R.id.txtAwbNo).isEnabled());
        // The llnbtn container is hidden for such a request, along with the way to add more AWBs.
        assertEquals(View.GONE, entry.findViewById(R.id.llnbtn).getVisibility());
        ((Spinner) entry.findViewById(R.id.spnPickUpStatus)).setSelection(1);
        waitFor("the reason row", () -> entry.findViewById(R.id.tblRemarks).getVisibility() == View.VISIBLE);
        ((EditText) entry.findViewById(R.id.txtRemarks)).setText("SHOP CLOSED");
        // Status index 1 plus a remark is enough for the save to succeed on this request.
        assertEquals("Sucessfully Saved and Uploaded", message(save(entry)));

        list.findViewById(R.id.btnRefreshCaseLists).performClick();
        // The original list reloads from the server on refresh and drops to one row, so PR5002 is
        // gone after its save.
        list(list, 1);
        View row = ((RecyclerView) list.findViewById(R.id.recPickupList)).getChildAt(0);
        assertEquals("Request Number : PR5001", text(row, R.id.txtRequest));
    }
}
