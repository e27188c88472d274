/*
 * Collects one number per basement unit and returns them as a comma-joined string to the activity
 * that launched this screen. The intent extra "dxsjs" holds a count as text. pzdy uses that count
 * to grey out and disable the floor inputs beyond it, and pyhs disables all household inputs. When
 * the save button is clicked, the handler checks that the enabled floor inputs are filled, joins
 * them in order, and puts the result under the "lc" extra. It then finishes with result code 2.
 * The extra is read once during onCreate, and the label and input state are fixed from then on.
 */
package com.lk.sq.bzdz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lk.R;

/**
 * The result set on save only reaches the caller if this screen was started for a result, and the
 * caller must match result code 2 rather than RESULT_OK.
 */
public class BzdzDxspzActivity  extends Activity {

	
	/**
	 * Compared only against the literal strings "", "0" through "10", so a value like "03" or " 3"
	 * takes the catch-all branches. If the extra is absent this stays null and the first equals
	 * call in pzdy throws.
	 */
	private String dxsjs;//地下室个数
	/**
	 * Eleven floor inputs in display order. For a count n between 1 and 10, only the first n stay
	 * enabled, and the save handler joins exactly those n values.
	 */
	private EditText dylc1;
	private EditText dylc2;
	private EditText dylc3;
	private EditText dylc4;
	private EditText dylc5;
	private EditText dylc6;
	private EditText dylc7;
	private EditText dylc8;
	private EditText dylc9;
	private EditText dylc10;
	private EditText dylc11;
	/**
	 * Eleven household inputs. Every numbered branch of pzdy disables them through pyhs, and the
	 * save handler never reads them.
	 */
	private EditText dyhs1;
	private EditText dyhs2;
	private EditText dyhs3;
	private EditText dyhs4;
	private EditText dyhs5;
	private EditText dyhs6;
	private EditText dyhs7;
	private EditText dyhs8;
	private EditText dyhs9;
	private EditText dyhs10;
	private EditText dyhs11;
	private Button dypzBut;
	/**
	 * Red instruction labels whose text pzdy rewrites according to the count.
	 */
	private TextView pzdy;//配置单元
	private TextView pzhs;//配置户数
	
	/**
	 * The layout has to be set before the lookups in findViewById, otherwise the view lookups
	 * return null and the later setText and setEnabled calls fail.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.upload_erect_add_dypz);
		findViewById();
	}

	
	/**
	 * A no-argument helper that shares its name with Activity.findViewById(int), which it calls
	 * for each view. It reads the count, binds every field, wires the button, and only then calls
	 * pzdy, because pzdy dereferences all the inputs.
	 */
	private void findViewById() {
		// Read before anything else, because both pzdy and the click handler branch on this
		// string.
		dxsjs=getIntent().getStringExtra("dxsjs");
		
		dypzBut = (Button) findViewById(R.id.dypzBut);
		pzdy = (TextView) findViewById(R.id.pzdy);
		pzhs = (TextView) findViewById(R.id.pzhs);
		
		pzdy.setTextColor(Color.RED);
		pzhs.setTextColor(Color.RED);
		
		dylc1 = (EditText) findViewById(R.id.dylc1);
		dylc2 = (EditText) findViewById(R.id.dylc2);
		dylc3 = (EditText) findViewById(R.id.dylc3);
		dylc4 = (EditText) findViewById(R.id.dylc4);
		dylc5 = (EditText) findViewById(R.id.dylc5);
		dylc6 = (EditText) findViewById(R.id.dylc6);
		dylc7 = (EditText) findViewById(R.id.dylc7);
		dylc8 = (EditText) findViewById(R.id.dylc8);
		dylc9 = (EditText) findViewById(R.id.dylc9);
		dylc10 = (EditText) findViewById(R.id.dylc10);
		dylc11 = (EditText) findViewById(R.id.dylc11);
		
		dyhs1 = (EditText) findViewById(R.id.dyhs1);
		dyhs2 = (EditText) findViewById(R.id.dyhs2);
		dyhs3 = (EditText) findViewById(R.id.dyhs3);
		dyhs4 = (EditText) findViewById(R.id.dyhs4);
		dyhs5 = (EditText) findViewById(R.id.dyhs5);
		dyhs6 = (EditText) findViewById(R.id.dyhs6);
		dyhs7 = (EditText) findViewById(R.id.dyhs7);
		dyhs8 = (EditText) findViewById(R.id.dyhs8);
		dyhs9 = (EditText) findViewById(R.id.dyhs9);
		dyhs10 = (EditText) findViewById(R.id.dyhs10);
		dyhs11 = (EditText) findViewById(R.id.dyhs11);
		
		dypzBut.setText("保存");
		// The listener is a field initialised when the instance is constructed, so it already
		// exists by the time onCreate assigns it here.
		dypzBut.setOnClickListener(searchBtnClickListener);
		pzdy();
	}
	
	
	/**
	 * 配置单元
	 */
	
	private void pzdy(){
		// An empty string or "0" disables all eleven floor inputs, while a count n from 1 to 10
		// disables inputs n+1 through 11. For example, "3" leaves dylc1 to dylc3 editable and
		// greys dylc4 to dylc11.
		if (dxsjs.equals("") || dxsjs.equals("0")){  
			// The label reads the count back as typed, so an empty count produces a message with
			// no number in it.
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			dylc1.setEnabled(false);
			dylc1.setBackgroundColor(Color.GRAY); // 设置输入框为"不可编辑"
			dylc2.setEnabled(false);
			dylc2.setBackgroundColor(Color.GRAY);
			dylc3.setEnabled(false);
			dylc3.setBackgroundColor(Color.GRAY);
			dylc4.setEnabled(false);
			dylc4.setBackgroundColor(Color.GRAY);
			dylc5.setEnabled(false);
			dylc5.setBackgroundColor(Color.GRAY);
			dylc6.setEnabled(false);
			dylc6.setBackgroundColor(Color.GRAY);
			dylc7.setEnabled(false);
			dylc7.setBackgroundColor(Color.GRAY);
			dylc8.setEnabled(false);
			dylc8.setBackgroundColor(Color.GRAY);
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			// This replaces the household text set two lines up, so in every numbered branch the
			// label ends on the "no households needed" message.
			pzhs.setText("地下室不需要配置户数");
			pyhs();
			
		}else if(dxsjs.equals("1")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			dylc2.setEnabled(false);
			dylc2.setBackgroundColor(Color.GRAY);
			dylc3.setEnabled(false);
			dylc3.setBackgroundColor(Color.GRAY);
			dylc4.setEnabled(false);
			dylc4.setBackgroundColor(Color.GRAY);
			dylc5.setEnabled(false);
			dylc5.setBackgroundColor(Color.GRAY);
			dylc6.setEnabled(false);
			dylc6.setBackgroundColor(Color.GRAY);
			dylc7.setEnabled(false);
			dylc7.setBackgroundColor(Color.GRAY);
			dylc8.setEnabled(false);
			dylc8.setBackgroundColor(Color.GRAY);
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
			
		}else if(dxsjs.equals("2")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			dylc3.setEnabled(false);
			dylc3.setBackgroundColor(Color.GRAY);
			dylc4.setEnabled(false);
			dylc4.setBackgroundColor(Color.GRAY);
			dylc5.setEnabled(false);
			dylc5.setBackgroundColor(Color.GRAY);
			dylc6.setEnabled(false);
			dylc6.setBackgroundColor(Color.GRAY);
			dylc7.setEnabled(false);
			dylc7.setBackgroundColor(Color.GRAY);
			dylc8.setEnabled(false);
			dylc8.setBackgroundColor(Color.GRAY);
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
	
		}else if(dxsjs.equals("3")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			dylc4.setEnabled(false);
			dylc4.setBackgroundColor(Color.GRAY);
			dylc5.setEnabled(false);
			dylc5.setBackgroundColor(Color.GRAY);
			dylc6.setEnabled(false);
			dylc6.setBackgroundColor(Color.GRAY);
			dylc7.setEnabled(false);
			dylc7.setBackgroundColor(Color.GRAY);
			dylc8.setEnabled(false);
			dylc8.setBackgroundColor(Color.GRAY);
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
			
		}else if(dxsjs.equals("4")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			dylc5.setEnabled(false);
			dylc5.setBackgroundColor(Color.GRAY);
			dylc6.setEnabled(false);
			dylc6.setBackgroundColor(Color.GRAY);
			dylc7.setEnabled(false);
			dylc7.setBackgroundColor(Color.GRAY);
			dylc8.setEnabled(false);
			dylc8.setBackgroundColor(Color.GRAY);
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
	
		}else if(dxsjs.equals("5")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			dylc6.setEnabled(false);
			dylc6.setBackgroundColor(Color.GRAY);
			dylc7.setEnabled(false);
			dylc7.setBackgroundColor(Color.GRAY);
			dylc8.setEnabled(false);
			dylc8.setBackgroundColor(Color.GRAY);
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
		}else if(dxsjs.equals("6")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			dylc7.setEnabled(false);
			dylc7.setBackgroundColor(Color.GRAY);
			dylc8.setEnabled(false);
			dylc8.setBackgroundColor(Color.GRAY);
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
			
		}else if(dxsjs.equals("7")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			dylc8.setEnabled(false);
			dylc8.setBackgroundColor(Color.GRAY);
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
			
		}else if(dxsjs.equals("8")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
			
		}else if(dxsjs.equals("9")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
			
		}else if(dxsjs.equals("10")){
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("请输入"+ dxsjs +"单元的户数");
			
			
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			
			pzhs.setText("地下室不需要配置户数");
			pyhs();
			
		}else{
			pzdy.setText("请输入"+ dxsjs +"单元的层数");
			pzhs.setText("地下室不需要配置户数");
		}
		
	}
	
	/**
	 * Disables and greys all eleven household inputs. It is called only from the numbered branches
	 * of pzdy.
	 */
	private void pyhs(){
		dyhs1.setEnabled(false);
		dyhs1.setBackgroundColor(Color.GRAY);
		dyhs2.setEnabled(false);
		dyhs2.setBackgroundColor(Color.GRAY);
		dyhs3.setEnabled(false);
		dyhs3.setBackgroundColor(Color.GRAY);
		dyhs4.setEnabled(false);
		dyhs4.setBackgroundColor(Color.GRAY);
		dyhs5.setEnabled(false);
		dyhs5.setBackgroundColor(Color.GRAY);
		dyhs6.setEnabled(false);
		dyhs6.setBackgroundColor(Color.GRAY);
		dyhs7.setEnabled(false);
		dyhs7.setBackgroundColor(Color.GRAY);
		dyhs8.setEnabled(false);
		dyhs8.setBackgroundColor(Color.GRAY);
		dyhs9.setEnabled(false);
		dyhs9.setBackgroundColor(Color.GRAY);
		dyhs10.setEnabled(false);
		dyhs10.setBackgroundColor(Color.GRAY);
		dyhs11.setEnabled(false);
		dyhs11.setBackgroundColor(Color.GRAY);
	}
	
	/**
	 * 保存单元配置信息 <br />
	 */
	public View.OnClickListener searchBtnClickListener = new View.OnClickListener() {

		// Reads all eleven floor inputs, then branches on the same count string as pzdy to decide
		// how many values to validate and join. An incomplete entry shows an alert and returns
		// without finishing. A complete one sends the joined string back.
		public void onClick(View v) {
			String dylc1Str = dylc1.getText().toString();
			String dylc2Str = dylc2.getText().toString();
			String dylc3Str = dylc3.getText().toString();
			String dylc4Str = dylc4.getText().toString();
			String dylc5Str = dylc5.getText().toString();
			String dylc6Str = dylc6.getText().toString();
			String dylc7Str = dylc7.getText().toString();
			String dylc8Str = dylc8.getText().toString();
			String dylc9Str = dylc9.getText().toString();
			String dylc10Str = dylc10.getText().toString();
			String dylc11Str = dylc11.getText().toString();
			
			// dyhs is never appended to, so it stays empty and appears only in the debug print.
			StringBuffer dylc = new StringBuffer();
			StringBuffer dyhs = new StringBuffer();
			
		    // For "0", nothing is validated and dylc1's text is sent even though pzdy disabled it.
		    // An empty count does not match here, unlike in pzdy, so it falls through to the final
		    // branch.
		    if(dxsjs.equals("0")){
		    	dylc.append(dylc1Str);
				
			}else if(dxsjs.equals("1")){
				 // Returning after the alert keeps the activity open with the typed values intact,
				 // so the user can fill the missing field and save again.
				 if(dylc1Str.equals("")){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 dylc.append(dylc1Str);
					 
				 }
				 
			}else if(dxsjs.equals("2")){
				 if((dylc1Str.equals(""))||(dylc2Str.equals(""))){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 // Values are separated by commas with no trailing comma. For example, a count
					 // of "2" with inputs 5 and 6 produces "5,6".
					 dylc.append(dylc1Str);dylc.append(",");
					 dylc.append(dylc2Str); 
				 }
				 
			}else if(dxsjs.equals("3")){
				 // Each numbered branch checks only the first n inputs for emptiness. Non-numeric
				 // or whitespace text passes as long as it is not empty.
				 if((dylc1Str.equals(""))||(dylc2Str.equals(""))||(dylc3Str.equals(""))){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 dylc.append(dylc1Str);dylc.append(",");
					 dylc.append(dylc2Str);dylc.append(",");
					 dylc.append(dylc3Str);
				 }
				 
			}else if(dxsjs.equals("4")){
				 if((dylc1Str.equals(""))||(dylc2Str.equals(""))||(dylc3Str.equals(""))||(dylc4Str.equals(""))){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 dylc.append(dylc1Str);dylc.append(",");
					 dylc.append(dylc2Str);dylc.append(",");
					 dylc.append(dylc3Str);dylc.append(",");
					 dylc.append(dylc4Str);
				 }
				 
			}else if(dxsjs.equals("5")){
				 if((dylc1Str.equals(""))||(dylc2Str.equals(""))||(dylc3Str.equals(""))||(dylc4Str.equals("")||(dylc5Str.equals("")))){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 dylc.append(dylc1Str);dylc.append(",");
					 dylc.append(dylc2Str);dylc.append(",");
					 dylc.append(dylc3Str);dylc.append(",");
					 dylc.append(dylc4Str);dylc.append(",");
					 dylc.append(dylc5Str);
				 }
				 
			}else if(dxsjs.equals("6")){
				 if((dylc1Str.equals(""))||(dylc2Str.equals(""))||(dylc3Str.equals(""))||(dylc4Str.equals(""))||(dylc5Str.equals(""))||(dylc6Str.equals(""))){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 dylc.append(dylc1Str);dylc.append(",");
					 dylc.append(dylc2Str);dylc.append(",");
					 dylc.append(dylc3Str);dylc.append(",");
					 dylc.append(dylc4Str);dylc.append(",");
					 dylc.append(dylc5Str);dylc.append(",");
					 dylc.append(dylc6Str);
				 }
				 
			}else if(dxsjs.equals("7")){
				 if((dylc1Str.equals(""))||(dylc2Str.equals(""))||(dylc3Str.equals(""))||(dylc4Str.equals(""))||(dylc5Str.equals(""))||(dylc6Str.equals(""))||(dylc7Str.equals(""))){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 dylc.append(dylc1Str);dylc.append(",");
					 dylc.append(dylc2Str);dylc.append(",");
					 dylc.append(dylc3Str);dylc.append(",");
					 dylc.append(dylc4Str);dylc.append(",");
					 dylc.append(dylc5Str);dylc.append(",");
					 dylc.append(dylc6Str);dylc.append(",");
					 dylc.append(dylc7Str);
				 }
				 
			}else if(dxsjs.equals("8")){
				 if((dylc1Str.equals(""))||(dylc2Str.equals(""))||(dylc3Str.equals(""))||(dylc4Str.equals(""))||(dylc5Str.equals(""))||(dylc6Str.equals(""))||(dylc7Str.equals(""))||(dylc8Str.equals(""))){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 dylc.append(dylc1Str);dylc.append(",");
					 dylc.append(dylc2Str);dylc.append(",");
					 dylc.append(dylc3Str);dylc.append(",");
					 dylc.append(dylc4Str);dylc.append(",");
					 dylc.append(dylc5Str);dylc.append(",");
					 dylc.append(dylc6Str);dylc.append(",");
					 dylc.append(dylc7Str);dylc.append(",");
					 dylc.append(dylc8Str);
				 }
				 
			}else if(dxsjs.equals("9")){
				 if((dylc1Str.equals(""))||(dylc2Str.equals(""))||(dylc3Str.equals(""))||(dylc4Str.equals(""))||(dylc5Str.equals(""))||(dylc6Str.equals(""))||(dylc7Str.equals(""))||(dylc8Str.equals(""))||(dylc9Str.equals(""))){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 dylc.append(dylc1Str);dylc.append(",");
					 dylc.append(dylc2Str);dylc.append(",");
					 dylc.append(dylc3Str);dylc.append(",");
					 dylc.append(dylc4Str);dylc.append(",");
					 dylc.append(dylc5Str);dylc.append(",");
					 dylc.append(dylc6Str);dylc.append(",");
					 dylc.append(dylc7Str);dylc.append(",");
					 dylc.append(dylc8Str);dylc.append(",");
					 dylc.append(dylc9Str);
				 }
				 
			}else if(dxsjs.equals("10")){
				 if((dylc1Str.equals(""))||(dylc2Str.equals(""))||(dylc3Str.equals(""))||(dylc4Str.equals(""))||(dylc5Str.equals(""))||(dylc6Str.equals(""))||(dylc7Str.equals(""))||(dylc8Str.equals(""))||(dylc9Str.equals(""))||(dylc10Str.equals(""))){
					 alertAbout(BzdzDxspzActivity.this, "请将所有数据填写完毕！");
					 return;
				 }else{
					 dylc.append(dylc1Str);dylc.append(",");
					 dylc.append(dylc2Str);dylc.append(",");
					 dylc.append(dylc3Str);dylc.append(",");
					 dylc.append(dylc4Str);dylc.append(",");
					 dylc.append(dylc5Str);dylc.append(",");
					 dylc.append(dylc6Str);dylc.append(",");
					 dylc.append(dylc7Str);dylc.append(",");
					 dylc.append(dylc8Str);dylc.append(",");
					 dylc.append(dylc9Str);dylc.append(",");
					 dylc.append(dylc10Str);
				 }
				 
			}else{
				 dylc.append(dylc1Str);dylc.append(",");
				 dylc.append(dylc2Str);dylc.append(",");
				 dylc.append(dylc3Str);dylc.append(",");
				 dylc.append(dylc4Str);dylc.append(",");
				 dylc.append(dylc5Str);dylc.append(",");
				 dylc.append(dylc6Str);dylc.append(",");
				 dylc.append(dylc7Str);dylc.append(",");
				 dylc.append(dylc8Str);dylc.append(",");
				 dylc.append(dylc9Str);dylc.append(",");
				 dylc.append(dylc10Str);dylc.append(",");
				 dylc.append(dylc11Str);
			}
			
			// Debug output to standard output only. The household line always prints empty.
			System.out.println("楼层号： " + dylc.toString());
			System.out.println("户    数: " + dyhs.toString());
			Intent intent=new Intent();
			// The joined floor string is the only data returned, under the key "lc".
			intent.putExtra("lc",dylc.toString());
			// setResult has to come before finish so that the result is delivered when the
			// activity closes.
			setResult(2, intent);
			finish();
		}
	};
	 
	/**
     * 自定义alert对话框
     * @param context
     * @param info 警告信息
     */
	public  void alertAbout(Context context,String info) {
		// Shows a modal dialog with a fixed title and the given message. The calling handler has
		// already returned, so nothing waits for the user to dismiss it.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(info)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// The button handler is empty because the dialog dismisses itself when its positive
			// button is clicked, and no other action is needed.
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}).show();
       
	}
	
	
}
