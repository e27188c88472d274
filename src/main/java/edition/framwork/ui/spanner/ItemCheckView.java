/*
 * Adds one form row to the given container and keeps the chosen element of a list. The constructor
 * inflates the row, sizes it to ITEM_HEIGHT dp and loads the elements through setElements. Tapping
 * the right text opens a dialog of the names. Picking one goes through select, which moves the
 * shared selected index, the shown text and the listener together. getRightText and getRightKey
 * read the two parallel arrays at that index.
 */
package edition.framwork.ui.spanner;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edition.framwork.utils.DensityUtil;

/**
 * Row with a label on the left and a choice on the right: tapping the right text opens the list
 * of elements ("code=name", or a plain name that is its own code). The first element is chosen
 * until the user picks another; with no elements the key and text are "".
 */
public class ItemCheckView extends BaseItemView<TextView> {

    /**
     * Called only from select, after the text has changed. It is not called when setElements
     * resets the choice.
     */
    public interface OnSelectItemListener {
        /** The name of the element just picked. */
        void onSelectItem(String key);
    }

    private final Context context;
    private final View itemView;
    private final TextView tvLeft;
    private final TextView tvRight;
    private final boolean searchable;
    private OnSelectItemListener listener;
    /**
     * keys and names are parallel: index i of each comes from element i. They start empty, so the
     * getters return "" before any elements are set.
     */
    private String[] keys = new String[0];
    private String[] names = new String[0];
    /**
     * Index into both keys and names. It stays within them because setElements resets it to 0 and
     * select only sets a found index.
     */
    private int selected;

    public ItemCheckView(String left, ViewGroup spanner, boolean isRequired) {
        // An arrayId of 0 means no resource is loaded; the row stays empty until setElements is
        // called.
        this(left, 0, false, spanner, isRequired);
    }

    public ItemCheckView(String left, int arrayId, ViewGroup spanner, boolean isRequired) {
        this(left, arrayId, false, spanner, isRequired);
    }

    public ItemCheckView(String left, int arrayId, ViewGroup spanner, OnSelectItemListener listener,
                         boolean isRequired) {
        this(left, arrayId, false, spanner, isRequired);
        this.listener = listener;
    }

    /**
     * A searchable row's list has a field above it that keeps the names containing its text.
     */
    public ItemCheckView(String left, int arrayId, boolean searchable, ViewGroup spanner,
                         boolean isRequired) {
        this.context = spanner.getContext();
        this.searchable = searchable;
        itemView = View.inflate(context, R.layout.common_text_item_with_flag_layout, null);
        // The row height is ITEM_HEIGHT in dp turned into pixels, so every row has the same height
        // on any screen.
        int height = DensityUtil.dip2px(context, BaseItemView.ITEM_HEIGHT);
        spanner.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        tvLeft = (TextView) itemView.findViewById(R.id.tv_flag);
        tvRight = (TextView) itemView.findViewById(R.id.tv_content);
        if (isRequired) {
            tvLeft.setTextColor(Color.RED);
        }
        tvLeft.setText(left);
        tvRight.setHint("请选择");
        if (arrayId != 0) {
            setElements(context.getResources().getStringArray(arrayId));
        }
        initRight();
    }

    public void setElements(String[] elements) {
        keys = new String[elements.length];
        names = new String[elements.length];
        for (int i = 0; i < elements.length; i++) {
            // The limit of 2 splits only at the first "=". So "a=b=c" gives key "a" and name
            // "b=c", and "x" gives key and name "x".
            String[] pair = elements[i].split("=", 2);
            keys[i] = pair[0];
            names[i] = pair.length == 2 ? pair[1] : pair[0];
        }
        // Any earlier choice is dropped and the first element is shown without telling the
        // listener.
        selected = 0;
        tvRight.setText(names.length > 0 ? names[0] : "");
    }

    /**
     * The choice is found by name because a filtered list no longer lines up with the arrays by
     * position. With duplicate names the first one wins; a name not found changes nothing.
     */
    private void select(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                selected = i;
                tvRight.setText(name);
                if (listener != null) {
                    listener.onSelectItem(name);
                }
                return;
            }
        }
    }

    @Override
    protected void initRight() {
        tvRight.setOnClickListener(v -> showChoices());
    }

    private void showChoices() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText filter = new EditText(context);
        final ListView list = new ListView(context);
        // The adapter gets its own ArrayList because clear and addAll on an adapter backed by
        // Arrays.asList would throw UnsupportedOperationException.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList(names)));
        list.setAdapter(adapter);
        // The filter field is always created and watched, but only a searchable row shows it.
        if (searchable) {
            filter.setHint("输入名称查找");
            content.addView(filter);
        }
        content.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(getLeftText())
                .setView(content).create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            // getItem returns the name shown in the tapped row of the possibly filtered list.
            select(adapter.getItem(position));
            dialog.dismiss();
        });
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<String> found = new ArrayList<>();
                for (String name : names) {
                    // The match is a case-sensitive substring, and empty text keeps every name.
                    if (name.contains(s.toString())) {
                        found.add(name);
                    }
                }
                adapter.clear();
                adapter.addAll(found);
            }
        });
        dialog.show();
    }

    @Override
    public View getLeftView() {
        return tvLeft;
    }

    @Override
    public String getLeftText() {
        return tvLeft.getText().toString();
    }

    @Override
    public TextView getRightView() {
        return tvRight;
    }

    @Override
    public String getRightText() {
        return names.length > 0 ? names[selected] : "";
    }

    @Override
    public String getRightKey() {
        return keys.length > 0 ? keys[selected] : "";
    }

    @Override
    public void setLeftContent(String msg) {
        tvLeft.setText(msg);
    }

    @Override
    public void setClickable(boolean isclick) {
        tvRight.setClickable(isclick);
    }

    @Override
    public void setLeftVisible(boolean isVisible) {
        // INVISIBLE keeps the label's space so the right side does not shift; setVisibleSelf uses
        // GONE to drop the whole row.
        tvLeft.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setRightVisible(boolean isVisible) {
        tvRight.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setVisibleSelf(boolean isVisible) {
        itemView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
