/*
 * Shows a fixed menu of thirteen social-background record categories for one person and opens the
 * generic paged list screen BasePageListSign for the category tapped. The person's identifiers
 * arrive as Intent extras. initIntent reads them once into fields, and the click listener reads
 * those fields later. initMvp sets the layout first, then fills the colour-block list and lays a
 * watermark behind it, because both steps look up views in that layout. Each menu position builds
 * a WHERE fragment on the person's number, or on the ID number for one category. It passes that
 * fragment, with a table code, column list, display labels and a detail-screen class name, to the
 * list screen.
 */
package com.lk.sq.search.sh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;
import com.lk.ui.baselist.BasePageListSign;
import com.lk.ui.list.ColorBlockAdapter;
import com.lk.util.Validate;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 社会背景信息
 *
 */
public class ShgjxxActivity extends BaseActivity {

	/**
	 * Person number, ID number, sex and bs, all taken from the launching Intent; each is null when
	 * its extra was not supplied. bs is only forwarded unchanged to every list screen.
	 */
	private String rybh,sfzh,xb,bs;

	/**
	 * Must run before any list item can be tapped, because every branch of the click handler reads
	 * these fields.
	 */
	private void initIntent(){
		Intent intent = getIntent();
		rybh = intent.getStringExtra("rybh");
		sfzh = intent.getStringExtra("sfzh");
		xb = intent.getStringExtra("xb");
		bs = intent.getStringExtra("bs");
	}

	/**
	 * Doubles each single quote so the value can sit between the quotes of an SQL string literal;
	 * for example ab'c becomes ab''c. Null stays null, and StringBuilder.append then writes the
	 * text null, giving RYBH='null'.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		// Reads the extras first so the fields are set before the list can receive taps.
		this.initIntent();
		// The layout must be set before any findViewById call, including the ones inside initData
		// and addSy.
		setContentView(R.layout.activity_colorblock_listview);
		TextView titleTv = (TextView) findViewById(R.id.tv_title);
		// The title's parent view also takes the status bar colour, so the header and the status
		// bar match.
		titleTv.setText("社会背景信息");
		((View) titleTv.getParent()).setBackgroundColor(STATUS_BLUE);
		// Both calls look up views in the layout just inflated, so they cannot move above
		// setContentView.
		initData();
		addSy();
	}

	private void addSy(){
		// 配置水印显示内容
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		// Watermark lines are the account, the jyxm value from the policeInfo preferences, and the
		// current time as yyyyMMddHHmm, twelve digits at minute precision. A missing preference
		// adds a null entry rather than dropping the line.
		List<String> sy_content = new ArrayList<>();
		SharedPreferences launch = getSharedPreferences("policeInfo", MODE_PRIVATE);
		sy_content.add(launch.getString("user_account", null));
		sy_content.add(launch.getString("jyxm", null));
		sy_content.add(formatter.format(new Date()));
		// The watermark is drawn as the background of syLayout, so it sits behind whatever that
		// layout contains.
		LinearLayout syLayout = (LinearLayout) findViewById(R.id.syLayout);
		syLayout.setBackground(new WaterMarkBg(this, sy_content, -30,13));
	}

	private void initData(){
		ListView listView_cb = (ListView) findViewById(R.id.list_view);
		ColorBlockAdapter colorBlockAdapter = new ColorBlockAdapter(this);
		// Labels and colours are parallel arrays of 13 entries. List position n shows strs[n] on
		// colors[n], and the switch below uses the same n. Reordering one array therefore means
		// reordering the other and the cases.
		String[] strs = {"自来水用户","燃气用户","有线电视用户","电力用户","取暖用户","婚姻登记","退伍兵信息","住房公积金","残疾人员","资格证信息","发电设施","人社厅个人基本信息表","病人就诊信息"};
		int[] colors = {R.color.item_block_color1,R.color.item_block_color2,R.color.item_block_color3,R.color.item_block_color4,R.color.item_block_color5,
				R.color.item_block_color6,R.color.item_block_color7,R.color.item_block_color8,R.color.item_block_color9,R.color.item_block_color10,
				R.color.item_block_color11,R.color.item_block_color12,R.color.item_block_color13};
		colorBlockAdapter.AppendData(strs, colors);
		listView_cb.setAdapter(colorBlockAdapter);

		listView_cb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A fresh builder and Intent are made on every tap, so a condition or extra from
				// an earlier tap never carries over.
				StringBuilder sql = new StringBuilder(0);
				Intent intent = new Intent();
				// Every case follows one pattern. It ignores the tap if Validate.isFastClick() is
				// true and builds an equality whereStr on the person's key. It then starts
				// BasePageListSign with the table code, searchStr (the comma list of columns to
				// fetch), showField labels paired index by index with getName columns, and the
				// detail screen's class name.
				switch (position){
					case 0:
						// Returning here ends onItemClick without starting anything.
						if(Validate.isFastClick()) return;
						// For example, rybh abc yields the fragment  RYBH='abc' with a leading
						// space.
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","K001");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYWYH,RYBH,SSXZQHDM,YHBH,SKKH,SFZH,XM,XB,YHDZ,LXDH,QYRQ,YHKHYH");
						intent.putExtra("showField", new String[]{"姓名","身份证号码","启用日期"});
						intent.putExtra("getName",new String[]{"XM","SFZH","QYRQ"});
						// The detail screen is named by a string, so renaming or moving that class
						// is not caught at compile time here.
						intent.putExtra("className","com.lk.sq.search.sh.zls.ZlsInfo");
						startActivity(intent);
						break;
					case 1:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","K002");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYWYH,RYBH,SSXZQHDM,SFZH,XM,XB,LXDH,YHDZ,RQKKH,AZRQ,LDH,DY,LC,MPH,XQMC,XQDZ");
						intent.putExtra("showField", new String[]{"姓名","身份证号码","安装日期"});
						intent.putExtra("getName",new String[]{"XM","SFZH","AZRQ"});
						intent.putExtra("className","com.lk.sq.search.sh.trq.TrqInfoActivity");
						startActivity(intent);
						break;
					case 2:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","K003");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYWYH,RYBH,SSXZQHDM,SFZH,XM,XB,LXDH,LXDZ,YXDSKKH,AZRQ,YHZT,AZDZ");
						intent.putExtra("showField", new String[]{"姓名","身份证号码","安装日期"});
						intent.putExtra("getName",new String[]{"XM","SFZH","AZRQ"});
						intent.putExtra("className","com.lk.sq.search.sh.yxds.YxdsInfoActivity");
						startActivity(intent);
						break;
					case 3:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","K004");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYWYH,RYBH,SSXZQHDM,DKKH,SFZH,XM,XB,LXDH,YDDZ,YDLB,KHSJ,YHKHYH,YHYHZH");
						intent.putExtra("showField", new String[]{"姓名","身份证号码","开户时间"});
						intent.putExtra("getName",new String[]{"XM","SFZH","KHSJ"});
						intent.putExtra("className","com.lk.sq.search.sh.dl.DlInfoActivity");
						startActivity(intent);
						break;
					case 4:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","K005");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYWYH,RYBH,SSXZQHDM,SFZH,XM,XB,LXDH,CNDZ,YHKHYH,YHYHZH");
						// Two labels only, so this list shows no date column, unlike the first
						// four categories.
						intent.putExtra("showField", new String[]{"姓名","身份证号码"});
						intent.putExtra("getName",new String[]{"XM","SFZH"});
						intent.putExtra("className","com.lk.sq.search.sh.qn.QnInfoActivity");
						startActivity(intent);
						break;
					case 5:
						if(Validate.isFastClick()) return;
						// Marriage rows carry both spouses, so the matched column depends on sex.
						// Only when xb equals 男 is the person matched on NAFRYBH; a null or any
						// other value uses NVFRYBH.
						if(xb == null || !xb.equals("男")){
							sql.append(" NVFRYBH='").append(sqlLiteral(rybh)).append("'");
							intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
							intent.putExtra("tableName","K008");
							intent.putExtra("whereStr",sql.toString());
							intent.putExtra("bs",bs);
							intent.putExtra("searchStr","NAFRYBH,NVFRYBH,SSXZQHDM,HYDJRQ,JHZH,NANFSFZH,NANFXM,NFMZ,NANFWHCD,NFLXDH,NFSFZH,NANFZZ,NVFSFZH,NVFXM,NVFMZ,NVFWHCD,NVFLXDH,NVFGJ,NVSFZH,NVFZZ,RYBH,RYWYH");
							// Labels and columns put the person's own side first and the spouse
							// second.
							intent.putExtra("showField", new String[]{"女方姓名","女方身份证号","男方姓名","男方身份证号"});
							intent.putExtra("getName",new String[]{"NVFXM","NVFSFZH","NANFXM","NANFSFZH"});
							intent.putExtra("className","com.lk.sq.search.sh.hyzk.HyzkInfoActivity");
							startActivity(intent);
						}else {
							// Same table and column list as the other branch; only the matched
							// column and the order of the displayed pairs change.
							sql.append(" NAFRYBH='").append(sqlLiteral(rybh)).append("'");
							intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
							intent.putExtra("tableName","K008");
							intent.putExtra("whereStr",sql.toString());
							intent.putExtra("bs",bs);
							intent.putExtra("searchStr","NAFRYBH,NVFRYBH,SSXZQHDM,HYDJRQ,JHZH,NANFSFZH,NANFXM,NFMZ,NANFWHCD,NFLXDH,NFSFZH,NANFZZ,NVFSFZH,NVFXM,NVFMZ,NVFWHCD,NVFLXDH,NVFGJ,NVSFZH,NVFZZ,RYBH,RYWYH");
							intent.putExtra("showField", new String[]{"男方姓名","男方身份证号","女方姓名","女方身份证号"});
							intent.putExtra("getName",new String[]{"NANFXM","NANFSFZH","NVFXM","NVFSFZH"});
							intent.putExtra("className","com.lk.sq.search.sh.hyzk.HyzkInfoActivity");
							startActivity(intent);
						}

						break;
					case 6:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						// Positions and table codes do not run in the same order; position 6 reads
						// K013 while position 7 reads K009.
						intent.putExtra("tableName","K013");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYWYH,RYBH,SSXZQHDM,SFZH,XM,XB,CSRQ,MZ,WHCD,LXDH,STZK,ZZ,HSHDRW,BDZW,HSHDHBDTW,HSRDT,ZYJSTC,ZBDSGHJC,TWDJRQ,RWTZSBH,YDAZZBH");
						intent.putExtra("showField", new String[]{"姓名","身份证号码"});
						intent.putExtra("getName",new String[]{"XM","SFZH"});
						intent.putExtra("className","com.lk.sq.search.sh.twb.TwbInfoActivity");
						startActivity(intent);
						break;
					case 7:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","K009");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYWYH,RYBH,XM,SFZH,DWMC,XB,JJYF,ZGZT,YHZH,YE,YJCE");
						intent.putExtra("showField", new String[]{"姓名","身份证号码"});
						intent.putExtra("getName",new String[]{"XM","SFZH"});
						intent.putExtra("className","com.lk.sq.search.sh.gjj.GjjInfoActivity");
						startActivity(intent);
						break;
					case 8:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","K006");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYWYH,RYBH,XM,SFZH,CJZH,XB,CJLB,CJDJ,XZZ,LXFS");
						intent.putExtra("showField", new String[]{"姓名","身份证号码"});
						intent.putExtra("getName",new String[]{"XM","SFZH"});
						intent.putExtra("className","com.lk.sq.search.sh.cjr.CjrInfoActivity");
						startActivity(intent);
						break;
					case 9:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","K012");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYWYH,RYBH,XM,SFZH,MZ,XB,ZZMM,ZGZZL,XL,ZY,GZDW,LXDH,LXDZ");
						intent.putExtra("showField", new String[]{"姓名","身份证号码"});
						intent.putExtra("getName",new String[]{"XM","SFZH"});
						intent.putExtra("className","com.lk.sq.search.sh.zgz.ZgzInfoActivity");
						startActivity(intent);
						break;
					case 10:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","K010");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						// This category fetches no name or ID columns, so rows are labelled by
						// device user and purpose instead.
						intent.putExtra("searchStr","RYBH,GMSJ,SL,SJSZD,ZGL,FDJXH,SBYT,SBSYRLXFS,NYFS,SCRQ,SBSYR,SCGL");
						intent.putExtra("showField", new String[]{"设备使用人","设备用途"});
						intent.putExtra("getName",new String[]{"SBSYR","SBYT"});
						intent.putExtra("className","com.lk.sq.search.sh.fdss.FdssInfoActivity");
						startActivity(intent);
						break;
					case 11:
						if(Validate.isFastClick()) return;
						// This is the only category matched on ID number, through column SFZ,
						// rather than on person number. A null sfzh gives SFZ='null'.
						sql.append(" SFZ='").append(sqlLiteral(sfzh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","SH024");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","XM,XB,MZ,CSRQ,SFZ,GRSF,DZ,JGQLGR,CJGZRQ,XZZW,LXDH,GDDH,SSSQ,RYBH,RYWYH");
						intent.putExtra("showField", new String[]{"姓名","身份证号"});
						// The column here is SFZ, matching this table's searchStr, not the SFZH
						// used by the other tables.
						intent.putExtra("getName",new String[]{"XM","SFZ"});
						intent.putExtra("className","com.lk.sq.search.sh.rst.RstInfoActivity");
						startActivity(intent);
						break;
					case 12:
						if(Validate.isFastClick()) return;
						sql.append(" RYBH='").append(sqlLiteral(rybh)).append("'");
						intent.setClass(ShgjxxActivity.this, BasePageListSign.class);
						intent.putExtra("tableName","SH025");
						intent.putExtra("whereStr",sql.toString());
						intent.putExtra("bs",bs);
						intent.putExtra("searchStr","RYBH,XM,XB,CSRQ,FWJGJB,DWMC,RYRQ,RYZD,RYKS,RYCW,ZYZT,CYZD,CYKS,CYRQ,CYYY,RYWYH");
						// Rows are labelled by name and sex rather than by ID number.
						intent.putExtra("showField", new String[]{"姓名","性别"});
						intent.putExtra("getName",new String[]{"XM","XB"});
						intent.putExtra("className","com.lk.sq.search.sh.brjz.BrjzInfoActivity");
						startActivity(intent);
						break;
					// Positions outside 0 to 12 do nothing.
					default:
						break;
				}
			}
		});
	}
}
