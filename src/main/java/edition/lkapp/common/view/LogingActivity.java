/*
 * Login screen shared by the three user roles; the "cate" extra picks the prefilled user name and
 * the screen style. initMvp builds the binding, view model, presenter and DBHelper, and the view
 * model's login title is then compared with IndexViewModel's button texts to choose which
 * presenter login call runs. Each call gets a ResponseBody subclass whose onSuccess closes the
 * loading dialog, rejects null or empty arrays, stores user info and starts the matching index
 * screen before finishing. Community-staff logins that return several units show a chooser dialog
 * instead, and the DBHelper is closed in onDestroy.
 */
package edition.lkapp.common.view;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.lk.R;
import com.lk.databinding.ActivityLoginBinding;
import com.lk.util.DBHelper;
import com.lk.util.ExitAPPUtils;
import com.utils.IToast;

import edition.framwork.http.base.ResponseBody;
import edition.framwork.http.resp.LoginCzfResp;
import edition.framwork.http.resp.LoginSqryResp;
import edition.framwork.http.resp.LoginYgdwResp;
import edition.lkapp.common.model.LoginViewModel;
import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.index.model.IndexViewModel;
import edition.lkapp.ygdw.view.LoginView;

/**
 * 出租房主身份验证
 * 用工单位身份验证
 * 社区人员身份验证
 */
public class LogingActivity extends BaseActivity implements LoginView {

    private ActivityLoginBinding binding;
    private LoginViewModel viewModel;
    private LoginPresenter presenter;
    /**
     * Created in initMvp and closed in onDestroy; only the community-staff success path writes to
     * it, clearing old data and saving each returned unit.
     */
    private DBHelper db;
    //登陆大类：登陆
    private static final String YHBS = "xzsyh";


    @Override
    protected void initMvp() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        viewModel = new LoginViewModel(binding);
        binding.setLoginViewModel(viewModel);
        presenter = new LoginPresenter(this, binding);
        db = new DBHelper(this);
        // Set by IndexPresenter.gotoLoginActivity; getStringExtra gives null if the activity was
        // started without this extra.
        String cate = getIntent().getStringExtra("cate");
        String uName = presenter.getSpUserName(this, cate);
        //设置用户名
        setUserName(uName);
        //设置登陆界面显示样式
        setActivityStyles(cate);
        // The layout is offset while the screen is built, and resetLayout runs from onFirstResume,
        // so the offset is in place before the first resume.
        offsetLayout();
    }


    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        resetLayout();
    }

    @Override
    protected void onDestroy() {
        // The database is closed before the superclass teardown; closeDatabase swallows any
        // exception, so destruction continues even if closing fails.
        closeDatabase();
        super.onDestroy();
    }

    @Override
    public void setUserName(String u) {
        viewModel.setUserName(u);
    }

    @Override
    public void setActivityStyles(String cate) {
        viewModel.setActivityStyles(cate);
    }

    @Override
    public void offsetLayout() {
        presenter.offsetLayout();
    }

    @Override
    public void resetLayout() {
        presenter.resetLayout();
    }

    public void onForgetPasswordClick(View v) {
        IToast.toast("忘记密码请联系区县综治办管理员进行初始化！");
    }

    public void onHelpClick(View v) {
        presenter.startHelpActivity();
    }

    public void onClearAccountClick(View v) {
        viewModel.clearAccount();
    }

    public void onClearPwdClick(View v) {
        viewModel.clearPassword();
    }


    public void onLoginClick(View v) {
        // Input is validated by the presenter first; on failure nothing is sent and no loading
        // dialog appears.
        boolean ok = presenter.isOk(viewModel);
        if(!ok) return;
        String userName = viewModel.getUserName();
        String pwd = viewModel.getPassword();
        // Only the czf and ygdw titles are matched explicitly, so any other title, including the
        // community-staff one, goes to loginAsSqry. Every branch opens the loading dialog, and
        // each callback closes it in both onSuccess and onError.
        if(IndexViewModel.czfText.equals(viewModel.getLoginTitle())){
            createLoadingDialog();
            presenter.loginAsCzf(this,userName,pwd,new LoginCzfResult(LoginCzfResp[].class));
        }else if(IndexViewModel.ygdwText.equals(viewModel.getLoginTitle())){
            createLoadingDialog();
            presenter.loginAsYgdw(this,userName,pwd,new LoginYgdwResult(LoginYgdwResp[].class));
        }else{
            createLoadingDialog();
            presenter.loginAsSqry(this,userName,pwd,new LoginSqryResult(LoginSqryResp[].class));
        }
    }



    /**
     * 保存用户登陆名数据
     */
    private void saveSpUserAccount(){
        // Stored under "user_account" in the "policeInfo" preferences, the same file used for the
        // password below.
        presenter.saveSpString("user_account",viewModel.getUserName(),this,"policeInfo");
    }


    /**
     * 保存密码到sp
     */
    private void saveSpPassword(){
        presenter.saveSpString("user_password",viewModel.getPassword(),this,"policeInfo");
    }

    /**
     * 通知主界面结束
     */
    private void notifyIndexClose(){
        ExitAPPUtils.getInstance().notifyLoginSuccess(this);
    }

    /**
     * 社区人员登陆成功
     */
    private void loginSqrySuccess(LoginSqryResp[] obj1){
        // Steps run in order: the index screen is told to close, the account and password are
        // saved, and old database data is deleted before any new unit info is written.
        notifyIndexClose();
        saveSpUserAccount();
        //保存用户密码
        saveSpPassword();
        //清空旧数据
        presenter.deletePreData(db);
        presenter.getSpString("jyjh","",this,"policeInfo");

        //如果查询到scjg只有一个单位信息
        if(obj1.length==1){
            String passWord =  viewModel.getPassword();
            //设置用户相关信息
            presenter.saveUserInfo(obj1[0],this);
            //保存更新数据信息
            presenter.saveDbInfo(obj1[0],db);
            //设置直接进入主界面
            presenter.startSqryIndex(this,YHBS,passWord);
            finish();
        }else{
            multiCheck(obj1);
        }
    }

    /**
     * 社区人员登陆，多个条目，用户选择条目，仅适用Sqry
     */
    private void multiCheck(LoginSqryResp[] obj){
        // Names are filled in the same order as obj, so the dialog's position "which" maps
        // straight to obj[which]. Every unit is saved to the database before the user chooses.
        String [] allk = new String[obj.length];
        for(int m=0;m<obj.length;m++){
            allk[m] = obj[m].getJWSNAME();
            presenter.saveDbInfo(obj[m],db);
        }
        showChooseDialog(allk,obj);///保存选择后内容
    }

    /**
     * 关闭数据库
     */
    private void closeDatabase() {
        try{
            db.sqlClose();
        } catch (Exception e){}
    }

    /**
     * 社区人员登陆，多个条目，用户选择条目，仅适用Sqry
     */
    private void showChooseDialog(String [] all,LoginSqryResp [] obj){
        AlertDialog.Builder builderss = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builderss.setTitle("请选择单位");
        // A checked index of -1 leaves nothing preselected. Tapping an item at once saves that
        // unit's info, starts the index and finishes the activity, with no confirm step.
        builderss.setSingleChoiceItems(all, -1, (dialog, which) -> {
            try{
                //设置用户信息
                presenter.saveUserInfo(obj[which],LogingActivity.this);
                //设置跳转信息
                presenter.startSqryIndex(LogingActivity.this,YHBS ,viewModel.getPassword());
                dialog.dismiss();
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        // Cancel only closes the dialog, so the user stays on the login screen and can log in
        // again.
        builderss.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builderss.create().show();
    }

    /**
     * 社区人员登陆响应回调
     */
    private class LoginSqryResult extends ResponseBody<LoginSqryResp[]> {

        public LoginSqryResult(Class<LoginSqryResp[]> respClass) {
            // The array class token, for example LoginSqryResp[].class, is handed to ResponseBody
            // along with the generic type.
            super(respClass);
        }

        @Override
        public void onError(String msg) {
            closeLoadingDialog();
            // The concatenation with "" turns a null message into the text "null" instead of
            // passing null to the toast.
            IToast.toast(""+msg);
        }

        @Override
        public void onSuccess(LoginSqryResp[] t) {
            //登陆
            closeLoadingDialog();
            // A null or empty array counts as a failed login, even though the request itself
            // succeeded.
            if(t == null || t.length == 0){
                IToast.toast("登陆失败!");
                return;
            }

            //登陆成功!
            loginSqrySuccess(t);
        }
    }

    /**
     * 用工单位登陆响应回调
     */
    private class LoginYgdwResult extends ResponseBody<LoginYgdwResp[]> {

        public LoginYgdwResult(Class<LoginYgdwResp[]> respClass) {
            super(respClass);
        }

        @Override
        public void onError(String msg) {
            closeLoadingDialog();
            IToast.toast(""+msg);
        }

        @Override
        public void onSuccess(LoginYgdwResp[] t) {
            //登陆
            closeLoadingDialog();
            if(t == null || t.length == 0){
                IToast.toast("登陆失败!");
                return;
            }
            //设置用户的相关信息，包括法人代表姓名等
            //获取法人代表
            int length = t.length - 1;
            String xm = t[length].getFRDBXM();
            //名称
            String dwName = t[length].getCZDW();
            // The typed user name and password are stored together with the representative's name
            // and the unit name from the response.
            presenter.setYgdwInfo(viewModel.getUserName(),viewModel.getPassword(),xm,dwName);
            presenter.startYgdwIndex(t);
            finish();
        }
    }

    /**
     * 出租房主响应回调
     */
    private class LoginCzfResult extends ResponseBody<LoginCzfResp[]> {

        public LoginCzfResult(Class<LoginCzfResp[]> respClass) {
            super(respClass);
        }

        @Override
        public void onSuccess(LoginCzfResp[] t) {
            //登陆
            closeLoadingDialog();
            if(t == null || t.length == 0){
                IToast.toast("登陆失败!");
                return;
            }
            //设置用户的相关信息，包括姓名、身份证号码
            //获取姓名
            int length = t.length - 1;
            String xingMing = t[length].getXM();
            //身份证号码
            String sfzh = t[length].getGMSFHM();
            presenter.setCzfwInfo(sfzh,viewModel.getPassword(),xingMing);
            presenter.startCzfIndex(t);
            finish();
        }

        @Override
        public void onError(String msg) {
            closeLoadingDialog();
            IToast.toast(""+msg);
        }
    }

}
