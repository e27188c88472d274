/*
 * Drives the address search screen. initMvp reads the pick-mode flag, binds the layout, builds the
 * view model and presenter, loads district data through a local DBHelper, and paints a watermark
 * background. That order matters: initData needs the presenter, and addSy needs the bound layout.
 * A search starts either from the form in clickSearch or from a scanned QR code whose house number
 * is extracted. Both paths end in presenter.startShowListActivity, which gets the view model for a
 * form search and the house number for a scan.
 */
package edition.lkapp.sqry.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.example.qr_codescan.MipcaActivityCapture;
import com.lk.R;
import com.lk.databinding.ActivityHomeVisitBinding;
import com.lk.util.DBHelper;
import com.lk.util.WaterMarkBg;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.model.HomeVisitViewModel;
import edition.lkapp.sqry.presenter.HomeVisitPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeVisitActivity extends BaseActivity {

	public static final int REQUEST_CODE2_CODE = 0;

	/**
	 * Comes from the "isPickMode" intent extra, defaulting to false, and is passed unchanged to
	 * the list screen on both search paths.
	 */
	private boolean isPickMode;
	private String zzbh;
	private ActivityHomeVisitBinding binding;
	private DBHelper db;
	private String[] districtArrays;
	/**
	 * District lookup from the local database; it is passed to the list screen with every search.
	 */
	private HashMap<String, String> districtDict;
	private HomeVisitViewModel viewModel;
	private HomeVisitPresenter presenter;

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		initIntent();
		binding = DataBindingUtil.setContentView(this, R.layout.activity_home_visit);
		viewModel = new HomeVisitViewModel(binding);
		viewModel.setActivityStyle("地址查询", STATUS_BLUE);
		presenter = new HomeVisitPresenter();
		// The view model calls back here to start the QR scanner.
		viewModel.initViews(v -> clickCode2());
		initData();
		addSy();
	}

    private void addSy(){

        // 获取系统时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        // The watermark lines are, in order: the account, the "jyxm" preference value and the
        // current time. The time uses the yyyyMMddHHmm pattern, a 12-digit stamp to the minute.
        List<String> watermarks = new ArrayList<>();

        SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
        // Both values come from the private "policeInfo" preferences and are added as null when
        // the key is absent.
        watermarks.add(sp.getString("user_account", null));
        watermarks.add(sp.getString("jyxm", null));
        watermarks.add(sdf.format(new Date()));

        LinearLayout syLayout = (LinearLayout) findViewById(R.id.syLayout);
        syLayout.setBackground(new WaterMarkBg(HomeVisitActivity.this,watermarks,-30,13));
    }

	private void initIntent() {
		isPickMode = getIntent().getBooleanExtra("isPickMode", false);
	}

	private void initData() {
		// The helper stays open for the activity's lifetime and is closed in onDestroy.
		db = new DBHelper(this);
		districtArrays = presenter.getDistrictArrays(db);
		districtDict = presenter.getDistrictDict(db);
		viewModel.setDistrictData(districtArrays);
	}

	private void clickCode2() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		// CLEAR_TOP reuses an existing scanner instance on the back stack and clears the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, REQUEST_CODE2_CODE);
	}

	public void clickSearch(View view) {
		// The search still runs when isOk is false; the toast only warns that some conditions were
		// left out.
		if(!presenter.isOk(viewModel)) {//仅使用部分查询条件情况
			IToast.toast("已使用部分条件查询!");
		}
		presenter.startShowListActivity(this, null, districtDict, isPickMode, viewModel);
	}

	// 扫一扫返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode isn't checked, because this class starts only the scanner for a result.
		// Non-OK results are ignored.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();

			String scanResult = bundle.getString("result");
			if (TextUtils.isEmpty(scanResult)) {
				IToast.toast("二维码扫描为空！");
			} else {
				// Content is validated first, so getHouseNum only sees text that passed
				// isAvailableCode2.
				if (!presenter.isAvailableCode2(scanResult)) {
					IToast.toast("二维码扫描内容格式不正确！");
				} else {
					zzbh = presenter.getHouseNum(scanResult);
					// Passing null for the view model sends the scanned house number instead of
					// form criteria.
					presenter.startShowListActivity(this, zzbh, districtDict, isPickMode, null);
				}
			}
		}
	}


    @Override
	protected void onDestroy() {
		// Any failure while closing is swallowed so that super.onDestroy always runs.
		try {
			db.sqlClose();
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
