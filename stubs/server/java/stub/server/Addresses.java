package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.UUID;

import stub.server.LkServer.Action;

/**
 * Area sq's actions: residence permits, standard addresses, address search and checks,
 * social-situation collection, visitor units, area overview, on-site photos.
 */
final class Addresses {

    private Addresses() {
    }

    static void register(Map<String, Action> actions) {
        // area sq: residence permits, standard addresses, address search and checks,
        // social-situation collection, visitor units, area overview, on-site photos
        // the streets (JLX) of the officer's county and the unit numbers (DYH), as
        // {"DYH": [{"ZDDM", "ZDZ"}], "JLX": [...]} for QQXX "DYH=单元号,JLX=街路巷"
        // an address may be used while it is live
        actions.put("/address/checkMsgOfDz.action", request -> {
            boolean live = !rows(request.db, "SELECT ZZBH FROM E000 WHERE ZZBH = ? AND CZBS < 3 AND CXBS = 0",
                    request.get("ZZBH")).isEmpty();
            return Forms.answer(live, live ? "" : "该地址已注销，不能使用，请重新选择地址！");
        });

        // 建筑物: the server makes the number, answers it, and writes the address from the street and number
        actions.put("/bzdz/insertBzdz.action", request -> {
            String jzwbh = UUID.randomUUID().toString().replace("-", "");
            request.params.put("JZWBH", jzwbh);
            Forms.insertRow(request.db, "D001", request.params);
            try (PreparedStatement address = request.db.prepareStatement("UPDATE D001 SET JZWDZ = "
                    + "COALESCE((SELECT ZDZ FROM DICT WHERE ZDBH = 'JLX' AND ZDDM = D001.JLX), '')"
                    + " || COALESCE((SELECT ZDZ FROM DICT WHERE ZDBH = 'MPQZ' AND ZDDM = D001.MPQZ), '') || MPH"
                    + " || COALESCE((SELECT ZDZ FROM DICT WHERE ZDBH = 'MPHZ' AND ZDDM = D001.MPHZ), '')"
                    + " || COALESCE((SELECT ZDZ FROM DICT WHERE ZDBH = 'ZLQZ' AND ZDDM = D001.ZLQZ), '') || COALESCE(ZLH, '')"
                    + " || CASE WHEN COALESCE(ZLH, '') = '' THEN '' ELSE COALESCE((SELECT ZDZ FROM DICT WHERE ZDBH = 'ZLHZ' AND ZDDM = D001.ZLHZ), '') END"
                    + " WHERE JZWBH = ?")) {
                address.setString(1, jzwbh);
                address.executeUpdate();
            }
            return Forms.answer(true, jzwbh);
        });
        // 一标三实 on-site photos: the record of TableName matching UPWhere is marked as verified
        // (HSBZ, where the table keeps it) by the operator, and the picture is kept as its newest
        actions.put("/ybss/insertYbssHQ.action", request -> {
            String table = request.get("TableName");
            Map<String, Integer> columns = Forms.columns(request.db, table);
            StringBuilder set = new StringBuilder("CZR = ?, CZDW = ?");
            boolean verified = request.get("HSBZ") != null && columns.containsKey("HQ_HQBS");
            if (verified) {
                set.append(", HQ_HQBS = ?, HQSJ = '").append(Forms.now()).append("'");
            }
            int count;
            try (PreparedStatement update = request.db.prepareStatement("UPDATE " + table + " SET " + set
                    + " WHERE " + request.get("UPWhere"))) {
                update.setString(1, request.get("CZR"));
                update.setString(2, request.get("CZDW"));
                if (verified) {
                    update.setString(3, request.get("HSBZ"));
                }
                count = update.executeUpdate();
            }
            if (count == 0) {
                return Forms.error("没有符合条件的记录");
            }
            request.params.put("ZP", request.get("TXStr"));
            Forms.insertRow(request.db, "YBSS_ZP", request.params);
            return Forms.answer(true, "图像采集成功");
        });
        // a house's or a unit's record as one object, with its newest on-site picture
        actions.put("/ybss/searchInfoZP.action", request -> {
            JsonArray found = rows(request.db, "SELECT " + request.get("SearchStr") + " FROM "
                    + request.get("TableName") + " WHERE " + request.get("WhereStr"));
            if (found.size() == 0) {
                return Forms.error("没有查询到数据");
            }
            JsonObject record = found.get(0).getAsJsonObject();
            String key = record.has("FWBH") ? record.get("FWBH").getAsString()
                    : record.has("JGBH") ? record.get("JGBH").getAsString() : "";
            info.Info.Msg.Builder msg = info.Info.Msg.newBuilder().setMessage(true).setJsons(record.toString());
            try (PreparedStatement photo = request.db.prepareStatement(
                    "SELECT ZP FROM YBSS_ZP WHERE GLBH = ? ORDER BY CJSJ DESC FETCH FIRST 1 ROWS ONLY")) {
                photo.setString(1, key);
                try (ResultSet newest = photo.executeQuery()) {
                    if (newest.next()) {
                        msg.setPhoto(com.google.protobuf.ByteString.copyFrom(newest.getBytes(1)));
                    }
                }
            }
            return msg.build().toByteArray();
        });
        // the eight counts of a community (CZDW): houses, rented, not rented, tenants, units,
        // employees, floating population, registered residents; a table the server keeps no
        // rows of counts none
        actions.put("/ybss/searXqgkList.action", request -> {
            String sssq = request.get("CZDW");
            int houses = count(request.db, "Y011", "SFZX = '0'", sssq);
            int rented = count(request.db, "Y011", "SFZX = '0' AND SYXS = '2'", sssq);
            return Forms.answer(true, houses + "," + rented + "," + (houses - rented) + ","
                    + count(request.db, "Y015", "ZXBS = '0'", sssq) + ","
                    + count(request.db, "D000", "ZXBS = '0'", sssq) + ","
                    + count(request.db, "Y003", "ZXBS = '0'", sssq) + ","
                    + count(request.db, "Y002", "ZXBS = '0'", sssq) + ","
                    + count(request.db, "Y001", "RYZT = '0'", sssq));
        });
        actions.put("/pic/picSearchList.action", Forms.search("TableName", "SearchFild", "SearchWhere"));

        // 居住证: applications of the officer's unit (CZDW); a person may apply while no earlier
        // application waits (BLZT before 60 已领取); a new application without a new photo keeps the last
        Forms.Search applications = Forms.rows("JZZSQ", "JZZSLBH, RYBH, XM, SFZH, XB, MZ, CSRQ, HJDSSXQ, HJDXZ, "
                        + "SJJZDSSXQ, SJJZDXZ, LXDH, SQLX, YXQLX, JZSY, JZFS, JZCS, JZZZP, BLZT, SQSJ",
                "1 = 1 ORDER BY SQSJ DESC", "SFZH", "XM", "XB", "YXQLX", "BLZT", "CZDW");
        actions.put("/jzzzt/getJzzsqList.action", request -> {
            request.params.values().removeIf(String::isEmpty);
            return applications.answer(request);
        });
        actions.put("/jzzzt/getJzzsqtj.action", request -> {
            JsonArray waiting = rows(request.db, "SELECT (SELECT ZDZ FROM DICT WHERE ZDBH = 'BLZT' AND ZDDM = BLZT) AS BLZT"
                    + " FROM JZZSQ WHERE SFZH = ? AND BLZT < '60'", request.get("SFZH"));
            if (waiting.size() > 0) {
                return Forms.answer(false, "该人员已申请居住证，办理状态："
                        + waiting.get(0).getAsJsonObject().get("BLZT").getAsString() + "，不能重复申请！");
            }
            return Forms.answer(true, "");
        });
        actions.put("/jzzzt/insertJzzsq.action", request -> {
            if ("cx".equals(request.get("ZPBS")) && "".equals(request.get("JZZZP"))) {
                try (PreparedStatement last = request.db.prepareStatement(
                        "SELECT JZZZP FROM JZZSQ WHERE SFZH = ? ORDER BY SQSJ DESC FETCH FIRST 1 ROWS ONLY")) {
                    last.setString(1, request.get("SFZH"));
                    try (ResultSet photo = last.executeQuery()) {
                        request.params.put("JZZZP", photo.next() && photo.getBytes(1) != null
                                ? java.util.Base64.getEncoder().encodeToString(photo.getBytes(1)) : null);
                    }
                }
            }
            Forms.insertRow(request.db, "JZZSQ", request.params);
            return Forms.answer(true, "");
        });

        // 社情信息: the server makes the number and answers it; the pictures taken for it
        actions.put("/sqxx/addSqxx.action", request -> {
            String ldxxbh = "SQ" + Forms.now() + UUID.randomUUID().toString().substring(0, 8);
            request.params.put("LDXXBH", ldxxbh);
            Forms.insertRow(request.db, "SQXX", request.params);
            return Forms.answer(true, ldxxbh);
        });
        actions.put("/sqxx/addSqxxPic.action", Forms.insert("SQXXZP"));
        actions.put("/sqxx/getSqxxPic.action", Forms.rows("SQXXZP", "ZP", "1 = 1 ORDER BY CJSJ DESC", "ZPID").photo("ZP"));
        // a person's visit records
        // a visitor's photo, when one was taken
        actions.put("/fksq/getFkzp.action", Forms.rows("G012", "FKZP", "FKZP IS NOT NULL", "JGFKBH").photo("FKZP"));
    }


    /** The rows of a query whose values the request gives, as JSON objects by column label. */
    private static JsonArray rows(Connection db, String sql, String... values) throws Exception {
        JsonArray rows = new JsonArray();
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            try (ResultSet found = statement.executeQuery()) {
                while (found.next()) {
                    JsonObject row = new JsonObject();
                    for (int i = 1; i <= found.getMetaData().getColumnCount(); i++) {
                        row.addProperty(found.getMetaData().getColumnLabel(i), found.getString(i) == null ? "" : found.getString(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The live rows of a community's table under the condition; none for a table the server keeps no rows of. */
    private static int count(Connection db, String table, String condition, String sssq) throws Exception {
        if (Forms.columns(db, table).isEmpty()) {
            return 0;
        }
        return Integer.parseInt(rows(db, "SELECT COUNT(*) AS N FROM " + table + " WHERE SSSQ = ? AND CZBS < 3 AND "
                + condition, sssq).get(0).getAsJsonObject().get("N").getAsString());
    }
}
