package app.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.GraphicOverlay;

import com.google.mlkit.vision.barcode.common.Barcode;

/** Graphic instance for rendering barcode position, size, and ID within an associated graphic overlay view. */
public class BarcodeGraphic extends GraphicOverlay.Graphic
{

	private static final int TEXT_COLOR = Color.WHITE;
	private static final float TEXT_SIZE = 54.0f;
	private static final float STROKE_WIDTH = 4.0f;

	private final Paint boxPaint;
	private final Paint textPaint;
	private final Barcode barcode;

	BarcodeGraphic( GraphicOverlay overlay, Barcode barcode )
	{
		super( overlay );

		this.barcode = barcode;

		// The box and the label share one colour. The box is only outlined, with a stroke width of
		// 4.
		boxPaint = new Paint();
		boxPaint.setColor( TEXT_COLOR );
		boxPaint.setStyle( Paint.Style.STROKE );
		boxPaint.setStrokeWidth( STROKE_WIDTH );

		textPaint = new Paint();
		textPaint.setColor( TEXT_COLOR );
		textPaint.setTextSize( TEXT_SIZE );
	}

	/** Draws the barcode block annotations for position, size, and raw value on the supplied canvas. */
	@Override
	public void draw( Canvas canvas )
	{
		// The constructor accepts a null barcode. It only fails here, when the overlay draws it.
		if( barcode == null )
		{
			throw new IllegalStateException( "Attempting to draw a null barcode." );
		}

		// Draws the bounding box around the BarcodeBlock.
		RectF rect = new RectF( barcode.getBoundingBox() );
		// Each edge goes through the overlay's translateX/translateY, so the box is drawn in
		// translated coordinates rather than from the raw bounds.
		rect.left = translateX( rect.left );
		rect.top = translateY( rect.top );
		rect.right = translateX( rect.right );
		rect.bottom = translateY( rect.bottom );
		canvas.drawRect( rect, boxPaint );

		// Draws a label at the bottom of the barcode indicate the barcode value that was detected.
		String rawValue = barcode.getRawValue();
		if( rawValue != null )
		{
			canvas.drawText( rawValue, rect.left, rect.bottom, textPaint );
		}
	}
}
