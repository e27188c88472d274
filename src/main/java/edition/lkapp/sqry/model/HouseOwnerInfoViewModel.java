/*
 * Drives a screen that shows one of three detail fragments (house, owner or company) in
 * binding.flContainer, chosen by tag. Each fragment is created on first use with arguments "zzbh"
 * and "zzxz" taken from the intent bean, and is given the shared detail ImageView. switchTo hides
 * every fragment, adds the requested one if its tag is not yet found, shows it, and then calls its
 * refresh methods. clearBlue and makeBlue mark the selected tab label among the children of
 * binding.llCheckParent.
 */
package edition.lkapp.sqry.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lk.databinding.ActivityHouseOwnerInfoBinding;

import edition.framwork.http.resp.HouseOwnerIntentBean;
import edition.lkapp.sqry.view.fragment.CompanyInfoFragment;
import edition.lkapp.sqry.view.fragment.HouseInfoFragment;
import edition.lkapp.sqry.view.fragment.OwnerInfoFragment;

import java.util.List;

public class HouseOwnerInfoViewModel {
    /**
     * ARGB colours used for the selected and unselected tab label text.
     */
    private static final int SELECT_COLOR = 0xFF0095FF;
    private static final int UNSELECT_COLOR = 0xFF3E3E3E;

    private ActivityHouseOwnerInfoBinding binding;

    public HouseOwnerInfoViewModel(ActivityHouseOwnerInfoBinding binding) {
        this.binding = binding;
    }

    public void setActivityStyle(String title, int style) {
        binding.layoutTitle.tvTitle.setText(title);
        ViewGroup viewGroup = (ViewGroup) binding.layoutTitle.tvTitle.getParent();
        viewGroup.setBackgroundColor(style);
    }

    public void setTopAddress(String address) {
        binding.tvAddress.setText(address);
    }

    /**
     * Every child of llCheckParent must be a TextView, because makeBlue casts each view it is
     * given.
     */
    public void clearBlue() {
        int childCount = binding.llCheckParent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = binding.llCheckParent.getChildAt(i);
            makeBlue(childAt, false);
        }
    }

    /**
     * including set underline
     */
    public void makeBlue(View view, boolean isBlue) {
        TextView textView = (TextView) view;
        textView.setTextColor(isBlue ? SELECT_COLOR : UNSELECT_COLOR);
        textView.getPaint().setUnderlineText(isBlue);
    }

    /**
     * hide all fragment
     *
     * @param fragmentManager manager
     */
    private void hideFragment(FragmentManager fragmentManager) {
        // Hides every fragment the manager holds, not only these three, and commits a separate
        // transaction for each one.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() == 0) return;
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    private Fragment newFragment(String tag, HouseOwnerIntentBean intentBean) {
        final Bundle bundle = new Bundle();
        // Every fragment receives the same two arguments.
        bundle.putString("zzbh", intentBean.getZZBH());
        bundle.putString("zzxz", intentBean.getDZXZ());

        if ("HouseInfoFragment".equals(tag)) {
            HouseInfoFragment infoFragment = new HouseInfoFragment();
            infoFragment.setImageView(binding.ivDetail);
            infoFragment.setArguments(bundle);
            return infoFragment;
        } else if ("OwnerInfoFragment".equals(tag)) {
            OwnerInfoFragment ownerFragment = new OwnerInfoFragment();
            ownerFragment.setImageView(binding.ivDetail);
            ownerFragment.setArguments(bundle);
            return ownerFragment;
        } else {
            CompanyInfoFragment companyFragment = new CompanyInfoFragment();
            companyFragment.setImageView(binding.ivDetail);
            companyFragment.setArguments(bundle);
            return companyFragment;
        }
    }

    /**
     * find fragment by tag, or create and add it
     *
     * @param tag             tag
     * @param fragmentManager manager
     * @param bean            intent bean
     * @return fragment
     */
    private Fragment getFragment(String tag, FragmentManager fragmentManager, HouseOwnerIntentBean bean) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newFragment(tag, bean);
            // The add is committed but not run at once, so the new fragment is returned before it
            // is attached to the container.
            fragmentManager.beginTransaction().add(binding.flContainer.getId(), fragment, tag).commit();
        }
        return fragment;
    }

    public void switchTo(String tag, FragmentManager fragmentManager, HouseOwnerIntentBean intentBean) {
        hideFragment(fragmentManager);
        Fragment fragment = getFragment(tag, fragmentManager, intentBean);
        // The transactions run in commit order, so the hide from hideFragment comes before this
        // show, and the chosen fragment ends up visible.
        fragmentManager.beginTransaction().show(fragment).commit();

        // These tag strings must match the ones in newFragment, or the cast to the fragment's type
        // below fails. Only the owner fragment also refreshes its page.
        if ("OwnerInfoFragment".equals(tag)) {
            OwnerInfoFragment ownerFragment = (OwnerInfoFragment) fragment;
            ownerFragment.refreshPage();
            ownerFragment.refreshImage();
        }
        if ("HouseInfoFragment".equals(tag)) {
            HouseInfoFragment infoFragment = (HouseInfoFragment) fragment;
            infoFragment.refreshImage();
        }
        if ("CompanyInfoFragment".equals(tag)) {
            CompanyInfoFragment companyFragment = (CompanyInfoFragment) fragment;
            companyFragment.refreshImage();
        }
    }

    /**
     * If the fragment does not exist yet, it is added without being hidden, and then its request
     * is started.
     */
    public void refreshHouseInfoFragment(FragmentManager fragmentManager, HouseOwnerIntentBean intentBean) {
        Fragment fragment = getFragment("HouseInfoFragment", fragmentManager, intentBean);
        if (fragment instanceof HouseInfoFragment) {
            ((HouseInfoFragment) fragment).initRequest();
        }
    }

    public void refreshCompanyInfoFragment(FragmentManager fragmentManager, HouseOwnerIntentBean intentBean) {
        Fragment fragment = getFragment("CompanyInfoFragment", fragmentManager, intentBean);
        if (fragment instanceof CompanyInfoFragment) {
            ((CompanyInfoFragment) fragment).initRequest();
        }
    }
}
