/*
 * Drives the employee case list the way a user reaches it, from login through the menu, and checks
 * its pending rows against the seeded backend and the local PODDetail table. caseListIntent gives
 * the intent both tests open. awbs waits for a fresh adapter with a set row count and reads each
 * row's AWB through row. network switches connectivity off and on. The tests cover refresh, row
 * taps, an offline start from stored rows, search, a refused runsheet and a stopped backend.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sipl.expressparcel.Client.TarckingActivity;
import sipl.expressparcel.base.EntryForm;
import sipl.expressparcel.databseOperation.DataBaseHandlerDelete;
import sipl.expressparcel.databseOperation.DataBaseHandlerInsert;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.newActivities.NewCaseListActivity;
import sipl.expressparcel.newActivities.NewOptionsActivity;
import sipl.expressparcel.properties.PODUser;

/** Job 13: the case list and its pending packets. */
public class CaseListTest extends AppHarness {

    /**
     * The four packets expected for EMP001 today, in the order the list shows them; both tests
     * compare against this list.
     */
    private static final List<String> TODAY = Arrays.asList("EP10001", "EP10002", "EP10003", "EP20002");

    /** Logs EMP001 in and opens the case list from the menu, as a user does. */
    static Intent caseListIntent() {
        NewOptionsActivity menu = loginEmployee();
        menu.findViewById(R.id.btnCaseList).performClick();
        return waitForStarted(menu);
    }

    /** The AWB numbers the list holds, once it holds the given number of rows under a new adapter. */
    static List<String> awbs(Activity screen, int listId, int rows, RecyclerView.Adapter<?> old) {
        // Passing the earlier adapter makes the wait skip a list that still shows old data: a
        // refresh or search counts only once it sets a new adapter, while null accepts the first
        // adapter set.
        waitFor(rows + " rows", () -> {
            RecyclerView rec = screen.findViewById(listId);
            return rec != null && rec.getAdapter() != null && rec.getAdapter() != old
                    && rec.getAdapter().getItemCount() == rows;
        });
        RecyclerView rec = screen.findViewById(listId);
        List<String> awbs = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            awbs.add(((TextView) row(rec, i).findViewById(R.id.tvAwbNo)).getText().toString());
        }
        return awbs;
    }

    /** Row i of the list as its adapter binds it (the screen is too short to lay every row out). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView rec, int i) {
        RecyclerView.Adapter adapter = rec.getAdapter();
        // View type 0 is used for every position, so this holds only while the adapter has a
        // single row layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rec, 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Takes the network away (null) or gives it back. */
    static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo reads as no connection to the app; passing back the instance saved
        // earlier restores it.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static String total(Activity list) {
        return ((TextView) list.findViewById(R.id.txtTotalRecords)).getText().toString();
    }

    @Test
    public void pendingTab_listsTodaysPacketsOnce() throws Exception {
        // EP10002 comes without an address (a JSON null)
        server = EmployeeMenuTest.reseed(server, "Address=22 Hill Road, Bandra West, Mumbai | ", "");
        NewCaseListActivity list = open(NewCaseListActivity.class, caseListIntent());
        assertEquals(TODAY, awbs(list, R.id.recPendinglist, 4, null));
        assertEquals("Total Records: 4", total(list));

        RecyclerView rec = list.findViewById(R.id.recPendinglist);
        RecyclerView.Adapter<?> first = rec.getAdapter();
        // Row 1 is EP10002, the packet seeded with a JSON null address; it must bind as empty
        // text.
        assertEquals("", ((TextView) row(rec, 1).findViewById(R.id.tvAddress)).getText().toString());
        // Refresh fetches the same four packets again; the count of 4 in PODDetail afterwards
        // shows the rows already stored were not added a second time.
        list.findViewById(R.id.llRefresh).performClick();
        assertEquals(TODAY, awbs(list, R.id.recPendinglist, 4, first));
        assertEquals(4, new DataBaseHandlerSelect(app).getRecordCount("PODDetail"));

        // Each tap on a part of the row starts a different activity, and waitForStarted takes them
        // in turn, so each assert reads the intent of the tap just made.
        row(rec, 1).findViewById(R.id.btnDeliveryEntry).performClick();
        Intent entry = waitForStarted(list);
        assertEquals(EntryForm.class.getName(), entry.getComponent().getClassName());
        assertEquals("EP10002 Vikram Shah RS1001 Fragment", entry.getStringExtra("AwbNo") + " "
                + entry.getStringExtra("ConsigneeName") + " " + entry.getStringExtra("RunsheetNo") + " "
                + entry.getStringExtra("FromPage"));
        row(rec, 1).findViewById(R.id.tvAwbNo).performClick();
        Intent track = waitForStarted(list);
        assertEquals(TarckingActivity.class.getName() + " EP10002", track.getComponent().getClassName() + " "
                + track.getStringExtra("AWBNo"));
        // The phone text starts a direct ACTION_CALL with a tel: uri, which relies on the
        // CALL_PHONE grant the harness gives.
        row(rec, 1).findViewById(R.id.tvPhone).performClick();
        Intent call = waitForStarted(list);
        assertEquals(Intent.ACTION_CALL + " tel:9820022222", call.getAction() + " " + call.getData());
    }

    @Test
    public void storedRows_offlineSearchAndUnclosedRunsheet() {
        Intent toList = caseListIntent();
        // The first opening, made online, stores today's packets in PODDetail; the offline opening
        // below has only these rows to show.
        awbs(open(NewCaseListActivity.class, toList), R.id.recPendinglist, 4, null);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        network(null);
        NewCaseListActivity list = open(NewCaseListActivity.class, toList);
        // The warning comes up offline, and once it is dismissed the list still holds the four
        // stored rows.
        assertEquals("Connection Error.: Sorry,No Internet Connection!!\n Enable Internet and Try Again.",
                LoginTest.dialogText());
        LoginTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TODAY, awbs(list, R.id.recPendinglist, 4, null));

        RecyclerView.Adapter<?> stored = ((RecyclerView) list.findViewById(R.id.recPendinglist)).getAdapter();
        // Search filters the rows already shown; the text typed below has spaces on both sides,
        // yet EP10003 alone is expected.
        list.findViewById(R.id.llSearch).performClick();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText(" EP10003 ");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.singletonList("EP10003"), awbs(list, R.id.recPendinglist, 1, stored));
        assertEquals("Total Records: 1", total(list));

        // EMP002, whose earlier runsheet is still open, is the one logged in (as NewMainActivity stores a login)
        new DataBaseHandlerDelete(app).deleteTableRecord("LoginDetail");
        // Replacing the only LoginDetail row makes the screen send EMP002 as the user on the next
        // refresh.
        new DataBaseHandlerInsert(app).addRecordIntoLogin(new PODUser("EMP002", "Suresh Patil", "emp456", "", "1.0",
                new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()), "Empolyee"));
        network(online);
        list.findViewById(R.id.llRefresh).performClick();
        waitFor("the runsheet answer", () -> LoginTest.dialogText()
                .equals("Runsheet Information: Your previous runsheet not closed unable to fetch data"));
        // After the refusal the list keeps its single filtered row and PODDetail keeps its four
        // rows, so a refused fetch leaves both shown and stored data as they were.
        assertEquals("Total Records: 1", total(list));
        assertEquals(4, new DataBaseHandlerSelect(app).getRecordCount("PODDetail"));

        // With the backend stopped the request fails; the error appears as a dialog starting with
        // "Error: ", and no please-wait dialog may be left over the screen.
        server.stop();
        list.findViewById(R.id.llRefresh).performClick();
        waitFor("the network error", () -> LoginTest.dialogText().startsWith("Error: "));
        assertFalse(waitDialogShowing());
    }
}
