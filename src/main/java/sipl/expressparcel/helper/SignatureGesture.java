/*
 * Collects a handwritten signature and hands it back to the caller as an image. The activity wires
 * three buttons to one Signature view. Save asks the view to render itself as PNG and puts the
 * bytes in the result. Clear resets the view's stroke path. The view keeps every stroke in one
 * Path, which touch events extend and onDraw repaints.
 */
package sipl.expressparcel.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sipl.expressparcel.R;

import java.io.ByteArrayOutputStream;

/**
 * Signature screen started for result. Save returns RESULT_OK with "status" = "done" and the
 * drawing as PNG bytes under "draw"; Cancel (or back) returns RESULT_CANCELED; Clear wipes the
 * drawing.
 */
public class SignatureGesture extends AppCompatActivity {

    Signature mSignature;
    Button mSave, mClear, mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_gesture);

        // The layout must declare this id as SignatureGesture.Signature; any other view type makes
        // the cast throw ClassCastException.
        mSignature = (Signature) findViewById(R.id.signatureView);
        mSave = (Button) findViewById(R.id.btnSignatureSave);
        mClear = (Button) findViewById(R.id.btnSignatureClear);
        mCancel = (Button) findViewById(R.id.btnSignatureCancel);

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("status", "done");
                intent.putExtra("draw", mSignature.getPngBytes());
                // The result is set before finish so that the caller's onActivityResult receives
                // RESULT_OK with these extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignature.clear();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Drawing area: each finger stroke is added to one path, drawn in black on the view's
     * background.
     */
    public static class Signature extends View {

        private final Paint paint = new Paint();
        /**
         * All strokes share this path, but each ACTION_DOWN starts a new subpath with moveTo, so
         * separate strokes are never joined by a line.
         */
        private final Path path = new Path();

        public Signature(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The width is three density-independent pixels, so at a density of 2.0 the stroke is
            // 6 pixels wide.
            paint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        /**
         * The view as it is shown (white background and strokes), compressed as PNG.
         */
        byte[] getPngBytes() {
            // The view must already be laid out, because a zero width or height makes createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Filling with white first keeps the PNG from having transparent areas where neither
            // background nor stroke was drawn.
            canvas.drawColor(Color.WHITE);
            draw(canvas);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    // A single tap still leaves a dot
                    path.lineTo(x + 0.1f, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // A MOVE event batches the points seen since the previous event, and adding
                    // them all keeps fast curves smooth. For example, a history of 3 gives 4
                    // lineTo calls once the current point is added.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    break;
                default:
                    return false;
            }
            invalidate();
            // Returning true for ACTION_DOWN is what keeps the MOVE and UP events of that gesture
            // coming to this view.
            return true;
        }
    }
}
