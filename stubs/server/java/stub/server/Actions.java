package stub.server;

import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import info.Info;
import stub.server.LkServer.Action;

/**
 * The actions the server replacement answers, by path under servicesURL, each with the form of
 * request it takes (see {@link Forms}).
 */
final class Actions {

    private Actions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("/version/getVersion.action", Forms.version());

        // searches and statements of any table, as the request gives them
        actions.put("/ybss/searchListForPage.action", Forms.search());
        actions.put("/ybss/searchList.action", Forms.search());
        actions.put("/dwxj/searchListBySql.action", Forms.search("tableName", "searchField", "searchWhere").translating("translateField"));
        actions.put("/dwxj/searchPageListBySql.action", Forms.search("tableName", "searchField", "searchWhere").translating("translateField"));
        actions.put("/dwxj/insertBySqlReplaceTime.action", Forms.sql("insertSql"));
        actions.put("/dwxj/updateBySql.action", Forms.sql("updateSql", "updateSql"));

        // a person's photos
        actions.put("/localPerson/insertPersonPic.action", Forms.insert("RYZP"));

        // the unit and house screens (dwgl, dw, fw, shcj)
        UnitsAndHouses.register(actions);
        lk(actions);
        // the search screens (com.lk.sq.search)
        Searches.register(actions);
        // residence permits, addresses, collection, ybss (area sq)
        Addresses.register(actions);
        // the permanent-resident screens (com.lk.sq.ck)
        Residents.register(actions);
        // logins, the main screens and the officer's home
        Top.register(actions);
        // top: printer address lists, e-ID check, landlord and employer home (the house search is
        // /ybss/searchList.action above); the e-ID check service
        CardCheck.register(actions);
        top(actions);
    }

    /**
     * The top: today's work (home visits by QR code or NFC tag, today's cancellations), the NFC
     * tag binding, today's statistics and the feedback of the settings.
     */
    private static void top(Map<String, Action> actions) {
        // an address by the code on its plate: the address code of a QR plate or a bound NFC tag
        actions.put("/address/getOneAddresList.action", UnitsAndHouses.list("E000", "ZZBH, DZXZ, SSSQ, JWZRQ",
                "CZBS < 3 AND CXBS = '0'", "ZZBH", UnitsAndHouses.filter("ZZBH", "(ZZBH = ? OR NFCBM = ?)")));
        actions.put("/address/bdNfc.action", Forms.updateRow("E000", "ZZBH"));
        actions.put("/nfczf/insertNfcZf.action", Forms.insert("NFCZF"));
        // the cancelled flow person of today's list, as the search shows a flow person
        actions.put("/lk/getZxLkList.action", Forms.rows("Y002", String.join(", ", "RYBH", "GMSFHM", "XM",
                named("性别", "XB"), named("民族", "MZ"), "HCBS", "HQRQ", "ZY", "LXDH", "FWCS",
                named("婚姻状况", "HYZK"), named("文化程度", "WHCD"), named("政治面貌", "ZZMM"),
                named("行政区划", "HJQH"), "HJXZ", named("注销标识", "ZXBS"), "QRLRRQ",
                named("行政区划", "LZSSXQ"), "LZXZ", "JZZBLQK", named("单位", "CZDW"), "CZSJ",
                named("单位", "DJDW"), "DJRQ"), "CZBS < 3", "LDRKBH"));
        // what the community registered today
        String today = "FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd')";
        actions.put("/lk/getSjTjLkList.action", Forms.rows("Y002", "LDRKBH, XM", "CZBS < 3 AND DJRQ = " + today, "SSSQ"));
        actions.put("/cyry/getTjCyryList.action", Forms.rows("Y003", "CYRYBH, XM", "CZBS < 3 AND DJRQ = " + today, "SSSQ"));
        actions.put("/fwczr/getTjCzrList.action", Forms.rows("Y015", "FWCZBH, XM", "CZBS < 3 AND DJRQ = " + today, "SSSQ"));
        actions.put("/sqxx/getTjSqxxList.action", Forms.rows("SQXX", "LDXXBH, BT", "LEFT(CJSJ, 8) = " + today, "SSSQ"));
        actions.put("/dict/insertJyfk.action", Forms.insert("JYFK"));
    }

    /** A coded column answered by its name in the code table SJZD, under the column's own key. */
    private static String named(String table, String column) {
        return "(SELECT ZDZ FROM SJZD WHERE ZDMC = '" + table + "' AND ZDDM = " + column + ") " + column;
    }

    /**
     * Floating population, key persons, special groups, persons without household, foreigners:
     * the lk, zdry, tsqt, wl and jw screens.
     */
    private static void lk(Map<String, Action> actions) {
        // persons: base data, the newest photo, all photos
        actions.put("/localPerson/getBaseList.action", Forms.rows("A000_CX", "*", null, "RYBH"));
        actions.put("/localPerson/getPersonPic.action",
                Forms.rows("RYZP", "ZP", "1 = 1 ORDER BY CJSJ DESC", "RYBH").photo("ZP"));
        actions.put("/localPerson/searchPicList.action", Forms.rows("RYZP", "ZP", "1 = 1 ORDER BY CJSJ", "RYBH"));

        // flow persons: search, registration, update, sign-off (核签), cancellation, checks
        actions.put("/lk/getBaseList.action", Forms.rows("Y002_CX", "*", "CZBS < 3",
                "SSSQ", "GMSFHM", "ZZBH", "XM", "CSRQ", "MZ=MZCODE", "XB=XBCODE", "ZXBS=ZXBSCODE"));
        actions.put("/lk/insertLkDj.action", Actions::insertLkDj);
        actions.put("/lk/upLkxx.action", Forms.updateRow("Y002", "LDRKBH"));
        actions.put("/lk/signPerson.action", request -> {
            request.params.put("HQ_HQBS", "20");
            request.params.put("HQSJ", Forms.now());
            return Forms.updateRow("Y002", "LDRKBH").answer(request);
        });
        actions.put("/lk/zxlk.action", Forms.updateRow("Y002", "LDRKBH"));
        actions.put("/pcry/insertPcry.action", Forms.insert("PCRY"));
        actions.put("/xxbd/getXxBd.action", request -> {
            String hit = watchList(request.db, request.get("GMSFHM"));
            return Forms.answer(!hit.isEmpty(), hit);
        });

        // cadres and police rooms of a community, officers of a unit
        actions.put("/dict/getSqgb.action", Forms.rows("SQGB", "XM, LXDH", null, "SSDWCODE"));
        actions.put("/dict/getSqdzb.action", Forms.rows("SQDZB", "JWSCODE, JWSNAME", null, "SQDM_NEW=SQDM"));
        actions.put("/dict/getSqMj.action", Forms.rows("SQMJ", "XM, JH", null, "DWDM"));

        // three-no persons
        actions.put("/swry/getBaseList.action", Forms.rows("SWRY_CX", "*", null,
                "BM", "MZ=MZ_", "XB=XB_", "RYLX=RYLX_"));
        actions.put("/swry/insertSwry.action", Forms.insert("SWRY"));
        actions.put("/swry/updateSwry.action", Forms.updateRow("SWRY", "SWRYBH"));

        // key persons and special groups: searches, visits (现实表现), leaves and their approval
        actions.put("/zdryrcgl/getZdBaseList.action", Forms.rows("ZDRY_CX", "*", "RYLXCODE = '1'",
                "RYZT=RYZTCODE", "MZ=MZCODE", "FLDJQK=FLDJQKCODE", "SSSQ=SSSQCODE", "GMSFHM", "XM"));
        actions.put("/zdryrcgl/getSwBaseList.action", Forms.rows("ZDRY_CX", "*", "RYLXCODE = '2'",
                "RYZT=RYZTCODE", "MZ=MZCODE", "GKCD=GKCDCODE", "SSSQ=SSSQCODE", "GMSFHM", "XM"));
        // the 是否走访 choice comes as ZFSJ
        actions.put("/ryzf/getBaseList.action", Forms.rows("ZDRY_CX", "*", null,
                "XM", "GMSFHM", "ZFSJ=SFZF", "MZ=MZCODE", "XB=XBCODE", "RYLX=RYLXCODE"));
        actions.put("/xsbx/getBaseList.action", Forms.rows("XSBX",
                "XSBXBH, GLBH, XM, GMSFHM, ZFRYXM, ZFSJ, CZDWMC AS DJDWMC, BXNR, ZHPG",
                "1 = 1 ORDER BY ZFSJ DESC", "GLBH"));
        actions.put("/xsbx/insertXsbx.action", Forms.insert("XSBX"));
        actions.put("/qxj/getBaseList.action", Forms.rows("QXJ_CX", "*", "1 = 1 ORDER BY KSRQ DESC",
                "SFZH", "XM", "SJHM", "QXXRYZT=QXXRYZTCODE", "LCYY=LCYYCODE"));
        actions.put("/zdryrcgl/insertQjsp.action", Actions::approveLeave);

        // persons without household
        actions.put("/wlry/getBaseList.action", Forms.rows("WLRY_CX", "*", null,
                "GMSFHM", "XM", "DJDW", "RYFL", "WLHYY", "HKLB", "ZXBS=ZXBSCODE"));

        // foreigners: search, look-up by document, registration, update, work records
        actions.put("/jwry/getJwRyList.action", Forms.rows("Y071_CX", "*", "CZBS < 3",
                "YWX", "YWM", "XM", "DJRQ", "RJRQ", "GJDQ", "ZXBS", "DJDW"));
        Forms.Search document = Forms.rows("Y071_CX", "BH, RYBH, YWX, YWM, XM, XB", "CZBS < 3", "ZJHM");
        actions.put("/jwry/getJwryxx.action", request -> {
            // nothing found is an empty answer
            byte[] answer = document.answer(request);
            return Info.Msg.parseFrom(answer).getMessage() ? answer : Forms.answer(false, "");
        });
        actions.put("/jwry/insertJwDj.action", Actions::insertJwDj);
        actions.put("/jwry/updateJwXg.action", Forms.updateRow("Y071", "BH"));
        actions.put("/jwryzf/getBaseList.action", Forms.rows("JWRYZF Z LEFT JOIN DMB D ON D.DMLB = 'GZXXLB' AND D.DM = Z.GZXXLB",
                "Z.ZFBH AS ZFBH, D.MC AS GZXXLB, Z.GZXXBT AS GZXXBT, Z.GZNRMS AS GZNRMS, Z.DJRQ AS DJRQ",
                "1 = 1 ORDER BY Z.DJRQ DESC", "RYBH=Z.RYBH"));
        actions.put("/jwryzf/insertJwryzf.action", Forms.insert("JWRYZF"));
    }

    /** The watch-list text of the ID number, or "". */
    private static String watchList(Connection db, String gmsfhm) throws Exception {
        try (PreparedStatement statement = db.prepareStatement("SELECT BDJG FROM BDRY WHERE GMSFHM = ?")) {
            statement.setString(1, gmsfhm);
            try (ResultSet row = statement.executeQuery()) {
                return row.next() ? row.getString(1) : "";
            }
        }
    }

    /**
     * Registers a flow person of the person base (A000) at the registering unit: the answer is
     * {bdjg: watch-list text, msg, ldrkbh: the new key}; a person not in the base, or registered
     * at the unit and not cancelled, is refused.
     */
    private static byte[] insertLkDj(LkServer.Request request) throws Exception {
        Map<String, String> fields = Forms.fields(request);
        JsonObject answer = new JsonObject();
        answer.addProperty("bdjg", watchList(request.db, fields.get("GMSFHM")));
        answer.addProperty("ldrkbh", "");
        try (PreparedStatement person = request.db.prepareStatement(
                "SELECT RYBH, XM, XB, MZ, CSRQ, HJDSSXQ, HJDXZ FROM A000 WHERE GMSFHM = ?")) {
            person.setString(1, fields.get("GMSFHM"));
            try (ResultSet row = person.executeQuery()) {
                if (!row.next()) {
                    answer.addProperty("msg", "人口信息库中没有该身份证号的人员，请核实后登记！");
                    return Forms.answer(false, answer.toString());
                }
                fields.put("RYBH", row.getString("RYBH"));
                fields.put("XM", row.getString("XM"));
                fields.put("XB", row.getString("XB"));
                fields.put("MZ", row.getString("MZ"));
                fields.put("CSRQ", row.getString("CSRQ"));
                fields.put("HJQH", row.getString("HJDSSXQ"));
                fields.put("HJXZ", row.getString("HJDXZ"));
            }
        }
        try (PreparedStatement registered = request.db.prepareStatement(
                "SELECT COUNT(*) FROM Y002 WHERE GMSFHM = ? AND SSSQ = ? AND ZXBS = '0' AND CZBS < 3")) {
            registered.setString(1, fields.get("GMSFHM"));
            registered.setString(2, fields.get("CZDW"));
            try (ResultSet count = registered.executeQuery()) {
                count.next();
                if (count.getInt(1) > 0) {
                    answer.addProperty("msg", "该人员已在本辖区登记为流动人口，不能重复登记！");
                    return Forms.answer(false, answer.toString());
                }
            }
        }
        String ldrkbh = "LK" + String.format("%010d", next(request.db, "Y002_SEQ"));
        fields.put("LDRKBH", ldrkbh);
        fields.put("SSSQ", fields.get("CZDW"));
        fields.put("DJR", fields.get("CZR"));
        fields.put("DJDW", fields.get("CZDW"));
        fields.put("QRLRRQ", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        Forms.insertRow(request.db, "Y002", fields);
        answer.addProperty("msg", "登记成功");
        answer.addProperty("ldrkbh", ldrkbh);
        return Forms.answer(true, answer.toString());
    }

    /**
     * Registers a foreigner, and the person (A000) under a new person key: the answer is
     * {jwrybh: the person key, result: "7", a new registration}; a document number registered and
     * not cancelled is refused.
     */
    private static byte[] insertJwDj(LkServer.Request request) throws Exception {
        Map<String, String> fields = Forms.fields(request);
        try (PreparedStatement registered = request.db.prepareStatement(
                "SELECT COUNT(*) FROM Y071 WHERE ZJHM = ? AND ZXBS = '0' AND CZBS < 3")) {
            registered.setString(1, fields.get("ZJHM"));
            try (ResultSet count = registered.executeQuery()) {
                count.next();
                if (count.getInt(1) > 0) {
                    return Forms.error("该证件号码的境外人员已登记！");
                }
            }
        }
        long number = next(request.db, "Y071_SEQ");
        String rybh = "JWRY" + String.format("%010d", number);
        fields.put("BH", "JW" + String.format("%010d", number));
        fields.put("RYBH", rybh);
        fields.put("DJR", fields.get("CZR"));
        fields.put("DJDW", fields.get("SQJWS_GAJGJGDM"));
        Forms.insertRow(request.db, "Y071", fields);
        Map<String, String> person = new java.util.LinkedHashMap<String, String>();
        person.put("RYBH", rybh);
        person.put("XM", fields.get("XM"));
        person.put("XB", fields.get("XB"));
        person.put("CSRQ", fields.get("CSRQ"));
        person.put("SJJZDSSXQ", fields.get("XZZSSXQ"));
        person.put("SJJZDXZ", fields.get("XZZXZ"));
        person.put("LXDH", fields.get("LXDH"));
        person.put("DJR", fields.get("CZR"));
        person.put("CZSJ", Forms.now());
        Forms.insertRow(request.db, "A000", person);
        JsonObject answer = new JsonObject();
        answer.addProperty("jwrybh", rybh);
        answer.addProperty("result", "7");
        return Forms.answer(true, answer.toString());
    }

    /** Approves the person's leave that waits for approval, by the officer (SQGB) and unit. */
    private static byte[] approveLeave(LkServer.Request request) throws Exception {
        try (PreparedStatement statement = request.db.prepareStatement(
                "UPDATE QXJ SET SPYJ = ?, SPR = ?, SPDW = ?, SPSJ = ? WHERE RYBH = ? AND SPYJ IS NULL")) {
            statement.setString(1, request.get("SPYJ"));
            statement.setString(2, request.get("SQGB"));
            statement.setString(3, request.get("DJDW"));
            statement.setString(4, Forms.now());
            statement.setString(5, request.get("RYBH"));
            return statement.executeUpdate() > 0 ? Forms.answer(true, "")
                    : Forms.error("该人员没有待审批的请假信息");
        }
    }

    private static long next(Connection db, String sequence) throws Exception {
        try (PreparedStatement statement = db.prepareStatement("SELECT NEXT VALUE FOR " + sequence);
             ResultSet row = statement.executeQuery()) {
            row.next();
            return row.getLong(1);
        }
    }
}
