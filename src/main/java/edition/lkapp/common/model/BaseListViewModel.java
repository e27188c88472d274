/*
 * Configures the shared list screen through its data binding: the title bar text and color, the
 * item counter on the right, and the list view's adapter and click listener.
 */
package edition.lkapp.common.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lk.databinding.ActivityBaseListLayoutBinding;

import edition.framwork.utils.DensityUtil;

public class BaseListViewModel {

    private ActivityBaseListLayoutBinding binding;

    public BaseListViewModel(ActivityBaseListLayoutBinding binding) {
        this.binding = binding;
    }

    public void setActivityStyle(String title, int bgColorId) {
        binding.layoutTitle.tvTitle.setText(title);
        ViewGroup v = (ViewGroup) binding.layoutTitle.tvTitle.getParent();
        // bgColorId goes straight to setBackgroundColor, so callers must pass a color value, not a
        // resource id.
        v.setBackgroundColor(bgColorId);

        // Ten dp converted to pixels for the current screen density, used as the counter's side
        // padding.
        int padding10 = DensityUtil.dip2px(binding.getRoot().getContext(), 10);
        binding.layoutTitle.tvRight.setPadding(padding10, 0, padding10, 0);
        binding.layoutTitle.tvRight.setVisibility(View.VISIBLE);
    }

    public void setCount(int count) {
        // -1 hides the counter; any other value, including 0, is shown, so 12 gives "共12条".
        if (count == -1) {
            binding.layoutTitle.tvRight.setText("");
            binding.layoutTitle.tvRight.setVisibility(View.GONE);
        } else {
            binding.layoutTitle.tvRight.setVisibility(View.VISIBLE);
            binding.layoutTitle.tvRight.setText("共" + count + "条");
        }
    }

    public void initListView(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(listener);
    }
}
