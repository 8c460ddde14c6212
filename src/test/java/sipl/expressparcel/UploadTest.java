/*
 * Covers uploading an entry that was saved without a network, from the delivered and the
 * undelivered tabs of the case list. Each test saves an entry with the network off, brings the
 * network back, opens the case list on a tab and checks the row's sent flag. It then checks an
 * upload that fails for want of a location fix, a successful upload seen both on the backend and
 * in the local database, and that a second upload of the same row is refused.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.base.EntryForm;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.newActivities.DeliveryReportActivity;
import sipl.expressparcel.newActivities.NewCaseListActivity;

/** Jobs 15 (delivered tab) and 16 (undelivered tab): uploading a row saved while offline. */
public class UploadTest extends AppHarness {

    /** Saves the entry with no network, so the row stays unsent; back on the case list (online again) opens a tab. */
    private static NewCaseListActivity saveOfflineThenOpen(EntryForm entry, int tab) {
        // The active network is kept so it can be restored once the entry has been saved offline.
        ConnectivityManager cm = (ConnectivityManager) entry.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        CaseListTest.network(null);
        // This dialog text is the one the app shows when it saves with no network; the test
        // matches it word for word.
        assertEquals("Internet connection available right now,You may upload record later when connection available",
                EntryFormTest.save(entry));
        // Confirming the dialog lets the entry form move on to the case list, whose started intent
        // is opened below.
        LoginTest.press(DialogInterface.BUTTON_POSITIVE);
        // The network comes back before the list opens, so the upload taps later can reach the
        // backend.
        CaseListTest.network(online);
        NewCaseListActivity list = open(NewCaseListActivity.class, waitForStarted(entry));
        list.findViewById(tab).performClick();
        return list;
    }

    private static View firstRow(NewCaseListActivity list, int listId) {
        return CaseListTest.row(list.findViewById(listId), 0);
    }

    /**
     * Reads the row's sent flag, which shows No before an upload and Yes once the reloaded list
     * reflects it.
     */
    private static String sent(View row) {
        return ((TextView) row.findViewById(R.id.tvIsupdateonLive)).getText().toString();
    }

    /** An upload with no location fix tells the user. */
    private void noFixUpload(View row) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The current fix is saved so it can be put back after the failing attempt.
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        noLocationFix();
        row.findViewById(R.id.btnUpload).performClick();
        waitFor("the location answer", () -> "Please Try Again, Unable to get your location"
                .equals(ShadowToast.getTextOfLatestToast()));
        // Restores the fix, so the next upload in the test can find a location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void deliveredTab_uploadsUnsentRowOnce() {
        EntryForm entry = EntryFormTest.openEntry(0);
        EntryFormTest.sign(entry);
        NewCaseListActivity list = saveOfflineThenOpen(entry, R.id.tabDelivered);
        // Exactly one delivered row, EP10001; null means there is no earlier adapter to compare
        // against.
        assertEquals(Collections.singletonList("EP10001"), CaseListTest.awbs(list, R.id.recDeliveredList, 1, null));
        View row = firstRow(list, R.id.recDeliveredList);
        assertEquals("No", sent(row));
        // An empty status on the backend shows that the offline save never reached it.
        assertEquals("", server.packetField("EP10001", "Status"));
        noFixUpload(row);

        row.findViewById(R.id.btnUpload).performClick();
        waitFor("the upload", () -> LoginTest.dialogText().equals("Status: Packet Updated Successfully"));
        assertEquals("DELIVERED Anita Desai", server.packetField("EP10001", "Status") + " "
                + server.packetField("EP10001", "Receiver"));
        // The stored IsUpdatedOnLive flag becomes "1" after a confirmed upload.
        assertEquals("1", new DataBaseHandlerSelect(app).GetPODListDelivered("DELIVERED").get(0).getIsUpdatedOnLive());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        // The notification with id 0 counts the packets sent, here one.
        assertEquals("1 Packet(s) Updated On Live.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A second tap on the same row, before the list reloads, is refused with a toast.
        row.findViewById(R.id.btnUpload).performClick();
        assertEquals("Packet Already Updated.", ShadowToast.getTextOfLatestToast());

        // The old adapter lets the reload be told apart from the list already shown.
        RecyclerView.Adapter<?> before = ((RecyclerView) list.findViewById(R.id.recDeliveredList)).getAdapter();
        list.findViewById(R.id.tabDelivered).performClick();
        CaseListTest.awbs(list, R.id.recDeliveredList, 1, before);
        row = firstRow(list, R.id.recDeliveredList);
        // After the reload the row itself reports the packet as sent, and a tap is still refused.
        assertEquals("Yes", sent(row));
        row.findViewById(R.id.btnUpload).performClick();
        assertEquals("Packet Already Updated.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undeliveredTab_uploadMarksRowSent() {
        EntryForm entry = EntryFormTest.openEntry(2);
        // Selection indexes are positions in the master lists; the checks below show that status 1
        // and remark 3 save as UNDELIVERED with the reason DOOR LOCKED : R02.
        EntryFormTest.spinner(entry, R.id.spnPktStatus).setSelection(1);
        EntryFormTest.spinner(entry, R.id.spnRCReamrks).setSelection(3);
        NewCaseListActivity list = saveOfflineThenOpen(entry, R.id.tabUndelivered);
        assertEquals(Collections.singletonList("EP10003"), CaseListTest.awbs(list, R.id.recUnDeliveredList, 1, null));
        View row = firstRow(list, R.id.recUnDeliveredList);
        assertEquals("DOOR LOCKED : R02 No", ((TextView) row.findViewById(R.id.tvReason)).getText() + " " + sent(row));
        noFixUpload(row);

        row.findViewById(R.id.btnUpload).performClick();
        // An undelivered upload answers with Status: UPD, not with the delivered tab's message.
        waitFor("the upload", () -> LoginTest.dialogText().equals("Status: UPD"));
        assertEquals("UNDELIVERED DOOR LOCKED : R02", server.packetField("EP10003", "Status") + " "
                + server.packetField("EP10003", "Reason"));
        // The same lookup, filtered by UNDELIVERED, finds this packet's row flagged as sent.
        assertEquals("1", new DataBaseHandlerSelect(app).GetPODListDelivered("UNDELIVERED").get(0).getIsUpdatedOnLive());
        row.findViewById(R.id.btnUpload).performClick();
        assertEquals("Packet Already Updated.", ShadowToast.getTextOfLatestToast());

        // Today's delivery report gives the packet's reason (ReceiverOrReason, the fifth column)
        DeliveryReportActivity report = open(DeliveryReportActivity.class, new Intent(app, DeliveryReportActivity.class)
                .putExtra("UserID", "EMP001"));
        // Child 1 of the search result table is the first packet row.
        TableRow packet = (TableRow) DeliveryReportTest.search(report).getChildAt(1);
        // Cell 0 holds the AWB number, and child 8 holds the packet's reason.
        assertEquals("EP10003 DOOR LOCKED : R02", ((TextView) packet.getChildAt(0)).getText() + " "
                + ((TextView) packet.getChildAt(8)).getText());
    }
}
