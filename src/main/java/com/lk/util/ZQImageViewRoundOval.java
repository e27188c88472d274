/*
 * Draws the ImageView's normal content through a clip, so the picture shows only inside an oval or
 * a round-cornered rectangle. The shape is rebuilt from the view's current size on every draw.
 */
package com.lk.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is cut to an oval, or with setType(TYPE_ROUND) to a rectangle with
 * round corners of setRoundRadius pixels.
 */
public class ZQImageViewRoundOval extends ImageView {
	public static final int TYPE_OVAL = 0;
	public static final int TYPE_ROUND = 1;

	private int mType = TYPE_OVAL;
	private int mRoundRadius;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public ZQImageViewRoundOval(Context context) {
		super(context);
	}

	public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Any value other than TYPE_ROUND falls back to the oval. invalidate() redraws with the new
	 * shape.
	 */
	public void setType(int type) {
		mType = type;
		invalidate();
	}

	public void setRoundRadius(int roundRadius) {
		mRoundRadius = roundRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		if (mType == TYPE_ROUND) {
			// A radius larger than half a side is left to Path to clamp.
			mPath.addRoundRect(mRect, mRoundRadius, mRoundRadius, Path.Direction.CW);
		} else {
			mPath.addOval(mRect, Path.Direction.CW);
		}
		// save() and restore() keep the clip to this one super.onDraw call.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
