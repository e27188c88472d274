package stub.server;

import com.google.gson.JsonArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import stub.server.LkServer.Action;
import stub.server.LkServer.Request;

/**
 * The top of the program: logins (officers in YH, one row per unit they serve; landlords and
 * employers by their houses and units), password changes, the officer's home (today's work counts,
 * streets and cadres of the community, units with visitors, work prompts) and the residence
 * permits read from a scanned code.
 */
final class Top {

    private static final String USER_COLUMNS = "YHXM, YHM, USER_ID, GMSFHM, DWMC, DWDM, JWSCODE, JWSNAME, ZW, MMXGSJ";

    private Top() {
    }

    static void register(Map<String, Action> actions) {
        // the officer's account and password, as typed (older screens) or as getStrToJm sends them
        actions.put("/login/login.action", request -> {
            JsonArray users = users(request.db, request.get("USER_NAME"), request.get("PASSWORD"));
            if (users.size() == 0) {
                try {
                    users = users(request.db, Forms.decode(request.get("USER_NAME")), Forms.decode(request.get("PASSWORD")));
                } catch (IllegalArgumentException notEncoded) {
                    // typed as it is
                }
            }
            return users.size() > 0 ? Forms.answer(true, users.toString()) : Forms.error("用户名或密码错误，请重新输入！");
        });
        // the account another police app hands over, without password
        actions.put("/login/yxlogin.action", request -> {
            JsonArray users = UnitsAndHouses.rows(request.db, "SELECT " + USER_COLUMNS + " FROM YH WHERE YHM = ?",
                    Arrays.asList(request.get("USER_NAME")));
            return users.size() > 0 ? Forms.answer(true, users.toString()) : Forms.error("该账号未开通社区警务权限！");
        });
        actions.put("/login/updateYhmm.action", request -> {
            try (PreparedStatement update = request.db.prepareStatement("UPDATE YH SET MM = ?, MMXGSJ = ? WHERE YHM = ?")) {
                update.setString(1, request.get("PASSWORD"));
                update.setString(2, Forms.now());
                update.setString(3, request.get("YHM"));
                return update.executeUpdate() > 0 ? Forms.answer(true, "密码修改成功") : Forms.error("密码修改失败！");
            }
        });
        // landlords (Y011) and employers (D000) log in with a search of their own records
        actions.put("/ybss/shcjdl.action", Forms.search().decoding("WhereStr"));

        // today's work of a community (CZDW): verified houses, units, floating persons and addresses;
        // cancelled tenants, employees and floating persons; new tenants, employees, floating
        // persons and foreigners
        actions.put("/ybss/searJrhsList.action", request -> counts(request,
                "Y011", "HQSJ LIKE ?", "D000", "HQSJ LIKE ?", "Y002", "HQSJ LIKE ?", "E000", "HQSJ LIKE ?"));
        actions.put("/ybss/searJrzxgzList.action", request -> counts(request,
                "Y015", "ZXBS = '1' AND TZRQ LIKE ?", "Y003", "ZXBS = '1' AND ZXRQ LIKE ?", "Y002", "ZXBS = '1' AND CZSJ LIKE ?"));
        actions.put("/ybss/searJrgzList.action", request -> counts(request,
                "Y015", "DJRQ LIKE ?", "Y003", "DJRQ LIKE ?", "Y002", "DJRQ LIKE ?", "Y071", "DJRQ LIKE ?"));

        // the streets of a community's addresses
        actions.put("/dict/getJLX.action", request -> rows(request.db, "SELECT ZDDM, ZDZ FROM ZDB WHERE ZDMC = '街路巷'"
                + " AND ZDDM IN (SELECT JLX FROM E000 WHERE SSSQ = ?) ORDER BY ZDDM", request.get("SSSQ")));
        // the community's units whose visitors are registered
        actions.put("/ybss/searJgdwList.action", request -> rows(request.db, "SELECT JGBH AS DWBH, DWMC, DWDZXZ AS DWDZ"
                + " FROM D000 WHERE SSSQ = ? AND CZBS < 3 AND JGBH IN (SELECT JGBH FROM G012) ORDER BY JGBH", request.get("CZDW")));
        actions.put("/yqyj/getTzxxList.action", Forms.rows("TZXX", "CZSJ, TSNR, CZRQ", "1 = 1 ORDER BY CZSJ DESC", "CZDW"));

        // 和田 registrations: a person going elsewhere (去往), and one to keep an eye on (关注)
        actions.put("/lk/htinsertLkDj.action", Forms.insert("QWDJ"));
        actions.put("/lk/addGjry.action", Forms.insert("GJRY"));

        // residence permits by a scanned code or a search: temporary (Y064) and formal (Y063)
        actions.put("/jzzzt/getLsJzzBaseList.action", Forms.rows("Y064", "Y064.RYBH, Y064.XM, Y064.GMSFHM, Y064.XB,"
                        + " Y064.MZ, Y064.HJQH, Y064.HJXZ, Y064.JZDZSSXQ, Y064.JZDZXZ, Y064.QFJG, Y064.YXQQSRQ, Y064.YXQJZRQ,"
                        + " Y064.DJDW, Y064.DJRQ, SQGB, GBLXDH, ZXRQ", null,
                "LDRKBH=Y064.LDRKBH", "SFZH=Y064.GMSFHM", "QFJG=Y064.QFJG"));
        actions.put("/jzzzt/getZsJzzBaseList.action", Forms.rows("Y063 JOIN A000 ON A000.RYBH = Y063.RYBH",
                "A000.RYBH, A000.GMSFHM, A000.XB, A000.RYZZBH, A000.HH, A000.XM, A000.HJDSSXQ, A000.HJDXZ, A000.MZ,"
                        + " Y063.BLZT, Y063.SJJZDSSXQ, Y063.SJJZDXZ, Y063.SSZRQ, Y063.YXQSRQ, Y063.YXJZRQ, SQGB,"
                        + " GBLXDH, ZZDW, ZZRQ", null, "JZZSLBH=Y063.JZZSLBH"));
    }

    private static JsonArray users(Connection db, String account, String password) throws Exception {
        return UnitsAndHouses.rows(db, "SELECT " + USER_COLUMNS + " FROM YH WHERE YHM = ? AND MM = ? ORDER BY JWSCODE",
                Arrays.asList(account, password));
    }

    private static byte[] rows(Connection db, String sql, String value) throws Exception {
        JsonArray rows = UnitsAndHouses.rows(db, sql, Arrays.asList(value));
        return rows.size() > 0 ? Forms.answer(true, rows.toString()) : Forms.error("没有查询到数据");
    }

    /** Comma text of the counts of each table's rows of the community that match today. */
    private static byte[] counts(Request request, String... tablesAndConditions) throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "%";
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < tablesAndConditions.length; i += 2) {
            JsonArray count = UnitsAndHouses.rows(request.db, "SELECT COUNT(*) AS N FROM " + tablesAndConditions[i]
                    + " WHERE SSSQ = ? AND CZBS < 3 AND " + tablesAndConditions[i + 1], Arrays.asList(request.get("CZDW"), today));
            counts.append(i == 0 ? "" : ",").append(count.get(0).getAsJsonObject().get("N").getAsString());
        }
        return Forms.answer(true, counts.toString());
    }
}
