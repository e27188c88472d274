package edition.lkapp.common.view;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * Base of the edition screens: a screen builds itself in initMvp, is told of its first
 * onResume, tints the status bar with getStatusBarColor and shows a loading dialog while it
 * waits for the server.
 */
public abstract class BaseActivity extends Activity_ {

    /** The blue of the title bars and the status bar (R.color.status_blue). */
    public static final int STATUS_BLUE = 0xFF1976D2;

    private boolean resumed;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getStatusBarColor());
        initMvp();
    }

    /** Builds the screen: its layout, view model and presenter. */
    protected abstract void initMvp();

    protected int getStatusBarColor() {
        return STATUS_BLUE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
            onFirstResume();
        }
    }

    /** Called once, when the screen first shows. */
    protected void onFirstResume() {
    }

    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        super.onDestroy();
    }

    public void createLoadingDialog() {
        createLoadingDialog(false);
    }

    public void createLoadingDialog(boolean cancelable) {
        closeLoadingDialog();
        loadingDialog = new Dialog(this);
        loadingDialog.setTitle("正在加载，请稍候...");
        loadingDialog.setContentView(new ProgressBar(this));
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
