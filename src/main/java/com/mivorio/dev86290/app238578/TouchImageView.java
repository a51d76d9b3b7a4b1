/*
 * An ImageView that draws its bitmap through a matrix, fitted and centred in the view, with pinch
 * zoom from a ScaleGestureDetector and touch handling from a TouchListener, both built with this
 * view. onMeasure recomputes the fit and resets zoom to 1. The setImage overrides keep bitmapWidth
 * and bitmapHeight current for that step, so an image should be set before measuring.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	Matrix matrix;
	int touchMode;
	PointF lastPoint;
	PointF startPoint;
	float minZoom;
	float maxZoom;
	float zoom;
	ScaleGestureDetector scaleDetector;
	Context context;
	float translateX;
	float translateY;
	float viewWidth;
	float viewHeight;
	float minTranslateX;
	float minTranslateY;
	float contentWidth;
	float contentHeight;
	float bitmapWidth;
	float bitmapHeight;
	float[] matrixValues;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.matrix = new Matrix();
		this.touchMode = TouchListener.NONE;
		this.lastPoint = new PointF();
		this.startPoint = new PointF();
		this.minZoom = 1.0F;
		this.maxZoom = 3.0F;
		this.zoom = 1.0F;
		super.setClickable(true);
		this.context = context;
		this.scaleDetector = new ScaleGestureDetector(context,
				new TouchImageViewScaleListener(this));
		this.matrix.setTranslate(1.0F, 1.0F);
		this.matrixValues = new float[9];
		this.setImageMatrix(this.matrix);
		this.setScaleType(ScaleType.MATRIX);
		this.setOnTouchListener(new TouchListener(this));
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		this.matrix.getValues(this.matrixValues);
		// Index 2 of the nine matrix values is the x translation, so x is how far the content is
		// shifted horizontally.
		float x = Math.abs(this.matrixValues[2]);
		float width = (float) Math.round(this.contentWidth * this.zoom);
		// False when the scaled content is narrower than the view, or when moving by direction
		// would reach the left or right edge.
		return !(width < this.viewWidth)
				&& !(x - (float) direction <= 0.0F)
				&& !(x + this.viewWidth - (float) direction >= width);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.viewWidth = (float) MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = (float) MeasureSpec.getSize(heightMeasureSpec);
		// The smaller ratio lets the whole bitmap fit; for example, a 1000x800 view and a 500x500
		// bitmap give scale 1.6, drawn at 800x800.
		float scale = Math.min(this.viewWidth / this.bitmapWidth,
				this.viewHeight / this.bitmapHeight);
		this.matrix.setScale(scale, scale);
		this.setImageMatrix(this.matrix);
		this.zoom = 1.0F;
		// Splits the leftover space evenly: in that example translateX is (1000-800)/2 = 100 and
		// translateY is 0, so contentWidth is 800.
		this.translateY = this.viewHeight - this.bitmapHeight * scale;
		this.translateX = this.viewWidth - this.bitmapWidth * scale;
		this.translateY /= 2.0F;
		this.translateX /= 2.0F;
		this.matrix.postTranslate(this.translateX, this.translateY);
		this.contentWidth = this.viewWidth - 2.0F * this.translateX;
		this.contentHeight = this.viewHeight - 2.0F * this.translateY;
		// At zoom 1 this reduces to -2*translateX, which is -200 in the example.
		this.minTranslateX = this.viewWidth * this.zoom - this.viewWidth - 2.0F
				* this.translateX * this.zoom;
		this.minTranslateY = this.viewHeight * this.zoom - this.viewHeight
				- 2.0F * this.translateY * this.zoom;
		this.setImageMatrix(this.matrix);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// A null bitmap leaves the previous dimensions in place.
		if (null != bitmap) {
			this.bitmapWidth = (float) bitmap.getWidth();
			this.bitmapHeight = (float) bitmap.getHeight();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Only a BitmapDrawable updates the dimensions; any other drawable keeps the old size.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (null != bitmapDrawable.getBitmap()) {
				this.bitmapWidth = (float) bitmapDrawable.getBitmap().getWidth();
				this.bitmapHeight = (float) bitmapDrawable.getBitmap().getHeight();
			}
		}

	}

	@Override
	public void setImageResource(int resource) {
		this.setMaxZoom(3.0F);
		super.setImageResource(resource);
		// Passes the resolved drawable back through setImageDrawable so the bitmap size is read
		// from it.
		this.setImageDrawable(this.getDrawable());
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}
}
