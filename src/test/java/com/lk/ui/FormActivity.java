package com.lk.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lk.R;
import com.lk.ui.input.InputContainer;
import com.lk.ui.input.InputItemBase;

import java.util.List;

/**
 * A registration screen as the app's screens build one: a top bar over an InputContainer whose
 * InputBox holds the rows the test appends.
 */
public class FormActivity extends TopBarActivity {
	public InputContainer form;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreateActivity(R.layout.activity_list_tempate, savedInstanceState, "登记", R.drawable.control_back, "保存");
		findViewById(R.id.list_view).setVisibility(View.GONE);
		form = new InputContainer(this);
		LinearLayout box = new LinearLayout(this);
		box.setId(R.id.InputBox);
		box.setOrientation(LinearLayout.VERTICAL);
		form.addView(box);
		((ViewGroup) findViewById(R.id.syLayout)).addView(form,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public List<InputItemBase> rows(List<InputItemBase> items) {
		form.AppendData(items);
		return form.GetData();
	}
}
