/*
 * Builds a 60 dp label-plus-EditText row, appends it to the given group, and pre-fills the field
 * with the given text, unlike ItemEditView, which uses it as a hint. Callers read the result
 * through getContent or use the raw views directly.
 */
package edition.framwork.ui.spanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;

import edition.framwork.utils.DensityUtil;

public class ItemPresenter {
    private final TextView tvFlag;
    private final EditText etContent;
    public ItemPresenter(String flag,String text,ViewGroup spanner){
        Context context = spanner.getContext();
        int height = DensityUtil.dip2px(context,60);
        View view = View.inflate(context,R.layout.common_edit_item_with_flag_layout,null);
        spanner.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
        tvFlag = (TextView)view.findViewById(R.id.tv_flag);
        etContent = (EditText)view.findViewById(R.id.et_content);
        tvFlag.setText(flag);
        etContent.setText(text);
    }

    public TextView getFlagView(){
        return tvFlag;
    }

    public EditText getContentView(){
        return etContent;
    }

    /**
     * Maps an empty field to null, so callers test for null instead of "".
     */
    public String getContent(){
        String content =  etContent.getText().toString();
        if (TextUtils.isEmpty(content)){
            return null;
        }else {
            return content;
        }
    }

}
