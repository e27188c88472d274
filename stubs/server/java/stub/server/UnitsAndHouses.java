package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import info.Info;
import stub.server.LkServer.Action;
import stub.server.LkServer.Request;

/**
 * The actions of the unit and house screens (dwgl, dw, fw, shcj): units (D000) with their
 * employees (Y003), safety checks (AQJC), defence (FFSS) and power (K010) facilities, key parts
 * (ZYBW) and photos (Y033); houses (Y011) with their renters (Y015), inspections (FWXC) and
 * photos (Y034); the addresses (E000), persons (A000), code tables (ZDB), cadres (SQGB) and the
 * watch list (BDRY) they look up. Searches write their own SQL, with the request's fields as
 * parameters; codes are answered with their names from ZDB.
 */
final class UnitsAndHouses {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private UnitsAndHouses() {
    }

    static void register(Map<String, Action> actions) {
        // addresses and code tables
        actions.put("/address/getBaseList.action", list("E000",
                "ZZBH, DZXZ, SSXQ, JLX, MPH, MPHZ, MLXZ, SSSQ, JWH, XZJD",
                "CZBS < 3 AND CXBS = '0'", "ZZBH",
                eq("ZZBH"), eq("MPH"), eq("FH"), eq("ZLH"), eq("SH"), eq("JLX"), eq("JWZRQ"),
                eq("DYH"), filter("DJDW", "(DJDW = ? OR JWZRQ = ?)"),
                filter("JLXMC", "JLX IN (SELECT ZDDM FROM ZDB WHERE ZDMC = '街路巷' AND ZDZ LIKE '%' || ? || '%')")));
        actions.put("/dict/getDict.action", UnitsAndHouses::dict);
        actions.put("/dict/getJLXandDYH.action", UnitsAndHouses::dict);
        actions.put("/dict/getDictLx.action", UnitsAndHouses::dictLevel);
        actions.put("/dict/getDictAll.action", UnitsAndHouses::dictAll);

        // units; the edit screens read the unit's 行业类别 as XYLB
        actions.put("/dwxx/getDwList.action", list("D000",
                "JGBH, DWMC, FRDBXM, FRDBGMSFHM, FRDNLXFS, ZXBS, DWDZXZ, ZZBH, SSXQ, JLX, MLPH, MPHZ, MLXZ, "
                        + "HYLB, HYLB XYLB, DWXZ, CYRS, DWDH, ZZJGDM, ZCZB, YYZZBH, YYZZQSRQ, YYZZJZRQ, JYFWZY, "
                        + "JYFWJY, JYMJ, JYFS, KYRQ, TYRQ, DJDW, DJR, DJRQ",
                "CZBS < 3", "DWMC",
                filter("DJDW", "JWZRQ = ?"), eq("SSSQ"), eq("ZZBH"), eq("KYRQ"), filter("DWXZ", "(DWXZ = ? OR ? = '000')"),
                like("DWMC", "DWMC"), like("FRDB", "FRDBXM"), filter("ZXBS", "(ZXBS = ? OR ? = '9')")));
        actions.put("/dwxx/insertDwxx.action", request -> {
            Map<String, String> fields = Forms.fields(request);
            fields.put("JGBH", key("DW", fields.get("DJDW")));
            fields.put("SSSQ", fields.get("DJDW"));
            String address = first(request.db, "SELECT DZXZ FROM E000 WHERE ZZBH = ?", fields.get("ZZBH"));
            fields.put("DWDZXZ", address != null ? address : fields.get("MLXZ"));
            Forms.insertRow(request.db, "D000", fields);
            return Forms.answer(true, "单位信息添加成功！");
        });
        actions.put("/dwxx/upDwxx.action", updateByKey("D000", "JGBH", "CZBS = '2'"));

        // employees of a unit
        String employee = "CYRYBH, JGBH, RYBH, GMSFHM, XM, " + name("性别", "Y003.XB") + " XB, XB XB_, "
                + name("民族", "Y003.MZ") + " MZ, MZ MZ_, CSRQ, ZZMM, HYZK, HJDXZ, "
                + name("劳务性质", "Y003.LWXZ") + " LWXZ, LWXZ LWXZ_, SGRQ, LXDH, CYDWMC, ZXBS, ZXRQ, ZXYY, "
                + "DJDW, DJR, DJRQ, CZDW, CZR";
        actions.put("/cyry/getCyryList.action", list("Y003", employee, "CZBS < 3 AND ZXBS = '0'", "SGRQ", eq("JGBH")));
        actions.put("/cyry/getHistoryCyry.action", list("Y003", employee, "CZBS < 3 AND ZXBS <> '0'", "ZXRQ", eq("JGBH")));
        actions.put("/cyry/insertCyry.action", UnitsAndHouses::addEmployee);
        actions.put("/cyry/shcjinsertCyry.action", UnitsAndHouses::addEmployee);
        actions.put("/cyry/upCyry.action", updateByKey("Y003", "CYRYBH", "CZBS = '2'"));
        actions.put("/cyry/zxCyry.action", updateByKey("Y003", "CYRYBH", "ZXBS = '1'"));

        // safety checks, defence and power facilities, key parts and photos of a unit
        String check = "ZAJCBH, JGBH, DWMC, %s, JCSJ, JCQK, JCR, JCDW, XQZGRQ, ZGYJ, DJR, DJRQ";
        actions.put("/aqjc/getAqjcList.action", list("AQJC", String.format(check, "YWLX, JCXMMC, JCJG"),
                "CZBS < 3", "JCSJ DESC", eq("JGBH")));
        // one check, its codes by their names, as one JSON object
        Action named = list("AQJC", String.format(check, name("业务类型", "AQJC.YWLX") + " YWLX, "
                + name("检查项目", "AQJC.JCXMMC") + " JCXMMC, " + name("检查结果", "AQJC.JCJG") + " JCJG"),
                "CZBS < 3", "JCSJ", eq("ZAJCBH"));
        actions.put("/aqjc/aqjcSearch.action", request -> {
            byte[] rows = named.answer(request);
            Info.Msg msg = Info.Msg.parseFrom(rows);
            return msg.getMessage() ? Forms.answer(true, com.google.gson.JsonParser.parseString(msg.getJsons())
                    .getAsJsonArray().get(0).toString()) : rows;
        });
        actions.put("/aqjc/insertAqjc.action", insert("AQJC", "ZAJCBH", "AJ", "DJDW"));
        actions.put("/aqjc/upAqjc.action", updateByKey("AQJC", "ZAJCBH", "CZBS = '2'"));
        actions.put("/aqjc/zxAqjc.action", updateByKey("AQJC", "ZAJCBH", "CZBS = '3'"));
        actions.put("/ffss/getFfssList.action", list("FFSS", "FFSSBH, GLBH, DWMC, SSLB, "
                        + name("防范设施类别", "FFSS.SSLB") + " SSLB_NAME, SSMC, SL, AZRQ, AZWZ, YYQK, DJR, DJRQ",
                "CZBS < 3", "DJRQ DESC", filter("JGBH", "GLBH = ?")));
        actions.put("/ffss/insertFfss.action", insert("FFSS", "FFSSBH", "FF", "DJDW"));
        actions.put("/ffss/upFfss.action", updateByKey("FFSS", "FFSSBH", "CZBS = '2'"));
        actions.put("/ffss/zxFfss.action", updateByKey("FFSS", "FFSSBH", "CZBS = '3'"));
        actions.put("/fdss/getFdssList.action", list("K010", "FDSSBH, JGBH, LX, " + name("发电设施类型", "K010.LX")
                + " LX_NAME, SL, ZGL, SCGL, NYFS, GMSJ, FDJXH, SCCJ, SBSYR, SBSYRLXFS, SCRQ, SBYT, SJSZD, CZR DJR",
                "CZBS < 3", "DJRQ DESC", eq("JGBH")));
        actions.put("/fdss/insertFdss.action", insert("K010", "FDSSBH", "FD", "CZDW"));
        actions.put("/fdss/updateFdss.action", updateByKey("K010", "FDSSBH", "CZBS = '2'"));
        actions.put("/zybw/getZybwList.action", list("ZYBW", "ZYBWBH, JGBH, BWDD, BWLB, "
                        + name("重要部位类别", "ZYBW.BWLB") + " BWLB_NAME, BWMS, QDRQ, QDRQ QDRQ_SUB, ZRRXM, "
                        + "ZRRGMSFHM, DH, DJR, DJRQ",
                "CZBS < 3", "QDRQ DESC", eq("JGBH")));
        actions.put("/zybw/insertZybw.action", insert("ZYBW", "ZYBWBH", "ZB", "DJDW"));
        actions.put("/zybw/upZybw.action", updateByKey("ZYBW", "ZYBWBH", "CZBS = '2'"));
        actions.put("/zybw/zxZybw.action", updateByKey("ZYBW", "ZYBWBH", "CZBS = '3'"));
        actions.put("/pic/insertDwtx.action", Forms.insert("Y033"));

        // houses
        actions.put("/house/getBaseList.action", list("Y011", "FWBH, ZZBH, SZDXZ, RYBH, XM, GMSFHM, "
                        + "FWLB, " + name("房屋类别", "Y011.FWLB") + " FWLB_NAME, FWXZ, " + name("房屋性质", "Y011.FWXZ")
                        + " FWXZ_NAME, FWYT, " + name("房屋用途", "Y011.FWYT") + " FWYT_NAME, SYXS, "
                        + name("使用形式", "Y011.SYXS") + " SYXS_NAME, ZLZT, " + name("租赁状态", "Y011.ZLZT")
                        + " ZLZT_NAME, ZZLX, " + name("租住类型", "Y011.ZZLX") + " ZZLX_NAME, XJ, "
                        + name("星级", "Y011.XJ") + " XJ_NAME, FWMJ, CZZMJ, CZZJS, QZRQ, TGRXM, TGRGMSFHM, TGRLXDH, "
                        + "(SELECT MAX(DJSJ) FROM FWXC WHERE FWXC.FWBH = Y011.FWBH) XCSJ, DJDW, DJR, DJRQ",
                "CZBS < 3", "FWBH",
                eq("SYXS"), eq("ZLZT"), eq("ZZLX"), eq("XJ"), eq("SFZX"), eq("GMSFHM"), eq("ZZBH"),
                eq("SSSQ"), eq("DJDW"), like("XM", "XM"),
                filter("SFXC", "(? = '1' AND EXISTS (SELECT 1 FROM FWXC WHERE FWXC.FWBH = Y011.FWBH)"
                        + " OR ? = '2' AND NOT EXISTS (SELECT 1 FROM FWXC WHERE FWXC.FWBH = Y011.FWBH))")));
        actions.put("/house/yyFw.action", request -> first(request.db,
                "SELECT FWBH FROM Y011 WHERE CZBS < 3 AND ZZBH = ?", request.get("ZZBH")) == null
                ? Forms.answer(true, "") : Forms.answer(false, "该地址已经登记过房屋信息！"));
        actions.put("/house/insertFw.action", request -> {
            Map<String, String> fields = Forms.fields(request);
            String fwbh = key("FW", fields.get("CZDW"));
            fields.put("FWBH", fwbh);
            person(request.db, fields, fields.get("GMSFHM"));
            fields.put("SSSQ", fields.get("CZDW"));
            fields.put("DJDW", fields.get("CZDW"));
            fields.put("DJR", fields.get("CZR"));
            Forms.insertRow(request.db, "Y011", fields);
            return Forms.answer(true, fwbh);
        });
        actions.put("/house/updateFw.action", answerKey(updateByKey("Y011", "FWBH", "CZBS = '2'"), "FWBH"));
        actions.put("/czfwdj/insertCzfw.action", answerKey(updateByKey("Y011", "FWBH", "CZBS = '2'"), "FWBH"));
        actions.put("/house/updateFz.action", request -> {
            Map<String, String> fields = Forms.fields(request);
            person(request.db, fields, fields.get("GMSFHM"));
            return update(request.db, "Y011", "FWBH", fields, "CZBS = '2'");
        });
        actions.put("/house/updateTgr.action", updateByKey("Y011", "FWBH", "CZBS = '2'"));
        actions.put("/pic/insertFwtx.action", Forms.insert("Y034"));

        // renters and inspections of a house
        actions.put("/fwczr/getBaseList.action", list("Y015", "FWCZBH, FWBH, RYBH, GMSFHM, XM, XB, "
                        + name("民族", "Y015.MZ") + " MZ, LXDH, QZRQ, SZDXZ, "
                        + "DJR, DJDW, DJRQ, CZR, CZDW",
                "CZBS < 3 AND ZXBS = '0'", "QZRQ", eq("FWBH")));
        actions.put("/fwczr/addCzr.action", UnitsAndHouses::addRenter);
        actions.put("/fwczr/shcjaddCzr.action", UnitsAndHouses::addRenter);
        actions.put("/fwczr/zxCzr.action", updateByKey("Y015", "FWCZBH", "ZXBS = '1'"));
        actions.put("/fwxc/getBaseList.action", list("FWXC", "FWXCBH, FWBH, BHGS, BHGX, DJDW, DJR, DJSJ",
                null, "DJSJ DESC", eq("FWBH")));
        actions.put("/fwxc/insertFwGzxc.action", request -> {
            Map<String, String> fields = Forms.fields(request);
            fields.put("DJDW", fields.get("CZDW"));
            fields.put("DJR", fields.get("CZR"));
            Forms.insertRow(request.db, "FWXC", fields);
            return Forms.answer(true, "巡查信息添加成功！");
        });
    }

    /** A condition of a search: SQL with one "?" (or more, all given the field) per field sent. */
    static final class Filter {
        final String field;
        final String sql;

        Filter(String field, String sql) {
            this.field = field;
            this.sql = sql;
        }
    }

    static Filter filter(String field, String sql) {
        return new Filter(field, sql);
    }

    static Filter eq(String field) {
        return new Filter(field, field + " = ?");
    }

    static Filter like(String field, String column) {
        return new Filter(field, column + " LIKE '%' || ? || '%'");
    }

    /** The name of a code, from the code table. */
    static String name(String table, String column) {
        return "(SELECT ZDZ FROM ZDB WHERE ZDMC = '" + table + "' AND ZDDM = " + column + ")";
    }

    /**
     * The rows of a table under the condition and the filters whose fields the request sends
     * (an empty field filters nothing); a request with pageIndex gets that page of 10.
     */
    static Action list(String table, String columns, String condition, String order, Filter... filters) {
        return request -> {
            List<String> conditions = new ArrayList<String>();
            List<String> values = new ArrayList<String>();
            if (condition != null) {
                conditions.add(condition);
            }
            for (Filter filter : filters) {
                String value = request.get(filter.field);
                if (value != null && !value.isEmpty()) {
                    conditions.add(filter.sql);
                    for (int i = filter.sql.indexOf('?'); i >= 0; i = filter.sql.indexOf('?', i + 1)) {
                        values.add(value);
                    }
                }
            }
            String sql = "SELECT " + columns + " FROM " + table
                    + (conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions))
                    + " ORDER BY " + order;
            Info.Msg.Builder msg = Info.Msg.newBuilder();
            JsonArray rows = rows(request.db, sql, values);
            msg.setTotalnum(rows.size());
            String page = request.get("pageIndex");
            if (page != null) {
                JsonArray paged = new JsonArray();
                for (int i = (Integer.parseInt(page) - 1) * Forms.PAGE_SIZE; i < rows.size()
                        && paged.size() < Forms.PAGE_SIZE; i++) {
                    paged.add(rows.get(i));
                }
                rows = paged;
            }
            boolean found = rows.size() > 0;
            return msg.setMessage(found).setJsons(found ? rows.toString() : "没有查询到数据").build().toByteArray();
        };
    }

    static JsonArray rows(Connection db, String sql, List<String> values) throws Exception {
        JsonArray array = new JsonArray();
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                statement.setString(i + 1, values.get(i));
            }
            try (ResultSet rows = statement.executeQuery()) {
                ResultSetMetaData meta = rows.getMetaData();
                while (rows.next()) {
                    JsonObject row = new JsonObject();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        String value = rows.getString(i);
                        row.addProperty(meta.getColumnLabel(i), value == null ? "" : value);
                    }
                    array.add(row);
                }
            }
        }
        return array;
    }

    /** The first column of the first row, or null. */
    static String first(Connection db, String sql, String... values) throws Exception {
        JsonArray rows = rows(db, sql, Arrays.asList(values));
        return rows.size() == 0 ? null
                : rows.get(0).getAsJsonObject().entrySet().iterator().next().getValue().getAsString();
    }

    /** A record key: the prefix, the unit's code, the time and a sequence number. */
    static String key(String prefix, String unit) {
        return prefix + (unit == null ? "" : unit) + Forms.now().substring(0, 8)
                + String.format(Locale.ROOT, "%04d", SEQUENCE.incrementAndGet() % 10000);
    }

    /** A new row with a new key; the registering unit is the field named, the registrar DJR or CZR. */
    static Action insert(String table, String keyColumn, String prefix, String unitField) {
        return request -> {
            Map<String, String> fields = Forms.fields(request);
            fields.put(keyColumn, key(prefix, fields.get(unitField)));
            Forms.insertRow(request.db, table, fields);
            return Forms.answer(true, "添加成功！");
        };
    }

    /** Sets the columns that the other fields name, and the given settings, on the row of the key. */
    static Action updateByKey(String table, String keyColumn, String settings) {
        return request -> update(request.db, table, keyColumn, Forms.fields(request), settings);
    }

    static byte[] update(Connection db, String table, String keyColumn, Map<String, String> fields,
                         String settings) throws Exception {
        Map<String, Integer> columns = Forms.columns(db, table);
        List<String> names = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getKey().equals(keyColumn) && field.getValue() != null
                    && columns.containsKey(field.getKey().toUpperCase(Locale.ROOT))) {
                names.add(field.getKey() + " = ?");
                values.add(field.getValue());
            }
        }
        names.add(settings);
        values.add(fields.get(keyColumn));
        try (PreparedStatement statement = db.prepareStatement("UPDATE " + table + " SET "
                + String.join(", ", names) + " WHERE " + keyColumn + " = ?")) {
            for (int i = 0; i < values.size(); i++) {
                statement.setString(i + 1, values.get(i));
            }
            int count = statement.executeUpdate();
            return Forms.answer(count > 0, count > 0 ? "" : "没有符合条件的记录");
        }
    }

    /** On success, the key of the record as the answer's text. */
    static Action answerKey(Action action, String keyField) {
        return request -> {
            byte[] answer = action.answer(request);
            return Info.Msg.parseFrom(answer).getMessage() ? Forms.answer(true, request.get(keyField)) : answer;
        };
    }

    /** The person's key, name, sex and nation by ID number into the fields; false when unknown. */
    static boolean person(Connection db, Map<String, String> fields, String gmsfhm) throws Exception {
        JsonArray rows = rows(db, "SELECT RYBH, XM, XB, MZ, CSRQ, ZZMM, HYZK, HJDXZ, LXDH FROM A000 WHERE GMSFHM = ?",
                Arrays.asList(gmsfhm));
        if (rows.size() == 0) {
            return false;
        }
        for (Map.Entry<String, com.google.gson.JsonElement> column : rows.get(0).getAsJsonObject().entrySet()) {
            if (fields.get(column.getKey()) == null || column.getKey().equals("XM")) {
                fields.put(column.getKey(), column.getValue().getAsString());
            }
        }
        return true;
    }

    /** An employee: a known person ("djlk" when the person must first be registered). */
    static byte[] addEmployee(Request request) throws Exception {
        Map<String, String> fields = Forms.fields(request);
        if (!person(request.db, fields, fields.get("GMSFHM"))) {
            return Forms.answer(false, "djlk");
        }
        fields.put("CYRYBH", key("CY", fields.get("CZDW")));
        fields.put("CYDWMC", first(request.db, "SELECT DWMC FROM D000 WHERE JGBH = ?", fields.get("JGBH")));
        fields.put("CZR", fields.get("DJR"));
        Forms.insertRow(request.db, "Y003", fields);
        return Forms.answer(true, "从业人员添加成功！");
    }

    /** A renter of a house, answered with the watch-list comparison {"bdjg": …}. */
    static byte[] addRenter(Request request) throws Exception {
        Map<String, String> fields = Forms.fields(request);
        JsonObject answer = new JsonObject();
        if (!person(request.db, fields, fields.get("GMSFHM"))) {
            answer.addProperty("bdjg", "人员库中没有该身份证号，请先登记该人员！");
            return Forms.answer(false, answer.toString());
        }
        fields.put("FWCZBH", key("CZ", fields.get("CZDW")));
        fields.put("DJR", fields.get("CZR"));
        Forms.insertRow(request.db, "Y015", fields);
        String hit = first(request.db, "SELECT BDJG FROM BDRY WHERE GMSFHM = ?", fields.get("GMSFHM"));
        answer.addProperty("bdjg", hit == null ? "" : hit);
        return Forms.answer(true, answer.toString());
    }

    /**
     * Code tables by QQXX (a choice's list begins with 000 请选择, "none chosen") "KEY=name,KEY=name": {"KEY": [{"ZDDM", "ZDZ"}…]}; a table of areas (街路巷)
     * gives the lists of the area ZDDM.
     */
    static byte[] dict(Request request) throws Exception {
        JsonObject answer = new JsonObject();
        for (String pair : request.get("QQXX").split(",")) {
            String[] keyName = pair.split("=");
            String area = request.get("ZDDM");
            answer.add(keyName[0], rows(request.db, "SELECT ZDDM, ZDZ FROM ZDB WHERE ZDMC = ? AND (SSDW IS NULL OR SSDW = ?)"
                    + " ORDER BY ZDDM", Arrays.asList(keyName[1], area == null ? "" : area)));
        }
        return Forms.answer(true, answer.toString());
    }

    /**
     * One level of a tree (行业类别): "<parent>@[{ZDDM, ZDZ}…]", the top level at treeNum 0; each
     * level begins with 000 请选择 (the screens take its first entry as "none chosen").
     */
    static byte[] dictLevel(Request request) throws Exception {
        String parent = "0".equals(request.get("treeNum")) ? "0" : request.get("ZDDM");
        JsonArray children = level(request.db, request.get("ZDMC"), parent);
        return children.size() == 1 ? Forms.answer(false, "没有下级字典")
                : Forms.answer(true, parent + "@" + children);
    }

    static JsonArray level(Connection db, String table, String parent) throws Exception {
        JsonArray level = rows(db, "SELECT '000' ZDDM, '请选择' ZDZ FROM DUAL", new ArrayList<String>());
        level.addAll(rows(db, "SELECT ZDDM, ZDZ FROM ZDB WHERE ZDMC = ? AND SJDM = ? ORDER BY ZDDM",
                Arrays.asList(table, parent)));
        return level;
    }

    /** The three levels of a tree that lead to a code: "<code>@{"zd1": […], "zd2": […], "zd3": […]}". */
    static byte[] dictAll(Request request) throws Exception {
        String table = request.get("ZDMC");
        String code = request.get("ZDDM");
        List<String> path = new ArrayList<String>();
        for (String parent = code; parent != null && !parent.equals("0");
             parent = first(request.db, "SELECT SJDM FROM ZDB WHERE ZDMC = ? AND ZDDM = ?", table, parent)) {
            path.add(0, parent);
        }
        if (path.size() != 3) {
            return Forms.answer(false, "没有此字典代码");
        }
        Map<String, String> parents = new LinkedHashMap<String, String>();
        parents.put("zd1", "0");
        parents.put("zd2", path.get(0));
        parents.put("zd3", path.get(1));
        JsonObject levels = new JsonObject();
        for (Map.Entry<String, String> level : parents.entrySet()) {
            levels.add(level.getKey(), level(request.db, table, level.getValue()));
        }
        return Forms.answer(true, code + "@" + levels);
    }
}
