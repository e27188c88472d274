/*
 * Implements a title bar as a RelativeLayout that inflates top_bar_layout into itself and keeps
 * references to its left button, title and right button. createTopBar sets text, visibility and
 * backgrounds for all three at once, and the other setters change single parts afterwards.
 * Inflation casts the view's own context to Activity, so the bar needs an Activity context.
 */
package com.lk.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lk.R;

/*****************************************
 * TopBarLayout类
 ****************************************/
public class TopBarLayout extends RelativeLayout {
	/**
	 * Filled once by loadViews; the null checks in the listener setters and setTitle guard these
	 * references.
	 */
	Button m_leftBtn = null;
	Button m_rightBtn = null;
	TextView m_titleView = null;
	public TopBarLayout(Context context) {
		super(context);
		loadViews(context);
	}

	public TopBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadViews(context);
	}
	private void  loadViews(Context context){
		// The null check stops a second inflation if loadViews runs again on the same instance.
		if(m_leftBtn == null)
		{
			// Uses getContext() instead of the parameter, and passes this as the root, so the
			// inflated children attach directly to this layout.
			View view =((Activity)getContext()).getLayoutInflater().inflate(R.layout.top_bar_layout, this);
			m_leftBtn = (Button)view.findViewById(R.id.top_bar_left);
			m_titleView = (TextView)view.findViewById(R.id.top_bar_title);
			m_rightBtn = (Button)view.findViewById(R.id.top_bar_right);
		}
	}
	/**
	 * 设置左上角按钮事件处理器
	 * @param listener 事件处理器
	 */
	public void setLeftBtnListener(OnClickListener listener){
		if(m_leftBtn != null)
			m_leftBtn.setOnClickListener(listener);
	}
	/**
	 * 设置右上角按钮事件处理器
	 * @param listener 事件处理器
	 */
	public void setRightBtnListener(OnClickListener listener){
		if(m_rightBtn != null)
			m_rightBtn.setOnClickListener(listener);
	}
	/**
	 * 创建标题栏
	 * @param activity		活动
	 * @param title			标题
	 * @param leftBtnText  左侧按钮文本
	 * @param rightBtnText 右侧按钮文本
	 * @param leftBtnBg	左侧按钮背景
	 * @param rightBtnBg	右侧按钮背景
	 */
	public void createTopBar(Activity activity,String title,String leftBtnText,String rightBtnText,int leftBtnBg,int rightBtnBg){
		// title must be non-null, and an empty title hides the title view completely.
		if(title.length() > 0)
		{
			m_titleView.setVisibility(View.VISIBLE);
			m_titleView.setText(title);
		}else{
			m_titleView.setVisibility(View.GONE);
		}
		
		// A button is hidden only when it has both a null text and a background id of 0 or less.
		// Example: text "" with background 0 still shows an empty button.
		if((leftBtnText == null) && (leftBtnBg <= 0)){
			m_leftBtn.setVisibility(View.GONE);
		}else{
			m_leftBtn.setVisibility(View.VISIBLE);
			// Both branches set the same selector, so the background id matters only for the
			// visibility test above.
			if(leftBtnBg > 0){
				
				m_leftBtn.setBackgroundResource(R.drawable.bt_zb_selector);
			}
			else{
			
				m_leftBtn.setBackgroundResource(R.drawable.bt_zb_selector);
			}
			// A null text keeps whatever text the layout already has.
			if(leftBtnText != null)
				m_leftBtn.setText(leftBtnText);
		}
		// Same rules as the left button, using the right-side selector.
		if((rightBtnText == null) && (rightBtnBg <= 0)){
			m_rightBtn.setVisibility(View.GONE);
		}else{
			m_rightBtn.setVisibility(View.VISIBLE);
			if(rightBtnBg > 0){
				m_rightBtn.setBackgroundResource(R.drawable.bt_yb_selector);
			}
			else{
				m_rightBtn.setBackgroundResource(R.drawable.bt_yb_selector);
			}
			if(rightBtnText != null)
				m_rightBtn.setText(rightBtnText);
		}
	}
/*
 * 自定义标题
 */
	public void setTitle(String title){
		if(m_titleView != null)
		m_titleView.setText(title);
	}
/*
 * 设置右侧按钮文本
 */
	public void setRightBtnText(String tx) { 
		// Unlike setTitle, this has no null check on the button.
		m_rightBtn.setText(tx); 
	}	
	
}
