/*
 * Checks the employee menu: the header texts, the screen each tile starts, logout, and the Refresh
 * Master action that reloads the master tables from the backend. The refresh tests first plant
 * stale rows with the app's own database handlers, confirm the refresh, then read the tables back.
 * A successful refresh must replace the master rows and empty PODDetail; a refresh on which every
 * call returns an Error row must leave the master rows as they were. reseed restarts the backend
 * on an edited copy of its seed text, which is how the failing case is set up.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.Client.TarckingActivity;
import sipl.expressparcel.backend.BackendServer;
import sipl.expressparcel.base.PickUpActivity;
import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.databseOperation.DataBaseHandlerInsert;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.newActivities.DeliveryReportActivity;
import sipl.expressparcel.newActivities.NewCaseListActivity;
import sipl.expressparcel.newActivities.NewLoginOption;
import sipl.expressparcel.newActivities.NewOptionsActivity;
import sipl.expressparcel.newActivities.SearchByAwbNoActivity;
import sipl.expressparcel.properties.PacketStatusGetterSetter;
import sipl.expressparcel.properties.PodGetterSetter;

/** Job 12: the employee menu. */
public class EmployeeMenuTest extends AppHarness {

    private static String tile(NewOptionsActivity menu, int id) {
        // tile clicks a menu entry and returns the class name of the screen it started.
        menu.findViewById(id).performClick();
        return waitForStarted(menu).getComponent().getClassName();
    }

    /** Starts the backend again on a copy of its seed with one text replaced. */
    static BackendServer reseed(BackendServer old, String from, String to) throws Exception {
        // The old server is stopped first so its port is free for the new one.
        old.stop();
        Path seed = Files.createTempFile("seed", ".txt");
        // String.replace changes every occurrence of from, not only the first.
        Files.writeString(seed, Files.readString(Paths.get("stubs/backend/seed.txt")).replace(from, to));
        // The property points the next start at the copied seed; clearing it in finally keeps
        // later starts on the normal seed, even if this start throws.
        System.setProperty("backend.seed", seed.toString());
        try {
            // Started on the port of ApplicationConfiguration.SERVER, so the app reaches the new
            // server with no change on its side.
            return BackendServer.start(URI.create(ApplicationConfiguration.SERVER).getPort());
        } finally {
            System.clearProperty("backend.seed");
        }
    }

    @Test
    public void menu_showsUserAndOpensEachTile() {
        NewOptionsActivity menu = loginEmployee();
        assertEquals("Ravi Kumar / EMP001", ((TextView) menu.findViewById(R.id.tvUserID)).getText().toString());
        assertEquals("1.0", ((TextView) menu.findViewById(R.id.tvBranch)).getText().toString());
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()),
                ((TextView) menu.findViewById(R.id.tvDate)).getText().toString());

        menu.findViewById(R.id.btnTracking).performClick();
        Intent tracking = waitForStarted(menu);
        assertEquals(TarckingActivity.class.getName(), tracking.getComponent().getClassName());
        // Tracking started from the employee menu carries "EmployeeTracking", where the client
        // dashboard sends "ClientTracking" and the option screen "LoginType".
        assertEquals("EmployeeTracking", tracking.getStringExtra("fromPage"));
        assertEquals(DeliveryReportActivity.class.getName(), tile(menu, R.id.btnDeiveryReport));
        assertEquals(NewCaseListActivity.class.getName(), tile(menu, R.id.btnCaseList));
        assertEquals(PickUpActivity.class.getName(), tile(menu, R.id.btnPickup));
        assertEquals(SearchByAwbNoActivity.class.getName(), tile(menu, R.id.btnSearchAwbNo));
        menu.findViewById(R.id.llnLogouts).performClick();
        LoginTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(NewLoginOption.class.getName(), waitForStarted(menu).getComponent().getClassName());
        // After logout, Results reads as the empty default.
        assertEquals("", app.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE).getString("Results", ""));
    }

    @Test
    public void refreshMaster_replacesOldMasterRowsAndClearsPackets() {
        NewOptionsActivity menu = loginEmployee();
        DataBaseHandlerInsert ins = new DataBaseHandlerInsert(app);
        // One stale status row and one stale POD row are planted, so the checks below show that
        // they were replaced or removed.
        ins.addRecordIntoPacketStatusTable(Collections.singletonList(new PacketStatusGetterSetter("9", "OLD STATUS")));
        ins.addRecordIntoPODdetail(new PodGetterSetter("Old", "EP00001", "1", "Addr", "9820000000", "01-Jan-2020",
                "RS0001", "1", "01-01-2020", "01-Jan-2020", "Branch"));

        menu.findViewById(R.id.btnRefreshMaster).performClick();
        LoginTest.press(DialogInterface.BUTTON_POSITIVE);
        DataBaseHandlerSelect db = new DataBaseHandlerSelect(app);
        // Both conditions are waited on together, since the toast alone does not show that
        // PODDetail has been emptied.
        waitFor("the refresh", () -> "All Master update succesfully.".equals(ShadowToast.getTextOfLatestToast())
                && db.getRecordCount("PODDetail") == 0);

        // "OLD STATUS" is gone: only the two statuses from the backend remain.
        assertEquals(Arrays.asList("DELIVERED", "UNDELIVERED"), db.GetPacketStatus());
        assertEquals(6, db.GetRCRelation().size());
        // Index 1 is SELF, the relation the entry form selects by default.
        assertEquals("SELF", db.GetRCRelation().get(1));
        // After the placeholder, the remarks are in order of their text, not their code, so R03
        // comes before R01.
        assertEquals(Arrays.asList("Select Receiver Remarks", "ADDRESS NOT FOUND : R03", "CONSIGNEE NOT AVAILABLE : R01",
                "DOOR LOCKED : R02", "REFUSED BY CONSIGNEE : R04"), db.GetRCRemarks());
        assertEquals(Arrays.asList("Select Negative Remarks", "PACKET DAMAGED", "COD AMOUNT NOT READY",
                "FUTURE DELIVERY REQUESTED"), db.GetPODRemarksMaster());
    }

    @Test
    public void refreshMaster_errorRowKeepsMasterRows() throws Exception {
        NewOptionsActivity menu = loginEmployee();
        new DataBaseHandlerInsert(app).addRecordIntoPacketStatusTable(
                Collections.singletonList(new PacketStatusGetterSetter("9", "OLD STATUS")));
        // A snapshot taken before the failing refresh, with the planted "OLD STATUS" row included.
        List<String> before = new DataBaseHandlerSelect(app).GetPacketStatus();
        // The server no longer takes the app's key: each call answers with an Error row
        server = reseed(server, "AccessKey=EXPRESSPARCEL-ANDROID", "AccessKey=OTHER");

        menu.findViewById(R.id.btnRefreshMaster).performClick();
        LoginTest.press(DialogInterface.BUTTON_POSITIVE);
        // Each call's Error row is shown as a dialog titled "Error" with the message "Error".
        waitFor("the error", () -> LoginTest.dialogText().equals("Error: Error"));
        // The master rows, including the planted one, are unchanged after the failed refresh.
        assertEquals(before, new DataBaseHandlerSelect(app).GetPacketStatus());
        assertFalse(waitDialogShowing());
    }
}
