/*
 * Drives the login screen for three kinds of user, chosen by the login title: it validates input,
 * posts login requests that carry either encrypted credentials or an encrypted SQL filter, stores
 * profile data in SharedPreferences files and a local table, and launches the next activity. The
 * preferences file depends on the title: "policeInfo" for sqryText, "fzxx" for czfText and "frxx"
 * for any other title. Each request reads its audit fields (DETAIL, CREATEBY, UNITID and so on)
 * back from that same file. Those fields therefore hold whatever the last setYgdwInfo, setCzfwInfo
 * or saveUserInfo call stored, so that call must run first if the values should be current.
 */
package edition.lkapp.common.presenter;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.lk.databinding.ActivityLoginBinding;
import com.lk.index.HelpActivity;
import com.lk.shcj.dw.DwListhActivity;
import com.lk.shcj.fw.FwListhActivity;
import com.lk.util.CUtil;
import com.lk.util.DBHelper;
import com.lk.util.EncryptUtils;
import com.lk.util.GetResource;
import com.lk.util.Validate;
import com.utils.DensityUtils;
import com.utils.IToast;

import edition.framwork.http.HttpRequestImpl;
import edition.framwork.http.base.GsonProvider;
import edition.framwork.http.base.ResponseBody;
import edition.framwork.http.resp.LoginCzfResp;
import edition.framwork.http.resp.LoginSqryResp;
import edition.framwork.http.resp.LoginYgdwResp;
import edition.lkapp.common.model.LoginViewModel;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.index.model.IndexViewModel;
import edition.lkapp.sqry.view.SqryIndexActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LoginPresenter {

    private BaseActivity context;
    private ActivityLoginBinding binding;
    /**
     * Pixel distance of the input block's upward shift, converted from 200dp in the constructor;
     * offsetLayout applies it as a negative top margin and resetLayout animates it back to 0.
     */
    private int INIT_OFFSET;

    public LoginPresenter(BaseActivity context, ActivityLoginBinding binding) {
        this.context = context;
        this.binding = binding;
        INIT_OFFSET = DensityUtils.dp2px(context, 200);
    }

    /**
     * Returns the remembered login id for the title, reading a different key and file for each
     * case; any title other than sqryText or czfText falls to the "frxx" branch, and an empty
     * string comes back when nothing is stored.
     */
    public String getSpUserName(Context c,String loginTitle){

        if(IndexViewModel.sqryText.equals(loginTitle)){
            return getSpString("user_account","",c,"policeInfo");
        }else if(IndexViewModel.czfText.equals(loginTitle)){
            return getSpString("fzsfz","",c,"fzxx");
        }else{
            return getSpString("frsfz","",c,"frxx");
        }

    }

    /**
     * Returns false at the first argument that is null, empty or exactly "000". With no arguments
     * the loop never runs and the result is true.
     */
    public boolean isAvailed(String ...strs){
        for(String str:strs){
            if(TextUtils.isEmpty(str)) return false;
            if("000".equals(str)) return false;
        }
        return true;
    }

    /**
     * Checks run in order, and the first failure shows its own toast and returns false, so only
     * one message appears per attempt.
     */
    public boolean isOk(LoginViewModel loginViewModel){

        String username = loginViewModel.getUserName();
        String password = loginViewModel.getPassword();

        if(TextUtils.isEmpty(username)){
            IToast.toast("用户名为空!");
            return false;
        }

        if(TextUtils.isEmpty(password)){
            IToast.toast("密码为空!");
            return false;
        }

        // Applies only to sqryText logins: the password must pass Validate.isLetterDigit, except
        // the literal "1", which is let through; other titles skip this rule.
        if(IndexViewModel.sqryText.equals(loginViewModel.getLoginTitle())
                &&!("1".equals(password))
                &&!(Validate.isLetterDigit(password))){
            IToast.toast("密码必须包含字母和数字!");
            return false;
        }

        return true;
    }

    /**
     * Formats the current local time as 14 digits with no separators, the form sent as OPTTIME.
     */
    private String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    // Doubles single quotes so a value cannot end the SQL string literal it is placed in
    private static String escapeSql(String value){
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Copies the login response, device id and device model into "policeInfo". Each save commits
     * on its own, so an exception partway through leaves the earlier keys written and skips the
     * rest.
     */
    public void saveUserInfo(LoginSqryResp resp,Context context){
        String spName = "policeInfo";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            saveSpString("jyxm",resp.getYHXM(),context,spName);
            saveSpString("jyjh",resp.getYHM(),context,spName);
            saveSpString("jyid",resp.getUSER_ID(),context,spName);
            saveSpString("jysfz",resp.getGMSFHM(),context,spName);
            saveSpString("dwmc",resp.getDWMC(),context,spName);
            saveSpString("dwdm",resp.getDWDM(),context,spName);
            saveSpString("zdbh",CUtil.getDeviceId(telephonyManager),context,spName);
            saveSpString("jwsdwdm",resp.getJWSCODE(),context,spName);
            saveSpString("jwsdwmc",resp.getJWSNAME(),context,spName);
            saveSpString("zw","true",context,spName);
            Build build=new Build();
            saveSpString("sbxh",build.MODEL,context,spName);
            saveSpString("mmxgsj",resp.getMMXGSJ(),context,spName);//密码修改时间
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes one value and commits synchronously. A null value removes the key. Any type other
     * than String, Integer, Boolean, Float or Long is skipped, though commit still runs.
     */
    public void saveSpString(String name, Object object, Context context, String spname){
        SharedPreferences sp = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(object == null){
            editor.remove(name);
        }else if(object instanceof String){
            editor.putString(name,(String)object);
        }else if(object instanceof Integer){
            editor.putInt(name,(int)object);
        }else if(object instanceof Boolean){
            editor.putBoolean(name,(boolean)object);
        }else if(object instanceof Float){
            editor.putFloat(name,(float)object);
        }else if(object instanceof Long){
            editor.putLong(name,(long)object);
        }
        editor.commit();
    }

    /**
     * Returns the given default when the tag is absent. It throws ClassCastException if the key
     * holds a non-String, for example a value stored through the Integer branch above.
     */
    public String getSpString(String tag,String value,Context context,String spName){
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getString(tag,value);
    }

    public void offsetLayout(){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.llEditLay.getLayoutParams();
        // A negative top margin pulls the block up by INIT_OFFSET; requestLayout is needed for the
        // changed params to take effect.
        layoutParams.topMargin = -INIT_OFFSET;
        binding.llEditLay.requestLayout();
    }

    public void resetLayout(){
        // Animates from INIT_OFFSET down to 0 over 400 ms and sets the margin to the negated value
        // on each frame, ending at margin 0. If offsetLayout has not run, the block first jumps to
        // -INIT_OFFSET.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(INIT_OFFSET,0);
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            int offset = (int) animation.getAnimatedValue();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.llEditLay.getLayoutParams();
            layoutParams.topMargin = -offset;
            binding.llEditLay.requestLayout();
        });
        valueAnimator.start();
    }
    public void startSqryIndex(Context c,String userName,String pwd){

        Intent intent = new Intent(c, SqryIndexActivity.class);
        // The user name and the password go to SqryIndexActivity as plain extras under "yhbs" and
        // "dlmm".
        intent.putExtra("yhbs",userName);
        intent.putExtra("dlmm",pwd);
        c.startActivity(intent);
    }

    public void loginAsYgdw(Context context,String idnumber, String phone,ResponseBody responseBody){

        String url = "/ybss/shcjdl.action";

        // Inputs are escaped before being quoted. With idnumber O'B and phone P the clause ends
        // with "and FRDBGMSFHM='O''B' and FRDNLXFS='P'". A null input passes through escapeSql as
        // null and becomes the text 'null'.
        StringBuffer sql = new StringBuffer("CZBS < 3 AND ZXBS = '0'");

        sql.append( " and FRDBGMSFHM='"+escapeSql(idnumber)+"'"); //第一参数：WhereStr
        sql.append( " and FRDNLXFS='"+escapeSql(phone)+"'");

        HashMap<String,String> params = new HashMap<>();
        // Only the filter is encrypted; the column list and table name below are sent as plain
        // text.
        params.put("WhereStr", EncryptUtils.getStrToJm(sql.toString()));

        params.put("SearchStr","SSSQ,JGBH,DWMC,FRDBXM,ZXBS,DWDH," + //第二参数：SearchStr
                "SSXQ,JLX,MLPH,MPHZ,MLXZ,DWXZ,FRDBGMSFHM," +
                "CYRS,DJDW,DJR,XYLB,ZZBH,FRDNLXFS,ZZJGDM,WWM," +
                "ZCZB,YYZZBH,YYZZQSRQ,YYZZJZRQ,JYFWZY,JYFWJY," +
                "JYMJ,JYFS,KYRQ,TYRQ,ZAFZR,F_TELEPHONE,HQSJ,CZDW,CZR,JWZRQ");
        params.put("TableName","D000");//第三参数：TableName
        // frxm, dwdm and dwmc come from "frxx" as written by setYgdwInfo. If they were never
        // saved, DETAIL contains the text "null" and the other fields map to null.
        params.put("DETAIL","法人姓名：" + getSpString("frxm",null,context,"frxx")+
                ";电话" + phone);
        params.put("CREATEBY",idnumber);
        params.put("CREATENAME",getSpString("frxm",null,context,"frxx"));
        params.put("UNITID",getSpString("dwdm",null,context,"frxx"));
        params.put("UNITNAME",getSpString("dwmc",null,context,"frxx"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String optTime = sdf.format(new Date());
        params.put("OPTTIME",optTime);
        HttpRequestImpl.getInstance(context).requestPost(url,params,responseBody);
    }

    public void loginAsCzf(Context context,String idnumber, String phone,ResponseBody responseBody){
        String url = "/ybss/shcjdl.action";

        HashMap<String,String> params = new HashMap<>();
        // Same request shape as loginAsYgdw, but against table Y011 with a filter that also
        // requires SFZX = '0' and ZLZT = '2'. The audit fields are read from "fzxx".
        StringBuffer sql = new StringBuffer("CZBS < 3  and  SFZX = '0' and ZLZT = '2'");
        sql.append(" and GMSFHM='"+escapeSql(idnumber)+"'");
        sql.append(" and FWFZLXDH='"+escapeSql(phone)+"'");
        params.put("WhereStr", EncryptUtils.getStrToJm(sql.toString()));
        params.put("SearchStr", "XCSJ,FWBH,RYBH,DJDW,FWFZLXDH,ZRMJLXDH," +
                "ZLZT,TZYY,TZRQ,SYXS,ZCS,YWJKSB,YWFDSS," +
                "DJRQ,DJR,ZRMJ,JZNF,LX,JZJG,ZZBH,SFTGRTG," +
                "CZZMJ,CZZJS,ZZLX,HX,XJ,GMSFHM,XM," +
                "FWMJ,FWCQH,XZLBH,FZXZZXZ,FZXZZSSXQ,SZDXZ," +
                "SZDSSXQ,FWYT,FWJS,FWLB,FWXZ,ZLQXZ," +
                "SSZRQ,TGRLXDH,QZRQ,TGRYFZGX,TGRXM,TGRGMSFHM," +
                "CZDW,CZR,SSSQ");
        params.put("TableName", "Y011");
        params.put("DETAIL","房主姓名：" + getSpString("fzxm",null,context,"fzxx")+ ";电话" + phone);
        params.put("CREATEBY",idnumber);
        params.put("CREATENAME",getSpString("fzxm",null,context,"fzxx"));
        params.put("UNITID",getSpString("dwdm",null,context,"fzxx"));
        params.put("UNITNAME",getSpString("dwmc",null,context,"fzxx"));
        params.put("OPTTIME",getCurrentTime());
        HttpRequestImpl.getInstance(this.context).requestPost(url,params,responseBody);
    }

    /**
     * Sends the user name and password, each encrypted, to a different endpoint with no SQL
     * filter. The audit fields come from "policeInfo", which saveUserInfo fills only after a login
     * succeeds, so on the first login on a device they are null or "null".
     */
    public void loginAsSqry(Context context,String userName, String password,ResponseBody responseBody){

        String url = "/login/login.action";

        HashMap<String,String> params = new HashMap<>();
        params.put("USER_NAME", EncryptUtils.getStrToJm(userName));//需要加密传参
        params.put("PASSWORD", EncryptUtils.getStrToJm(password));

        params.put("DETAIL","社区登录人员姓名：" + getSpString("jyxm",null,context,"policeInfo"));
        params.put("CREATEBY",getSpString("jyjh",null,context,"policeInfo"));
        params.put("CREATENAME",getSpString("jyxm",null,context,"policeInfo"));
        params.put("UNITID",getSpString("dwdm",null,context,"policeInfo"));
        params.put("UNITNAME",getSpString("dwmc",null,context,"policeInfo"));
        params.put("OPTTIME",getCurrentTime());

        HttpRequestImpl.getInstance(this.context).requestPost(url,params,responseBody);
    }

    public void saveDbInfo(LoginSqryResp resp, DBHelper dbHelper){
        try{
            String DWMC = resp.getJWSNAME();
            String DWDM = resp.getJWSCODE();
            String ZW = resp.getZW();
            // YHZW is the text "true" when ZW is "10" or "11", and "false" otherwise, including
            // when ZW is null.
            String YHZW = String.valueOf("10".equals(ZW)||"11".equals(ZW));

            ContentValues values = new ContentValues();
            values.put("DWDM",DWDM);
            values.put("DWMC",DWMC);
            values.put("YHZW",YHZW);
            // Inserts one row per call. Any exception is logged and swallowed, so callers cannot
            // tell that the insert failed.
            dbHelper.insertData("SQDZB",values);
            Log.d("【database:SQDZB】","insert: " + values.toString());
        }catch (Exception e){
            e.printStackTrace();
            Log.d("【database:SQDZB】","insert: " + e.toString());
        }

    }

    public void deletePreData(DBHelper dbHelper){
        try{
            // Calls deleteData on SQDZB with a null selection and null arguments. A failure is
            // logged without the exception.
            dbHelper.deleteData("SQDZB",null,null);
            Log.d("【database:SQDZB】","deletePreData: success");
        }catch (Exception e){
            Log.d("【database:SQDZB】","deletePreData: failed");
        }
    }

    public void startHelpActivity(){
        Intent intent = new Intent();
        intent.setClass(context, HelpActivity.class);
        context.startActivity(intent);
    }

    public void startCzfIndex(LoginCzfResp[] resps){
        Intent intent = new Intent(context,FwListhActivity.class);
        // Passes the row count as a string (three responses give "3") and two parallel arrays of
        // labels and JSON field names. Index 0 pairs an empty label with SZDXZ. All responses are
        // serialized into one JSON string.
        intent.putExtra("num",String.valueOf(resps.length));
        intent.putExtra("showField",new String[]{"","房主姓名","身份证","房屋类别","租赁状态"});
        intent.putExtra("getName",new String[]{"SZDXZ","XM","GMSFHM","FWLB","ZLZT"});
        intent.putExtra("jsons", GsonProvider.instance().toJson(resps));
        context.startActivity(intent);
    }

    public void startYgdwIndex(LoginYgdwResp[] resps){
        Intent intent = new Intent(context,DwListhActivity.class);
        // Same layout as startCzfIndex, with DWMC at index 0 shown under the empty label.
        intent.putExtra("num",String.valueOf(resps.length));
        intent.putExtra("showField",new String[]{"","法人姓名","身份证"});
        intent.putExtra("getName",new String[]{"DWMC","FRDBXM","FRDBGMSFHM"});
        intent.putExtra("jsons", GsonProvider.instance().toJson(resps));
        context.startActivity(intent);
    }

    /**
     * Fills "frxx" before loginAsYgdw, which reads frxm, dwdm and dwmc back from it. dwmc is
     * looked up in unit/sssq.properties using sssq as the key.
     */
    public void setYgdwInfo(String idnumber, String phone,String frdbxm,String sssq){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        saveSpString("frsfz",idnumber,context,"frxx");
        saveSpString("lxdh",phone,context,"frxx");
        saveSpString("frxm",frdbxm,context,"frxx");
        String sername=sssq;
        saveSpString("dwdm",sername,context,"frxx");
        // sssq must be at least 8 characters long, or substring throws
        // StringIndexOutOfBoundsException; a null sssq throws NullPointerException.
        if(sername.substring(6,8).equals("9Q")){
            saveSpString("dwmc", GetResource.getResource("unit/","sssq.properties",sername),context,"frxx");
        }else{
            saveSpString("dwmc",GetResource.getResource("unit/","sssq.properties",sername),context,"frxx");
        }
        saveSpString("jyxm","张三",context,"frxx");//经办警员姓名
        saveSpString("jysfz","110101190001010000",context,"frxx");//经办警员身份证
        saveSpString("jydw","650000400403",context,"frxx");//警员单位代码
        Build build=new Build();
        saveSpString("sbxh",build.MODEL,context,"frxx");
        saveSpString("zdbh",CUtil.getDeviceId(telephonyManager),context,"frxx");
    }

    /**
     * Fills "fzxx" before loginAsCzf, which reads fzxm from it. No unit code is written here, so
     * loginAsCzf's UNITID and UNITNAME take whatever dwdm and dwmc "fzxx" already holds.
     */
    public void setCzfwInfo(String idnumber, String phone, String fangzhuxingming){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        saveSpString("fzsfz",idnumber,context,"fzxx");
        saveSpString("lxdh",phone,context,"fzxx");
        saveSpString("fzxm",fangzhuxingming,context,"fzxx");
        Build build=new Build();
        saveSpString("sbxh",build.MODEL,context,"fzxx");
        saveSpString("zdbh",CUtil.getDeviceId(telephonyManager),context,"fzxx");
    }

}
