/*
 * Builds the greeting, name, unit and time strings for a welcome message from the current clock
 * and from values saved in the "policeInfo" preferences. jzrqxx reads the current time in several
 * formats and picks a greeting by hour. It reads the name and unit through a LoginPresenter and
 * packs the four strings into a WelcomeInfo for the caller to display.
 */
package edition.framwork.utils;

import com.lk.util.Validate;

import edition.lkapp.common.presenter.LoginPresenter;
import edition.lkapp.common.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取欢迎信息文字
 */
public class WelcomeTextUtils {
    /**
     * Returns a WelcomeInfo for the present moment. The eight branches differ only in the greeting
     * text and in where the unit text comes from.
     */
    public static WelcomeInfo jzrqxx(BaseActivity baseActivity){
        String currenttime2 = Validate.getCurrentDateFormat("yyyyMMddHHmm");
        String currenttime3 = Validate.getCurrentDateFormat("HH:mm");
        String currenttime4 = Validate.getCurrentDateFormat("MM月dd日");
        // Formatting the current time as yyyyMMddHHmm and parsing it back gives a Date cut to the
        // minute. If parsing throws, date stays null and is still passed to getCurrentWeekOfMonth.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmm");
        Date date = null;
        try {
            date = sdf2.parse(currenttime2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presenter is used here only to read preference strings, and it is built with null as
        // its second argument.
        LoginPresenter loginPresenter=new LoginPresenter(baseActivity,null);
        String greeting = ""; // 问候语
        String name = ""; // 姓名
        String address = ""; // 单位
        String time = ""; // 时间

        // The hour is 0–23, so the ladder below covers every hour: 0–10 is morning, 11–12 is noon,
        // 13–17 is afternoon and 18–23 is evening. For example, hour 12 fails hour < 11 and passes
        // hour < 13, which gives 中午好！.
        int hour = Integer.parseInt(Validate.getCurrentDateFormat("HH"));

        // When the saved jwsdwdm equals this fixed code, the unit is the literal text 示例单位 instead
        // of the saved dwmc value. The name comes from jyxm in both cases.
        if ("650100000000".equals(loginPresenter.getSpString("jwsdwdm", null, baseActivity, "policeInfo"))) {
            if (hour < 11) {
                greeting = "早上好！";
                name = loginPresenter.getSpString("jyxm", null, baseActivity, "policeInfo");
                address = "示例单位";
                // The time string is month-day, a slash, the week value, then HH:mm, for example
                // "03月05日/" + week + "09:15".
                time = currenttime4 +"/"+ Validate.getCurrentWeekOfMonth(date) + currenttime3;
            } else if (hour < 13) {
                greeting = "中午好！";
                name = loginPresenter.getSpString("jyxm", null, baseActivity, "policeInfo");
                address = "示例单位";
                time = currenttime4 +"/"+ Validate.getCurrentWeekOfMonth(date) + currenttime3;
            } else if (hour < 18) {
                greeting = "下午好！";
                name = loginPresenter.getSpString("jyxm", null, baseActivity, "policeInfo");
                address = "示例单位";
                time = currenttime4 +"/"+ Validate.getCurrentWeekOfMonth(date) + currenttime3;
            } else if (hour < 24) {
                greeting = "晚上好！";
                name = loginPresenter.getSpString("jyxm", null, baseActivity, "policeInfo");
                address = "示例单位";
                time = currenttime4 +"/"+ Validate.getCurrentWeekOfMonth(date) + currenttime3;
            }
        } else {
            if (hour < 11) {
                greeting = "早上好！";
                name = loginPresenter.getSpString("jyxm", null, baseActivity, "policeInfo");
                address = loginPresenter.getSpString("dwmc", null, baseActivity, "policeInfo");
                time = currenttime4 +"/"+ Validate.getCurrentWeekOfMonth(date) + currenttime3;
            } else if (hour < 13) {
                greeting = "中午好！";
                name = loginPresenter.getSpString("jyxm", null, baseActivity, "policeInfo");
                address = loginPresenter.getSpString("dwmc", null, baseActivity, "policeInfo");
                time = currenttime4 +"/"+ Validate.getCurrentWeekOfMonth(date) + currenttime3;
            } else if (hour < 18) {
                greeting = "下午好！";
                name = loginPresenter.getSpString("jyxm", null, baseActivity, "policeInfo");
                address = loginPresenter.getSpString("dwmc", null, baseActivity, "policeInfo");
                time = currenttime4 +"/"+ Validate.getCurrentWeekOfMonth(date) + currenttime3;
            } else if (hour < 24) {
                greeting = "晚上好！";
                name = loginPresenter.getSpString("jyxm", null, baseActivity, "policeInfo");
                address = loginPresenter.getSpString("dwmc", null, baseActivity, "policeInfo");
                time = currenttime4 +"/"+ Validate.getCurrentWeekOfMonth(date) + currenttime3;
            }
        }

        // The constructor takes its arguments as greeting, time, address, name, which is not the
        // order of the fields.
        return new WelcomeInfo(greeting,time,address,name);
    }
    /**
     * Plain holder of the four welcome strings. The fields are public and are set only by the
     * constructor.
     */
    public static class WelcomeInfo{
        public String good; // 问候语
        public String name; // 姓名
        public String address; // 单位
        public String time; // 时间

        public WelcomeInfo(String good, String time, String address, String name) {
            this.good = good;
            this.name = name;
            this.address = address;
            this.time = time;
        }
    }
}
