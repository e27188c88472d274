package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.server.LkServer.Action;
import stub.server.LkServer.Request;

/**
 * The search screens' actions (com.lk.sq.search): the comprehensive search, the social-data
 * lookups and their check-in.
 */
final class Searches {

    private Searches() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("/lk/getJcLkList.action", Forms.rows("Y002", String.join(", ", "RYBH", "GMSFHM", "XM",
                name("性别", "XB"), name("民族", "MZ"), "HCBS", "HQRQ", "ZY", "LXDH", "FWCS",
                name("婚姻状况", "HYZK"), name("文化程度", "WHCD"), name("政治面貌", "ZZMM"),
                name("行政区划", "HJQH"), "HJXZ", name("注销标识", "ZXBS"), "QRLRRQ",
                name("行政区划", "LZSSXQ"), "LZXZ", "JZZBLQK", name("单位", "CZDW"), "CZSJ",
                name("单位", "DJDW"), "DJRQ"), "CZBS < 3", "ZZBH", "GMSFHM", "XM", "CSRQ", "MZ", "XB"));
        actions.put("/lk/getBaseList.action", Forms.rows("Y002", String.join(", ", "RYBH", "LDRKBH", "ZZBH",
                "XM", name("性别", "XB"), name("民族", "MZ"), "GMSFHM", name("文化程度", "WHCD"),
                name("婚姻状况", "HYZK"), name("行政区划", "HJQH"), "HJXZ", name("政治面貌", "ZZMM"),
                name("注销标识", "ZXBS"), "ZY", name("行政区划", "HJQH", "XZQH"),
                "HJXZ HJDXZ", "XB XBCODE", "MZ MZCODE", "HJQH HJQHCODE"),
                "CZBS < 3", "SSSQ", "GMSFHM", "XM", "CSRQ", "MZ", "XB", "ZZBH"));
        actions.put("/lk/zxlk.action", Searches::cancelFlowPerson);
        actions.put("/ck/getJcCkList.action", Forms.rows("Y001", String.join(", ", "RYBH", "HH", "GMSFHM", "XM",
                name("性别", "XB"), name("民族", "MZ"), name("家庭关系", "YHZGX"), name("人员状态", "RYZT"),
                name("婚姻状况", "HYZK"), name("文化程度", "WHCD"), name("政治面貌", "ZZMM"),
                name("行政区划", "HJDSSXQ"), "HJDXZ", name("单位", "SSSQ"), name("单位", "HJDPCS"),
                name("单位", "CZDW"), "CZSJ"),
                "CZBS < 3", "GMSFHM", "ZZBH", "XM", "HJDPCS", "SSSQ", "RYZT", "HCYXXWHBZ", "SFRH"));
        actions.put("/house/getJcBaseList.action", Forms.rows("Y011", String.join(", ", "FWBH", "XM", "GMSFHM",
                name("房屋类别", "FWLB", "FWLB_NAME"), name("房屋用途", "FWYT", "FWYT_NAME"),
                name("使用形式", "SYXS", "SYXS_NAME"), "FWMJ", "SZDXZ", name("租赁状态", "ZLZT", "ZLZT_NAME"),
                name("租住类型", "ZZLX", "ZZLX_NAME"), "CZZMJ", "CZZJS"),
                "CZBS < 3", "SYXS", "ZLZT", "ZZLX", "GMSFHM", "XM", "ZZBH", "DJDW", "SSSQ"));
        actions.put("/jzzzt/getBaseList.action", Forms.rows("Y063", String.join(", ", "JZZSLBH", "RYBH", "XM",
                "SFZH", name("办理状态", "BLZT"), "SJJZDXZ"),
                "CZR IS NOT NULL ORDER BY SQSJ DESC", "SQDW", "SFZH", "XM", "SQSJ", "MZ", "XB", "BLZT", "RYBH"));
        actions.put("/jzzzt/getJzzztBaseList.action", Forms.rows("JZZZT", String.join(", ",
                name("办理状态", "JZZZT"), name("单位", "JZZCZDW"), "JZZCZR", "JZZCZSJ"),
                "JZZCZSJ IS NOT NULL ORDER BY JZZCZSJ", "JZZSLBH"));
        actions.put("/jzzzt/getJzzPic.action",
                Forms.rows("Y063", "JZZZP", "JZZZP IS NOT NULL", "RYBH").photo("JZZZP"));
        actions.put("/ybss/jysbList.action", Searches::hospitalReportCounts);
        actions.put("/ybss/fltjjyList.action", Searches::hospitalsByReport);
        actions.put("/shbj/insertShbjHQ.action", Forms.insert("SHBJHQ"));
    }


    /** A coded column answered by its name in the code table SJZD, under the column's own key. */
    private static String name(String table, String column) {
        return name(table, column, column);
    }

    private static String name(String table, String column, String key) {
        return "(SELECT ZDZ FROM SJZD WHERE ZDMC = '" + table + "' AND ZDDM = " + column + ") " + key;
    }

    /** The rows of a query as the app reads them: one JSON object per row, keyed by the labels. */
    private static JsonArray query(Request request, String sql, List<String> values) throws Exception {
        JsonArray rows = new JsonArray();
        try (PreparedStatement statement = request.db.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                statement.setString(i + 1, values.get(i));
            }
            try (ResultSet result = statement.executeQuery()) {
                ResultSetMetaData meta = result.getMetaData();
                while (result.next()) {
                    JsonObject row = new JsonObject();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        String value = result.getString(i);
                        row.addProperty(meta.getColumnLabel(i), value == null ? "" : value);
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static byte[] rows(JsonArray rows) {
        return rows.size() > 0 ? Forms.answer(true, rows.toString()) : Forms.error("没有查询到数据");
    }

    /** 注销 of a flow person, by LDRKBH or else RYBH: ZXBS, ZXLB and who did it. */
    private static byte[] cancelFlowPerson(Request request) throws Exception {
        String key = request.get("LDRKBH") != null ? "LDRKBH" : "RYBH";
        try (PreparedStatement statement = request.db.prepareStatement("UPDATE Y002 SET ZXBS = ?, ZXLB = ?, "
                + "CZR = ?, CZDW = ?, CZSJ = ? WHERE " + key + " = ? AND CZBS < 3")) {
            statement.setString(1, request.get("ZXBS"));
            statement.setString(2, request.get("ZXLB"));
            statement.setString(3, request.get("CZR"));
            statement.setString(4, request.get("CZDW"));
            statement.setString(5, Forms.now());
            statement.setString(6, request.get(key));
            int count = statement.executeUpdate();
            return Forms.answer(count > 0, count > 0 ? "" : "没有符合条件的记录");
        }
    }

    /** QQXX "KEY=字典名,…": one object, each KEY the [{ZDDM, ZDZ}] of that code table. */
    private static byte[] dictionaries(Request request) throws Exception {
        JsonObject answer = new JsonObject();
        for (String pair : String.valueOf(request.get("QQXX")).split(",")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                answer.add(parts[0], query(request, "SELECT ZDDM, ZDZ FROM SJZD WHERE ZDMC = ? ORDER BY ZDDM",
                        Collections.singletonList(parts[1])));
            }
        }
        return Forms.answer(true, answer.toString());
    }

    /**
     * Units registered by DJDW: DWMC and FRDB (the legal representative's name) in part, ZZBH,
     * KYRQ and DWXZ as given (000 any), ZXBS 0 or 1 (9 any); empty fields leave their condition out.
     */
    private static byte[] units(Request request) throws Exception {
        StringBuilder sql = new StringBuilder("SELECT JGBH, DWMC, FRDBXM, " + name("注销标识", "ZXBS")
                + ", DWDZXZ FROM D000 WHERE CZBS < 3");
        List<String> values = new ArrayList<String>();
        String[][] conditions = {{"DJDW", "DJDW = ?"}, {"SSSQ", "SSSQ = ?"}, {"DWMC", "DWMC LIKE '%' || ? || '%'"},
                {"FRDB", "FRDBXM LIKE '%' || ? || '%'"}, {"ZZBH", "ZZBH = ?"}, {"KYRQ", "KYRQ = ?"},
                {"DWXZ", "DWXZ = ?"}, {"ZXBS", "ZXBS = ?"}};
        for (String[] condition : conditions) {
            String value = request.get(condition[0]);
            if (value != null && !value.isEmpty() && !value.equals(condition[0].equals("ZXBS") ? "9" : "000")) {
                sql.append(" AND ").append(condition[1]);
                values.add(value);
            }
        }
        return rows(query(request, sql.append(" ORDER BY DWMC").toString(), values));
    }

    private static final String TODAY = "FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd')";
    private static final String THREE_DAYS = "FORMATDATETIME(DATEADD('DAY', -2, CURRENT_DATE), 'yyyyMMdd')";
    /** Whether the hospital d has reported today (1, 2) or within three days (3, 4). */
    private static final String[] REPORTED = {
            "EXISTS (SELECT 1 FROM JYSB S WHERE S.DWBH = D.DWBH AND S.SBRQ = " + TODAY + ")",
            "EXISTS (SELECT 1 FROM JYSB S WHERE S.DWBH = D.DWBH AND S.SBRQ >= " + THREE_DAYS + ")"};

    /** The hospitals of CZDW: "今日未上报,今日已上报,三天未上报,三天已上报". */
    private static byte[] hospitalReportCounts(Request request) throws Exception {
        JsonArray counts = query(request, "SELECT "
                + "SUM(CASE WHEN " + REPORTED[0] + " THEN 0 ELSE 1 END) A, "
                + "SUM(CASE WHEN " + REPORTED[0] + " THEN 1 ELSE 0 END) B, "
                + "SUM(CASE WHEN " + REPORTED[1] + " THEN 0 ELSE 1 END) C, "
                + "SUM(CASE WHEN " + REPORTED[1] + " THEN 1 ELSE 0 END) E FROM JYDW D WHERE D.CZDW = ?",
                Collections.singletonList(String.valueOf(request.get("CZDW"))));
        JsonObject row = counts.get(0).getAsJsonObject();
        List<String> text = new ArrayList<String>();
        for (String key : new String[]{"A", "B", "C", "E"}) {
            text.add(row.get(key).getAsString().isEmpty() ? "0" : row.get(key).getAsString());
        }
        return Forms.answer(true, String.join(",", text));
    }

    /** The hospitals of CZDW in JYTJBS's group: 1 not reported today, 2 reported, 3 and 4 in three days. */
    private static byte[] hospitalsByReport(Request request) throws Exception {
        int group = Integer.parseInt(request.get("JYTJBS"));
        String reported = REPORTED[(group - 1) / 2];
        return rows(query(request, "SELECT DWBH, DWMC, DWDZ, DWDH, FZR, SSSQDM, SSPCSDM FROM JYDW D WHERE D.CZDW = ? AND "
                + (group % 2 == 1 ? "NOT " : "") + reported + " ORDER BY DWMC",
                Collections.singletonList(String.valueOf(request.get("CZDW")))));
    }
}
