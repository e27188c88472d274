/*
 * Checks how the generated data-binding classes behave under Robolectric when a layout is bound to
 * a running activity. Values set on a binding stay pending until the main looper runs, while the
 * view fields are the activity's own views from the start. Layouts pulled in with include get
 * child bindings of their own. The login view model styles its form as soon as it is called, and
 * it reads back what the user typed.
 */
package com.lk.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.View;

import com.lk.R;

import edition.lkapp.common.model.LoginViewModel;
import edition.lkapp.index.model.IndexViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Layouts bound through DataBindingUtil on a running activity, as the edition screens do. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * JUnit creates a new test instance for each method, so every test binds into a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void boundTextsShowOnceTheMainLooperRuns() {
        // setContentView both inflates the layout into the activity and returns the generated
        // binding for it.
        ActivityIndexBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_index);
        binding.setViewModel(new IndexViewModel());

        // The binding's fields are the same view objects that findViewById returns, not copies.
        assertSame(activity.findViewById(R.id.tv_czf), binding.tvCzf);
        assertSame(activity.findViewById(R.id.iv_app_icon), binding.ivAppIcon);
        // Setting the view model only schedules a rebind, so the title is still empty at this
        // point.
        assertTrue(binding.hasPendingBindings());
        assertEquals("", binding.tvIndexTitle.getText().toString());

        // Running the main looper executes the scheduled rebind; after that nothing is pending and
        // each text view shows its IndexViewModel constant.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(binding.hasPendingBindings());
        assertEquals(IndexViewModel.indexTitle, binding.tvIndexTitle.getText().toString());
        assertEquals(IndexViewModel.czfText, binding.tvCzf.getText().toString());
        assertEquals(IndexViewModel.ygdwText, binding.tvYgdw.getText().toString());
        assertEquals(IndexViewModel.sqryText, binding.tvSqry.getText().toString());
    }

    @Test
    public void includedLayoutsBindInTheirOwnBindings() {
        // No view model is set here; the checks concern only the structure of the bindings.
        ActivityXqgkInfoBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_xqgk_info);

        assertSame(activity.findViewById(R.id.tv_title), binding.layoutTitle.tvTitle);
        assertSame(activity.findViewById(R.id.syLayout), binding.syLayout);
        // Each include gets its own child binding, so two includes of the same layout hold
        // distinct views with the same id.
        assertNotSame(binding.layoutBigTitle0.title, binding.layoutBigTitle1.title);
        assertNotSame(binding.layoutTotalHouse.tvRightContent, binding.layoutLocalCount.tvRightContent);
        // Both included rows are added to the same parent container.
        assertSame(binding.layoutTotalHouse.getRoot().getParent(), binding.layoutLocalCount.getRoot().getParent());
        // A child binding has pending bindings of its own, and idling the looper clears them just
        // as it does for the parent.
        assertTrue(binding.layoutTitle.hasPendingBindings());

        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(binding.layoutTitle.hasPendingBindings());
    }

    @Test
    public void loginViewModelStylesTheBoundLoginForm() {
        ActivityLoginBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_login);
        // The view model is given the binding so it can change the form's views directly.
        LoginViewModel viewModel = new LoginViewModel(binding);
        binding.setLoginViewModel(viewModel);

        // These checks run without idling the looper, so the effects of setActivityStyles (title
        // text, the hidden forget-password link, the help text) must already be visible.
        viewModel.setActivityStyles(IndexViewModel.czfText);
        binding.etUserName.setText("650102199001011234");

        assertSame(viewModel, binding.getLoginViewModel());
        assertEquals(IndexViewModel.czfText, binding.tvLoginTitle.getText().toString());
        assertEquals(View.GONE, binding.tvForgetPassword.getVisibility());
        assertTrue(binding.tvHelp.getText().toString().startsWith("提示：帐号为房主身份证"));
        // getUserName returns exactly the text typed into etUserName, with no looper run in
        // between.
        assertEquals("650102199001011234", viewModel.getUserName());
    }
}
