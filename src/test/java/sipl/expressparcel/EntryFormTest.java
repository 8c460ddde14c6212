/*
 * Checks the delivery entry form opened from a pending row of the case list: its defaults, the
 * order of its save checks, the signature and photo captures, and saving locally and on the
 * backend. Signature and camera screens are not run; the test intercepts the intents the form
 * starts and hands back results it builds itself. Saves are checked through their toast, the
 * "Status: " dialog with the server's answer, the local rows, and the packet fields the backend
 * reports. The form waits for its master spinners before any test uses it.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.sipl.expressparcel.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.base.EntryForm;
import sipl.expressparcel.databseOperation.DataBaseHandler;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.helper.SignatureGesture;
import sipl.expressparcel.newActivities.NewCaseListActivity;
import sipl.expressparcel.properties.PodGetterSetter;

/** Job 14: the delivery entry. */
public class EntryFormTest extends AppHarness {

    /** From the case list, as a user: taps the entry button of a pending row; waits for the masters. */
    static EntryForm openEntry(int row) {
        // CaseListTest.awbs runs before a row is tapped, so the pending list has loaded and row
        // indexes are stable.
        NewCaseListActivity list = open(NewCaseListActivity.class, CaseListTest.caseListIntent());
        CaseListTest.awbs(list, R.id.recPendinglist, 4, null);
        CaseListTest.row(list.findViewById(R.id.recPendinglist), row).findViewById(R.id.btnDeliveryEntry).performClick();
        EntryForm entry = open(EntryForm.class, waitForStarted(list));
        // Counts of 2 statuses, 6 relations and 5 remarks, the same the master refresh test
        // expects; the form is usable only once all three spinners hold them.
        waitFor("the masters", () -> spinner(entry, R.id.spnPktStatus).getCount() == 2
                && spinner(entry, R.id.spnRCRelation).getCount() == 6 && spinner(entry, R.id.spnRCReamrks).getCount() == 5);
        return entry;
    }

    static Spinner spinner(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Signs through SignatureGesture: the screen it starts returns "done" and the PNG bytes. */
    static void sign(EntryForm entry) {
        entry.findViewById(R.id.btnCaptureSignature).performClick();
        // The signature screen is not launched; its intent is read from the started-for-result
        // queue and must name SignatureGesture.
        Intent started = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(SignatureGesture.class.getName(), started.getComponent().getClassName());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 60x30 bitmap compressed to PNG stands in as the drawn signature bytes.
        Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // receiveResult delivers RESULT_OK with "status" = "done" and the PNG under "draw", the
        // extras the form reads as a taken signature.
        shadowOf(entry).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("status", "done").putExtra("draw", png.toByteArray()));
    }

    /** Taps Save; returns the toast it shows (null: none). */
    static String save(EntryForm entry) {
        // Cleared first, so a null return means this save showed no toast at all.
        ShadowToast.reset();
        entry.findViewById(R.id.tblSaveRecordCEF).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void deliverToConsignee_savesLocallyAndOnServer() {
        EntryForm entry = openEntry(0);
        // A fresh form selects DELIVERED and SELF.
        assertEquals("DELIVERED SELF", spinner(entry, R.id.spnPktStatus).getSelectedItem() + " "
                + spinner(entry, R.id.spnRCRelation).getSelectedItem());
        sign(entry);
        save(entry);
        // The backend's answer to the upload arrives as a "Status: " dialog, "Status: UPD" here.
        waitFor("the server's answer", () -> LoginTest.dialogText().equals("Status: UPD"));

        List<PodGetterSetter> delivered = new DataBaseHandlerSelect(app).GetPODListDelivered("DELIVERED");
        assertEquals(1, delivered.size());
        assertEquals("EP10001 Anita Desai 0", delivered.get(0).getAwbNo() + " " + delivered.get(0).getRCName() + " "
                + delivered.get(0).getIsUpdatedOnLive());
        // The save also leaves one row in PODInsert.
        assertEquals(1, new DataBaseHandlerSelect(app).getRecordCount("PODInsert"));
        assertEquals("DELIVERED Anita Desai", server.packetField("EP10001", "Status") + " "
                + server.packetField("EP10001", "Receiver"));
    }

    @Test
    public void saveChecks_inOrder() throws IOException {
        EntryForm entry = openEntry(1);
        // Index 1 is the second packet status, which asks for a receiver remark first.
        spinner(entry, R.id.spnPktStatus).setSelection(1);
        assertEquals("Please Select Receiver Remarks.", save(entry));

        spinner(entry, R.id.spnPktStatus).setSelection(0);
        // Index 0 of the relation spinner is the one that must be replaced before saving.
        spinner(entry, R.id.spnRCRelation).setSelection(0);
        assertEquals("Please Select Receiver Relation.", save(entry));
        // Index 2 is a relation other than SELF, which shows the receiver name row.
        spinner(entry, R.id.spnRCRelation).setSelection(2);
        // The name row appears only after the selection is handled, so the test waits before
        // saving.
        waitFor("the relation's rows", () -> entry.findViewById(R.id.tblrowRcName).isShown());
        assertEquals("Please Enter Receiver Name.", save(entry));
        ((EditText) entry.findViewById(R.id.txtRCName)).setText("Meena Shah");
        assertEquals("Please Take Signature.", save(entry));

        ContentValues podPic = new ContentValues();
        podPic.put("FieldName", "PODPIC");
        podPic.put("IsValidationRequired", 1);
        // A PODPIC row marked as required in ValidationMaster makes the photo a save check.
        new DataBaseHandler(app).getWritableDatabase().insert("ValidationMaster", null, podPic);
        sign(entry);
        assertEquals("Please Take Image.", save(entry));

        // The photo: the camera writes where the FileProvider URI points, in the app's Pictures folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "Camera";
        // A resolvable camera activity is registered for the capture intent, so the form can start
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        entry.findViewById(R.id.btnCapturePhotos).performClick();
        Intent shot = shadowOf(entry).getNextStartedActivityForResult().intent;
        // The form passes an output URI; its last segment names the file the test writes under the
        // app's Pictures/EntryForm folder, as a camera would.
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(new File(entry.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "EntryForm"),
                out.getLastPathSegment());
        try (FileOutputStream f = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // No result data is returned: the photo is the file at the output URI.
        shadowOf(entry).receiveResult(shot, Activity.RESULT_OK, null);
        save(entry);
        waitFor("the server's answer", () -> LoginTest.dialogText().equals("Status: UPD"));
        assertEquals("DELIVERED Meena Shah", server.packetField("EP10002", "Status") + " "
                + server.packetField("EP10002", "Receiver"));
        // The upload carried the photo, since the backend stores a non-empty PodImage.
        assertFalse(server.packetField("EP10002", "PodImage").isEmpty());
    }

    @Test
    public void failedRequests_closeTheWaitDialog() {
        EntryForm entry = openEntry(0);
        sign(entry);
        // Stopped after signing, so the form is complete and only the upload fails.
        server.stop();
        save(entry);
        // Any "Status: " dialog other than the success message counts as the upload's error.
        waitFor("the upload's error", () -> LoginTest.dialogText().startsWith("Status: ")
                && !LoginTest.dialogText().contains("Packet Updated"));
        assertFalse(waitDialogShowing());

        // A master table still empty when the form opens offline
        new DataBaseHandler(app).getWritableDatabase().delete("PacketStatus", null, null);
        // Reopened with the same intent while the server is still stopped, so the form's fetch of
        // the emptied master fails.
        open(EntryForm.class, entry.getIntent());
        waitFor("the master's error", () -> LoginTest.dialogText().startsWith("Error: "));
        assertFalse(waitDialogShowing());
    }
}
