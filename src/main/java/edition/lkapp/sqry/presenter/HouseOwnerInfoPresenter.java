/*
 * Builds query parameters for a dwelling identified by its ZZBH code, posts them to server search
 * actions, turns single JSON records into labelled display text, and starts follow-up screens with
 * intents. The class keeps no fields, so each method stands alone and results reach callers only
 * through return values or the ResponseBody callbacks passed in. The text builders take raw JSON
 * object text and fall back to a fixed value when parsing or any field lookup fails.
 * startManageChangkouActivity reads detailInfo0 and detailInfo1 from the activity's intentBean,
 * and only parseInfo sets those here, so the bean it returns should already be the intentBean
 * before that call.
 */
package edition.lkapp.sqry.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lk.sq.ck.CkGlListActivity;
import com.lk.util.DateUtil;
import com.lk.util.GetResource;
import com.lk.util.Validate;
import com.lk.ybss.YbssZpActivity;

import edition.framwork.http.HttpRequestImpl;
import edition.framwork.http.base.GsonProvider;
import edition.framwork.http.base.ResponseBody;
import edition.framwork.http.resp.HouseOwnerIntentBean;
import edition.lkapp.common.view.BaseActivity;
import edition.lkapp.sqry.view.HouseOwnerInfoActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * With no instance state, one presenter can serve any number of calls in any order.
 */
public class HouseOwnerInfoPresenter {

    /**
     * 将接口返回的Json解析成一个Bean对象
     */
    public HouseOwnerIntentBean parseInfo(String json) {
        // Stays null when json is null or empty, or when Gson throws. If a later lookup throws, b
        // is already assigned, so the bean comes back without its two detail strings.
        HouseOwnerIntentBean b = null;
        if(!TextUtils.isEmpty(json)) {
            try {
            	b = GsonProvider.instance().fromJson(json, HouseOwnerIntentBean.class);
                
            	// Raw codes read from the parsed bean. Each one is turned into display text
            	// through a properties file under address/.
            	String zl1=b.getZLQZ();
        		String zl2=b.getZLHZ();
        		String dyh=b.getDYH();
        		String shqz=b.getSHHZ();
        		String posthz=b.getMPQZ();
        		String posthz2=b.getMPHZ();
        		String fang=b.getFHHZ();
        		

        		String zl1s= GetResource.getAddressResource("address/", "zlqz.properties", zl1);
        		String zl2s= GetResource.getAddressResource("address/", "zlhz.properties", zl2);
        		String dyhs= GetResource.getAddressResource("address/", "dyh.properties", dyh);
        		String shhzs= GetResource.getAddressResource("address/", "shhz.properties", shqz);
        		String posthzs= GetResource.getAddressResource("address/", "mpqz.properties", posthz);
        		String posthz2s= GetResource.getAddressResource("address/", "mphz.properties", posthz2);
        		String fanghz= GetResource.getAddressResource("address/", "fhhz.properties", fang);
        		
        		String zlhzs=b.getZLH();
        		String shhzs2=b.getSH();
        		
        		String fsxz=b.getFSXZ();
        		// Door-plate text in this order: MPQZ text, MPH, MPHZ text, FH, FHHZ text, then
        		// ZLQZ text. If any part is null, Java string concatenation writes the word "null"
        		// into the result.
        		String fsxz2=posthzs+b.getMPH()+posthz2s+b.getFH()+fanghz+zl1s;//这是拼接好的门牌
        		// 房址
        		b.setDetailInfo0(zlhzs+zl2s+dyhs+shhzs2+shhzs+fsxz);
        		b.setDetailInfo1(fsxz2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private String escapeSql(String value) {
        // Doubles each single quote so the value stays inside the quoted literal built by the
        // request methods; for example, O'Brien becomes O''Brien. A null value passes through, and
        // StringBuffer.append then writes the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 向网络端请求房屋信息
     */
    public void requestHouseInfo(Context ctx, String zzbh,boolean isHouse, ResponseBody body) {
    	// The server receives three entries: the filter as WhereStr, the comma-separated columns
    	// as SearchStr, and the table as TableName.
    	HashMap<String,String> params=new HashMap<String,String>();
    	StringBuffer sql=new StringBuffer();
    	if (isHouse) {
			// For zzbh "123" this gives " ZZBH='123' AND CZBS < 3 AND SFZX = '0'" against table
			// Y011.
			sql.append(" ZZBH=").append("'").append(escapeSql(zzbh)).append("'").append(" AND CZBS < 3").append(" AND SFZX = '0'");
			params.put("WhereStr", sql.toString());
			params.put("SearchStr", "XCSJ,FWBH,RYBH,DJDW,FWFZLXDH,ZRMJLXDH,ZLZT,TZYY,TZRQ,SYXS,ZCS,YWJKSB,YWFDSS,DJRQ,DJR,ZRMJ,JZNF,LX,JZJG,ZZBH,SFTGRTG,CZZMJ,CZZJS,ZZLX,HX,XJ,GMSFHM,XM,FWMJ,FWCQH,XZLBH,FZXZZXZ,FZXZZSSXQ,SZDXZ,SZDSSXQ,FWYT,FWJS,FWLB,RZRQ,FWXZ,ZLQXZ,SSZRQ,TGRLXDH,QZRQ,TGRYFZGX,TGRXM,TGRGMSFHM,FWZZLX,ZFLY,CQLX,SSSQ,HQSJ,HQ_HQBS");
			params.put("TableName", "Y011");
		}else{
			// The unit branch filters on ZXBS instead of SFZX and reads table D000, with a
			// different column list.
			sql.append(" ZZBH=").append("'").append(escapeSql(zzbh)).append("'").append(" AND CZBS < 3").append(" AND ZXBS = '0'");
			params.put("WhereStr", sql.toString());
			params.put("SearchStr", "JGBH,DWMC,FRDBXM,ZXBS,DWDH,SSXQ,JLX,MLPH,MPHZ,MLXZ,DWXZ,FRDBGMSFHM,CYRS,DJDW,DJR,XYLB,HQ_HQBS,ZZBH,FRDNLXFS,ZZJGDM,WWM,ZCZB,YYZZBH,YYZZQSRQ,YYZZJZRQ,JYFWZY,JYFWJY,JYMJ,JYFS,KYRQ,TYRQ,ZAFZR,F_TELEPHONE,HQSJ");
			params.put("TableName", "D000");
		}
    	// The reply goes to the caller's body callback. This method returns nothing of its own.
    	HttpRequestImpl.getInstance(ctx).requestPost("/ybss/searchInfoZP.action",params,body);
    }

    /**
     * 将单位代码、单位地址、法人等，拼接成一个String
     */
    public String getCompanyInfoString(String res, String addrssString) {
        // org.json getString throws when a key is missing, so the absence of any one field listed
        // below replaces the whole text with the fixed 暂无单位信息. message.
        try {
            JSONObject o = new JSONObject(res);
            String dwmc = o.getString("DWMC");
            o.put("DWDZXZ", addrssString);
            StringBuffer buffer = new StringBuffer();
            buffer.append("单位名称：");
            buffer.append(dwmc);
            buffer.append("<br/>");
            buffer.append("单位地址：");
            // String.valueOf turns a null address into the text "null" before Validate.isNull
            // receives it.
            buffer.append(Validate.isNull(String.valueOf(addrssString)));
            buffer.append("<br/>");
            // Status mapping: an empty code gives a red 未核签; 10, 20, 21 and 22 give black 未核签,
            // 已核签, 新增核签 and 维护核签. Any other non-empty code leaves the label without a value or a
            // <br/>, so the 法人 label follows on the same line.
            if ( o.getString("HQ_HQBS") != null && !o.getString("HQ_HQBS").equals("")  ) {
                buffer.append("单位精准核实情况：");
                if (o.getString("HQ_HQBS").equals("10")) {
                    buffer.append("<font color=\"#000000\">"+ "未核签" +"</font>");
                    buffer.append("<br/>");
                }
                if (o.getString("HQ_HQBS").equals("20")) {
                    buffer.append("<font color=\"#000000\">"+ "已核签" +"</font>");
                    buffer.append("<br/>");
                }
                if (o.getString("HQ_HQBS").equals("21")) {
                    buffer.append("<font color=\"#000000\">"+ "新增核签" +"</font>");
                    buffer.append("<br/>");
                }
                if (o.getString("HQ_HQBS").equals("22")) {
                    buffer.append("<font color=\"#000000\">"+ "维护核签" +"</font>");
                    buffer.append("<br/>");
                }
            } else {
                buffer.append("单位精准核实情况：");
                buffer.append("<font color=\"#ff4444\">"+ "未核签" +"</font>");
                buffer.append("<br/>");
            }
            buffer.append("法人：");
            buffer.append(o.getString("FRDBXM"));
            buffer.append("<br/>");
            buffer.append("单位电话：");
            buffer.append(o.getString("DWDH"));
            buffer.append("<br/>");
            buffer.append("单位性质：");
            // DWXZ is a code, shown as its text from unit/dwxz.properties. XYLB, by contrast, is
            // printed raw.
            buffer.append(GetResource.getResource("unit/", "dwxz.properties", o.getString("DWXZ")));
            buffer.append("<br/>");
            buffer.append("法人代表公民身份号码：");
            buffer.append(o.getString("FRDBGMSFHM"));
            buffer.append("<br/>");
            buffer.append("单位类别：");
            buffer.append(o.getString("XYLB"));
            buffer.append("<br/>");
            buffer.append("法人代表联系方式：");
            buffer.append( o.getString("FRDNLXFS") );
            buffer.append("<br/>");
            buffer.append("外文名：");
            buffer.append( o.getString("WWM") );
            buffer.append("<br/>");
            buffer.append("注册资本：");
            buffer.append( o.getString("ZCZB") );
            buffer.append("<br/>");
            buffer.append("营业执照编号：");
            buffer.append( o.getString("YYZZBH") );
            buffer.append("<br/>");
            buffer.append("营业执照起始日期：");
            // Date fields are formatted by DateUtil.getRyRq before Validate.isNull is applied to
            // the result.
            buffer.append(Validate.isNull(DateUtil.getRyRq( o.getString("YYZZQSRQ") )));
            buffer.append("<br/>");
            buffer.append("营业执照截止日期：");
            buffer.append(Validate.isNull(DateUtil.getRyRq( o.getString("YYZZJZRQ") )));
            buffer.append("<br/>");
            buffer.append("经营范围（主营）：");
            buffer.append( o.getString("JYFWZY") );
            buffer.append("<br/>");
            buffer.append("经营范围（兼营）：");
            buffer.append( o.getString("JYFWJY") );
            buffer.append("<br/>");
            buffer.append("经营面积：");
            buffer.append( o.getString("JYMJ") );
            buffer.append("<br/>");
            buffer.append("经营方式：");
            buffer.append( o.getString("JYFS") );
            buffer.append("<br/>");
            buffer.append("开业日期：");
            buffer.append(Validate.isNull(DateUtil.getRyRq(o.getString("KYRQ"))));
            buffer.append("<br/>");
            buffer.append("停业日期：");
            buffer.append(Validate.isNull(DateUtil.getRyRq(o.getString("TYRQ"))));
            buffer.append("<br/>");
            buffer.append("治安负责人：");
            buffer.append( o.getString("ZAFZR") );
            buffer.append("<br/>");
            buffer.append("治安负责人联系电话：");
            buffer.append( Validate.isNull(o.getString("F_TELEPHONE")) );
            buffer.append("<br/>");
            // The result is HTML-like text, with <br/> after every field and <font> tags only on
            // the status line.
            return buffer.toString();
        } catch (Exception e) {
            return "暂无单位信息.";
        }
    }

    /**
     * 计算房屋数组的个数
     * 有几个元素的话就返回几
     */
    public int getElementsCount(String res) {
        // For example, "[{},{}]" returns 2. Text that is not a JSON array, including null, ends in
        // the catch and returns 0.
        try {
            JSONArray ackArray = new JSONArray(res);
            return ackArray.length();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 将房屋信息拼接成String
     */
    public String getHouseInfoString(String res) {
    	// The buffer is local, so a failure midway discards the partial text and the method
    	// returns an empty string.
    	StringBuffer buffer = new StringBuffer();
        try {
            JSONObject o = new JSONObject(res);
            // Same status mapping as in getCompanyInfoString. Here the label reads 房屋精准核实情况.
            if ( o.getString("HQ_HQBS") != null && !o.getString("HQ_HQBS").equals("")  ) {
                buffer.append("房屋精准核实情况：");
                if (o.getString("HQ_HQBS").equals("10")) {
                    buffer.append("<font color=\"#000000\">"+ "未核签" +"</font>");
                    buffer.append("<br/>");
                }
                if (o.getString("HQ_HQBS").equals("20")) {
                    buffer.append("<font color=\"#000000\">"+ "已核签" +"</font>");
                    buffer.append("<br/>");
                }
                if (o.getString("HQ_HQBS").equals("21")) {
                    buffer.append("<font color=\"#000000\">"+ "新增核签" +"</font>");
                    buffer.append("<br/>");
                }
                if (o.getString("HQ_HQBS").equals("22")) {
                    buffer.append("<font color=\"#000000\">"+ "维护核签" +"</font>");
                    buffer.append("<br/>");
                }
            } else {
                buffer.append("房屋精准核实情况：");
                buffer.append("<font color=\"#ff4444\">"+ "未核签" +"</font>");
                buffer.append("<br/>");
            }
            buffer.append("房主：");
            buffer.append(o.getString("XM"));
            buffer.append("<br/>");
            buffer.append("房主身份证：");
            buffer.append(o.getString("GMSFHM"));
            buffer.append("<br/>");
            buffer.append("房屋类别：");
            // FWLB, FWYT and SYXS are codes translated through properties files under house/.
            buffer.append(GetResource.getResource("house/","fwlb.properties",o.getString("FWLB")));
            buffer.append("<br/>");
            buffer.append("房屋用途：");
            buffer.append(GetResource.getResource("house/","fwyt.properties",o.getString("FWYT")));
            buffer.append("<br/>");
            buffer.append("使用形式：");
            buffer.append(GetResource.getResource("house/","syxs.properties",o.getString("SYXS")));
            buffer.append("<br/>");
            buffer.append("房屋面积：");
            buffer.append(o.getString("FWMJ"));
            buffer.append("平米");
            buffer.append("<br/>");
            buffer.append("房屋所在地：");
            buffer.append( Validate.isNull(o.getString("SZDXZ")) );
            buffer.append("<br/>");
            buffer.append("租赁状态：");
            // The rental state is the only field after the status line that is wrapped in red
            // <font>. It uses the same zpzt.properties lookup as getHouseRentState.
            buffer.append("<font color=\"#ff4444\">"+ GetResource.getResource("house/","zpzt.properties",o.getString("ZLZT"))+ "</font>");
            buffer.append("<br/>");
            buffer.append("租住类型：");
            buffer.append(GetResource.getResource("house/","zzlx.properties",o.getString("ZZLX")));
            buffer.append("<br/>");
            buffer.append("出租总面积：");
            buffer.append(o.getString("CZZMJ"));
            buffer.append("平米");
            buffer.append("<br/>");
            buffer.append("所属社区：");
            // SSSQ is looked up under unit/, not house/.
            buffer.append( Validate.isNull( GetResource.getResource("unit/","sssq.properties",o.getString("SSSQ")) )   ) ;
            buffer.append("<br/>");
            buffer.append("出租总间数：");
            buffer.append(o.getString("CZZJS"));
            buffer.append("间");
            // Unlike the company text, the last field carries no trailing <br/>.
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 向网络请求包含有出租屋和出租人员信息
     */
    public void requestPersonInfo(Context ctx, String zzbh, ResponseBody body, ResponseBody b64, ResponseBody bResident) {
        {
            // Three separate posts share the same ZZBH filter and each reports to its own
            // callback: body gets Y001 rows with RYZT = '0', b64 gets Y002 rows with ZXBS = '0',
            // and bResident gets Y071 rows with ZXBS = '0'. The braces give each post its own sql
            // and params, so no map is reused between them.
            StringBuffer sql = new StringBuffer();
            sql.append(" ZZBH=").append("'").append(escapeSql(zzbh)).append("'").append(" AND CZBS < 3").append(" AND RYZT = '0'");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("WhereStr", sql.toString());
		    params.put("SearchStr", "XM,XB,MZ,RYZT,GMSFHM,RYBH,HH,HCYBH,HQSJ,BYZK,HQ_HQBS");
		    params.put("TableName", "Y001");
            HttpRequestImpl.getInstance(ctx).requestPost("/ybss/searchList.action",params,body);
        }
        {
            // Y002 uses the searchList action like the other two posts. Its column list names HQSJ
            // twice.
            StringBuffer sql = new StringBuffer();
            sql.append(" ZZBH=").append("'").append(escapeSql(zzbh)).append("'").append(" AND CZBS < 3").append(" AND ZXBS = '0'");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("WhereStr", sql.toString());
		    params.put("SearchStr", "XM,XB,MZ,GMSFHM,RYBH,ZXBS,LDRKBH,ZZBH,HJQH,HJXZ,HQSJ,LXDH,SG,JZSY,JZCS,YHKLB,NJZSJ,JZFS,LRFW,HKSZDLX,HQSJ,HQ_HQBS");
		    params.put("TableName", "Y002");
            HttpRequestImpl.getInstance(ctx).requestPost("/ybss/searchList.action",params,b64);
        }
        {
            // The Y071 column list is far wider than the other two because that record type
            // carries its own identity, document and contact fields.
            StringBuffer sql = new StringBuffer();
            sql.append(" ZZBH=").append("'").append(escapeSql(zzbh)).append("'").append(" AND CZBS < 3").append(" AND ZXBS = '0'");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("WhereStr", sql.toString());
            params.put("SearchStr", "BH,RYBH,ZZBH,QZLB,QZNRS,JLSY,JLZXKHM,JLXKZRQ,JLXKYXQZ,QZTLYXQ,QFJG,BZ,DJDW,DJR,DJRQ,CZR,CZDW,CZSJ,CZBS,ZXBS,ZXLB,QYLCRQ,FWCS,ZY,ZYLB,LXDH,XM,XB,CSRQ,CSD,GJDQ,ZJZL,ZJHM,ZJQFRQ,ZJYXQ,RYSFDM,RYLB,GMSFHM,XZZSSXQ,XZZXZ,JZCS,RJKA,RJRQ,NLKRQ,LZGJDQ,JDDW,LSDW,QWGJDQ,QWSSXQ,QWXZ,SBRXM,SBRGMSFHM,SBRWWX,SBRWWM,YWX,YWM,ZSRQ,QYLCYY,SBRZJZL,SBRZJHM,ZXDW,ZXR,SFZYFW,RJZJZL,RJZJHM,GBLXDH,SQGB,SSSQ,DYLB,SQJWS_GAJGJGDM");
            params.put("TableName", "Y071");
            HttpRequestImpl.getInstance(ctx).requestPost("/ybss/searchList.action",params,bResident);
        }
    }

    /**
     * Returns the text for the record's ZLZT code from house/zpzt.properties. A parse error or a
     * missing ZLZT key returns 未知 instead.
     */
    public String getHouseRentState(String res) {
        try {
            JSONObject o = new JSONObject(res);
            return GetResource.getResource("house/","zpzt.properties",o.getString("ZLZT"));
        } catch (JSONException e) {
            e.printStackTrace();
            return "未知";
        }
    }

    /**
     * 启动界面，跳转到管辖内界面
     */
    public void startManageChangkouActivity(String[] showField, String[] getName, String jsonString, int length, HouseOwnerInfoActivity activity) {
        // The list screen gets the caller's column arrays and JSON list, together with address
        // fields taken from activity.intentBean. A null intentBean makes the bean getters throw.
        Intent intent = new Intent(activity,CkGlListActivity.class);
        // For length 5 the label becomes 共5条.
        intent.putExtra("num", "共"+length+"条");
        intent.putExtra("showField", showField);
        intent.putExtra("getName", getName);
        intent.putExtra("jsons",jsonString);// 也就是所有的资料列表数据
        intent.putExtra("dzxz",activity.intentBean.getDZXZ());
        intent.putExtra("zzbh", activity.intentBean.getZZBH());
        intent.putExtra("jlx", activity.intentBean.getJLX());
        intent.putExtra("xzjd",activity.intentBean.getXZJD());
        intent.putExtra("jwh",activity.intentBean.getJWH());
        // mlxz and mlph carry the two detail strings that parseInfo built: the address and the
        // door plate.
        intent.putExtra("mlxz", activity.intentBean.getDetailInfo0());
        intent.putExtra("mlph", activity.intentBean.getDetailInfo1());
        // The fixed xxgl value ybss is passed on to CkGlListActivity.
        intent.putExtra("xxgl", "ybss");
        activity.startActivity(intent);
    }

    /**
     * 获取房屋编号
     */
    public String getHouseNumber(String res) {
        // Returns null when the JSON is bad or has no FWBH, so callers need a null check.
        try {
            JSONObject o = new JSONObject(res);
            return o.getString("FWBH");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 获取单位人数
     */
    public String getCount(String res) {
        // Falls back to "0", text in the same form as CYRS, so a caller parsing it as a number
        // still works.
        try {
            JSONObject o = new JSONObject(res);
            return o.getString("CYRS");
        } catch (JSONException e) {
            return "0";
        }
    }

    /**
     * 跳转到界面，进行精准核实
     */
    public void startCompanyConfirmActivity(BaseActivity activity, String companyID, String companyName) {
        // The cjbs extra is fixed to dwhs, and the unit's ID and name go along as bh and dwmc.
        Intent intent = new Intent(activity, YbssZpActivity.class);
        intent.putExtra("bh", companyID);
        intent.putExtra("cjbs", "dwhs");
        intent.putExtra("dwmc", companyName);
        activity.startActivity(intent);
    }

    /**
     * 发送请求，获取该单位的在岗人员信息
     */
    public void requestOnDutyPersonDetail(BaseActivity activity, String compID, ResponseBody body) {
    	// This request sends only the unit ID as JGBH, with no WhereStr, SearchStr or TableName,
    	// and posts to a different action from the searches above.
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("JGBH", compID);
        HttpRequestImpl.getInstance(activity).requestPost("/cyry/getCyryList.action",params,body);
    }
}
