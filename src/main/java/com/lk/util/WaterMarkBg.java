package com.lk.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Background that repeats the labels (account, name, time) as a faint watermark, each block of
 * lines turned by degrees. fontSize is in sp. Null labels are left out.
 */
public class WaterMarkBg extends Drawable {
	private final List<String> m_labels = new ArrayList<String>();
	private final int m_degrees;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WaterMarkBg(Context context, List<String> labels, int degrees, int fontSize) {
		if (labels != null) {
			for (String label : labels) {
				if (label != null) {
					m_labels.add(label);
				}
			}
		}
		m_degrees = degrees;
		m_paint.setColor(Color.argb(48, 128, 128, 128));
		m_paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
				context.getResources().getDisplayMetrics()));
	}

	@Override
	public void draw(Canvas canvas) {
		if (m_labels.isEmpty()) {
			return;
		}
		Rect bounds = getBounds();
		float lineHeight = m_paint.getTextSize() * 1.5f;
		float blockWidth = 0;
		for (String label : m_labels) {
			blockWidth = Math.max(blockWidth, m_paint.measureText(label));
		}
		float stepX = blockWidth + lineHeight * 2;
		float stepY = lineHeight * (m_labels.size() + 2);
		// The turned grid must still cover the corners, so it spans the diagonal on every side.
		float reach = (float) Math.hypot(bounds.width(), bounds.height());

		canvas.save();
		canvas.clipRect(bounds);
		canvas.rotate(m_degrees, bounds.exactCenterX(), bounds.exactCenterY());
		int row = 0;
		for (float y = bounds.exactCenterY() - reach; y < bounds.exactCenterY() + reach; y += stepY, row++) {
			// Every other row is shifted by half a block, so the marks stand staggered.
			float x = bounds.exactCenterX() - reach + (row % 2) * stepX / 2;
			for (; x < bounds.exactCenterX() + reach; x += stepX) {
				for (int i = 0; i < m_labels.size(); i++) {
					canvas.drawText(m_labels.get(i), x, y + i * lineHeight, m_paint);
				}
			}
		}
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		m_paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		m_paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
