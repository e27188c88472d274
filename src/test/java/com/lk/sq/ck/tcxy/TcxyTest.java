/*
 * Follows a military-related person's main record in table SJRY_JBXX through registration, change
 * and approval. openMenu opens SjryxxGlInfoActivity with the person's number and the JSON from
 * person(), then taps menu entry 0. For a person with no record this starts CkTcxyAddActivity, and
 * for WANG_SJRYBH's person it starts CkTcxyUpActivity. The approval test sets up SjspListForPage
 * through intent extras alone. Each save uses tv_right and is confirmed by its toast before the
 * row is read back.
 */
package com.lk.sq.ck.tcxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkTest;
import com.lk.sq.ck.tcxy.sjsp.SjspListForPage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A military-related person's record: registered, changed, approved. */
public class TcxyTest extends CkTest {

    /**
     * A person number with no SJRY_JBXX row, used for registration.
     */
    private static final String P9 = "653201010000202612010000000009";
    private static final String WANG_SJRYBH = "65320101000020261110093000000001";

    @Test
    public void aPersonWithoutARecordIsRegisteredFromTheMenu() throws Exception {
        SjryxxGlInfoActivity menu = openMenu(P9, person(P9, "653201199006060912", "张伟", "19900606", "21"));
        CkTcxyAddActivity add = follow(menu, CkTcxyAddActivity.class);
        // These nine texts fill rows 0 to 8 in order.
        String[] texts = {"和田市文化路15号1栋1单元302室", "工资收入", "无", "新疆军区某部", "战士", "新疆阿克苏",
                "退役", "和田市第三中学", "安置到教育系统"};
        for (int i = 0; i < texts.length; i++) {
            type(add, i, texts[i]);
        }
        // The number in parentheses is what gets stored, so this choice becomes TYLB 400, and 是 in
        // row 13 becomes SFZK 1.
        choose(add, 9, "符合置条件退役士兵(400)");
        choose(add, 13, "是");
        tap(add, R.id.tv_right);
        await(() -> "退出现役信息登记成功".equals(ShadowToast.getTextOfLatestToast()));

        String row = "FROM SJRY_JBXX WHERE RYBH = '" + P9 + "'";
        assertEquals("400", db("SELECT TYLB " + row));
        assertEquals("1", db("SELECT SFZK " + row));
        assertEquals("新疆军区某部", db("SELECT YFYDW " + row));
        // XB and WHCD are not entered on the form; they come from XB_DM 1 and WHCD_DM 21 in the
        // JSON built by person().
        assertEquals("1", db("SELECT XB " + row));
        assertEquals("21", db("SELECT WHCD " + row));
        assertEquals("1", db("SELECT CZBS " + row));
        // DJSJ is checked only for its length of 14, and the generated SJRYBH only for its leading
        // part, so neither full value is pinned.
        assertEquals(14, db("SELECT DJSJ " + row).length());
        assertTrue(db("SELECT SJRYBH " + row).startsWith("6532019Q0101"));
    }

    @Test
    public void theRegistrationNeedsTheAddressFirst() throws Exception {
        CkTcxyAddActivity add = open(CkTcxyAddActivity.class, "json", person(P9, "653201199006060912", "张伟", "19900606", "21"));
        type(add, 1, "工资收入");
        // Row 0 is left empty, so the save is refused and the table still holds only its 2 seeded
        // rows.
        tap(add, R.id.tv_right);
        assertEquals("请填写实际居住地详址", ShadowToast.getTextOfLatestToast());
        assertEquals("2", db("SELECT COUNT(*) FROM SJRY_JBXX"));
    }

    @Test
    public void aRecordIsChangedWithItsEncodedStatement() throws Exception {
        SjryxxGlInfoActivity menu = openMenu(P4, person(P4, "653201196905180412", "王建军", "19690518", "41"));
        CkTcxyUpActivity up = follow(menu, CkTcxyUpActivity.class);
        // The update screen is prefilled from the stored record, so row 3 already shows the unit.
        assertEquals("新疆军区某部", ((EditText) row(up, 3).findViewById(R.id.editText3)).getText().toString());
        type(up, 0, "和田市北京路8号2栋101室");
        type(up, 11, "13999031186");
        // 否 in row 13 is stored as SFZK 0.
        choose(up, 13, "否");
        tap(up, R.id.tv_right);
        await(() -> "退出现役信息修改成功".equals(ShadowToast.getTextOfLatestToast()));

        String row = "FROM SJRY_JBXX WHERE SJRYBH = '" + WANG_SJRYBH + "'";
        assertEquals("和田市北京路8号2栋101室", db("SELECT SJJZDXZ " + row));
        assertEquals("13999031186", db("SELECT LXFS " + row));
        assertEquals("0", db("SELECT SFZK " + row));
        // A change sets CZBS to 2, where a registration set it to 1.
        assertEquals("2", db("SELECT CZBS " + row));
        assertEquals(14, db("SELECT CZSJ " + row).length());
    }

    @Test
    public void anApprovalMarksTheChosenRecord() throws Exception {
        // The list gets everything from extras: the table, a where clause keeping rows with CZBS
        // below 3 and no SPZT, the columns to fetch, and showField labels paired by position with
        // getName columns, so 姓名 is shown with XM.
        SjspListForPage list = open(SjspListForPage.class, new android.content.Intent()
                .putExtra("titleName", "涉军人员审批").putExtra("tableName", "SJRY_JBXX")
                .putExtra("searchWhere", "CZBS < 3 AND SPZT IS NULL").putExtra("searchField", "SJRYBH,GMSFHM,XM")
                .putExtra("translateField", "")
                .putExtra("showField", new String[]{"姓名", "身份证号"}).putExtra("getName", new String[]{"XM", "GMSFHM"}));
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        await(() -> rows.getAdapter() != null);
        assertEquals("共1条", text(list, R.id.top_bar_right));
        ((EditText) list.findViewById(R.id.input_text)).setText("王");
        assertEquals("姓名:王建军", line(rows, 0));

        // The row's 审核 button asks for confirmation, and only the positive button goes on to
        // approve.
        tapRowButton(rows, 0, "审核");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定审核？", String.valueOf(shadowOf(ask).getMessage()));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
        String row = "FROM SJRY_JBXX WHERE SJRYBH = '" + WANG_SJRYBH + "'";
        // The approval writes SPZT 02, stores the officer id U0001 as SPR, and SPSJ is checked by
        // its length only.
        assertEquals("02", db("SELECT SPZT " + row));
        assertEquals("U0001", db("SELECT SPR " + row));
        assertEquals(14, db("SELECT SPSJ " + row).length());
    }

    private SjryxxGlInfoActivity openMenu(String rybh, String json) throws Exception {
        SjryxxGlInfoActivity menu = open(SjryxxGlInfoActivity.class, "rybh", rybh, "json", json);
        settle();
        ListView entries = (ListView) menu.findViewById(R.id.list_view);
        Thread.sleep(550);
        // The method does not follow the started screen; each caller follows the add or update
        // activity it expects.
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        return menu;
    }

    /** The register's facts of a person, with the codes the registration keeps. */
    static String person(String rybh, String sfzh, String xm, String csrq, String whcd) throws Exception {
        // XB_DM, MZ_DM, HYZK_DM and the register place code and address are fixed for every
        // person, while number, ID number, name, birth date and WHCD_DM vary. TcxyRecordsTest
        // reuses this JSON for its menu.
        return new JSONObject().put("RYBH", rybh).put("GMSFHM", sfzh).put("XM", xm).put("XB_DM", "1")
                .put("MZ_DM", "01").put("CSRQ", csrq).put("WHCD_DM", whcd).put("HYZK_DM", "20")
                .put("HJDSSXQ_DM", "653201").put("HJDXZ", "新疆维吾尔自治区和田市古江巴格街道").toString();
    }
}
