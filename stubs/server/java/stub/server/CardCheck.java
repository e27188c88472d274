package stub.server;

import com.google.gson.JsonObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import stub.server.LkServer.Action;

/**
 * The electronic ID check service (电子身份证核查, PcdzsfzActivity), which the app reaches at its
 * setting ctidURL: it takes a JSON body, the scanned e-ID QR code (ctidInfo) and the photo taken
 * on the spot (pictureByte, Base64), and answers JSON, not an info.Info message.
 */
final class CardCheck {

    private CardCheck() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("/XjzdCTID/certification/hlwService.do", CardCheck::check);
    }

    /**
     * A code the table CTID_EWM knows and still valid (EWMYXQ) answers success, with the card
     * holder (extInfo) and the comparison of the photo with the holder's newest photo in RYZP
     * (result.status1: 3 the same picture, 4 another, G the holder has no photo); an unknown or
     * expired code answers fail.
     */
    private static byte[] check(LkServer.Request request) throws Exception {
        JsonObject answer = new JsonObject();
        try (PreparedStatement code = request.db.prepareStatement(
                "SELECT GMSFHM, XM, YXQQSRQ, YXQJZRQ FROM CTID_EWM WHERE EWM = ? AND EWMYXQ >= ?")) {
            code.setString(1, request.get("ctidInfo"));
            code.setString(2, Forms.now());
            try (ResultSet holder = code.executeQuery()) {
                if (!holder.next()) {
                    answer.addProperty("resultString", "fail");
                    return answer.toString().getBytes("UTF-8");
                }
                JsonObject ext = new JsonObject();
                ext.addProperty("cardcode", holder.getString("GMSFHM"));
                ext.addProperty("username", holder.getString("XM"));
                ext.addProperty("validfrom", holder.getString("YXQQSRQ"));
                ext.addProperty("validend", holder.getString("YXQJZRQ"));
                JsonObject result = new JsonObject();
                result.addProperty("status1", compare(request, holder.getString("GMSFHM")));
                answer.addProperty("resultString", "success");
                answer.addProperty("result", result.toString());
                answer.addProperty("extInfo", ext.toString());
            }
        }
        return answer.toString().getBytes("UTF-8");
    }

    private static String compare(LkServer.Request request, String idNumber) throws Exception {
        try (PreparedStatement photo = request.db.prepareStatement(
                "SELECT ZP FROM RYZP WHERE ZJHM = ? ORDER BY CJSJ DESC FETCH FIRST 1 ROWS ONLY")) {
            photo.setString(1, idNumber);
            try (ResultSet newest = photo.executeQuery()) {
                if (!newest.next()) {
                    return "G";
                }
                byte[] taken = Base64.getDecoder().decode(request.get("pictureByte"));
                return Arrays.equals(newest.getBytes(1), taken) ? "3" : "4";
            }
        }
    }
}
