/*
 * Keeps one shared ORMLite DAO for window info rows, built on the first getInstance call from the
 * app-wide helper, and offers insert, lookup by id, newest row, all rows and delete by id. Each
 * SQLException is printed and swallowed, so readers get null on failure; only inserts leave the
 * caller's thread, running on a fresh thread each call.
 */
package com.teltelio.baselibs.db.dao;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.teltelio.baselibs.db.SQLiteHelper;
import com.teltelio.baselibs.db.bean.WindowInfoBean;
import com.teltelio.baselibs.style.LogCrashApplication;

import java.sql.SQLException;
import java.util.List;

public class WindowInfoDao {
    public Dao<WindowInfoBean, Integer> windowDao;
    private SQLiteHelper mHelper;
    private static WindowInfoDao instance = null;

    public static final WindowInfoDao getInstance() {
        if (null == instance) {
            synchronized (WindowInfoDao.class) {
                if (null == instance) {
                    instance = new WindowInfoDao();
                }
            }
        }
        return instance;
    }

    /**
     * Takes a reference on the shared helper, which finalize hands back; if DAO creation throws,
     * windowDao stays null.
     */
    private WindowInfoDao() {
        super();
        try {
            mHelper = OpenHelperManager.getHelper(LogCrashApplication.getContext(), SQLiteHelper.class);
            windowDao = DaoManager.createDao(mHelper.getConnectionSource(), WindowInfoBean.class);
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
     * The method returns at once and the row appears later, with no way for the caller to learn
     * whether it was written.
     */
    public void createWindow(final WindowInfoBean windowInfoBean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    windowDao.create(windowInfoBean);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public WindowInfoBean getWindowInfoById(int id) {
        WindowInfoBean data = null;
        try {
            data = windowDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Sorts by id descending and takes only the first row, so with ids 3, 7 and 5 it returns id 7;
     * null on an empty table or on error.
     */
    public WindowInfoBean getLastWindowInfoById() {
        WindowInfoBean data = null;
        try {
            PreparedQuery<WindowInfoBean> preparedQuery = windowDao.queryBuilder()
                    .orderBy("id", false)
                    .prepare();
            data = windowDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Loads the whole table into memory in one query.
     */
    public List<WindowInfoBean> getAllWindowInfo(String AT20) {
        List<WindowInfoBean> windowInfoBeans = null;
        try {
            windowInfoBeans = windowDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return windowInfoBeans;
    }

    public void DeleteWindowInfoById(int id) {
        try {
            windowDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
