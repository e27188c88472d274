/*
 * Text view sized to a third of the screen width and 19 density-scaled pixels high, drawn over a
 * grey slanted background with a white dot at its left. initView fixes the size once display
 * metrics are known. After that, the setWidth/setHeight overrides force those values whatever size
 * is passed.
 */
package com.lk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.lk.util.CUtil;

public class SearchTypeTextView extends TextView {
	private float m_density = 1.5f;
	private DisplayMetrics m_dm = null;
	public SearchTypeTextView (Context context) {  
		 super(context);  
		 initView();
	}
	
	public SearchTypeTextView (Context context, AttributeSet attrs) {  
		 super(context, attrs);  
		 initView();
	}
	
	public SearchTypeTextView (Context context, AttributeSet attrs, int defStyle) {  
	 super(context, attrs, defStyle);
	 initView();
	}
	
	private void initView() {
		if(m_dm == null) {
			m_dm = CUtil.getScrenDensity(getContext());
			m_density = m_dm.density;
		}
		
		final int screenWidth = m_dm.widthPixels;
		
		//X轴方向占有1/3
		setWidth(screenWidth/3);
		
		setHeight((int)(19*m_density));
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        
        paint.setARGB(255, 229, 229, 229);
        float width = getWidth();
        float height = getHeight();
        // Inset of the bottom-right corner. The path runs from the origin down the left edge,
        // along the bottom to width minus this inset, then up to the top-right corner, giving a
        // slanted right side; with density 2 the inset is 25 px.
        float rightbottom = (float)(12.5 * m_density);
        Path triangle = new Path();  
        triangle.lineTo(0, height);  
        triangle.lineTo(width-rightbottom, height);  
        triangle.lineTo(width, 0);  
        triangle.close();
        canvas.drawPath(triangle, paint);
        
        paint.setColor(Color.WHITE);
		float cx = 5.0f*m_density;
		float cy = height / 2;
		// White circle of radius 5*density, centred 10*density from the left and halfway down;
		// super.onDraw then draws the text on top.
		canvas.drawCircle(cx*2, cy, cx, paint);
        
        super.onDraw(canvas);
    }
	
	@Override
	public void setHeight(int pixels) {
		// Before initView sets m_dm, for example during the superclass constructor, the requested
		// size passes through unchanged.
		if(null == m_dm) {
			super.setHeight(pixels);
		} else {
			super.setHeight((int)(19*m_density));
		}
	}

	@Override
	public void setWidth(int pixels) {
		if(null == m_dm) {
			super.setWidth(pixels);
		} else {
			super.setWidth(m_dm.widthPixels/3);
		}
	}
}
