/*
 * Builds the system settings screen as a list of icon and title rows, and acts on a tapped row
 * according to its position. Most rows open another screen or show a toast. Unit switching reads
 * the other units from table SQDZB, lets the user pick one in a dialog, and stores the pick in the
 * policeInfo preferences. It then restarts MainActivity, which rebuilds itself under the new unit.
 * Cache clearing asks for confirmation, then wipes app data and ends the process.
 */
package com.lk.xtsz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priteria.idcard.PriteriaIDcard;
import com.lk.MainActivity;
import com.lk.R;
import com.lk.index.LoginActivity;
import com.lk.ui.TopBarActivity;
import com.lk.util.DBHelper;
import com.lk.util.DataCleanManager;
import com.lk.util.Validate;
import com.lk.xtsz.jyfk.JyfkActivity;
import com.lk.xtsz.kqdk.SfkqdkActivity;
import com.lk.xtsz.mmxg.MmxgActivity;
import com.lk.xtsz.xtgg.XxggActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class XtszMacageActivity extends TopBarActivity {

	

	private TextView tvTitle;
	
	private ListView listview ;// 设置项列表
	/**
	 * imagesId and itemName are parallel arrays, so index i gives one row's icon and title. The
	 * loop runs over imagesId.length, so itemName must be at least that long. The order fixes the
	 * positions that onItemClick tests.
	 */
	private int[] imagesId = { R.drawable.new_bbgg, R.drawable.new_qchc,R.drawable.new_jyfk,R.drawable.new_dwbdqk,R.drawable.new_mmxg,R.drawable.new_dwqh,R.drawable.new_kqbjdk ,R.drawable.new_dqnfc};
	private String[] itemName = { "版本公告","清除缓存", "建议反馈","单位绑定情况","密码修改","单位切换","开启背夹身份证读取","读NFC"};
	
	// ==========数据库部分==================
	private DBHelper db;
	
	
	PriteriaIDcard priteriaIDcard = null;

	@Override
	public void onCreate(Bundle savedInstanceState) { // 重写onCreate方法
		super.onCreate(savedInstanceState); // 首先调用父类的onCreate方法
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 设置使用自定义标题
		setContentView(R.layout.gl_items); // 装载主页面布局文件
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_cx); // 装载标题布局并进行显示
		tvTitle = (TextView) findViewById(R.id.tleText);
		tvTitle.setText("系统设置");	
		// =================布置程序执行动作============================
		initlistview();
		// ===================数据库初始化===============
		db = new DBHelper(this);
	}// 方法onCreate结束
	
	private void initlistview() {
		listview = (ListView) findViewById(R.id.mlistView);
		ArrayList<HashMap<String, Object>> isItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < imagesId.length; i++) {		
			HashMap<String, Object> map = new HashMap<String, Object>();
			// These keys must match the from-array passed to SimpleAdapter, which maps them to
			// R.id.ItemImage and R.id.ItemTitle.
			map.put("ItemImage", imagesId[i]);
			map.put("ItemTitle", itemName[i]);
			isItem.add(map);
		}
		
		SimpleAdapter sim = new SimpleAdapter(XtszMacageActivity.this, isItem,
				R.layout.complex_list_item, new String[] { "ItemImage",
						"ItemTitle" }, new int[] { R.id.ItemImage,
						R.id.ItemTitle });
		listview.setAdapter(sim);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// arg2 is the tapped row position, and each block tests one position. Each block
				// has its own fast-click guard, which returns before anything opens. For example,
				// tapping the sixth row (position 5, 单位切换) runs only the unit-switch block.
				if(arg2 == 0 ){
					// 防重复点击
					if (Validate.isFastClick()) {
						return;
					}	
					 intent.setClass(XtszMacageActivity.this,XxggActivity.class);
					 XtszMacageActivity.this.startActivity(intent);
				}
				if(arg2 == 1 ){
					// 防重复点击
					if (Validate.isFastClick()) {
						return;
					}	
					showTips();	
				}
				if(arg2 == 2 ){
					// 防重复点击
					if (Validate.isFastClick()) {
						return;
					}
					intent.setClass(XtszMacageActivity.this,JyfkActivity.class);
					XtszMacageActivity.this.startActivity(intent);
				}
				if(arg2 == 3 ){
					// 防重复点击
					if (Validate.isFastClick()) {
						return;
					}
					//获取单位名称
					SharedPreferences spfjwssj = getSharedPreferences("policeInfo",MODE_PRIVATE);
					// A null default means the toast shows "null" if no unit name was ever saved.
					String dwmc = spfjwssj.getString("jwsdwmc",null);
					Toast.makeText(XtszMacageActivity.this, "当前社区绑定警务室："+dwmc, Toast.LENGTH_SHORT ).show();
				}
				if(arg2 == 4 ){
					// 防重复点击
					if (Validate.isFastClick()) {
						return;
					}
					intent.setClass(XtszMacageActivity.this,MmxgActivity.class);
					XtszMacageActivity.this.startActivity(intent);
				}
				if(arg2 == 5 ){
					// 防重复点击
					if (Validate.isFastClick()) {
						return;
					}
					Cursor cs = null;
					try {
						SharedPreferences spfjwssj = getSharedPreferences("policeInfo",MODE_PRIVATE);
						// The query leaves out the unit whose code is currently saved as jwsdwdm,
						// so only other units are offered.
						String sql = "select DWMC,DWDM,YHZW from SQDZB where DWDM <> ?";
						String value[] = new String[]{spfjwssj.getString("jwsdwdm",null)};
						cs = db.selectData(sql,value);			
						// The three arrays are sized to the row count. i starts at -1 and is
						// raised before each write, so with 3 rows it ends at 2. If it is still
						// -1, there were no rows.
						String[] strItem = new String[cs.getCount()];
						String[] strValue = new String[cs.getCount()];
						String[] strZw = new String[cs.getCount()];
						int i = -1;	
						while (cs.moveToNext()) {
							i++;	
							strItem[i] = cs.getString(cs.getColumnIndex("DWMC"));
							strValue[i] = cs.getString(cs.getColumnIndex("DWDM"));
							strZw[i] = cs.getString(cs.getColumnIndex("YHZW"));
						}
						if(i != -1){
							MsgList(strItem,strValue,strZw);
						}else{
							Toast.makeText(XtszMacageActivity.this,"本社区暂无可切换单位！",Toast.LENGTH_SHORT).show();
						}						
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
						if (cs != null) {
							cs.close();
						}
						if (db != null) {
							db.sqlClose();
						}
					}				
				}
				if(arg2 == 6 ){
					// 防重复点击
					if (Validate.isFastClick()) {
						return;
					}
					Build bd = new Build();
					// MODEL is a static field, read here through an instance. The row opens only
					// when the literal text HD508 appears anywhere in the model name.
					String   str = bd.MODEL;
					int s= str.indexOf("HD508");
					if(s!=-1){
						
						intent.setClass(XtszMacageActivity.this,SfkqdkActivity.class);
						XtszMacageActivity.this.startActivity(intent);
					}
					else{
						Toast.makeText(XtszMacageActivity.this,
								"非专业终端设备，暂不能使用背夹读身份证", Toast.LENGTH_SHORT).show();
					}
				}
				if(arg2 == 7 ){
					// 防重复点击
					if (Validate.isFastClick()) {
						return;
					}
					Toast.makeText(XtszMacageActivity.this,
							"NFC读取写入只对管理员开放使用", Toast.LENGTH_SHORT).show();
				}
			
				
			}
		});
		
	}
	
	/**
	 * 单位切换的显示
	 * @param strItems
	 * @param strValue
	 * @param strZw
	 */
	private void MsgList(final String[] strItems,final String[] strValue,final String[] strZw) {
		AlertDialog.Builder builder0 = new AlertDialog.Builder(XtszMacageActivity.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(XtszMacageActivity.this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择单位");
		// -1 preselects no item. which indexes all three arrays, which share the cursor's row
		// order, so name, code and duty stay paired.
		builder.setSingleChoiceItems(strItems, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					saveConfig(strItems[which],strValue[which],strZw[which]);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		AlertDialog alert = builder.create();
		alert.show();	
	}
	
	
	/**
	 * 保存切换后的单位信息
	 * @param strDwmc
	 * @param strDwdm
	 * @param strZw
	 */
	public void saveConfig(String strDwmc,String strDwdm,String strZw) {
			try {
				SharedPreferences shared = getSharedPreferences("policeInfo",MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				// These are the same keys read elsewhere on this screen: jwsdwdm for the switch
				// query and jwsdwmc for the binding toast. commit writes them at once, before
				// MainActivity starts, so it reads the new unit.
				editor.putString("jwsdwdm", strDwdm);
				editor.putString("jwsdwmc", strDwmc);
				editor.putString("zw", strZw);
				editor.commit();
				Intent intent = new Intent();
				// 重新进入主页面以按新单位初始化
				intent.setClass(XtszMacageActivity.this, MainActivity.class);
				startActivity(intent);
				// finish drops this settings screen, so Back from the restarted MainActivity does
				// not return here.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void showTips(){
		AlertDialog alert = null;
		alert = new AlertDialog.Builder(XtszMacageActivity.this).setTitle("提醒")
                .setMessage("是否清理缓存数据，清理之后需要从新登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This intent sends the user to the home screen. Data is cleared first,
                        // then LoginActivity and the home intent are started. killProcess ends
                        // this process afterwards, so nothing after it runs.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        DataCleanManager.cleanInternalCache(XtszMacageActivity.this);
                        DataCleanManager.cleanSharedPreference(XtszMacageActivity.this);
                        DataCleanManager.cleanFiles(XtszMacageActivity.this);
						DataCleanManager.cleanExternalCache(XtszMacageActivity.this);
                        startActivity(new Intent(XtszMacageActivity.this, LoginActivity.class));
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
		alert.show();
		
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

}
