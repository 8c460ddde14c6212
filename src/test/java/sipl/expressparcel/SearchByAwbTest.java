/*
 * Tests the AWB search against the runsheet stored on the device. searchScreen() first downloads
 * EMP001's packets through the case list, goes back to the menu and opens the search tile, so
 * searches run on data stored by the earlier screen. One AWB leads to EntryForm with that packet's
 * extras. Several AWBs added one by one go to EntryForm together, joined with commas. An empty
 * field or an AWB not in the runsheet stops with a message.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.sipl.expressparcel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.base.EntryForm;
import sipl.expressparcel.newActivities.NewCaseListActivity;
import sipl.expressparcel.newActivities.NewOptionsActivity;
import sipl.expressparcel.newActivities.SearchByAwbNoActivity;

/** Job 17: search by AWB in the local runsheet. */
public class SearchByAwbTest extends AppHarness {

    /** EMP001's packets downloaded through the case list, then back to the menu and its AWB search tile. */
    private static SearchByAwbNoActivity searchScreen() {
        NewCaseListActivity list = open(NewCaseListActivity.class, CaseListTest.caseListIntent());
        // Waits until the pending list shows 4 AWBs, so the download has finished before
        // searching.
        CaseListTest.awbs(list, R.id.recPendinglist, 4, null);
        // Going back from the case list starts the menu, whose intent is read through
        // waitForStarted.
        list.onBackPressed();
        NewOptionsActivity menu = open(NewOptionsActivity.class, waitForStarted(list));
        menu.findViewById(R.id.btnSearchAwbNo).performClick();
        return open(SearchByAwbNoActivity.class, waitForStarted(menu));
    }

    private static void type(SearchByAwbNoActivity search, String awb, int button) {
        ((EditText) search.findViewById(R.id.txtAwbNo)).setText(awb);
        search.findViewById(button).performClick();
    }

    @Test
    public void oneAwb_opensEntryForm() {
        SearchByAwbNoActivity search = searchScreen();
        type(search, "EP10002", R.id.btnSearch);
        Intent entry = waitForStarted(search);
        assertEquals(EntryForm.class.getName(), entry.getComponent().getClassName());
        // All four extras are checked in one string. COD for a single AWB arrives formatted with
        // two decimals (850.00).
        assertEquals("EP10002 850.00 SearchAwbNo Vikram Shah", entry.getStringExtra("AwbNo") + " "
                + entry.getStringExtra("CodAmount") + " " + entry.getStringExtra("FromPage") + " "
                + entry.getStringExtra("ConsigneeName"));
    }

    @Test
    public void emptyUnknownAndSeveralAwbs() {
        SearchByAwbNoActivity search = searchScreen();
        type(search, "", R.id.btnSearch);
        assertEquals("Please Enter AwbNo.", ShadowToast.getTextOfLatestToast());
        // btnAdd checks the AWB against the runsheet at once and shows the status dialog for one
        // that is not there.
        type(search, "EP99999", R.id.btnAdd);
        assertEquals("Status: AWB No. EP99999 is not in your runsheet.", LoginTest.dialogText());

        type(search, "EP10001", R.id.btnAdd);
        // The AWB added before and the one typed at search time go together: AwbNo becomes
        // "EP10001,EP10003", FromPage is "Multiple", and the amount arrives as 3700.0 with one
        // decimal.
        type(search, "EP10003", R.id.btnSearch);
        Intent entry = waitForStarted(search);
        assertEquals(EntryForm.class.getName(), entry.getComponent().getClassName());
        assertEquals("EP10001,EP10003 3700.0 Multiple", entry.getStringExtra("AwbNo") + " "
                + entry.getStringExtra("CodAmount") + " " + entry.getStringExtra("FromPage"));
    }
}
