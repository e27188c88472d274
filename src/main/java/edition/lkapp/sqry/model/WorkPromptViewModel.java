/*
 * Sets the title text and title bar colour on the work-prompt screen and hides the right-hand
 * title view.
 */
package edition.lkapp.sqry.model;

import android.view.View;
import android.view.ViewGroup;

import com.lk.databinding.ActivityWorkPromptBinding;

public class WorkPromptViewModel {
    private ActivityWorkPromptBinding binding;

    public WorkPromptViewModel(ActivityWorkPromptBinding binding) {
        this.binding = binding;
    }

    public void setActivityStyle(String msg, int color) {
        binding.layoutTitle.tvTitle.setText(msg);
        ViewGroup viewGroup = (ViewGroup) binding.layoutTitle.tvTitle.getParent();
        viewGroup.setBackgroundColor(color);
        binding.layoutTitle.tvRight.setVisibility(View.GONE);
    }
}
