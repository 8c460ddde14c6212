/*
 * Tests the signature pad, opened from EntryForm and from PickUpEntry. Each test taps the capture
 * button, checks that the request targets SignatureGesture, opens the pad from that intent, and
 * draws one stroke with touch events. Saving returns PNG bytes under the "draw" extra, and the
 * test decodes them to check pixels. Native graphics mode is used so the bitmap holds real drawn
 * pixels. Clear, followed by save, gives a blank image, and cancel returns no data.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sipl.expressparcel.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import sipl.expressparcel.base.EntryForm;
import sipl.expressparcel.base.PickUpEntry;
import sipl.expressparcel.helper.SignatureGesture;

/** Job 22: signature capture, from the entry form (and from pickup entry). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest extends AppHarness {

    /** EntryForm for EP10001 with the extras the pending list's entry button sends. */
    private EntryForm openEntryForm() {
        // The same extras the pending list's entry button sends; EntryForm is opened straight from
        // them.
        Intent intent = new Intent(app, EntryForm.class).putExtra("ConsigneeName", "Anita Desai")
                .putExtra("AwbNo", "EP10001").putExtra("CodAmount", "0.00").putExtra("UserId", "EMP001")
                .putExtra("RunsheetNo", "RS1001").putExtra("Address", "Flat 4, Sea View, Juhu Road, Mumbai")
                .putExtra("Phone", "9820011111").putExtra("Type", "0").putExtra("FromPage", "Fragment");
        return open(EntryForm.class, intent);
    }

    /** Opens the signature screen that the activity asked for. */
    private static ShadowActivity.IntentForResult request(Activity from) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Fails at once if the capture button started anything other than the signature screen.
        assertEquals(SignatureGesture.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** Draws a stroke from (20, 20) to (120, 60). */
    private static void draw(View pad) {
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The move point (70, 40) lies on the stroke, and the pixel checks below sample it.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 70, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 60, 0));
    }

    private static Bitmap png(Intent result) {
        byte[] bytes = result.getByteArrayExtra("draw");
        // The "draw" extra holds encoded image bytes, which are decoded back into a bitmap here.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void drawnSignature_returnsPng_shownOnEntryForm() {
        EntryForm entry = openEntryForm();
        entry.findViewById(R.id.btnCaptureSignature).performClick();
        ShadowActivity.IntentForResult request = request(entry);
        SignatureGesture pad = open(SignatureGesture.class, request.intent);
        View view = pad.findViewById(R.id.signatureView);
        draw(view);
        pad.findViewById(R.id.btnSignatureSave).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        Intent result = shadowOf(pad).getResultIntent();
        assertEquals("done", result.getStringExtra("status"));
        Bitmap signature = png(result);
        // The saved image is as wide as the signature view, so the touch coordinates match the
        // bitmap's pixel coordinates.
        assertEquals(view.getWidth(), signature.getWidth());
        assertEquals(Color.BLACK, signature.getPixel(70, 40));
        // (200, 10) lies away from the stroke, so the background is white.
        assertEquals(Color.WHITE, signature.getPixel(200, 10));

        ImageView shown = entry.findViewById(R.id.ImgSignature);
        // The image view stays empty until the result is delivered to the entry form.
        assertNull(shown.getDrawable());
        shadowOf(entry).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Delivering RESULT_OK with the pad's intent makes EntryForm show the signature.
        assertNotNull(shown.getDrawable());
    }

    @Test
    public void clearWipes_cancelReturnsNothing_pickupEntryOpensPad() {
        // PickUpEntry is given only an AwbNo extra, which is enough for it to offer signature
        // capture.
        PickUpEntry pickup = open(PickUpEntry.class, new Intent(app, PickUpEntry.class).putExtra("AwbNo", ""));
        pickup.findViewById(R.id.btnCaptureSignature).performClick();
        SignatureGesture pad = open(SignatureGesture.class, request(pickup).intent);
        draw(pad.findViewById(R.id.signatureView));
        pad.findViewById(R.id.btnSignatureClear).performClick();
        pad.findViewById(R.id.btnSignatureSave).performClick();
        // After Clear, the point that was on the stroke comes back white, so saving returns a
        // blank image.
        assertEquals(Color.WHITE, png(shadowOf(pad).getResultIntent()).getPixel(70, 40));

        pickup.findViewById(R.id.btnCaptureSignature).performClick();
        SignatureGesture cancelled = open(SignatureGesture.class, request(pickup).intent);
        draw(cancelled.findViewById(R.id.signatureView));
        cancelled.findViewById(R.id.btnSignatureCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Cancel sets RESULT_CANCELED with no intent, so the caller gets no image even though a
        // stroke was drawn.
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
