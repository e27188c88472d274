/*
 * Explains what to do when a chosen address belongs to another community. It reads the sssq extra,
 * looks up its name in unit/sssq.properties, and shows the name, the code and three fixed handling
 * steps in one text view. The back button only closes the screen.
 */
package com.lk.sq.adress;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.GetResource;

/**
 * 信息处置：所选地址不属于本社区时的处理方法。
 * Extra sssq: the community the address belongs to.
 */
public class xxczActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_info);
		super.setTitle("处理方法");
		String sssq = getIntent().getStringExtra("sssq");
		StringBuffer result = new StringBuffer();
		// The community code appears in full-width brackets after the looked-up name, followed by
		// a blank line before the steps.
		result.append("该地址所属社区：").append(GetResource.getResource("unit/", "sssq.properties", sssq))
				.append("（").append(sssq).append("）").append("\n\n");
		result.append("处理方法：").append("\n");
		result.append("1、该地址由所属社区维护，请联系该社区民警核实后登记；").append("\n");
		result.append("2、如该地址实际位于本社区，请由所属社区民警将地址移交本社区后再选用；").append("\n");
		result.append("3、如门牌、幢楼号有误，请更正查询条件后重新查询本社区地址。");
		((TextView) findViewById(R.id.infoView)).setText(result.toString());
		ImageButton fhBtn = (ImageButton) findViewById(R.id.fhBtn);
		fhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without setting a result, so the caller sees a cancel.
				finish();
			}
		});
	}
}
