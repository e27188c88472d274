/*
 * Shows one record passed in as the jsons extra. initMvp binds the layout, sets a blue status bar
 * and title, has the presenter turn the JSON into display text, and draws a watermark behind it.
 * The watermark lines are user_account and jyxm from the policeInfo preferences plus the current
 * time as yyyyMMddHHmm.
 */
package edition.lkapp.sqry.view;

import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.databinding.ActivityWorkPromptBinding;
import com.lk.util.WaterMarkBg;

import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.model.WorkPromptViewModel;
import edition.lkapp.sqry.presenter.WorkPromptPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkPromptActivity extends BaseActivity {
    private ActivityWorkPromptBinding binding;
    private WorkPromptViewModel viewModel;
    private WorkPromptPresenter presenter;

    @Override
    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void initMvp() {
        binding = DataBindingUtil.setContentView(this,R.layout.activity_work_prompt);
        viewModel = new WorkPromptViewModel(binding);
        presenter = new WorkPromptPresenter();
        viewModel.setActivityStyle(" \u8be6\u7ec6\u4fe1\u606f",STATUS_BLUE);
        initData();
        addSy();
    }

    private void addSy() {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
        List<String> strList = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("policeInfo", MODE_PRIVATE);
        // A missing preference key adds a null entry to the list given to WaterMarkBg.
        strList.add(preferences.getString("user_account", null));
        strList.add(preferences.getString("jyxm", null));
        strList.add(sdf.format(new Date()));
        LinearLayout layout = (LinearLayout) findViewById(R.id.syLayout);
        WaterMarkBg bg = new WaterMarkBg(this, strList, -30, 13);
        layout.setBackground(bg);
    }

    private void initData() {
        // This is null if the launcher set no jsons extra; getInfoString receives it unchanged.
        String jsons = getIntent().getStringExtra("jsons");
        String infoString = presenter.getInfoString(jsons);
        binding.tvContent.setText(infoString);
    }
}
