/*
 * Shows the start screen and sends the user to login. initMvp inflates and binds the layout and
 * view model, has the presenter copy the database, shifts the layout with offsetLayout, and
 * registers a receiver for ACTION_LOGIN_SUCCESS. On first resume the presenter's resetLayout is
 * applied. Each of the three click handlers opens login with a different IndexViewModel text. A
 * login-success broadcast finishes this screen, and onDestroy unregisters the receiver.
 */
package edition.lkapp.index.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.lk.R;
import com.lk.databinding.ActivityIndexBinding;
import com.lk.util.ExitAPPUtils;
import com.utils.IToast;

import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.index.model.IndexViewModel;
import edition.lkapp.index.presenter.IndexPresenter;

public class Index extends BaseActivity implements IndexView {

    public static final String INTENT_TAG = "cate";
    /*
    * login success action
    */
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    private ActivityIndexBinding binding;
    /*
    * data
    */
    private IndexViewModel viewModel;
    /*
    * first time press back
    */
    private long firstTime;
    /*
    * presenter
    */
    private IndexPresenter indexPresenter;
    /*
     * broadcast receiver
    */
    private LoginSuccessBroadcastReceiver loginSuccessBroadcastReceiver;

    @Override
    protected void initMvp() {
        // offsetLayout and resetLayout both pass this binding to the presenter, so it must exist
        // before either runs.
        binding = DataBindingUtil.setContentView(this, R.layout.
                activity_index);
        viewModel = new IndexViewModel();
        binding.setViewModel(viewModel);
        indexPresenter = new IndexPresenter();
        indexPresenter.copyDatabase(this);
        offsetLayout();
        // The receiver must be created before registering, and onDestroy unregisters this same
        // instance.
        loginSuccessBroadcastReceiver = new LoginSuccessBroadcastReceiver();
        registerLoginSuccessBroadcast();
    }

    /**
     * register login success broadcast
     */
    private void registerLoginSuccessBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Index.ACTION_LOGIN_SUCCESS);
        registerReceiver(loginSuccessBroadcastReceiver, intentFilter);
    }

    /**
     * unregister broadcast
     */
    private void unRegisterLoginSuccessBroadcast() {
        unregisterReceiver(loginSuccessBroadcastReceiver);
    }


    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        // Runs once, on first resume, after offsetLayout has shifted the layout in initMvp.
        resetLayout();
    }

    @Override
    protected void onDestroy() {
        unRegisterLoginSuccessBroadcast();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // firstTime starts at 0, so the first press always shows the toast. A second press within
        // 2000 ms, for example 1500 ms later, goes to the else branch and exits.
        if (System.currentTimeMillis() - firstTime > 2000) {
            IToast.toast("再按一次退出程序...");
            firstTime = System.currentTimeMillis();
        } else {
            //实现退出程序的共通方法
            ExitAPPUtils.getInstance().exit(Index.this);
        }
    }

    public void onCzfClick(View view) {
        indexPresenter.gotoLoginActivity(this, IndexViewModel.czfText);
    }

    public void onYgdwClick(View view) {
        indexPresenter.gotoLoginActivity(this, IndexViewModel.ygdwText);
    }

    public void onSqryClick(View view) {
        indexPresenter.gotoLoginActivity(this, IndexViewModel.sqryText);
    }

    @Override
    public void offsetLayout() {
        indexPresenter.offsetLayout(binding, 200);
    }

    @Override
    public void resetLayout() {
        indexPresenter.resetLayout(binding, 200);
    }

    /**
     * 登录成功广播
     */
    private class LoginSuccessBroadcastReceiver extends
            BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "data" extra reads as false, so the screen stays open.
            boolean loginSuccess = intent.getBooleanExtra("data", false);
            if (loginSuccess) {
                finish();
            }
        }
    }

}
