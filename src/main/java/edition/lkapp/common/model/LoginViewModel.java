/*
 * Drives the login screen through its data binding. setActivityStyles picks one of three looks
 * from the title, setting the icon, help text, forgot-password link and password length limit. The
 * account setters and getters write and read the input fields and keep a copy of the last value
 * seen.
 */
package edition.lkapp.common.model;

import android.text.InputFilter;
import android.view.View;

import com.lk.R;
import com.lk.databinding.ActivityLoginBinding;

import edition.lkapp.index.model.IndexViewModel;

public class LoginViewModel {

    private ActivityLoginBinding binding;

    private String loginTitle;
    private String userName; //帐号
    private String password; //密码

    private final static int YGDW_PASSWORD_LENGTH = 11; //用户的登录密码的长度
    private final static int CZFW_PASSWORD_LENGTH = 11; //用户的登录密码的长度
    private final static int SQRY_PASSWORD_LENGTH = 16; //用户的登录密码的长度

    public LoginViewModel(ActivityLoginBinding b) {
        binding = b;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public void setLoginTitle(String s) {
        this.loginTitle = s;
        binding.tvLoginTitle.setText(s);
    }

    public void setActivityStyles(String title) {
        setLoginTitle(title);
        // The title is compared with two texts from IndexViewModel; any other title falls to the
        // last branch, with the 11-character limit.
        if (IndexViewModel.sqryText.equals(getLoginTitle())) {
            binding.ivAppIcon.setImageResource(R.drawable.shcj_sq_log);
            binding.tvForgetPassword.setVisibility(View.VISIBLE);
            binding.tvHelp.setClickable(true);
            binding.tvHelp.setText("帮助");
            // The new filter array replaces any filters already on the password field and caps
            // what can be typed, here at 16 characters.
            binding.etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SQRY_PASSWORD_LENGTH)});
        } else if (IndexViewModel.czfText.equals(getLoginTitle())) {
            binding.ivAppIcon.setImageResource(R.drawable.shcj_fw_log);
            binding.tvForgetPassword.setVisibility(View.GONE);
            binding.tvHelp.setClickable(false);
            binding.tvHelp.setText("提示：帐号为房主身份证，密码为手机号，请联系社区工作人员或者警务室民警。");
            binding.etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CZFW_PASSWORD_LENGTH)});
        } else {
            binding.ivAppIcon.setImageResource(R.drawable.shcj_dw_log);
            binding.tvForgetPassword.setVisibility(View.GONE);
            binding.tvHelp.setClickable(false);
            binding.tvHelp.setText("提示：帐号为法人身份证，密码为手机号，请联系社区工作人员或者警务室民警。");
            binding.etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(YGDW_PASSWORD_LENGTH)});
        }
    }

    public void setUserName(String s) {
        // The assignment inside the call stores s in the field and passes the same value on as the
        // input text.
        this.binding.etUserName.setText(userName = s);
    }

    public void setPassword(String s) {
        this.binding.etPassword.setText(password = s);
    }

    public String getUserName() {
        // Reads the live input text and overwrites the cached value, so the cache is current only
        // right after a getter or setter call.
        return userName = binding.etUserName.getText().toString();
    }

    public String getPassword() {
        return password = binding.etPassword.getText().toString();
    }

    public void clearAccount() {
        // Clearing only empties the inputs; the cached userName and password keep their last
        // values until the getters run again.
        clearPassword();
        binding.etUserName.setText("");
    }

    public void clearPassword() {
        binding.etPassword.setText("");
    }
}
