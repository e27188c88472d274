/*
 * Shows the house, owner and company details of one record, received as the "jsons" string extra
 * and parsed into a HouseOwnerIntentBean by the presenter. Each of the three tab handlers clears
 * the highlight, highlights the clicked view and asks the view model to switch to a fragment named
 * by tag, always passing the same bean. The notify methods let the fragments ask for a refresh
 * with that bean. initMvp must create the presenter before initIntent parses, and bind the layout
 * before initData opens the first tab.
 */
package edition.lkapp.sqry.view;

import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.databinding.ActivityHouseOwnerInfoBinding;
import com.lk.util.WaterMarkBg;

import edition.framwork.http.resp.HouseOwnerIntentBean;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.model.HouseOwnerInfoViewModel;
import edition.lkapp.sqry.presenter.HouseOwnerInfoPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HouseOwnerInfoActivity extends BaseActivity {

	private ActivityHouseOwnerInfoBinding binding;
	private HouseOwnerInfoViewModel viewModel;
	/**
	 * The parsed record shared by every fragment switch and refresh; when it is null, initData
	 * returns before opening any tab.
	 */
	public HouseOwnerIntentBean intentBean;
	private FragmentManager fragmentManager;
	private HouseOwnerInfoPresenter presenter;

	/**
	 * Only forwards to the superclass.
	 */
	@Override
	public void onSupportActionModeStarted(@NonNull ActionMode mode) {
		super.onSupportActionModeStarted(mode);

	}

	@Override
	protected int getStatusBarColor() {
		return STATUS_BLUE;
	}

	@Override
	protected void initMvp() {
		fragmentManager = getSupportFragmentManager();
		binding = DataBindingUtil.setContentView(this, R.layout.activity_house_owner_info);
		viewModel = new HouseOwnerInfoViewModel(binding);
		presenter = new HouseOwnerInfoPresenter();
		viewModel.setActivityStyle("房屋人口单位管理", STATUS_BLUE);
		// This must come after the presenter is created, because initIntent calls
		// presenter.parseInfo.
		initIntent();
		initData();
		addSy();
	}

	private void addSy(){
		// 获取系统时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		List<String> watermarks = new ArrayList<>();

		SharedPreferences sp = getSharedPreferences("policeInfo", MODE_PRIVATE);
		watermarks.add(sp.getString("user_account", null));
		watermarks.add(sp.getString("jyxm", null));
		watermarks.add(sdf.format(new Date()));

		LinearLayout syLayout = (LinearLayout) findViewById(R.id.syLayout);
		syLayout.setBackground(new WaterMarkBg(HouseOwnerInfoActivity.this,watermarks,-30,13));
	}

	private void initData() {
		if(intentBean == null)	return;
		viewModel.setTopAddress(intentBean.getDZXZ());
		// The house tab becomes the initial selection, passing its own view so that it is the one
		// highlighted.
		clickHouseInfo(binding.tvHouseInfo);
	}

	private void initIntent() {
		String beanStr = getIntent().getStringExtra("jsons");
		intentBean = presenter.parseInfo(beanStr);
	}

	public void clickHouseInfo(View v) {
		// Clearing first leaves only the clicked tab highlighted.
		viewModel.clearBlue();
		viewModel.makeBlue(v, true);
		viewModel.switchTo("HouseInfoFragment", fragmentManager, intentBean );
	}

	public void clickOwnerInfo(View v) {
		viewModel.clearBlue();
		viewModel.makeBlue(v, true);
		viewModel.switchTo("OwnerInfoFragment", fragmentManager, intentBean );
	}

	public void clickCompanyInfo(View v) {
		viewModel.clearBlue();
		viewModel.makeBlue(v, true);
		viewModel.switchTo("CompanyInfoFragment", fragmentManager, intentBean );
	}

	/**
	 * Both refresh hooks reuse the current intentBean and fragmentManager and do not parse again.
	 */
	public void notifyHouseInfoRefresh() {
		viewModel.refreshHouseInfoFragment(fragmentManager, intentBean);
	}

	public void notifyCompanyInfoRefresh() {
		viewModel.refreshCompanyInfoFragment(fragmentManager, intentBean);
	}

}
