/*
 * Shows a barcode scanner whose scan area is a strip the full width of the screen, and two image
 * buttons make that strip taller or shorter in 10-pixel steps. onCreate sets the strip to screen
 * width by 130 pixels. It then hands the decorated view to a CaptureManager, which reads scan
 * options from the launching intent and starts decoding. Each lifecycle callback passes straight
 * on to that manager. Each resize pauses the capture, applies the new size, stores the new height
 * as a string under "height" in the "ZoomPreference" preferences, and resumes.
 */
package sipl.expressparcel.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.sipl.expressparcel.R;

public class CustomerScannerActivity extends Activity implements View.OnClickListener {
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    ImageView imgZoomIn, imgZoomOut;
    BarcodeView zxing_barcode_surface;
    /**
     * Screen width in pixels, read once in onCreate; every framing size set later keeps this width
     * and changes only the height.
     */
    int width = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_scanner);
        width = getResources().getDisplayMetrics().widthPixels;
        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        zxing_barcode_surface = findViewById(R.id.zxing_barcode_surface);
        sharedPreferences = getSharedPreferences("ZoomPreference", Context.MODE_PRIVATE);
        imgZoomOut = findViewById(R.id.imgZoomOut);
        imgZoomIn = findViewById(R.id.imgZoomIn);
        // The strip size is set before the CaptureManager is built and decoding begins, so
        // scanning starts with the 130-pixel strip.
        zxing_barcode_surface.setFramingRectSize(new com.journeyapps.barcodescanner.Size(width, 130));
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // Starts decoding through the manager, which handles the scan result for the launching
        // activity.
        capture.decode();

        imgZoomIn.setOnClickListener(this);
        imgZoomOut.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first, and the default handling runs only when the view
        // does not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgZoomOut:
                // The capture is paused around the resize and resumed at the end of the case, so
                // the preview restarts with the new strip size.
                capture.onPause();

                int height = zxing_barcode_surface.getFramingRectSize().height - 10;
                // Shrinking applies only while the result stays above 130. For example, 150
                // becomes 140, but at 140 the result would be 130, so nothing changes.
                if (height > 130) {
                    editor = sharedPreferences.edit();
                    editor.remove("ZoomPreference").commit();
                    zxing_barcode_surface.setFramingRectSize(new com.journeyapps.barcodescanner.Size(width, height));
                    SharedPreferences.Editor editors = getSharedPreferences("ZoomPreference", Context.MODE_PRIVATE).edit();
                    // The height is read back from the view, not taken from the local variable,
                    // and stored as a decimal string.
                    editors.putString("height", String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                    editors.commit();
                }
                capture.onResume();

                break;

            case R.id.imgZoomIn:
                capture.onPause();
                editor = sharedPreferences.edit();
                editor.remove("ZoomPreference").commit();
                // There is no upper check, so each tap adds 10 pixels, for example 130 to 140 to
                // 150.
                height = zxing_barcode_surface.getFramingRectSize().height + 10;
                zxing_barcode_surface.setFramingRectSize(new com.journeyapps.barcodescanner.Size(width, height));
                SharedPreferences.Editor editors = getSharedPreferences("ZoomPreference", Context.MODE_PRIVATE).edit();
                editors.putString("height", String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                editors.commit();
                capture.onResume();


                break;


        }
    }

}
