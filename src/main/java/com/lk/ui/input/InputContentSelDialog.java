/*
 * Dialog that lets the user pick entries from a string list passed in a map under KEY_TITLE,
 * KEY_MAX_SEL_NUM and KEY_LIST_ITEMS. onCreate picks one of two layouts by is_search and fills the
 * list through an InputContentSelListAdapter. That first adapter receives whatever listener was
 * set with setOnSelChangedListener before onCreate ran. Selections requested before onCreate are
 * queued in m_selArrayList and applied when the adapter is built. In search mode each text change
 * rebuilds a single-choice adapter over the full or filtered list and re-marks the name given to
 * setSelectedText.
 */
package com.lk.ui.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class InputContentSelDialog extends Dialog {

	private Context m_context = null;
	
	HashMap<String, Object> m_datamap = null;					//保存要显示的数据
	InputContentSelListAdapter m_adapter = null;
	private InputContentSelListAdapter.OnSelectedChangedListener m_selChangedListener = null;
	private ArrayList<Integer> m_selArrayList = null;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MAX_SEL_NUM = "max_sel_num";
	public static final String KEY_LIST_ITEMS = "list_items";
	private EditText inputText;//输入字
	private boolean is_search=false;
	public InputContentSelDialog(Context context, int theme,HashMap<String, Object> map) {
		super(context, theme);
		m_context = context;
		// The context must be an Activity, since it is cast here to become the owner.
		setOwnerActivity((Activity) context);
		m_datamap = map;
	}
	
	/**
	 * 带搜索框一dalog
	 * @param context
	 * @param theme
	 * @param map
	 * @param isSearch
	 */
	public InputContentSelDialog(Context context, int theme,HashMap<String, Object> map,boolean isSearch) {
		super(context, theme);
		m_context = context;
		setOwnerActivity((Activity) context);
		m_datamap = map;
		is_search=isSearch;
	}
	/**
	 * Name re-marked as selected whenever the search text changes; it is set only through
	 * setSelectedText.
	 */
	private String oldSelectText ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

TextView headerTextView = null;
if(is_search){
  setContentView(R.layout.ctrl_input_content_select_dialog_inputtext);
		  inputText=(EditText)findViewById(R.id.input_text);
		  
		  
			inputText.addTextChangedListener(new TextWatcher() {
		
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String inputStr= inputText.getText().toString();
					ListView listListView = (ListView) findViewById(R.id.input_select_list);
					listListView.setHeaderDividersEnabled(false);
					// The item array is read from the map again on every text change.
					String []names= (String[]) m_datamap.get(KEY_LIST_ITEMS);
					// Clearing the text restores the full list with the caller's own listener,
					// because its reported indexes are already positions in the full list.
					if (inputStr==null||inputStr.length()<=0) {
						m_adapter = new InputContentSelListAdapter(m_context,names,1);//只有单选情况
						m_adapter.setOnSelChangedListener(m_selChangedListener);
						if( names!=null ){
							for (int i = 0; i < names.length; i++) {
								if(names[i].equals(oldSelectText)){
									m_adapter.setSelected(i);
								}
							}
						}
						listListView.setAdapter(m_adapter);
						return;
					}
					
					if( m_datamap==null ||m_datamap.size()<=0||names==null||names.length<=0){
						return;
					}
				
				    // Matches are collected in order. Input "b" over {"ab","cd","bc"} gives
				    // ["ab","bc"].
				    ArrayList<String> matches=new ArrayList<String>();
					for(int i=0;i<names.length;i++){
						String name=names[i];
						boolean isTrue=name.contains(inputStr);
						if(isTrue)
							matches.add(names[i]);//组装符合输入字符的数组
					}
					// With no match, the previous adapter stays on screen unchanged.
					if(matches.size()<=0) return;
					
					String selectNames[]=matches.toArray(new String[matches.size()]);
					
					m_adapter = new InputContentSelListAdapter(m_context,selectNames,1);//只有单选情况
					// The choice is reported by its place in the whole list, not in the matches.
					m_adapter.setOnSelChangedListener(new InputContentSelListAdapter.OnSelectedChangedListener() {
						@Override
						public void OnSelectedChanged(String selectedText, ArrayList<Integer> selectedIndexes) {
							ArrayList<Integer> indexes = new ArrayList<Integer>();
							for (int i = 0; i < selectedIndexes.size(); i++) {
								// indexOf finds the first equal name, so duplicates map to the
								// earliest one. Picking "bc" at place 1 of ["ab","bc"] reports
								// index 2 of {"ab","cd","bc"}.
								indexes.add(Arrays.asList(names).indexOf(selectNames[selectedIndexes.get(i)]));
							}
							m_selChangedListener.OnSelectedChanged(selectedText, indexes);
						}
					});
					if( selectNames!=null ){
						for (int i = 0; i < selectNames.length; i++) {
							if(selectNames[i].equals(oldSelectText)){
								m_adapter.setSelected(i);
							}
						}
					}
					listListView.setAdapter(m_adapter);
			
				
				}
		
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
		
				}

				});
			
			}else{  setContentView(R.layout.ctrl_input_content_select_dialog);
			 headerTextView = (TextView) findViewById(R.id.input_select_title);
				}
		

		
		
		View topbg = findViewById(R.id.input_select_bottom_bg);
		topbg.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		ListView listListView = (ListView) findViewById(R.id.input_select_list);
		listListView.setHeaderDividersEnabled(false);
		if (m_datamap!=null){
			
			if(is_search==false){
			String headString = (String) m_datamap.get(KEY_TITLE);
			headerTextView.setText(headString);
			}
			// The map must hold an Integer here, as it is unboxed to int. The count fills the tip
			// text and caps how many rows the adapter lets be selected.
			int maxsel = (Integer) m_datamap.get(KEY_MAX_SEL_NUM);
			String []itemStrings= (String[]) m_datamap.get(KEY_LIST_ITEMS);
			TextView tipviewTextView = (TextView) findViewById(R.id.input_select_tip_text);
			tipviewTextView.setText("您最多可选"+Integer.toString(maxsel)+"项");
			
			// In search mode this first adapter still uses the map's maximum; only the adapters
			// rebuilt after typing are limited to one choice.
			m_adapter = new InputContentSelListAdapter(m_context,itemStrings,maxsel);
			m_adapter.setOnSelChangedListener(m_selChangedListener);
			// Applies positions queued by setSelectedItem before the dialog was created. The
			// adapter ignores any position beyond its count or past the maximum.
			if( m_selArrayList != null ){
				for (int i = 0; i < m_selArrayList.size(); i++) {
					m_adapter.setSelected(m_selArrayList.get(i));
				}
			}
			listListView.setAdapter(m_adapter);
			
		}
		


	}
	
	/**
	 * 此函数为Dialog添加一个item选中变化事件
	 * @param listener 监听处理者
	 */
	public void setOnSelChangedListener(InputContentSelListAdapter.OnSelectedChangedListener listener){
		m_selChangedListener = listener;
	}
	
	/**
	 * 此函数设置list中要设选中状态的项
	 * @param pos item位置
	 */
	public void setSelectedItem(int pos){
		// Before onCreate, positions are queued once each. Afterwards they go straight to the
		// current adapter, which in search mode may be a filtered list whose positions differ from
		// the full one.
		if( m_adapter == null ){
			if( m_selArrayList == null ){
				m_selArrayList = new ArrayList<Integer>();
			}
			for (int i = 0; i < m_selArrayList.size(); i++) {
				if(pos == m_selArrayList.get(i))
					return;
			}
			m_selArrayList.add(pos);
		}else
			m_adapter.setSelected(pos);
	}
	
	public void setSelectedText(String name){
		if(name!=null)
			oldSelectText=name;
		
	}
}
