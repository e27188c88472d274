/*
 * Shows three registration entries as coloured blocks under a top bar with a back button, and
 * routes each tap by its list position: the first opens the house registration screen, the second
 * opens the floating-person registration screen, and the third only shows a long toast. Each
 * branch first checks Validate.isFastClick, so quick repeated taps are ignored.
 */
package com.lk.sq.xxdj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lk.R;
import com.lk.sq.fw.fwadd.HouseAddActivity;
import com.lk.sq.lk.dj.LkAddActivity;
import com.lk.ui.TopBarActivity;
import com.lk.ui.list.ColorBlockAdapter;
import com.lk.util.Validate;

public class DjInfoActivity extends TopBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before initData runs, because initData looks up the list with id
        // colorlistview inside it; the title and back icon go to the top bar.
        super.onCreateActivity(R.layout.ctrl_colorblock_list_view,savedInstanceState,
                "人员登记管理",R.drawable.control_back);
        setLeftBtnListener(new OnClickBack());
        initData();
    }



    private void initData() {
        ListView listView = (ListView) findViewById(R.id.colorlistview);

        ColorBlockAdapter adapter = new ColorBlockAdapter(this);
        // The order of these names fixes the positions that the click switch below tests, so
        // reordering the names means reordering its cases too.
        String[] NameArray = new String[]{"房屋登记","流动人员登记","单位登记"};
        adapter.AppendData(NameArray,
                new int[]{ R.color.item_block_color1,R.color.item_block_color2,R.color.item_block_color3,
                        R.color.item_block_color4,R.color.item_block_color5, R.color.item_block_color6,
                        R.color.item_block_color7});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is the zero-based index of the tapped row in NameArray, so 0 is the
                // first entry.
                switch (position) {
                    case 0://房屋登记
                        if(!Validate.isFastClick()){
                            Intent i = new Intent(DjInfoActivity.this,HouseAddActivity.class);
                            startActivity(i);
                        } else {
                            break;
                        }
                        // falls through to the check of case 1
                    case 1://流动人员登记
                        if(!Validate.isFastClick()){
                            Intent i = new Intent(DjInfoActivity.this,LkAddActivity.class);
                            startActivity(i);
                        }

                        break;
                    case 2://单位登记
                        if(!Validate.isFastClick()){
                            Toast.makeText(DjInfoActivity.this,"单位登记1月27号更新后添加该功能",Toast.LENGTH_LONG).show();
                        }
                        break;

                }

            }
        });
    }

    // 退出
    public void exit() {
    }



}
