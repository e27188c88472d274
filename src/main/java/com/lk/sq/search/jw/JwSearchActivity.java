/*
 * Builds a search form for foreign resident records and turns the filled-in fields, plus the
 * signed-in user's unit code, into a SQL where clause. It then opens a generic list screen that
 * runs the clause against table Y071. initMvp sets the layout, wires the search button and the
 * watermark, and fills the InputContainer through initData. The item order set there (two text
 * fields, the name field, two dates, two spinners) is the order the search listener reads back by
 * index. The listener copies form values into fields on the UI thread, and a background getPerson
 * then reads those fields to build the clause.
 */
package com.lk.sq.search.jw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import com.lk.sq.jw.dj.JwAddActivity;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;
import com.lk.ui.input.InputItemBtnText;
import com.lk.ui.input.InputItemDatePicker;
import com.lk.ui.input.InputItemSpinner;
import com.lk.ui.input.InputItemText;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.common.view.BaseSqlListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 境外
 */
public class JwSearchActivity extends BaseActivity {

	/**
	 * Snapshot of the form items taken at each search; it is separate from the local list of the
	 * same name in initData.
	 */
	private List<InputItemBase> dataList;
	InputContainer m_gridView = null;
	Button m_btnSave = null;
    private InputItemSpinner gj_adpterBase;
    private InputItemSpinner zxbs_adpterBase;
    private InputItemText wwm_adpterBase;
    private InputItemText wwx_adpterBase;
    private InputItemDatePicker rjrq_DatePicker;
    private InputItemDatePicker djrq_DatePicker;
    /**
     * Values copied from the form at search time and read afterwards by the getPerson thread.
     */
    private String wwm;
    private String wwx;
    private String zwxm;
    private String rjrq;
    private String djrq;
	private int gj;
	private int  zxbs ;
	/**
	 * Codes (the text left of '=') that share their index with the labels in gj_; getSZ fills both
	 * before the spinner is built.
	 */
	private String[] gj_xb;
	private String[] gj_;
	private String[] zxbs_xb;
	private String[] zxbs_;
	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}
	@Override
	protected void initMvp() {
		setContentView(R.layout.activity_common_layout);
		TextView title=findViewById(R.id.tv_title);
		// The title's parent view gets the status-bar colour so the whole header matches it.
		View titleLayout=  (View)(title.getParent());
		titleLayout.setBackgroundColor(STATUS_BLUE);
		title.setText("境外常住口人员查询");
		TextView res=findViewById(R.id.tv_right);
		res.setText("新增");
		// The add button starts hidden, but its listener is already attached, so making it visible
		// is enough to enable adding.
		res.setVisibility(View.GONE);
		res.setOnClickListener(v -> addPerson());
		findViewById(R.id.tv_search).setOnClickListener(new OnClickSearchListener());
		m_gridView = (InputContainer) findViewById(R.id.InputContainer);
		// initData must run after m_gridView is looked up, because it returns early while that
		// field is null.
		initData();
		addSy();
	}
	private void addSy(){
		// The watermark lines are the account, the officer name and the current time to the
		// minute; a missing preference key gives null.
		SimpleDateFormat sDate=new SimpleDateFormat("yyyyMMddHHmm");
		List<String> dataList1=new ArrayList<>();
		SharedPreferences sprf = getSharedPreferences("policeInfo", MODE_PRIVATE);
		dataList1.add(sprf.getString("user_account", (String) null));
		dataList1.add(sprf.getString("jyxm", (String) null));
		dataList1.add(sDate.format(new Date()));
		LinearLayout l = (LinearLayout) findViewById(R.id.syLayout);
		l.setBackground(new WaterMarkBg(this,dataList1, -30, 13));
	}

	private void addPerson() {
		Intent intent = new Intent();
		intent.putExtra("bs","jwdj");
		intent.setClass(this, JwAddActivity.class);
		startActivity(intent);
	}

	private void initData() {
		if (m_gridView == null)
			return;
		List<InputItemBase> dataList = new ArrayList<InputItemBase>();
		OnClickSearchListener onClickSearchListener = new OnClickSearchListener();
		dataList.add(new InputItemText("外文名", ""));
		dataList.add(new InputItemText("外文姓", ""));
		// Its button appends "·" to whatever is already typed, so a multi-part name can be
		// entered.
		xmText = new InputItemBtnText("中文姓名", "", false, R.drawable.dian);
		dataList.add(xmText);
		dataList.add(new InputItemDatePicker("入境日期", ""));
		dataList.add(new InputItemDatePicker("登记日期", ""));
		// getSZ returns the labels shown here and, as a side effect, fills the code arrays that
		// getPerson reads later.
		dataList.add(new InputItemSpinner("国籍",getSZ(getResources().getStringArray(R.array.gj_category),"gj"),false,true));
		dataList.add(new InputItemSpinner("注销标识",getSZ(getResources().getStringArray(R.array.fwxx_sfzx),"zxbs")));	
		 
		
		xmText.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the name item only because of the order in which the list above was
                // built.
                InputItemBase zwxm            = m_gridView.GetData().get(2);
                xmText.SetValue(zwxm.GetStringResult() + "·");
            }
        });
		m_gridView.AppendData(dataList);
	}
	/**
	 * Splits each entry at '=', so an entry like "01=Label" stores code "01" and label "Label" at
	 * the same index. Every entry must contain '='. A null or empty array, or an unknown key,
	 * returns null and leaves the arrays unset.
	 */
	public String[] getSZ(String [] a,String abc){
        if(a!=null&&a.length>0){
            if(abc.equals("gj")){
                gj_xb=new String[a.length];
                gj_=new String[a.length];
                for(int i=0;i<a.length;i++){
                    String[] aa= a[i].split("=");
                    if(aa!=null&&aa.length>0){
                        gj_xb[i]=aa[0];
                        gj_[i]=aa[1];
                    }
                }
                return gj_;
            }else if (abc.equals("zxbs")){
                zxbs_xb=new String[a.length];
                zxbs_=new String[a.length];
                for(int i=0;i<a.length;i++){
                    String[] aa= a[i].split("=");
                    if(aa!=null&&aa.length>0){
                        zxbs_xb[i]=aa[0];
                        zxbs_[i]=aa[1];
                    }
                }
                return zxbs_;
            }
        }
        return null;
    }
	class OnClickSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Repeated quick taps are ignored, so only one search thread starts.
			if (Validate.isFastClick())
				return;

			// The casts below depend on the item order from initData; reordering the items there
			// would make them fail.
			dataList = m_gridView.GetData();
            wwm_adpterBase     = (InputItemText) dataList.get(0);
            wwx_adpterBase     = (InputItemText) dataList.get(1);
            InputItemBase zwxmItem =  dataList.get(2);
            rjrq_DatePicker    = (InputItemDatePicker) dataList.get(3);
            djrq_DatePicker    = (InputItemDatePicker) dataList.get(4);
            gj_adpterBase      = (InputItemSpinner) dataList.get(5);
            zxbs_adpterBase    = (InputItemSpinner) dataList.get(6);
            wwm                = wwm_adpterBase.GetStringResult();
            wwx                = wwx_adpterBase.GetStringResult();
            zwxm               = zwxmItem.GetStringResult();
            rjrq               = rjrq_DatePicker.GetStringResult();
            djrq               = djrq_DatePicker.GetStringResult();
            // The spinner result is parsed as an int and later used as an index into gj_xb and
            // zxbs_xb.
            gj                 = Integer.parseInt(gj_adpterBase.GetStringResult());
            zxbs               = Integer.parseInt(zxbs_adpterBase.GetStringResult());

			// Only the text and date fields count toward the one-condition minimum; the spinners
			// on their own never satisfy it.
			if (wwm.equals("") && wwx.equals("") && zwxm.equals("") && rjrq.equals("") && djrq.equals("")) {
				IToast.toast("至少输入一项条件");
				return;
			}
			createLoadingDialog();
			// The clause is built off the UI thread from the fields assigned just above.
			new Thread(new getPerson()).start();
		}
	}
	class getPerson implements Runnable{
		@Override
		public void run() {
			closeLoadingDialog();
			StringBuilder sb = new StringBuilder(0);
			LoginPresenter login = new LoginPresenter(JwSearchActivity.this, null);			
			// The unit code comes from the "policeInfo" preferences under key "dwdm".
			String sssq = login.getSpString("dwdm",null,JwSearchActivity.this,"policeInfo");
			// Restrict the area by the prefix of the user's unit code
			if(sssq.indexOf("00009Q0000")!=-1){
				sb.append("SSSQ like '"); sb.append(sssq.substring(0, 2)); sb.append("%'");
			}else if(sssq.indexOf("009Q0000")!=-1){
				sb.append("SSSQ like '"); sb.append(sssq.substring(0, 4)); sb.append("%'");
			}else if(sssq.indexOf("9Q0000")!=-1&&!sssq.substring(6,7).equals("0")){
				sb.append("SSSQ like '"); sb.append(sssq.substring(0, 8)); sb.append("%'");
			}else if(!sssq.substring(8, 10).equals("00") && sssq.substring(10).equals("00")){
				sb.append("SSSQ like '"); sb.append(sssq.substring(0, 10)); sb.append("%'");
			}else{
				sb.append("SSSQ = '"); sb.append(sssq); sb.append("'");
			}
			// Each single quote in user text is doubled so it stays inside the SQL literal, for
			// example O'Neil becomes 'O''Neil'.
			if(!(wwx == null || wwx.equals(""))){
				sb.append(" and YWX='"); sb.append(wwx.replace("'", "''")); sb.append("'");
			}
			if(!(wwm == null || wwm.equals(""))){
				sb.append(" and YWM='"); sb.append(wwm.replace("'", "''")); sb.append("'");
			}
			if(!(zwxm == null || zwxm.equals(""))){
				sb.append(" and XM ='"); sb.append(zwxm.replace("'", "''")); sb.append("'");
			}
			if (!(djrq == null || djrq.equals(""))) {
				sb.append(" and DJRQ='"); sb.append(djrq.replace("'", "''")); sb.append("'");
			}
			if (!(rjrq == null || rjrq.equals(""))) {
				sb.append(" and RJRQ='"); sb.append(rjrq.replace("'", "''")); sb.append("'");
			}
			// The code "000" adds no nationality filter.
			if (!((gj_xb[gj]==null) || gj_xb[gj].equals("000"))) {
				sb.append(" and GJDQ='"); sb.append(gj_xb[gj]);sb.append("'");
			}
			if (!((zxbs_xb[zxbs]==null) || zxbs_xb[zxbs].equals("000"))) {
				sb.append(" and ZXBS='"); sb.append(zxbs_xb[zxbs]);sb.append("'");
			}
			
			Intent intent = new Intent();
			intent.setClass(JwSearchActivity.this, BaseSqlListActivity.class);
			// The list screen receives the table, the where clause and the columns to select,
			// followed by its display settings.
			intent.putExtra("tableName", "Y071");
			intent.putExtra("whereStr", sb.toString());
			intent.putExtra("searchStr", "BH,RYBH,ZZBH,QZLB,QZNRS,JLSY,JLZXKHM,JLXKZRQ,JLXKYXQZ,QZTLYXQ,"
					+ "QFJG,BZ,DJDW,DJR,DJRQ,CZR,CZDW,CZSJ,CZBS,ZXBS,ZXLB,QYLCRQ,FWCS,ZY,ZYLB,"
					+ "LXDH,XM,XB,CSRQ,CSD,GJDQ,ZJZL,ZJHM,ZJQFRQ,ZJYXQ,RYSFDM,RYLB,GMSFHM,XZZSSXQ,"
					+ "XZZXZ,JZCS,RJKA,RJRQ,NLKRQ,LZGJDQ,JDDW,LSDW,QWGJDQ,QWSSXQ,QWXZ,SBRXM,SBRGMSFHM,"
					+ "SBRWWX,SBRWWM,YWX,YWM,ZSRQ,QYLCYY,SBRZJZL,SBRZJHM,ZXDW,ZXR,SFZYFW,RJZJZL,RJZJHM,"
					+ "GBLXDH,SQGB,SSSQ,DYLB,SQJWS_GAJGJGDM");
			// Each label pairs by index with the column of the same position in getName.
			intent.putExtra("showField", new String[]{"英文姓", "英文名", "姓名", "性别"});
			intent.putExtra("getName", new String[]{"YWX", "YWM", "XM", "XB"});
			intent.putExtra("className", JwInfoActivity.class);
			intent.putExtra("sffy", "yes");
			// XB values are translated through person/xb.properties; the three dictionary arrays
			// line up by index.
			intent.putExtra("tranceDict", new String[]{"XB"});
			intent.putExtra("dictPath", new String[]{"person/"});
			intent.putExtra("fileName", new String[]{"xb.properties"});
			startActivity(intent);
		}
	}

	/**
	 * Assigned in initData and read by its own button listener.
	 */
	InputItemBtnText xmText;




}
