/*
 * Holds the home-visit layout binding, sets the title bar's text and background color, adds one
 * editable 单位名称 row to the scroll container and reads that row's text back. initViews must run
 * before getHomeDwmcText, because dwmcView stays null until then.
 */
package com.lk.sq.lk.htlk;

import android.view.View;

import com.lk.databinding.ActivityHomeVisitBinding;

import edition.framwork.ui.spanner.ItemEditView;

/**
  * @des 居住单位查询ViewModel
  */

public class JuzhudwcxViewModel {
    private ItemEditView dwmcView;
    private ActivityHomeVisitBinding binding;

    public JuzhudwcxViewModel(ActivityHomeVisitBinding binding) {
        this.binding = binding;
    }

    public void setActivityStyle(String title, int color) {
        binding.layoutTitle.tvTitle.setText(title);
        ((View) binding.layoutTitle.tvTitle.getParent()).setBackgroundColor(color);
    }

    public void initViews() {
        binding.layoutTitle.ivLeft.getContext();
        dwmcView = new ItemEditView("单位名称", "可以模糊检索", binding.llScContainer);

    }

    public String getHomeDwmcText() {
        return dwmcView.getRightText();
    }

}
