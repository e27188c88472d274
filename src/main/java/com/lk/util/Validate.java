/*
 * Groups small standalone helpers: checks on input strings, display formatting, a double-click
 * guard, lookups that turn coded values into Chinese labels, a date helper, a default-preferences
 * writer and an NFC availability check. The methods do not call one another, and no call order is
 * required. The only shared state is the click timestamp, which isFastClick reads and advances
 * under the class lock. The code-to-label lookups are instance methods, so callers need a Validate
 * object, while every other helper is static.
 */
package com.lk.util;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*******************
 * 功能说明：常用的数据验证方法
 */
public class Validate {

    /**
     * Time in milliseconds of the last click that isFastClick accepted, shared by every caller in
     * the process; it starts at 0, so the first real call is always accepted.
     */
    private static long lastClickTime;

    /**
     * 检测设备是否支持NFC功能且已开启
     */
    public static boolean hasNfc(Context context) {
        boolean bRet = false;
        // A null context returns false before any system service is requested.
        if (null == context) {
            return bRet;
        }
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = nfcManager.getDefaultAdapter();
        // The result is false both when there is no adapter, because the device has no NFC
        // hardware, and when an adapter exists but the user has switched it off.
        if (adapter != null && adapter.isEnabled()) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * @param s 输入的字符串
     * @return 是否是字母与数字的组合
     */
    public static boolean isLetterDigit(String s) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        // Both flags are collected over the whole string, so order does not matter: "1a" and "a1"
        // both set them; an empty string skips the loop and leaves both false.
        for (int i = 0; i < s.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(s.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(s.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        // The regex limits the string to ASCII letters and digits, because Character.isLetter also
        // accepts letters such as Chinese characters; "ab中1" sets both flags but fails here.
        // Examples: "abc123" gives true, "123456" gives false (no letter), "ab_12" gives false
        // (underscore).
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && s.matches(regex);
    }

    /**
     * 防止重复点击; 如果两次触发的时间间隔不小于500毫秒，则认为不是快速点击
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Worked example with 500 ms: an accepted click at t=1000 sets lastClickTime to 1000; a
        // call at 1300 gives 300 < 500 and returns true; a call at 1500 gives exactly 500, which
        // is not below the limit, so it is accepted.
        if (time - lastClickTime < 500) {
            return true;
        }
        // The timestamp only moves on accepted clicks, so the window is measured from the last
        // accepted one: taps at 1000, 1400 and 1800 give false, true and false, because 1800 is
        // 800 ms after 1000.
        lastClickTime = time;
        return false;
    }

    /**
     * 空字符串或"null"时返回"--"，否则原样返回
     */
    public static String isNull(String in) {
        // The argument must be non-null, since equals is called on it. The literal text "null",
        // which concatenating a null value produces, is shown as "--" just like an empty string.
        if (in.equals("") || in.equals("null")) {
            return "--";
        } else {
            return in;
        }
    }

    /**
     * 获取当前格式化日期
     *
     * @param format 日期格式
     */
    public static String getCurrentDateFormat(String format) {
        // A new formatter is built on each call, using the default locale and time zone; a pattern
        // such as "yyyy-MM-dd" gives text like "2000-01-31", and an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date());
    }

    public static void main(String[] arg) {
    }

    /**
     * 获取指定日期是星期几
     */
    public static String getCurrentWeekOfMonth(Date date) {
        // Index 0 holds the Sunday label because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7
        // for Saturday, and the code subtracts one below.
        String[] weeks = new String[]{"周末", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Example: a Wednesday gives DAY_OF_WEEK 4, so the index is 3 and the result is "周三"; a
        // Saturday gives 7, index 6, "周六".
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return weeks[week_index];
    }

    // 字典转换,性别
    public String GetSex(String key) {
        // The key must be non-null. Only "1", "2", "0" and "9" are translated; any other value,
        // such as "5", is returned unchanged, so callers may get the raw code back.
        if (key.equals("1")) {
            key = "男";
        } else if (key.equals("2")) {
            key = "女";
        } else if (key.equals("0")) {
            key = "未知的性别";
        } else if (key.equals("9")) {
            key = "未说明的性别";
        }
        return key;
    }

    /**
     * 字典转换,重点人员类别
     *
     * @param key 各位为'1'表示属于对应类别
     * @return String
     */
    public String GetZzrylb(String key) {

        // Matched labels are appended, each followed by a comma, and the final comma is cut off
        // before returning.
        StringBuffer sb = new StringBuffer();

        if (key != null && !"".equals(key)) {
            // Position i of the key selects dics[i]. This order matches the top-level codes 01 to
            // 07 in GetZzryxl: 涉恐, 涉稳, 在逃, 涉毒, 刑事犯罪前科, 肇事肇祸精神病人 and 重点上访人员.
            String[] dics = {"涉恐人员", "涉稳人员", "在逃人员", "涉毒人员", "重大刑事犯罪前科人员", "肇事肇祸精神病人", "重点上访人员"};

            // A non-empty key must have at least seven characters, or charAt throws
            // StringIndexOutOfBoundsException; characters after the seventh are ignored, and any
            // character other than '1' counts as not in that category.
            for (int i = 0; i < 7; i++) {
                if (key.charAt(i) == '1') {
                    sb.append(dics[i]);
                    sb.append(",");
                }
            }
        }
        // Example: "1001000" builds "涉恐人员,涉毒人员," and returns "涉恐人员,涉毒人员". A null or empty key, or
        // one with no '1' in its first seven places, leaves the buffer empty and returns null, not
        // an empty string.
        return sb != null && sb.length() > 1 ? sb.substring(0, sb.length() - 1) : null;
    }

    // 字典转换,民族代码
    public String GetMz(String key) {
        // Codes are two-digit strings with a leading zero, so "1" does not match "01" and comes
        // back unchanged, as does any unlisted code such as "57". The special codes 60, 91, 92, 97
        // and 98 cover unknown, foreign, stateless, other and mixed-origin persons. The key must
        // be non-null.
        if (key.equals("01")) {
            key = "汉族";
        } else if (key.equals("02")) {
            key = "蒙古族";
        } else if (key.equals("03")) {
            key = "回族";
        } else if (key.equals("04")) {
            key = "藏族";
        } else if (key.equals("05")) {
            key = "维吾尔族";
        } else if (key.equals("06")) {
            key = "苗族";
        } else if (key.equals("07")) {
            key = "彝族";
        } else if (key.equals("08")) {
            key = "壮族";
        } else if (key.equals("09")) {
            key = "布依族";
        } else if (key.equals("10")) {
            key = "朝鲜族";
        } else if (key.equals("11")) {
            key = "满族";
        } else if (key.equals("12")) {
            key = "侗族";
        } else if (key.equals("13")) {
            key = "瑶族";
        } else if (key.equals("14")) {
            key = "白族";
        } else if (key.equals("15")) {
            key = "土家族";
        } else if (key.equals("16")) {
            key = "哈尼族";
        } else if (key.equals("17")) {
            key = "哈萨克族";
        } else if (key.equals("18")) {
            key = "傣族";
        } else if (key.equals("19")) {
            key = "黎族";
        } else if (key.equals("20")) {
            key = "傈僳族";
        } else if (key.equals("21")) {
            key = "佤族";
        } else if (key.equals("22")) {
            key = "畲族";
        } else if (key.equals("23")) {
            key = "高山族";
        } else if (key.equals("24")) {
            key = "拉祜族";
        } else if (key.equals("25")) {
            key = "水族";
        } else if (key.equals("26")) {
            key = "东乡族";
        } else if (key.equals("27")) {
            key = "纳西族";
        } else if (key.equals("28")) {
            key = "景颇族";
        } else if (key.equals("29")) {
            key = "柯尔克孜族";
        } else if (key.equals("30")) {
            key = "土族";
        } else if (key.equals("31")) {
            key = "达斡尔族";
        } else if (key.equals("32")) {
            key = "仫佬族";
        } else if (key.equals("33")) {
            key = "羌族";
        } else if (key.equals("34")) {
            key = "布朗族";
        } else if (key.equals("35")) {
            key = "撒拉族";
        } else if (key.equals("36")) {
            key = "毛南族";
        } else if (key.equals("37")) {
            key = "仡佬族";
        } else if (key.equals("38")) {
            key = "锡伯族";
        } else if (key.equals("39")) {
            key = "阿昌族";
        } else if (key.equals("40")) {
            key = "普米族";
        } else if (key.equals("41")) {
            key = "塔吉克族";
        } else if (key.equals("42")) {
            key = "怒族";
        } else if (key.equals("43")) {
            key = "乌孜别克族";
        } else if (key.equals("44")) {
            key = "俄罗斯族";
        } else if (key.equals("45")) {
            key = "鄂温克族";
        } else if (key.equals("46")) {
            key = "德昂族";
        } else if (key.equals("47")) {
            key = "保安族";
        } else if (key.equals("48")) {
            key = "裕固族";
        } else if (key.equals("49")) {
            key = "京族";
        } else if (key.equals("50")) {
            key = "塔塔尔族";
        } else if (key.equals("51")) {
            key = "独龙族";
        } else if (key.equals("52")) {
            key = "鄂伦春族";
        } else if (key.equals("53")) {
            key = "赫哲族";
        } else if (key.equals("54")) {
            key = "门巴族";
        } else if (key.equals("55")) {
            key = "珞巴族";
        } else if (key.equals("56")) {
            key = "基诺族";
        } else if (key.equals("60")) {
            key = "不详";
        } else if (key.equals("91")) {
            key = "外籍人员";
        } else if (key.equals("92")) {
            key = "无国籍人员";
        } else if (key.equals("97")) {
            key = "其他";
        } else if (key.equals("98")) {
            key = "外国血统、中国籍人士";
        }
        return key;
    }

    /**
     * 字典转换,重点类人员主要情况
     *
     * @param key 人员细类代码
     */
    public String GetZzryxl(String key) {
        // The table is rebuilt on every call. Its 12-digit codes are hierarchical: the first two
        // digits give the top-level category, and each later pair narrows it, as with 040000000000
        // 涉毒人员 and the 040100000000 and 040200000000 entries under it. Labels are unique per code,
        // but some labels repeat at different levels, such as 050200000000 and 050201000000.
        Map<String, String> map = new HashMap<String, String>();
        map.put("010000000000", "涉恐人员");
        map.put("020000000000", "涉稳人员");
        map.put("030000000000", "在逃人员");
        map.put("040000000000", "涉毒人员");
        map.put("040100000000", "吸毒人员");
        map.put("040200000000", "制贩毒人员");
        map.put("050000000000", "刑事犯罪前科人员");
        map.put("050100000000", "严重暴力犯罪前科");
        map.put("050101000000", "故意杀人犯罪前科");
        map.put("050101040101", "故意杀人案");
        map.put("050102000000", "抢劫犯罪前科");
        map.put("050102050100", "抢劫案");
        map.put("050102050101", "入户抢劫案");
        map.put("050102050102", "拦路抢劫案");
        map.put("050102050103", "在公共交通工具上抢劫案");
        map.put("050102050110", "抢劫银行或其他金融机构案");
        map.put("050102050111", "抢劫珠宝店案");
        map.put("050102050112", "抢劫提（运）款员案");
        map.put("050102050113", "抢劫运钞车案");
        map.put("050102050120", "抢劫出租汽车案");
        map.put("050102050130", "抢劫军用物资案");
        map.put("050102050131", "抢劫抢险、救灾、救济物资案");
        map.put("050102050132", "抢劫牲畜案");
        map.put("050102050140", "抢劫精神药物和麻醉药品案");
        map.put("050102050150", "冒充军警持枪抢劫案");
        map.put("050102050160", "持枪抢劫案");
        map.put("050103000000", "强奸犯罪前科");
        map.put("050103040105", "强奸案");
        map.put("050103040106", "奸淫幼女案");
        map.put("050104000000", "绑架犯罪前科");
        map.put("050104040110", "绑架案");
        map.put("050105000000", "放火犯罪前科");
        map.put("050105020101", "放火案");
        map.put("050106000000", "爆炸犯罪前科");
        map.put("050106020103", "爆炸案");
        map.put("050107000000", "劫持犯罪前科人员");
        map.put("050107020300", "实施恐怖、劫持案");
        map.put("050107020301", "组织、实施参加恐怖组织案");
        map.put("050107020311", "劫持航空器案");
        map.put("050107020312", "劫持船只案");
        map.put("050107020313", "劫持汽车案");
        map.put("050107020331", "暴力危及飞行安全案");
        map.put("050200000000", "涉黑犯罪前科人员");
        map.put("050201000000", "涉黑犯罪前科人员");
        map.put("050201060139", "组织、领导黑社会性质组织案");
        map.put("050201060140", "参加黑社会性质组织案");
        map.put("050201060141", "入境发展黑社会性质组织案");
        map.put("050201060142", "包庇纵容黑社会性质组织案");
        map.put("050300000000", "涉枪弹及爆炸、危险物品犯罪前科人员");
        map.put("050301000000", "涉枪弹及爆炸、危险物品犯罪前科人员");
        map.put("050301020400", "非法制造、买卖、运输、邮寄、存储枪支弹药、爆炸物案");
        map.put("050301020401", "非法制造枪支弹药案");
        map.put("050301020402", "非法买卖枪支弹药案");
        map.put("050301020403", "非法运输枪支弹药案");
        map.put("050301020404", "非法邮寄枪支弹药案");
        map.put("050301020405", "非法存储枪支弹药案");
        map.put("050301020406", "非法制造爆炸物案");
        map.put("050301020407", "非法买卖爆炸物案");
        map.put("050301020408", "非法运输爆炸物案");
        map.put("050301020409", "非法邮寄爆炸物案");
        map.put("050301020410", "非法存储爆炸物案");
        map.put("050301020411", "非法买卖核材料案");
        map.put("050301020412", "非法运输核材料案");
        map.put("050301020413", "非法携带爆炸物品");
        map.put("050301020500", "违法枪支弹药管理案");
        map.put("050301020501", "企业违规制造枪支案");
        map.put("050301020502", "企业违规销售枪支案");
        map.put("050301020511", "非法持有枪支弹药案");
        map.put("050301020512", "非法私藏枪支弹药案");
        map.put("050301020521", "非法出售枪支案");
        map.put("050301020522", "非法出租枪支案");
        map.put("050301020531", "丢失枪支不报案");
        map.put("050301020541", "非法携带枪支弹药危机公共安全案");
        map.put("050301020600", "违反危险物品管理案");
        map.put("050301020601", "非法携带管制刀具危机公共安全案");
        map.put("050301020602", "非法携带危险品及公共安全案");
        map.put("050301020800", "抢劫枪支、弹药、爆炸物案");
        map.put("050301020810", "抢劫枪支、弹药案");
        map.put("050301020811", "抢劫国家机关枪支弹药案");
        map.put("050301020812", "抢劫军、警、民兵枪支弹药案");
        map.put("050301020820", "抢劫爆炸物案");
        map.put("050301020821", "抢劫国家机关爆炸物案");
        map.put("050301020822", "抢劫军、警、民兵爆炸物案");
        map.put("050301020900", "盗窃抢夺枪支弹药、爆炸物案");
        map.put("050301020910", "盗窃枪支、弹药、爆炸物案");
        map.put("050301020911", "盗窃枪支、弹药案");
        map.put("050301020912", "盗窃国家机关枪支、弹药案");
        map.put("050301020913", "盗窃军、警、民兵枪支、弹药案");
        map.put("050301020914", "盗窃爆炸物案");
        map.put("050301020915", "盗窃国家机关爆炸物案");
        map.put("050301020916", "盗窃军、警、民兵爆炸物案");
        map.put("050301020920", "抢夺枪支、弹药、爆炸物案");
        map.put("050301020921", "抢夺枪支、弹药案");
        map.put("050301020922", "抢夺国家机关枪支、弹药案");
        map.put("050301020923", "抢夺军、警、民兵枪支、弹药案");
        map.put("050301020924", "抢夺爆炸物案");
        map.put("050301020925", "抢夺国家机关爆炸物案");
        map.put("050301020926", "抢夺军、警、民兵爆炸物案");
        map.put("050301020927", "盗窃抢夺危险物品");
        map.put("050301020928", "抢劫危险物品");
        map.put("050301030201", "走私武器、弹药案");
        map.put("050301030210", "走私核材料案");
        map.put("050301060146", "非法携带武器参加集会、游行、示威案");
        map.put("050301060150", "非法携带管制刀具参加游行示威案");
        map.put("050301060154", "非法携带爆炸物参加集会、游行、示威案");
        map.put("050400000000", "拐卖妇女儿童犯罪前科人员");
        map.put("050401000000", "拐卖妇女儿童犯罪前科人员");
        map.put("050401040111", "偷盗婴幼儿勒索案");
        map.put("050401040112", "拐卖妇女儿童案");
        map.put("050401040460", "拐骗儿童案");
        map.put("050500000000", "刑满释放重伤害犯罪前科人员");
        map.put("050600000000", "异地结伙两次以上侵财犯罪前科人员");
        map.put("050601000000", "异地侵财作案前科人员");
        map.put("050602000000", "结伙侵财作案前科人员");
        map.put("050603000000", "两次以上侵财作案经历前科人员");
        map.put("050700000000", "手机短信及网络诈骗犯罪前科人员");
        map.put("050701000000", "手机短信诈骗犯罪前科人员");
        map.put("050702000000", "网络诈骗犯罪前科人员");
        map.put("050800000000", "涉众型经济犯罪前科人员");
        map.put("050801000000", "组织、领导、参与犯罪传销犯罪前科人员");
        map.put("050802000000", "非法吸收公众存款犯罪前科人员");
        map.put("050802030454", "非法吸收公众存款案");
        map.put("050802030455", "擅自发行股票、公司企业债券案");
        map.put("050900000000", "严重经济犯罪前科人员");
        map.put("050901000000", "金融诈骗犯罪前科人员");
        map.put("050901030500", "金融诈骗案");
        map.put("050901030510", "集资诈骗案");
        map.put("050901030520", "贷款诈骗案");
        map.put("050901030530", "票据诈骗案");
        map.put("050901030540", "金融凭证诈骗案");
        map.put("050901030550", "信用证诈骗案");
        map.put("050901030560", "信用卡诈骗案");
        map.put("050901030570", "有价证券诈骗案");
        map.put("050901030580", "保险诈骗案");
        map.put("050901030805", "合同诈骗案");
        map.put("050901060125", "利用计算机金融诈骗案");
        map.put("050902000000", "伪造货币犯罪前科人员");
        map.put("050902030401", "伪造货币案");
        map.put("050902030411", "出售假币案");
        map.put("050902030415", "购买假币案");
        map.put("050902030420", "运输假币案");
        map.put("050902030421", "金融工作人员购买假币以假币换取货币案");
        map.put("050902030441", "变造货币案");
        map.put("050902030442", "伪造、变造国库券案");
        map.put("050902030443", "伪造、变造国家其他有价证券案");
        map.put("050902030444", "伪造、变造股票案");
        map.put("050902030445", "伪造、变造公司企业债券案");
        map.put("050902030446", "伪造、变造金融票据证案");
        map.put("050902030447", "伪造、变造、转让金融机构经营许可证案");
        map.put("051000000000", "危害国家安全");
        map.put("051001000000", "背叛，分裂国家");
        map.put("051002000000", "叛变，叛逃");
        map.put("051003000000", "间谍，资敌");
        map.put("051004000000", "为境外窃取，刺探，收买，非法提供情报");
        map.put("051099000000", "其他危害国家安全");
        map.put("051100000000", "侵财");
        map.put("051101000000", "盗窃");
        map.put("051101050200", "盗窃案");
        map.put("051101050201", "入室盗劫案");
        map.put("051101050202", "盗劫精神药物和麻醉药品案");
        map.put("051101050203", "盗劫易制毒化学品案");
        map.put("051101050204", "盗劫金融机构案");
        map.put("051101050210", "盗窃运输物资案");
        map.put("051101050211", "盗劫铁路器材案");
        map.put("051101050212", "盗劫珍贵文物");
        map.put("051101050216", "盗劫电脑芯片案");
        map.put("051101050220", "盗窃货物案");
        map.put("051101050221", "盗劫旅财案");
        map.put("051101050222", "盗窃路财案");
        map.put("051101050223", "盗窃汽车案");
        map.put("051101050230", "盗窃保险柜案");
        map.put("051101050240", "扒窃案");
        map.put("051102000000", "诈骗");
        map.put("051102050300", "诈骗案");
        map.put("051103000000", "抢夺");
        map.put("051103050400", "抢夺案");
        map.put("051104000000", "敲诈勒索");
        map.put("051104050800", "敲诈勒索案");
        map.put("051200000000", "妨害社会管理");
        map.put("051201000000", "扰乱公共秩序");
        map.put("051201060105", "煽动暴利抗拒法律实施案");
        map.put("051201060106", "招摇撞骗案");
        map.put("051201060107", "冒充国家工作人员招摇撞骗案");
        map.put("051201060108", "冒充警察招摇撞骗案");
        map.put("051201060109", "伪造，变造公文，证件，印章案");
        map.put("051201060110", "买卖公文证件印章案");
        map.put("051201060116", "非法获取国家秘密案");
        map.put("051201060117", "非法持有国家绝密、机密文件、资料、物品案");
        map.put("051201060132", "聚众扰乱社会秩序案");
        map.put("051201060133", "聚众冲击国家机关案");
        map.put("051201060134", "聚众扰乱公共场所秩序案");
        map.put("051201060135", "聚众扰乱交通秩序案");
        map.put("051201060136", "聚众斗殴案");
        map.put("051201060138", "传授犯罪方法案");
        map.put("051202000000", "涉及迷信、邪教");
        map.put("051203000000", "越、劫狱犯罪");
        map.put("051203060254", "组织越狱案");
        map.put("051203060256", "聚众持械劫狱案");
        map.put("051204000000", "盗掘文物");
        map.put("051204060300", "妨害国（边）境案");
        map.put("051204060310", "偷越国（边）境案");
        map.put("051204060320", "组织他人偷越国（边）境案");
        map.put("051204060330", "运送他人偷越国（边）境案");
        map.put("051205060441", "盗掘古文化遗址案");
        map.put("051205060442", "盗掘古墓葬案");
        map.put("051300000000", "涉毒犯罪");
        map.put("051301000000", "走私，贩卖，运输，制造毒品");
        map.put("051301060700", "走私，贩卖，运输，制造毒品案");
        map.put("051301060701", "走私毒品案");
        map.put("051301060702", "贩卖毒品案");
        map.put("051301060703", "运输毒品案");
        map.put("051301060704", "制造毒品案");
        map.put("051301060710", "非法持有毒品案");
        map.put("051301060720", "包庇毒品犯罪分子案");
        map.put("051301060721", "窝藏，转移，隐瞒，毒品毒赃案");
        map.put("051301060722", "走私制毒物品案");
        map.put("051301060730", "非法买卖制毒物品案");
        map.put("051301060731", "非法种植毒品原植物案");
        map.put("051301060732", "非法买卖毒品原植物种苗案");
        map.put("051301060733", "非法种植毒品原植物案");
        map.put("051301060734", "非法携带毒品原植物种苗案");
        map.put("051301060735", "非法持有毒品原植物种苗案");
        map.put("051301060736", "非法运输携带制毒物品进出境案");
        map.put("051301060740", "引诱，教唆，强迫他人吸毒案");
        map.put("051301060741", "引诱他人吸毒案");
        map.put("051301060742", "教唆他人吸毒案");
        map.put("051301060743", "欺骗他人吸毒案");
        map.put("051301060744", "强迫他人吸毒案");
        map.put("051301060745", "容留他人吸毒案");
        map.put("051301060750", "非法提供麻醉药品案");
        map.put("051301060760", "非法提供精神麻醉药品案");
        map.put("051400000000", "涉军犯罪");
        map.put("051401000000", "涉军犯罪");
        map.put("051500000000", "其它危害公共安全");
        map.put("051501000000", "以危险方法危害公共安全前科人员");
        map.put("051501020100", "以危险方法危害公共安全案");
        map.put("051501020102", "决水案");
        map.put("051501020104", "投毒案");
        map.put("051501020109", "以其他危险方法危害公共安全案");
        map.put("051502000000", "危害交通运输，公共设备安全犯罪前科人员");
        map.put("051502020200", "危害交通运输，公共设备安全案");
        map.put("051502020201", "破坏交通工具案");
        map.put("051502020202", "破坏交通设施案");
        map.put("051502020203", "破坏电力设备案");
        map.put("051502020204", "破坏燃器设备案");
        map.put("051502020205", "破坏易燃易爆设备案");
        map.put("051502020206", "破坏广播电视设备案");
        map.put("051502020207", "破坏共有电信设备案");
        map.put("051600000000", "其它侵犯公民人身权利，民主权利");
        map.put("051601000000", "其它侵犯公民人身权利，民主权利");
        map.put("051601040100", "侵犯人身权利案");
        map.put("051601040103", "故意伤害案");
        map.put("051601040107", "强制猥亵，侮辱妇女案");
        map.put("051601040108", "猥亵儿童案");
        map.put("051601040109", "非法拘禁案");
        map.put("060000000000", "肇事肇祸精神病人");
        map.put("060100000000", "肇事肇祸精神病人");
        map.put("060200000000", "轻微滋事精神病人");
        map.put("060300000000", "有潜在暴力倾向精神病人");
        map.put("070000000000", "重点上访人员");
        map.put("070100000000", "事件已经终结仍上访人员");
        map.put("070200000000", "异常上访人员");
        map.put("070300000000", "危重、传染病上访人员");
        map.put("070400000000", "精神病上访人员");
        map.put("070500000000", "法轮功及其他邪教组织上访人员");
        map.put("070600000000", "进京上访人员");
        map.put("070700000000", "集体上访人员");
        map.put("999999999999", "其他重点人员");

        List<String> sexList = new ArrayList<String>();
        Iterator<Map.Entry<String, String>> itsSex = map.entrySet().iterator();

        while (itsSex.hasNext()) {
            Map.Entry<String, String> enter = itsSex.next();
            sexList.add(enter.getKey());
        }
        // Only an exact 12-digit match finds a label; a prefix such as "0401" or any unknown code
        // returns null. A null key also returns null, because HashMap accepts null keys and none
        // is stored here.
        return map.get(key);
    }

    /**
     * 保存一个值到默认的SharedPreferences
     */
    public static void setSharedPreferences(Context context, String key, String value) {
        // The value goes into the app's default preferences file under the given key, replacing
        // any earlier value. commit writes synchronously and returns whether it succeeded, but
        // that result is discarded here.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 全角转半角
     */
    public static String ToDBC(String input) {
        // The conversion works on a char array taken from the input, so the input string itself is
        // left as it is; the input must be non-null.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic (full-width) space, lies outside the range handled below, so
            // it is mapped to an ASCII space on its own.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 是否为整数
     */
    public static boolean isInteger(String str) {
        // The pattern allows at most one leading sign, followed by one or more digits. "+12" and
        // "-0" pass, while "", "1.5" and " 12" fail. No range check is made, so "99999999999"
        // passes even though it does not fit in an int; the argument must be non-null.
        return str.matches("^[-+]?\\d+$");
    }
}
