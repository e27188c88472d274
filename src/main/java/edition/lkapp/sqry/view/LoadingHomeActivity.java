/*
 * Loading screen that takes a "houseId" extra and queries remote table E000 through
 * ReqSqlPresenter for that house. It opens HouseOwnerInfoActivity with the first JSON record
 * returned, then finishes itself. The where clause combines the house id with the unit code "dwdm"
 * from the "policeInfo" preferences. RemoteSqlResult receives the reply, closes the loading
 * dialog, and either forwards the record or shows a no-data toast. A missing id finishes the
 * screen before any request is made.
 */
package edition.lkapp.sqry.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;

import com.lk.R;
import com.lk.databinding.ActivityHomeLoadingBinding;
import com.lk.util.DBHelper;
import com.utils.IToast;

import edition.framwork.http.base.ResponseBody;
import edition.lkapp.common.presenter.BaseJsonPresenter;
import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.common.presenter.ReqSqlPresenter;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.presenter.HomeVisitPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadingHomeActivity extends BaseActivity {
	public ActivityHomeLoadingBinding binding;
	private ReqSqlPresenter presenterSql;
	private RemoteSqlResult remoteSqlResult;
	/**
	 * Table code passed to requestServer.
	 */
	private String tableName = "E000";// 房屋
	
	/**
	 * Comma-separated columns requested from the server.
	 */
	private String searchStr = "JWZRQ,ZLQZ,ZLHZ,DYH,SHHZ,MPQZ,MPHZ,FHHZ,ZLH,SH," +
            "FSXZ,FH,MPH,JLX,ZZBH,SSSQ,JWZRQ,DZXZ,JWH,XZJD";

	private String whereStr;
	private BaseJsonPresenter parseJson;
	private String[] showField = {""};
	private String[] getName = {"DZXZ"};
	public static final int REQUEST_CODE2_CODE = 0;
	private String[] districtArrays;
	private HomeVisitPresenter presenter;
	private String houseId;
	private DBHelper db;
	private HashMap<String,String> districtDict;


	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		binding = DataBindingUtil.setContentView(this, R.layout.activity_home_loading);
		binding.layoutTitle.tvTitle.setText("房屋搜索");
		((View)binding.layoutTitle.tvTitle.getParent()).setBackgroundColor(STATUS_BLUE);
		presenter = new HomeVisitPresenter();
		houseId = getIntent().getStringExtra("houseId");
		// finish() doesn't stop execution, so the return keeps initData from running. db then
		// stays null, and the try block in onDestroy absorbs the resulting failure.
		if(TextUtils.isEmpty(houseId)) {
			finish();
			IToast.toast("房间编号为空");
			return;
		}
		initData();
	}

	private void initData() {
		 db = new DBHelper(this);
		 districtArrays = presenter.getDistrictArrays(db);
		 districtDict = presenter.getDistrictDict(db);
		presenterSql = new ReqSqlPresenter();
		parseJson = new BaseJsonPresenter();
		remoteSqlResult = new RemoteSqlResult();
		// The first and only request is made with index 1.
		requestData(1);
	}

	private void requestData(int index) {
		createLoadingDialog(false);
		// This local LoginPresenter shadows the HomeVisitPresenter field and is used only to read
		// the saved preference.
		LoginPresenter presenter = new LoginPresenter(this, null);
		String dwdm = presenter.getSpString("dwdm", null, this, "policeInfo");
		String zzbh = houseId;
		whereStr = getWhereStr(zzbh, districtDict, dwdm);
		presenterSql.requestServer(this, whereStr, searchStr, tableName, index, true, remoteSqlResult);
	}

	private String getWhereStr(String zzbh, Map<String,String> districtDict, String dwdm) {
		// A capacity of 0 is only the starting size; the builder grows as text is appended.
		StringBuilder builder = new StringBuilder(0);
		// This filter is always present, whichever branch follows.
		builder.append("czbs < 3 and cxbs = 0");
		// initMvp rejects an empty houseId, so requests from this class take the else branch. For
		// example, zzbh "A'1" with dwdm "123" gives: czbs < 3 and cxbs = 0 and ZZBH='A''1' and
		// SSSQ='123'.
		if(TextUtils.isEmpty(zzbh)) {
			builder.append(" and JLX='").append(quoteLiteral(districtDict.get(zzbh))).append("'");
		}
		else {
			builder.append(" and ZZBH='").append(quoteLiteral(zzbh)).append("'");
			builder.append(" and SSSQ='").append(quoteLiteral(dwdm)).append("'");
		}
		return builder.toString();
	}

	private static String quoteLiteral(String value) {
		// Doubling each single quote keeps the value inside the SQL string literal, so O'Neil
		// becomes O''Neil. A null passes through, and StringBuilder appends it as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * As an inner class it reaches the activity's closeLoadingDialog, parseJson and finish.
	 */
	class RemoteSqlResult extends ResponseBody<String> {

		@Override
		public void onSuccess(String json) {
			super.onSuccess(json);
			closeLoadingDialog();
			if (!TextUtils.isEmpty(json)) {
				List<String> list = new ArrayList<>();
				// Only the first parsed record is forwarded; any others are discarded.
				list.addAll(parseJson.parseJson(json));
				if (list.size() > 0) {
					Intent intent = new Intent(LoadingHomeActivity.this, HouseOwnerInfoActivity.class);
					intent.putExtra("jsons",list.get(0));
					startActivity(intent);
					// Finishing means that going back from the details screen skips this loading
					// screen.
					finish();
				} else {
					IToast.toast("没有数据.");
				}
			} else {
				IToast.toast("没有数据.");
			}
		}

		@Override
		public void onError(String msg) {
			// A request error shows the same toast as an empty result.
			closeLoadingDialog();
			IToast.toast("没有数据.");
		}
	}

    @Override
	protected void onDestroy() {
		// Closing errors are swallowed, including when db was never created, so super.onDestroy
		// still runs.
		try {
			db.sqlClose();
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
