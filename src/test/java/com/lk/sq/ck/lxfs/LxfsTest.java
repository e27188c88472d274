/*
 * Covers a resident's contact numbers in table RYLXFS and online identities in table RYWLSF:
 * listing them from the LxWlGlActivity menu, adding, the add screen's checks, and editing by key.
 * Add and update screens are opened with the resident number in their extras, filled by row index
 * and saved with top_bar_right. Most tests then follow the list screen that starts and read the
 * row back from the database.
 */
package com.lk.sq.ck.lxfs;

import android.widget.ListView;

import com.lk.R;
import com.lk.sq.ck.CkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A resident's contacts and online identities. */
public class LxfsTest extends CkTest {

    @Test
    public void theMenuListsTheContactsAndAnAddedNumberIsSaved() throws Exception {
        LxWlGlActivity menu = open(LxWlGlActivity.class, "rybh", P1);
        ListView entries = (ListView) menu.findViewById(R.id.mlistView);
        Thread.sleep(550);
        // Entry 0 of the menu opens the contact list, whose first line shows the seeded phone.
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        await(() -> shadowOf(menu).peekNextStartedActivity() != null);
        RyLxfsListActivity contacts = follow(menu, RyLxfsListActivity.class);
        assertEquals("联系方式:手机", line((ListView) contacts.findViewById(R.id.list_view), 0));

        tap(contacts, R.id.top_bar_right);
        RyLxfsAddActivity add = follow(contacts, RyLxfsAddActivity.class);
        type(add, 0, "09032025678");
        // 固定电话 is stored as LXFS 2.
        choose(add, 1, "固定电话");
        RyLxfsListActivity list = saveAndFollow(add, RyLxfsListActivity.class);
        assertEquals("2", db("SELECT LXFS FROM RYLXFS WHERE RYBH = '" + P1 + "' AND LXHM = '09032025678'"));
        // The seeded number and the added one make two rows.
        assertEquals(2, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void aNumberMustHaveElevenCharactersAndIsKeptOnce() throws Exception {
        RyLxfsAddActivity add = open(RyLxfsAddActivity.class, "rybh", P1);
        // Ten characters fail the length check, and this toast is read straight away without
        // await.
        type(add, 0, "1399903103");
        tap(add, R.id.top_bar_right);
        assertEquals("请填写11位电话号码", ShadowToast.getTextOfLatestToast());

        // 13999031037 is already stored, so the save is refused as a duplicate and the table keeps
        // its single row.
        type(add, 0, "13999031037");
        tap(add, R.id.top_bar_right);
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("当前联系号码已经存在"));
        assertEquals("1", db("SELECT COUNT(*) FROM RYLXFS"));
    }

    @Test
    public void anEditedNumberIsSaved() throws Exception {
        RyLxfsUpdateActivity edit = open(RyLxfsUpdateActivity.class, "lxfsbh", "LX20261105000001", "rybh", P1,
                "lxfs", "手机", "lxhm", "13999031037");
        // The update screen gets the stored values as extras, and only the number changes on the
        // row found by its LXFSBH key.
        type(edit, 0, "18999030001");
        choose(edit, 1, "手机");
        saveAndFollow(edit, RyLxfsListActivity.class);
        assertEquals("18999030001", db("SELECT LXHM FROM RYLXFS WHERE LXFSBH = 'LX20261105000001'"));
    }

    @Test
    public void anAddedOnlineIdentityIsListedAndOneIsEdited() throws Exception {
        RyWlsfAddActivity add = open(RyWlsfAddActivity.class, "rybh", P1);
        choose(add, 0, "QQ");
        type(add, 1, "1234567890");
        type(add, 2, "团结路百货");
        choose(add, 3, "单位");
        tap(add, R.id.top_bar_right);
        awaitMessage("人员网络身份信息添加成功");
        // QQ is stored as SFLB 1 and 单位 as SWCS 2.
        assertEquals("2", db("SELECT SWCS FROM RYWLSF WHERE RYBH = '" + P1 + "' AND HM = '1234567890' AND SFLB = '1'"));
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        RyWlsfListActivity added = follow(add, RyWlsfListActivity.class);
        assertEquals("身份类别:QQ", line((ListView) added.findViewById(R.id.list_view), 1));

        RyWlsfUpdateActivity edit = open(RyWlsfUpdateActivity.class, "wlsfbh", "WL20261105000001", "rybh", P1,
                "sflb", "微信", "hm", "abdrhm1978", "wm", "阿不都", "swcs", "家庭");
        choose(edit, 0, "微信");
        type(edit, 2, "阿不都热合曼");
        saveAndFollow(edit, RyWlsfListActivity.class);
        assertEquals("阿不都热合曼", db("SELECT WM FROM RYWLSF WHERE WLSFBH = 'WL20261105000001'"));
    }
}
