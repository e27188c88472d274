package stub.server;

import java.util.Map;

import stub.server.LkServer.Action;

/**
 * The permanent-resident screens' actions (com.lk.sq.ck): residents, households and their
 * sub-records; the lists answer the names of the codes the records keep.
 */
final class Residents {

    private Residents() {
    }

    static void register(Map<String, Action> actions) {
        // area ck: 常住人口, the permanent-resident screens (com.lk.sq.ck); the lists answer the names
        // of the codes the records keep.
        // The household members of a warden room, ten a page. New_CkList sends the 摸排标识 as MPBS
        // (1 已摸排, 2 未摸排), CkSearchActivity as the column HCYXXWHBZ (1, 0).
        Forms.Search residents = Forms.rows("Y001", "XM, " + name("Y001", "XB", "XB") + ", "
                        + name("Y001", "MZ", "MZ") + ", GMSFHM, RYBH, HH", "CZBS < 3 ORDER BY HH, YHZGX",
                "GMSFHM", "XM", "ZZBH", "HJDPCS", "RYZT", "SFRH", "HCYXXWHBZ");
        actions.put("/ck/getCkList.action", request -> {
            String mpbs = request.params.remove("MPBS");
            if ("1".equals(mpbs) || "2".equals(mpbs)) {
                request.params.put("HCYXXWHBZ", "1".equals(mpbs) ? "1" : "0");
            }
            return residents.answer(request);
        });
        actions.put("/ckrh/getBaseList.action", Forms.rows("Y001", "HCYBH, RYBH, HH, XM, GMSFHM, "
                + name("Y001", "XB", "XB"), "CZBS < 3", "GMSFHM", "XM%", "HH", "CZDW"));
        actions.put("/ckrh/updateCkrh.action", Forms.updateRow("Y001", "HCYBH"));
        actions.put("/lcry/insertLcry.action", Forms.register("LCRY"));

        // the person master and photos
        actions.put("/ryjbxx/updateJbxx.action", Forms.updateRow("A000", "RYBH"));

        // a person's records; the registering officer (DJR) is the one who adds it
        actions.put("/ryclxx/getBaseList.action", Forms.rows("RYCLXX", "CLXXBH, "
                + name("RYCLXX", "CLLX", "CLLX") + ", CLHP, CLXX, DJRQ, DJR", null, "CDRKBH"));
        actions.put("/ryclxx/insertRyClxx.action", Forms.register("RYCLXX", "DJR=CZR"));
        actions.put("/ryclxx/updateRyClxx.action", Forms.updateRow("RYCLXX", "CLXXBH"));
        // a relation names the relative by ID number; the name is the register's until one is kept
        actions.put("/rygx/getBaseList.action", Forms.rows("RYGX", "GXRYBH, " + name("RYGX", "GXLB", "GXLB")
                + ", " + name("RYGX", "RYGX", "RYGX") + ", GMSFHM, COALESCE(XM, (SELECT XM FROM A000 "
                + "WHERE A000.GMSFHM = RYGX.GMSFHM)) AS XM, DJR", null, "RYBH=JCRYBH"));
        actions.put("/rygx/insertRygx.action", Forms.register("RYGX", "DJR=CZR"));
        actions.put("/rygx/updateRygx.action", Forms.updateRow("RYGX", "GXRYBH"));
        actions.put("/ryjl/getBaseList.action", Forms.rows("RYJL", "RYJLBH, " + name("RYJL", "CFJL", "CFJL")
                + ", QSRQ, ZZRQ, MS, RYJL, DJRQ, DJR", null, "RYBH"));
        actions.put("/ryjl/insertRyjl.action", Forms.register("RYJL", "DJR=CZR"));
        actions.put("/ryjl/updateRyjl.action", Forms.updateRow("RYJL", "RYJLBH"));
        actions.put("/zjxx/getBaseList.action", Forms.rows("RYZJXX", "RYZJBH, "
                + name("RYZJXX", "ZJGJDQ", "GJ") + ", ZJXM, ZFRQ, ZJHM, " + name("RYZJXX", "ZJMC", "ZJMC") + ", "
                + name("RYZJXX", "ZWBS", "ZWBS") + ", DJR", null, "RYBH"));
        actions.put("/zjxx/insertZjxx.action", Forms.register("RYZJXX", "DJR=CZR"));
        actions.put("/zjxx/updateZjxx.action", Forms.updateRow("RYZJXX", "RYZJBH"));
        actions.put("/lxfswlsf/getLxfsBaseList.action", Forms.rows("RYLXFS", "LXFSBH, "
                + name("RYLXFS", "LXFS", "LXFS") + ", LXHM, DJR", null, "RYBH"));
        actions.put("/lxfswlsf/insertLxfs.action", Forms.register("RYLXFS", "DJR=CZR"));
        actions.put("/lxfswlsf/updateLxfs.action", Forms.updateRow("RYLXFS", "LXFSBH"));
        actions.put("/lxfswlsf/getWlsfBaseList.action", Forms.rows("RYWLSF", "WLSFBH, "
                + name("RYWLSF", "SFLB", "SFLB") + ", HM, WM, " + name("RYWLSF", "SWCS", "SWCS") + ", DJR",
                null, "RYBH"));
        actions.put("/lxfswlsf/insertWlsf.action", Forms.register("RYWLSF", "DJR=CZR"));
        actions.put("/lxfswlsf/updateWlsf.action", Forms.updateRow("RYWLSF", "WLSFBH"));
        // 体貌特征: the list is of the teeth; a special mark's key is sent as TSBJBH
        actions.put("/tmtz/getBaseList.action", Forms.rows("RYYCTZ", "YCTZBH, " + name("RYYCTZ", "YFW", "YFW")
                + ", " + name("RYYCTZ", "YCW", "YCW") + ", " + name("RYYCTZ", "YC", "YC") + ", DJRQ, DJR",
                null, "RYBH"));
        actions.put("/tmtz/insertTmtz.action", Forms.register("RYTMTZ", "DJR=CZR"));
        actions.put("/tmtz/insertYctz.action", Forms.register("RYYCTZ", "DJR=CZR"));
        actions.put("/tstz/getBaseList.action", Forms.rows("RYTSTZ", "TSTZBH, " + name("RYTSTZ", "BW", "BW")
                + ", " + name("RYTSTZ", "TSBJ", "TSBJ") + ", DJRQ, DJR", null, "RYBH"));
        actions.put("/tstz/insertTstz.action", Forms.register("RYTSTZ", "DJR=CZR"));
        actions.put("/tstz/updateTstz.action", Forms.updateRow("RYTSTZ", "TSBJBH=TSTZBH"));
        // 现实表现: a person's visits (GLBH = RYBH), newest first, listed as the points (积分);
        // the registering unit's name is the operator's
    }

    /** The name (DICT) of a code column, answered under the column's name. */
    private static String name(String table, String column, String dictionary) {
        return "(SELECT ZDZ FROM DICT WHERE ZDBH = '" + dictionary + "' AND ZDDM = " + table + "." + column
                + ") AS " + column;
    }
}
