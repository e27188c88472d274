/*
 * Holds the font sizes and colors of a five-row number picker and draws rows with them. The
 * constructor loads every color and size from resources, replacing the field defaults, so it needs
 * a live Context. drawText zero-pads a value, then asks getTextSize and getTextColor for the look
 * at the row's vertical position. Both lookups split the view into bands at half-row marks, so
 * size and color peak at the middle row and fade toward the edges. drawUnitStr places a label just
 * right of the widest value.
 */
package com.lk.ui.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lk.R;
import com.lk.util.CUtil;

public class PickerTextProperty
{
	//定义各个行字体大小
	private float m_maxSize = 50;
	private float m_mediumSize = 30;
	private float m_minSize = 20;
	
	//定义第一次和第二次出现颜色
	private int m_firstColor = 0;
	/**
	 * The first color is reached at the outer marks (keyH1, keyH5), the second at keyH2 and keyH4,
	 * and the center color at keyH3; getTextColor blends between them.
	 */
	private int m_sencondColor = 0;
	private int m_centerColor = 0;
	
	/**
	 * The background color is the blend endpoint above the first mark and past the last, so text
	 * fades into the background at the view edges.
	 */
	private int m_bgColor = 0;
	private int m_borderColor = 0;
	
	private Context m_context = null;

	public PickerTextProperty(Context context)
	{
		m_context = context;
		init();
	}
	
	private void init()
	{
		m_firstColor = m_context.getResources().getColor(R.color.number_picker_one_text_color);
		m_sencondColor = m_context.getResources().getColor(R.color.number_picker_two_text_color);
		m_centerColor = m_context.getResources().getColor(R.color.number_picker_center_text_color);
		m_bgColor = m_context.getResources().getColor(R.color.number_picker_bg_normal);
		m_borderColor = m_context.getResources().getColor(R.color.number_picker_border_color);
		
		m_maxSize = m_context.getResources().getDimension(R.dimen.number_picker_center_text_size);
		m_mediumSize = m_context.getResources().getDimension(R.dimen.number_picker_two_text_size);
		m_minSize = m_context.getResources().getDimension(R.dimen.number_picker_first_text_size);

	}
	//读取最大尺寸
	public float getMaxTextSize()
	{
		return m_maxSize;
	}
	//读取最小尺寸
	public float getMinTextSize()
	{
		return m_minSize;
	}
	
	//读取中间尺寸
	public float getMediumTextSize()
	{
		return m_mediumSize;
	}
	
	public int getFirstColor()
	{
		return m_firstColor;
	}
	
	public int getSencondColor()
	{
		return m_sencondColor;
	}
	
	
	public int getCenterColor()
	{
		return m_centerColor;
	}
	
	public int getBackgroundColor()
	{
		return m_bgColor;
	}
	
	public int getBorderColor()
	{
		return m_borderColor;
	}	
	
	//画每一行的文字
	public void drawText(int val,int legalMaxValue,float drawpos,float viewW,float rowH,Canvas canvas)
	{
		//转换成字符串
		String str = String.valueOf(val);
		// Prepends one '0' for each unit by which CUtil.getValueNumbers(legalMaxValue) exceeds
		// CUtil.getValueNumbers(val); for example, 3 and 1 turn "7" into "007".
		int maxNumbers = CUtil.getValueNumbers(legalMaxValue);
		int curNumbers = CUtil.getValueNumbers(val);
		while(maxNumbers > curNumbers)
		{
			str = "0" + str;
			maxNumbers --;
		}
		//开始画文字
		Paint paint = new Paint();
		float txtsize = getTextSize(drawpos,rowH);
		int txtcolor = getTextColor(drawpos,rowH);
		paint.setTextSize(txtsize);
		paint.setColor(txtcolor);
		paint.setFakeBoldText(true);//加粗
		//居中显示
		float txtWidth = paint.measureText(str);
		float txtHeight = CUtil.getFontHeight(txtsize);
		// x centers the measured string in the view width; y shifts drawpos by the difference
		// between CUtil.getFontHeight(txtsize) and txtsize to give the baseline for drawText.
		float x = (viewW - txtWidth) /2;
		float y = drawpos + txtHeight - txtsize;
		
		canvas.drawText(str, x, y, paint);
	}
	
	//画单位文字
	public void drawUnitStr(String str,int legalMaxValue,float viewW,float viewH,Canvas canvas)
	{
		float maxSize = getMaxTextSize();
		float minSize = getMinTextSize();
		
		//开始画文字
		Paint paint = new Paint();
		paint.setTextSize(maxSize);
		paint.setColor(getCenterColor());
		//设置合适的位置
		float leftw = paint.measureText(String.valueOf(legalMaxValue));
		float lefth = CUtil.getFontHeight(maxSize) - maxSize;
		float x = (leftw + viewW) / 2 + 1;
		float y = (viewH - lefth) / 2;
		
		paint.setColor(m_context.getResources().getColor(R.color.number_picker_center_text_color));
		paint.setTextSize(minSize);	
		canvas.drawText(str, x, y, paint);
	}
	
	
	//由当前中心点及y值获得字体大小
	public float getTextSize(float pos,float rowH)
	{
		float fsize = 0;
		
		//当前显示范围是5行
		//计算关键值点
		float keyH1 = rowH / 2;//第一行的最小点
		float keyH2 = keyH1 + rowH;//第二行的最小点
		float keyH3 = keyH2 + rowH;//第三行的最小点
		float keyH4 = keyH3 + rowH;//第四行的最小点
		float keyH5 = keyH4 + rowH;//第五行的最小点
		// Outside the first and last marks the size stays at the minimum; the branches below cover
		// the rest with no gaps, and keyH4 itself falls into the last band, where it yields the
		// medium size.
		if(pos <= keyH1 || pos >= keyH5)
		{
			//显示最小值
			fsize = m_minSize;
		}
		else if(pos > keyH1 && pos <= keyH2)
		{
			//从小到中等
			float rate = (pos - keyH1) / rowH;
			fsize = m_minSize + (m_mediumSize - m_minSize) * rate;
		}
		else if(pos > keyH2 && pos <= keyH3)
		{
			//从中等到大
			float rate = (pos - keyH2) / rowH;
			// Example: with rowH 100, sizes 20, 30 and 50, and pos 200, rate is (200 - 150) / 100
			// = 0.5 and the size is 30 + 20 * 0.5 = 40.
			fsize = m_mediumSize + (m_maxSize - m_mediumSize) * rate;
		}
		else if(pos > keyH3 && pos < keyH4)
		{
			//从大到中等
			float rate = (pos - keyH3) / rowH;
			fsize = m_maxSize - (m_maxSize - m_mediumSize) * rate;
		}
		else if(pos >= keyH4 && pos < keyH5)
		{
			//从中等到小
			float rate = (pos - keyH4) / rowH;
			fsize = m_mediumSize - (m_mediumSize - m_minSize) * rate;
		}
		
		return fsize;
	}
	
	//获得当前字体颜色
	public int getTextColor(float pos,float rowH)
	{
		//当前显示范围是5行
		//计算关键值点
		float keyH1 = rowH / 2;//第一行的Y
		float keyH2 = keyH1 + rowH;//第二行的Y
		float keyH3 = keyH2 + rowH;//第三行的Y
		float keyH4 = keyH3 + rowH;//第四行的Y
		float keyH5 = keyH4 + rowH;//第五行的Y
		int newColor = 0;
		int newR = 0;
		int newG = 0;
		int newB = 0;
		int R0 = Color.red(m_bgColor);
		int G0 = Color.green(m_bgColor);
		int B0 = Color.blue(m_bgColor);
		int R1 = Color.red(m_firstColor);
		int G1 = Color.green(m_firstColor);
		int B1 = Color.blue(m_firstColor);
		int R2 = Color.red(m_sencondColor);
		int G2 = Color.green(m_sencondColor);
		int B2 = Color.blue(m_sencondColor);
		int R3 = Color.red(m_centerColor);
		int G3 = Color.green(m_centerColor);
		int B3 = Color.blue(m_centerColor);
		
		
		// Above the first mark the rate is pos / keyH1, blending from the background at the top
		// edge to the first color at keyH1; pos 25 with keyH1 50 lands halfway.
		if(pos <= keyH1)
		{
			//背景色到浅色
			float rate = pos / keyH1;
			newR = (int)getLinearValue(R0, R1, rate);
			newG = (int)getLinearValue(G0, G1, rate);
			newB = (int)getLinearValue(B0, B1, rate);
		}
		else if(pos > keyH1 && pos <= keyH2)
		{
			//浅色到中等颜色
			float rate = (pos - keyH1) / rowH;
			newR = (int)getLinearValue(R1, R2, rate);
			newG = (int)getLinearValue(G1, G2, rate);
			newB = (int)getLinearValue(B1, B2, rate);
		}
		else if(pos > keyH2 && pos <= keyH3)
		{
			//中等颜色到深色
			float rate = (pos - keyH2) / rowH;
			newR = (int)getLinearValue(R2, R3, rate);
			newG = (int)getLinearValue(G2, G3, rate);
			newB = (int)getLinearValue(B2, B3, rate);
		}
		else if(pos > keyH3 && pos < keyH4)
		{
			//从深色到中等颜色
			float rate = (pos - keyH3) / rowH;
			newR = (int)getLinearValue(R3, R2, rate);
			newG = (int)getLinearValue(G3, G2, rate);
			newB = (int)getLinearValue(B3, B2, rate);
		}
		else if(pos >= keyH4 && pos < keyH5)
		{			
			//从中等到浅
			float rate = (pos - keyH4) / rowH;
			newR = (int)getLinearValue(R2, R1, rate);
			newG = (int)getLinearValue(G2, G1, rate);
			newB = (int)getLinearValue(B2, B1, rate);
		}
		else
		{
			//从浅到背景
			float rate = (pos - keyH5) / keyH1;
			newR = (int)getLinearValue(R1, R0, rate);
			newG = (int)getLinearValue(G1, G0, rate);
			newB = (int)getLinearValue(B1, B0, rate);
		}
		
		// The int casts truncate each channel, and Color.rgb gives a fully opaque color, so alpha
		// in the resource colors is not carried over.
		newColor = Color.rgb(newR, newG, newB);
		return newColor;
	}
	
	//颜色值的线性计算
	public float getLinearValue(float startV,float endV,float rate)
	{
		// Plain interpolation with no clamping: rate 0 gives startV and 1 gives endV; from 0 to
		// 200 at rate 0.25 gives 50.
		float newV = startV;
		newV = startV + (endV - startV) * rate;
		return newV;
	}
}
