/*
 * Lets the user enter a floor count and a household count for each of up to eleven units, then
 * returns both lists to the activity that started it. The launching intent supplies the unit count
 * as the string extra "dys". findViewById() binds the 22 text fields and then calls pzdy(), which
 * grays out and disables the fields past that count. When the save button is pressed, the listener
 * checks, for counts 1 to 10, that the first dys fields of each column are filled. It joins them
 * with commas and finishes with result code 1, carrying "lc", "hs" and the original "dys"; an
 * empty required entry instead keeps the activity open and shows a dialog through alertAbout().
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
 * Keeps its views in fields that are set once in findViewById(). The only state read later is dys,
 * which drives both the field layout in pzdy() and the branch chosen on save.
 */
public class BzdzDypzActivity extends Activity {
	/**
	 * Prompt labels above the two columns; pzdy() fills their text with the unit count, and
	 * findViewById() draws them in red.
	 */
	private TextView pzdy, pzhs;
	/**
	 * The single save button; its label is set in code rather than taken from the layout.
	 */
	private Button dypzBut;
  /**
   * Unit count as received, kept as a string and compared against the literals "0" to "10". It is
   * also passed back unchanged in the result. Any other value, including "11", takes the catch-all
   * branches.
   */
  private String dys;
	/**
	 * dylcN holds the floor count and dyhsN the household count of unit N, for N from 1 to 11.
	 * Index N in one column pairs with index N in the other, in both the disabling code and the
	 * joining code.
	 */
	private EditText dylc1, dylc2, dylc3, dylc4, dylc5, dylc6, dylc7, dylc8, dylc9, dylc10, dylc11,
			dyhs1, dyhs2, dyhs3, dyhs4,dyhs5,dyhs6,dyhs7,dyhs8,dyhs9,dyhs10,dyhs11;

	/**
	 * onCreate only sets the layout and hands all remaining setup to the private helper.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById() runs, because every lookup there searches
		// this content view.
		super.setContentView(R.layout.upload_erect_add_dypz);
		// This calls the private no-argument helper below, not the framework lookup; the helper
		// itself uses the framework findViewById(int) for each view.
		this.findViewById();
	}

	/**
	 * Binds all views, reads the unit count and applies the per-count field layout. It must run
	 * after setContentView, because the click listener and pzdy() dereference every field it
	 * assigns.
	 */
	private void findViewById() {
    // The launching intent must carry a "dys" string extra, because pzdy() and the click listener
    // call dys.equals with no null check.
    dys = getIntent().getStringExtra("dys");
    dypzBut = (Button) findViewById(R.id.dypzBut);
		pzdy = (TextView) findViewById(R.id.pzdy);
		pzhs = (TextView) findViewById(R.id.pzhs);
		// Both prompts are drawn in red whatever the count.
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
		// The button text is set here to the save label, overriding whatever the layout declared.
		dypzBut.setText("保存");
		// Wiring the listener here means a save cannot run before dys and all fields are assigned.
		dypzBut.setOnClickListener(searchBtnClickListener);

		// Runs last so that every EditText it disables is already bound.
		pzdy();
		}

	/**
	 * Validates and serializes the entered values, then returns them to the caller. For n from 1
	 * to 10, only the first n fields of each column are checked and joined. "0" takes the first
	 * field of each column without a check, and any other value joins all eleven without checks.
	 */
	public View.OnClickListener searchBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// All 22 fields are read up front even though each branch uses only some of them;
			// getText() on a disabled field still returns its contents.
			String dylc1s = dylc1.getText().toString();
			String dylc2s = dylc2.getText().toString();
			String dylc3s = dylc3.getText().toString();
			String dylc4s = dylc4.getText().toString();
			String dylc5s = dylc5.getText().toString();
			String dylc6s = dylc6.getText().toString();
			String dylc7s = dylc7.getText().toString();
			String dylc8s = dylc8.getText().toString();
			String dylc9s = dylc9.getText().toString();
			String dylc10s = dylc10.getText().toString();
			String dylc11s = dylc11.getText().toString();
			String dyhs1s = dyhs1.getText().toString();
			String dyhs2s = dyhs2.getText().toString();
			String dyhs3s = dyhs3.getText().toString();
			String dyhs4s = dyhs4.getText().toString();
			String dyhs5s = dyhs5.getText().toString();
			String dyhs6s = dyhs6.getText().toString();
			String dyhs7s = dyhs7.getText().toString();
			String dyhs8s = dyhs8.getText().toString();
			String dyhs9s = dyhs9.getText().toString();
			String dyhs10s = dyhs10.getText().toString();
			String dyhs11s = dyhs11.getText().toString();

			// Two comma-joined lists are built in parallel, one entry per unit in unit order. For
			// example, two units with floors 6 and 7 and households 2 and 3 give "6,7" and "2,3".
			StringBuffer dylcdh = new StringBuffer();
			StringBuffer dyhhs = new StringBuffer();

			// With "0", pzdy() has disabled every field, so this branch takes the first field of
			// each column as it stands and does not require it to be filled.
			if (dys.equals("0")) {
				dylcdh.append(dylc1s);
				dyhhs.append(dyhs1s);
			} else if (dys.equals("1")) {
				// A single empty field in either column rejects the whole save: the dialog is
				// shown, and the return leaves both buffers unused and the activity open.
				if (dylc1s.equals("") || dyhs1s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dyhhs.append(dyhs1s);
				}
			} else if (dys.equals("2")) {
				// For two units the entries are joined with one comma between them. Each numbered
				// branch adds n-1 commas per list for n units, so the two lists have the same
				// number of entries.
				if (dylc1s.equals("") || dylc2s.equals("") || dyhs1s.equals("") || dyhs2s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dylcdh.append(",");
					dylcdh.append(dylc2s);
					dyhhs.append(dyhs1s);
					dyhhs.append(",");
					dyhhs.append(dyhs2s);
				}
			} else if (dys.equals("3")) {
				// Only emptiness is checked; any non-empty text, numeric or not, is accepted and
				// copied as typed.
				if (dylc1s.equals("") || dylc2s.equals("") || dylc3s.equals("") || dyhs1s.equals("")
						|| dyhs2s.equals("") || dyhs3s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dylcdh.append(",");
					dylcdh.append(dylc2s);
					dylcdh.append(",");
					dylcdh.append(dylc3s);
					dyhhs.append(dyhs1s);
					dyhhs.append(",");
					dyhhs.append(dyhs2s);
					dyhhs.append(",");
					dyhhs.append(dyhs3s);
				}
			} else if (dys.equals("4")) {
				// Four units need eight filled fields; the || chain stops at the first empty one,
				// and any empty field leads to the same dialog.
				if (dylc1s.equals("") || dylc2s.equals("") || dylc3s.equals("") || dylc4s.equals("")
						|| dyhs1s.equals("") || dyhs2s.equals("") || dyhs3s.equals("") || dyhs4s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dylcdh.append(",");
					dylcdh.append(dylc2s);
					dylcdh.append(",");
					dylcdh.append(dylc3s);
					dylcdh.append(",");
					dylcdh.append(dylc4s);
					dyhhs.append(dyhs1s);
					dyhhs.append(",");
					dyhhs.append(dyhs2s);
					dyhhs.append(",");
					dyhhs.append(dyhs3s);
					dyhhs.append(",");
					dyhhs.append(dyhs4s);
				}
			} else if (dys.equals("5")) {
				if (dylc1s.equals("") || dylc2s.equals("") || dylc3s.equals("") || dylc4s.equals("")
						|| dylc5s.equals("") || dyhs1s.equals("") || dyhs2s.equals("") || dyhs3s.equals("")
						|| dyhs4s.equals("") || dyhs5s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dylcdh.append(",");
					dylcdh.append(dylc2s);
					dylcdh.append(",");
					dylcdh.append(dylc3s);
					dylcdh.append(",");
					dylcdh.append(dylc4s);
					dylcdh.append(",");
					dylcdh.append(dylc5s);
					dyhhs.append(dyhs1s);
					dyhhs.append(",");
					dyhhs.append(dyhs2s);
					dyhhs.append(",");
					dyhhs.append(dyhs3s);
					dyhhs.append(",");
					dyhhs.append(dyhs4s);
					dyhhs.append(",");
					dyhhs.append(dyhs5s);
				}
			} else if (dys.equals("6")) {
				if (dylc1s.equals("") || dylc2s.equals("") || dylc3s.equals("") || dylc4s.equals("")
						|| dylc5s.equals("") || dylc6s.equals("") || dyhs1s.equals("") || dyhs2s.equals("")
						|| dyhs3s.equals("") || dyhs4s.equals("") || dyhs5s.equals("") || dyhs6s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dylcdh.append(",");
					dylcdh.append(dylc2s);
					dylcdh.append(",");
					dylcdh.append(dylc3s);
					dylcdh.append(",");
					dylcdh.append(dylc4s);
					dylcdh.append(",");
					dylcdh.append(dylc5s);
					dylcdh.append(",");
					dylcdh.append(dylc6s);
					dyhhs.append(dyhs1s);
					dyhhs.append(",");
					dyhhs.append(dyhs2s);
					dyhhs.append(",");
					dyhhs.append(dyhs3s);
					dyhhs.append(",");
					dyhhs.append(dyhs4s);
					dyhhs.append(",");
					dyhhs.append(dyhs5s);
					dyhhs.append(",");
					dyhhs.append(dyhs6s);
				}
			} else if (dys.equals("7")) {
				// Same pattern as the smaller counts: 14 checks for 7 units, then the first 7
				// fields of each column joined in unit order.
				if (dylc1s.equals("") || dylc2s.equals("") || dylc3s.equals("") || dylc4s.equals("")
						|| dylc5s.equals("") || dylc6s.equals("") || dylc7s.equals("") || dyhs1s.equals("")
						|| dyhs2s.equals("") || dyhs3s.equals("") || dyhs4s.equals("") || dyhs5s.equals("")
						|| dyhs6s.equals("") || dyhs7s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dylcdh.append(",");
					dylcdh.append(dylc2s);
					dylcdh.append(",");
					dylcdh.append(dylc3s);
					dylcdh.append(",");
					dylcdh.append(dylc4s);
					dylcdh.append(",");
					dylcdh.append(dylc5s);
					dylcdh.append(",");
					dylcdh.append(dylc6s);
					dylcdh.append(",");
					dylcdh.append(dylc7s);
					dyhhs.append(dyhs1s);
					dyhhs.append(",");
					dyhhs.append(dyhs2s);
					dyhhs.append(",");
					dyhhs.append(dyhs3s);
					dyhhs.append(",");
					dyhhs.append(dyhs4s);
					dyhhs.append(",");
					dyhhs.append(dyhs5s);
					dyhhs.append(",");
					dyhhs.append(dyhs6s);
					dyhhs.append(",");
					dyhhs.append(dyhs7s);
				}
			} else if (dys.equals("8")) {
				if (dylc1s.equals("") || dylc2s.equals("") || dylc3s.equals("") || dylc4s.equals("")
						|| dylc5s.equals("") || dylc6s.equals("") || dylc7s.equals("") || dylc8s.equals("")
						|| dyhs1s.equals("") || dyhs2s.equals("") || dyhs3s.equals("") || dyhs4s.equals("")
						|| dyhs5s.equals("") || dyhs6s.equals("") || dyhs7s.equals("") || dyhs8s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dylcdh.append(",");
					dylcdh.append(dylc2s);
					dylcdh.append(",");
					dylcdh.append(dylc3s);
					dylcdh.append(",");
					dylcdh.append(dylc4s);
					dylcdh.append(",");
					dylcdh.append(dylc5s);
					dylcdh.append(",");
					dylcdh.append(dylc6s);
					dylcdh.append(",");
					dylcdh.append(dylc7s);
					dylcdh.append(",");
					dylcdh.append(dylc8s);
					
					dyhhs.append(dyhs1s);
					dyhhs.append(",");
					dyhhs.append(dyhs2s);
					dyhhs.append(",");
					dyhhs.append(dyhs3s);
					dyhhs.append(",");
					dyhhs.append(dyhs4s);
					dyhhs.append(",");
					dyhhs.append(dyhs5s);
					dyhhs.append(",");
					dyhhs.append(dyhs6s);
					dyhhs.append(",");
					dyhhs.append(dyhs7s);
					dyhhs.append(",");
					dyhhs.append(dyhs8s);
				}
			} else if (dys.equals("9")) {
				// Nine units means 18 checked fields. Output order follows the unit numbers, not
				// the order in which the user filled the fields.
				if (dylc1s.equals("") || dylc2s.equals("") || dylc3s.equals("") || dylc4s.equals("")
						|| dylc5s.equals("") || dylc6s.equals("") || dylc7s.equals("") || dylc8s.equals("")
						|| dylc9s.equals("") || dyhs1s.equals("") || dyhs2s.equals("") || dyhs3s.equals("")
						|| dyhs4s.equals("") || dyhs5s.equals("") || dyhs6s.equals("") || dyhs7s.equals("")
						|| dyhs8s.equals("") || dyhs9s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dylcdh.append(",");
					dylcdh.append(dylc2s);
					dylcdh.append(",");
					dylcdh.append(dylc3s);
					dylcdh.append(",");
					dylcdh.append(dylc4s);
					dylcdh.append(",");
					dylcdh.append(dylc5s);
					dylcdh.append(",");
					dylcdh.append(dylc6s);
					dylcdh.append(",");
					dylcdh.append(dylc7s);
					dylcdh.append(",");
					dylcdh.append(dylc8s);
					dylcdh.append(",");
					dylcdh.append(dylc9s);
					
					dyhhs.append(dyhs1s);
					dyhhs.append(",");
					dyhhs.append(dyhs2s);
					dyhhs.append(",");
					dyhhs.append(dyhs3s);
					dyhhs.append(",");
					dyhhs.append(dyhs4s);
					dyhhs.append(",");
					dyhhs.append(dyhs5s);
					dyhhs.append(",");
					dyhhs.append(dyhs6s);
					dyhhs.append(",");
					dyhhs.append(dyhs7s);
					dyhhs.append(",");
					dyhhs.append(dyhs8s);
					dyhhs.append(",");
					dyhhs.append(dyhs9s);
				}
			} else if (dys.equals("10")) {
				// Ten is the largest count with its own check; only the eleventh pair of fields is
				// left out.
				if (dylc1s.equals("") || dylc2s.equals("") || dylc3s.equals("") || dylc4s.equals("")
						|| dylc5s.equals("") || dylc6s.equals("") || dylc7s.equals("") || dylc8s.equals("")
						|| dylc9s.equals("") || dylc10s.equals("") || dyhs1s.equals("") || dyhs2s.equals("")
						|| dyhs3s.equals("") || dyhs4s.equals("") || dyhs5s.equals("") || dyhs6s.equals("")
						|| dyhs7s.equals("") || dyhs8s.equals("") || dyhs9s.equals("") || dyhs10s.equals("")) {
					alertAbout(BzdzDypzActivity.this, "请将所有数据填写完毕！");
					return;
				} else {
					dylcdh.append(dylc1s);
					dylcdh.append(",");
					dylcdh.append(dylc2s);
					dylcdh.append(",");
					dylcdh.append(dylc3s);
					dylcdh.append(",");
					dylcdh.append(dylc4s);
					dylcdh.append(",");
					dylcdh.append(dylc5s);
					dylcdh.append(",");
					dylcdh.append(dylc6s);
					dylcdh.append(",");
					dylcdh.append(dylc7s);
					dylcdh.append(",");
					dylcdh.append(dylc8s);
					dylcdh.append(",");
					dylcdh.append(dylc9s);
					dylcdh.append(",");
					dylcdh.append(dylc10s);
					
					dyhhs.append(dyhs1s);
					dyhhs.append(",");
					dyhhs.append(dyhs2s);
					dyhhs.append(",");
					dyhhs.append(dyhs3s);
					dyhhs.append(",");
					dyhhs.append(dyhs4s);
					dyhhs.append(",");
					dyhhs.append(dyhs5s);
					dyhhs.append(",");
					dyhhs.append(dyhs6s);
					dyhhs.append(",");
					dyhhs.append(dyhs7s);
					dyhhs.append(",");
					dyhhs.append(dyhs8s);
					dyhhs.append(",");
					dyhhs.append(dyhs9s);
					dyhhs.append(",");
					dyhhs.append(dyhs10s);
				}
			} else {
				// Reached for "11", for an empty string and for any other value not matched above.
				// All eleven fields of each column are joined with no emptiness check, so blanks
				// become empty entries. For example, with only the first floor field set to "5",
				// the floor list is "5" followed by ten commas.
				dylcdh.append(dylc1s);
				dylcdh.append(",");
				dylcdh.append(dylc2s);
				dylcdh.append(",");
				dylcdh.append(dylc3s);
				dylcdh.append(",");
				dylcdh.append(dylc4s);
				dylcdh.append(",");
				dylcdh.append(dylc5s);
				dylcdh.append(",");
				dylcdh.append(dylc6s);
				dylcdh.append(",");
				dylcdh.append(dylc7s);
				dylcdh.append(",");
				dylcdh.append(dylc8s);
				dylcdh.append(",");
				dylcdh.append(dylc9s);
				dylcdh.append(",");
				dylcdh.append(dylc10s);
				dylcdh.append(",");
				dylcdh.append(dylc11s);
				dyhhs.append(dyhs1s);
				dyhhs.append(",");
				dyhhs.append(dyhs2s);
				dyhhs.append(",");
				dyhhs.append(dyhs3s);
				dyhhs.append(",");
				dyhhs.append(dyhs4s);
				dyhhs.append(",");
				dyhhs.append(dyhs5s);
				dyhhs.append(",");
				dyhhs.append(dyhs6s);
				dyhhs.append(",");
				dyhhs.append(dyhs7s);
				dyhhs.append(",");
				dyhhs.append(dyhs8s);
				dyhhs.append(",");
				dyhhs.append(dyhs9s);
				dyhhs.append(",");
				dyhhs.append(dyhs10s);
				dyhhs.append(",");
				dyhhs.append(dyhs11s);
			}

			// Both joined lists are written to standard output before being returned.
			System.out.println("楼层号： " + dylcdh.toString());
			System.out.println("户    数: " + dyhhs.toString());

			// The result carries the floor list under "lc", the household list under "hs" and the
			// unit count unchanged under "dys". Entries in the two lists can be matched by
			// position after splitting on commas.
			Intent Bzdz = new Intent();
			Bzdz.putExtra("lc", dylcdh.toString());
			Bzdz.putExtra("hs", dyhhs.toString());
			Bzdz.putExtra("dys", dys);
			// The caller receives result code 1, which differs from RESULT_OK (-1), so its result
			// check has to match 1.
			BzdzDypzActivity.this.setResult(1, Bzdz);
			// Finishing right after setResult delivers the intent. Reaching this point means the
			// validation for the chosen count, if any, passed.
			BzdzDypzActivity.this.finish();
		}
	};

	// Disables the input fields beyond the configured number of units
	private void pzdy() {
		// An empty dys or "0" disables and grays all 22 fields; an empty dys leaves both prompts
		// with no number.
		if(dys.equals("") || dys.equals("0")){
			// The count is spliced into both prompts, so with "0" they show 0 where the unit count
			// goes.
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
			// Every field in both columns is disabled and grayed, leaving nothing to type into.
			// The save then goes through the "0" branch of the listener, or through its catch-all
			// branch when the count is empty.
			dylc1.setEnabled(false);
			dylc1.setBackgroundColor(Color.GRAY);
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
		else if (dys.equals("1")) {
			// From here on, branch n keeps fields 1 to n editable and disables fields n+1 to 11 in
			// both columns, matching the fields the save branch for n checks. With "1", only the
			// first pair stays open.
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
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
		else if (dys.equals("2")) {
			// For "2", fields 3 to 11 of each column are disabled, 18 fields in all.
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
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
		else if (dys.equals("3")) {
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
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
		else if (dys.equals("4")) {
			// For "4", seven fields per column are disabled, leaving four pairs to fill.
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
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
		else if (dys.equals("5")) {
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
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
		else if (dys.equals("6")) {
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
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
		else if (dys.equals("7")) {
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
			dylc8.setEnabled(false);
			dylc8.setBackgroundColor(Color.GRAY);
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			dyhs8.setEnabled(false);
			dyhs8.setBackgroundColor(Color.GRAY);
			dyhs9.setEnabled(false);
			dyhs9.setBackgroundColor(Color.GRAY);
			dyhs10.setEnabled(false);
			dyhs10.setBackgroundColor(Color.GRAY);
			dyhs11.setEnabled(false);
			dyhs11.setBackgroundColor(Color.GRAY);
		}
		else if (dys.equals("8")) {
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
			dylc9.setEnabled(false);
			dylc9.setBackgroundColor(Color.GRAY);
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			dyhs9.setEnabled(false);
			dyhs9.setBackgroundColor(Color.GRAY);
			dyhs10.setEnabled(false);
			dyhs10.setBackgroundColor(Color.GRAY);
			dyhs11.setEnabled(false);
			dyhs11.setBackgroundColor(Color.GRAY);
		}
		else if (dys.equals("9")) {
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
			dylc10.setEnabled(false);
			dylc10.setBackgroundColor(Color.GRAY);
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			dyhs10.setEnabled(false);
			dyhs10.setBackgroundColor(Color.GRAY);
			dyhs11.setEnabled(false);
			dyhs11.setBackgroundColor(Color.GRAY);
		}
		else if (dys.equals("10")) {
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
			// For "10", only the eleventh pair is disabled.
			dylc11.setEnabled(false);
			dylc11.setBackgroundColor(Color.GRAY);
			dyhs11.setEnabled(false);
			dyhs11.setBackgroundColor(Color.GRAY);
		}
		else {
			// Any count not matched above, including "11", updates the prompts but disables
			// nothing, so all 22 fields stay editable. This lines up with the listener's catch-all
			// branch, which joins all eleven.
			pzdy.setText("请输入" + dys + "单元的层数");
			pzhs.setText("请输入" + dys + "单元的户数");
		}
	}
	/**
	 * Shows a message dialog with a fixed title and a single confirm button. show() returns at
	 * once, so callers must return themselves to stop further work.
	 */
	public void alertAbout(Context context, String str) {
		AlertDialog.Builder abt = new AlertDialog.Builder(context);
		abt.setTitle("提示");
		abt.setMessage(str);
		// The confirm handler does nothing itself; pressing a button on an AlertDialog dismisses
		// it by default.
		abt.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// A new builder and dialog are created on each call, so repeated failed saves each open a
		// fresh dialog.
		abt.show();
	}	
	
}
