/*
 * Tests barcode scanning from the tracking, AWB search and pickup entry screens. scan() checks
 * that each screen asks CustomerScannerActivity for a result, then hands back an intent shaped
 * like a zxing result, which fills that screen's AWB field. The tracking test also opens the
 * scanner itself to check the framing height that the zoom buttons change and store. The last test
 * shows that a cancelled scan leaves the field as it was.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeView;
import com.sipl.expressparcel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import sipl.expressparcel.Client.TarckingActivity;
import sipl.expressparcel.base.CustomerScannerActivity;
import sipl.expressparcel.base.PickUpEntry;
import sipl.expressparcel.newActivities.NewLoginOption;
import sipl.expressparcel.newActivities.SearchByAwbNoActivity;

/** Job 11: barcode scan, from tracking, AWB search and pickup entry. */
public class ScannerTest extends AppHarness {

    /** Checks the scan request targets CustomerScannerActivity, then answers it as zxing does. */
    private static Intent scan(Activity from, String text) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // The request must target the app's own scanner screen; any other target fails here before
        // a result is sent.
        assertEquals(CustomerScannerActivity.class.getName(), request.intent.getComponent().getClassName());
        Intent result = new Intent(Intents.Scan.ACTION);
        result.putExtra(Intents.Scan.RESULT, text);
        result.putExtra(Intents.Scan.RESULT_FORMAT, "CODE_128");
        // The result is delivered to the activity's onActivityResult as RESULT_OK, with the text
        // in the zxing RESULT extra.
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The request intent is returned so a caller can also open the scanner screen it would
        // start.
        return request.intent;
    }

    private static String awbField(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void trackingScan_zoomsAndFillsAwb() {
        NewLoginOption option = Robolectric.buildActivity(NewLoginOption.class).setup().get();
        option.findViewById(R.id.btnTrackShipment).performClick();
        TarckingActivity tracking = open(TarckingActivity.class, waitForStarted(option));
        // The tracking menu item is what starts the scan request that scan() reads next.
        shadowOf(tracking).clickMenuItem(R.id.tracking);
        Intent request = scan(tracking, "EP10001");
        assertEquals("EP10001", awbField(tracking, R.id.editAwbNo));

        CustomerScannerActivity scanner = open(CustomerScannerActivity.class, request);
        BarcodeView surface = scanner.findViewById(R.id.zxing_barcode_surface);
        // The framing height starts at 130.
        assertEquals(130, surface.getFramingRectSize().height);
        scanner.findViewById(R.id.imgZoomIn).performClick();
        scanner.findViewById(R.id.imgZoomIn).performClick();
        scanner.findViewById(R.id.imgZoomOut).performClick();
        // Two zoom-ins and one zoom-out give 130 + 10 + 10 - 10 = 140, so each tap moves the
        // height by 10.
        assertEquals(140, surface.getFramingRectSize().height);
        // The height is stored as a string under "height" in the ZoomPreference file.
        assertEquals("140", app.getSharedPreferences("ZoomPreference", Context.MODE_PRIVATE).getString("height", null));
        // 130 is the floor: a zoom out that would reach it is refused
        scanner.findViewById(R.id.imgZoomOut).performClick();
        assertEquals(140, surface.getFramingRectSize().height);
    }

    @Test
    public void searchAndPickupScans_fillTheirAwbFields() {
        SearchByAwbNoActivity search = Robolectric.buildActivity(SearchByAwbNoActivity.class).setup().get();
        search.findViewById(R.id.btnScan).performClick();
        scan(search, "EP10002");
        assertEquals("EP10002", awbField(search, R.id.txtAwbNo));

        // The entry screen is opened straight from an intent with its extras, without going
        // through the pickup list.
        Intent request = new Intent(app, PickUpEntry.class).putExtra("Request", "PR5001").putExtra("AwbNo", "");
        PickUpEntry entry = open(PickUpEntry.class, request);
        entry.findViewById(R.id.btnScanAwbNo).performClick();
        scan(entry, "EP30001");
        assertEquals("EP30001", awbField(entry, R.id.txtAwbNo));
        // A cancelled scan comes back without data and leaves the field as it is
        entry.findViewById(R.id.btnScanAwbNo).performClick();
        // RESULT_CANCELED comes with a null data intent.
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("EP30001", awbField(entry, R.id.txtAwbNo));
    }
}
