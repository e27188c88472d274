/*
 * A vertical wheel that shows m_rows consecutive integers from a range that wraps from max back to
 * min, with the middle row highlighted as the selected value. The scroll state is m_firstValue,
 * the number on the top row, and m_firstTextPos, that row's text position. scrollView shifts both,
 * and onDraw paints from them and then reports a changed middle value. Drags move the wheel by the
 * finger's delta, while flings and the final snap to the row center run as timed steps on the
 * handler. A range with fewer than m_rows values draws no rows.
 */
package com.lk.ui.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lk.R;

import java.util.Timer;
import java.util.TimerTask;

public class NumberPickerView extends View {  
	private PickerTextProperty m_textProperty=null;
	private GestureDetector m_gestureDetector=null;
     
    private int m_rows=5;
	
	private int m_minValue=0;
	private int m_maxValue=0;
	private int m_curValue=0;
	private boolean m_bSetMinValue=false;
	private boolean m_bSetMaxValue=false;
	private String m_unitStr="";
	
	/**
	 * A sentinel meaning "unset" for m_firstTextPos and m_lastScrollY.
	 */
	final private float error_value=-1000000000.0f;
	private float m_firstTextPos=error_value;
	private int   m_firstValue=0;	 
	
	/**
	 * The number of timer steps left. When it drops below 1, the wheel snaps to the row center.
	 */
	private int m_flingNumber=0;
	private Timer	s_timer=null;	
	private TimerTask s_task=null;
	/**
	 * Created without a Looper, so it runs on the thread that built the view, and timer ticks
	 * reach scrollView there rather than on the Timer thread.
	 */
	private Handler s_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: 
                	float value=msg.getData().getFloat("value");
                	scrollView(value);
                	m_flingNumber--;
                	if(m_flingNumber<1)
                	{
                		scrollToCenterAfterEnd();
                	}
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
    
	private final int m_flingInterval = 100;
	private final int m_endScrollInterval = 100;
	private float m_lastScrollY=error_value;
	private boolean m_bFlinging=false; 

	public interface OnNumberChangedListener{
		public void onValueChange(final int oldValue,final int newValue);
	}
	private OnNumberChangedListener m_valueChangedListener=null;
	
	public NumberPickerView(Context context) {
		super(context);
		init();
	}
	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	} 

    private void init()
    {  
        setLongClickable(true);
        if(m_gestureDetector==null)
          m_gestureDetector=new GestureDetector( getContext(), new OnPickerGestureListener(this) );         		 
    }
    
    public void setUnitString(String unit)
    {
    	m_unitStr=unit;
    }
    
    /**
     * Before a maximum exists, the minimum is stored unchecked. Afterwards the m_rows values now
     * shown are scanned with wraparound, and if any is below the new minimum the top row restarts
     * there. Example: range 0..9 with top 8 shows 8,9,0,1,2, so setMinValue(1) finds 0 and sets
     * the top to 1.
     */
    public void setMinValue(int min)
    {
    	if(min==m_minValue)
    	{
    		return;
    	}
    	
    	if(m_bSetMaxValue==false)
    	{
    		m_minValue=min;
    		m_bSetMinValue=true;
    		return;
    	}
    	
    	if(m_maxValue-min<(m_rows-1))
    	{
    		return;
    	}
    	
    	boolean bUpdate=false;
    	int tempval=m_firstValue;
    	for(int iflag=0;iflag<m_rows;iflag++)
    	{
    		if(tempval>m_maxValue){
    			tempval=m_minValue;
    		}
    		
    		if(tempval<min)
    		{
    			bUpdate=true;
    			break;
    		}
    		tempval++;
    	}
    	m_minValue=min;
		m_bSetMinValue=true;
		
		if(bUpdate){
			m_firstValue=m_minValue;
			invalidate();
		}
    	return;
    }
    
    /**
     * This mirrors setMinValue: once a minimum exists, a maximum leaving fewer than m_rows values
     * is ignored, and a shown value above the new maximum moves the top row to the minimum.
     */
    public void setMaxValue(int max)
    {
    	if(max==m_maxValue)
    	{
    		return;
    	}
    	
    	if(m_bSetMinValue==false)
    	{
    		m_maxValue=max;
    		m_bSetMaxValue=true;
    		return;
    	}
    	
    	if(max-m_minValue<(m_rows-1))
    	{
    		return;
    	}
    	
    	boolean bUpdate=false;
    	int tempval=m_firstValue;
    	for(int iflag=0;iflag<m_rows;iflag++)
    	{
    		if(tempval>m_maxValue){
    			tempval=m_minValue;
    		}
    		
    		if(tempval>max)
    		{
    			bUpdate=true;
    			break;
    		}
    		tempval++;
    	}
    	m_maxValue=max;
		m_bSetMaxValue=true;
		
		if(bUpdate){
			m_firstValue=m_minValue;
			invalidate();
		}
    	return;
    }

    /**
     * Out-of-range values wrap to the opposite end, then the top row is set m_rows/2 steps earlier
     * so val lands in the middle. Example: range 0..9 with val 1 gives top 9, showing 9,0,1,2,3.
     */
    public void setValue(int val)
    {
    	if(val<m_minValue)
    		val=m_maxValue;
    	if(val>m_maxValue)
    		val=m_minValue;
    	 
    	int temp=val;
    	int half=m_rows/2;
    	while(half>0)
    	{
    		temp--;
    		if(temp<m_minValue){
	    		temp=m_maxValue;
	    	}
    		half--;
    	}
    	
    	m_firstValue=temp;
		invalidate();
    }

    public int getValue()
    {
    	return m_curValue;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 
		if(m_maxValue-m_minValue<(m_rows-1))
		{   	 
    	    return;
        }  
		
		float rowH=(float) getHeight()/m_rows;
		
		if(m_textProperty==null){
			m_textProperty=new PickerTextProperty(getContext());			
		}
        
		//底色
		
		canvas.drawColor(getResources().getColor(R.color.number_picker_bg_normal));
		Paint paint=new Paint();
        paint.setAntiAlias(true);
        //选项内容的背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.number_picker_center_bg));
        final int halfrow=m_rows/2;
        float centerUp=halfrow*rowH;
        canvas.drawRect(0, centerUp,getWidth(), centerUp+rowH, paint);
        //边框
        paint.setColor(m_textProperty.getBorderColor());
        canvas.drawLine(0, centerUp, getWidth(), centerUp, paint);
        canvas.drawLine(0, centerUp+rowH, getWidth(), centerUp+rowH, paint);
        
        //滚动条
        canvas.drawLine(getWidth()-1, centerUp-rowH, getWidth()-1, centerUp+rowH+rowH, paint); 
        
        // The right-edge scroll line is solid across the center row and one row on each side, then
        // fades to the background toward the top and bottom.
        Shader upShader=new LinearGradient(getWidth()-1, 0, getWidth()-1, centerUp-rowH,
        		 m_textProperty.getBackgroundColor(), m_textProperty.getBorderColor(),
        		 Shader.TileMode.CLAMP);
        paint.setShader(upShader);
        canvas.drawLine(getWidth()-1, 0, getWidth()-1, centerUp-rowH, paint);
        Shader downShader=new LinearGradient(getWidth()-1, centerUp+rowH, getWidth()-1,getHeight()-1,
        		m_textProperty.getBorderColor(), m_textProperty.getBackgroundColor(), 
        		Shader.TileMode.CLAMP);
        paint.setShader(downShader);
        canvas.drawLine(getWidth()-1, centerUp+rowH, getWidth()-1, getHeight()-1, paint);
        
        //绘制单位
        m_textProperty.drawUnitStr(m_unitStr,m_maxValue, getWidth(), getHeight(), canvas);
        
        int iflag=0;      
        int drawVal=0;
        if(m_firstTextPos==error_value)
        {
        	m_firstTextPos=rowH/2.0f;        	
        }
        float drawpos=m_firstTextPos;
       
        // Drawing continues past the bottom by the smallest text size, so a partly visible last
        // row is still painted.
        float leftRegion = m_textProperty.getMinTextSize();
        drawVal=m_firstValue-1;
        while(drawpos<getHeight()+leftRegion)
        {  	
        	drawVal++;
        	if(drawVal>m_maxValue)
        		drawVal=m_minValue;
        	
        	m_textProperty.drawText(drawVal,m_maxValue,drawpos,getWidth(),rowH,canvas); 
        	drawpos+=rowH;
        	iflag++;
        }
        
        // The middle value is read only when exactly m_rows texts were drawn. With 100 px rows,
        // position 50 draws at 50..450, while position 10 may also draw at 510 and skip the check
        // for that frame, depending on the bound.
        if(iflag==m_rows){
        	checkIsValueChanged();
        }
	}
	
	/**
	 * The middle value is m_rows/2 steps after the top, with wraparound. The listener hears only
	 * real changes, and m_curValue stays 0 until the first check.
	 */
	private void checkIsValueChanged(){
		
		final int halfrow=m_rows/2;
        int  temp=m_firstValue;
        int  half=halfrow;
        while(half>0)
    	{
    		temp++;
    		if(temp>m_maxValue){
	    		temp=m_minValue;
	    	}
    		half--;
    	}
        
        if(temp!=m_curValue){
        	int oldval=m_curValue;
        	m_curValue=temp;
        	if(m_valueChangedListener!=null)
        		m_valueChangedListener.onValueChange(oldval,temp);
        }
	}
	
	/**
	 * Only the part of the distance smaller than one row moves the text, and the top value changes
	 * by at most one per call. Example with 100 px rows and position 50: -70 gives -20, which
	 * wraps to 80 and advances the top value, while -130 only moves the text to 20.
	 */
	private void scrollView(float distanceY)
	{
		final float rowh=(float)getHeight()/m_rows;
		
		int rowTimes=(int)( distanceY/rowh );
		
		int ifirst=m_firstValue;
		float disNew=distanceY-rowTimes*rowh;
		float fpos=m_firstTextPos+disNew;
		
		if(distanceY<0)//上移
        { 
        	if(fpos<0)
        	{
        		fpos+=rowh;
        		ifirst++;
        		if(ifirst>m_maxValue)
        			ifirst=m_minValue;
        	}
        }  
        else if(distanceY>0)   //下移 
        {  
        	if(fpos>rowh)
        	{
        		fpos-=rowh;
        		ifirst--;
        		if(ifirst<m_minValue)
            		ifirst=m_maxValue;
        	} 
        }
		
		m_firstValue=ifirst;
		m_firstTextPos=fpos;
		invalidate();
	}

    /**
     * Stopping first leaves at most one step sequence running. Because stopTimer clears both
     * fields, a new task and daemon Timer are made each time, repeating every iTime ms.
     */
    private void startTimer(long iTime,final float value)
    {
    	stopTimer();
    	final float _value=value;
    	if(s_task==null){    		
    		s_task= new TimerTask(){
				@Override
				public void run() {			 			
		    		Message msg = new Message();
		    		msg.what = 1;
		    		Bundle data = new Bundle();
		    		data.putFloat("value", _value);
		    		msg.setData(data);
		    		s_handler.sendMessage(msg);
				}
			};;    		
    	}
    	if(s_timer==null)
		{
			s_timer = new Timer(true);
			s_timer.schedule(s_task, iTime, iTime);
		} 
    }
    
    private void stopTimer()
    { 
		if(s_task !=null){
			s_task.cancel();
			s_task=null;
		}
		if(s_timer !=null){
			s_timer.cancel();
			s_timer.purge();
			s_timer=null;
		}
	}
    
    public void destroy()
    {
    	stopTimer();
    }
    
	/**
	 * The offset from the row center is played as two half steps. When they finish, the handler
	 * calls this method again, which stops once the offset is 0.1 px or less. Example: center 50
	 * and position 30 move by 10 twice.
	 */
	private void scrollToCenterAfterEnd(){
		 m_bFlinging=false;
		 m_lastScrollY=error_value;
		 stopTimer();
		 
    	 float halfrowH = (float)getHeight()/m_rows/2.0f;
    	 float temp=halfrowH-m_firstTextPos;
    	 if(Math.abs(temp)>0.1){
    		 m_flingNumber=2;
		     startTimer(m_endScrollInterval,temp/2);
    	 }
	}
	/**
	 * A lift during a fling does not snap, because the fling snaps when its steps run out.
	 * Returning true keeps the gesture's events coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 
		m_gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
        case MotionEvent.ACTION_UP: 
             if(m_bFlinging==false)
                scrollToCenterAfterEnd();	
            break;            
		}  
        return true;
	}
	
	/**
	 * Velocity divided by the height, times m_rows/10, gives the rows to travel, at least one, as
	 * twice as many half-row steps whose sign follows the velocity. Example: height 500, five rows
	 * and velocity 3000 give 3 rows, which is six steps of 50 px.
	 */
	public void doOnFling(float velocityY)
	{
		float verticalTimes = velocityY / getHeight();
		int timesNum=(int) (m_rows*verticalTimes/10);
		int jumpVal=getHeight()/m_rows/2;
		if(timesNum<0)
		{
			timesNum*=-1;
			jumpVal*=-1;
		}
		
		if(timesNum<1)
			timesNum=1;
		m_flingNumber=timesNum*2;   
		
		m_bFlinging=true;
		
		startTimer(m_flingInterval,jumpVal);
	} 
	
	/**
	 * The wheel moves by the change since the previous event, starting from the down event's y.
	 * The snap clears the stored y, so each gesture starts afresh.
	 */
	public void doOnScroll(MotionEvent e1,MotionEvent e2)
	{
		if(e1==null||e2==null)
			return;
		if(m_lastScrollY==error_value){
		  m_lastScrollY=e1.getY();
		}
		float temp=e2.getY()-m_lastScrollY;
        scrollView(temp); 	        
        m_lastScrollY=e2.getY();
	}
    
	public void setOnNumberChangedListener(OnNumberChangedListener listener){
       m_valueChangedListener=listener;
	}
}
