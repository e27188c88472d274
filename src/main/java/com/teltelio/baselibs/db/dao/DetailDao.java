/*
 * Keeps one shared ORMLite DAO for visit detail rows, opened once through the app-wide helper by
 * getInstance, and wraps it in create, lookup by id, lookup by parent id and delete by id. Each
 * SQLException is printed and swallowed, so reads return null on failure and writes fail silently;
 * inserts run on a new thread, while the other calls run on the caller's thread.
 */
package com.teltelio.baselibs.db.dao;

import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.teltelio.baselibs.db.SQLiteHelper;
import com.teltelio.baselibs.db.bean.VisitDetailsBean;
import com.teltelio.baselibs.style.LogCrashApplication;

import java.sql.SQLException;
import java.util.List;

public class DetailDao {
    public Dao<VisitDetailsBean, Integer> detailDao;
    private SQLiteHelper mHelper;
    private static DetailDao instance = null;

    /**
     * Lazy, double-checked creation: the outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from building two DAOs.
     */
    public static final DetailDao getInstance(){
        if (null == instance) {
            synchronized (DetailDao.class) {
                if (null == instance) {
                    instance = new DetailDao();
                }
            }
        }
        return instance;
    }

    private DetailDao() {
        super();
        try {
            mHelper = OpenHelperManager.getHelper(LogCrashApplication.getContext(), SQLiteHelper.class);
            detailDao = DaoManager.createDao(mHelper.getConnectionSource(), VisitDetailsBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // getHelper、releaseHelper要配对调用
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns before the insert runs, so a query made right after may not find the row yet;
     * failures only reach the stack trace.
     */
    public void createDetail(final VisitDetailsBean visitDetailsBean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    detailDao.create(visitDetailsBean);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public VisitDetailsBean getDetailById(int id) {
        VisitDetailsBean data = null;
        try {
            data = detailDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns every detail whose parent_id column equals the given id, logging the generated SQL
     * first; an empty list when none match, null if the query throws.
     */
    public List<VisitDetailsBean> getNearlyMiFriendMsg(int id) {
        List<VisitDetailsBean> data = null;
        try {
            PreparedQuery<VisitDetailsBean> preparedQuery = detailDao.queryBuilder()
                    .where()
                    .eq("parent_id", id)
                    .prepare();
            Log.e("xuan", "sql: " + preparedQuery.getStatement());
            data = detailDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void DeleteDetailInfoById(int id) {
        try {
            detailDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
