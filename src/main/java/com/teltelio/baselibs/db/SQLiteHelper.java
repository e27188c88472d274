/*
 * Opens the app's SQLite database "asem.db" through ORMLite at version 1 and, when the database is
 * first created, builds the window and visit-detail tables from the two bean classes.
 * copyDatabaseFile can instead seed the file from an asset of the same name, but only while no
 * database file exists. It must therefore be called before the helper first opens the database.
 * checkColumnExist1 inspects a table's columns by running a query that returns no rows.
 */
package com.teltelio.baselibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.teltelio.baselibs.db.bean.VisitDetailsBean;
import com.teltelio.baselibs.db.bean.WindowInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * 数据库操作
 *
 */

public class SQLiteHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The same name locates both the on-device database file and the asset that copyDatabaseFile
     * reads.
     */
    public static final String DATABASE_NAME = "asem.db"; // 数据库名称
    private static final int DATABASE_VERSION = 1; // 数据库版本
    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Tables that already exist are left untouched, so this does not fail when the tables
            // are already present.
            TableUtils.createTableIfNotExists(connectionSource,WindowInfoBean.class);
            TableUtils.createTableIfNotExists(connectionSource,VisitDetailsBean.class);
        } catch (SQLException e) {
            // The error is only printed, so the helper still opens, possibly without the tables.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    private void version2Update(ConnectionSource connectionSource) {
    }

    /**
     * Returns true only when the column is present; any error, such as a missing table, is logged
     * and gives false.
     */
    private static boolean checkColumnExist1(SQLiteDatabase database, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // 查询空结果集，仅用于读取列信息
            cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
                    null);
            if (cursor != null) {
                // getColumnIndex returns -1 for an absent column, which becomes false here.
                result = cursor.getColumnIndex(columnName) != -1;
            }
        } catch (Exception e) {
            Log.e("checkColumnExists1", e.getMessage());
        } finally {
            // Closing in finally releases the cursor on both the success and the failure path.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
    /**
     * Seeds the database from the bundled asset, creating parent folders as needed; all errors are
     * printed rather than thrown.
     */
    public static void copyDatabaseFile(Context mCtx){
        //不存在
        File db_path = mCtx.getDatabasePath(DATABASE_NAME);
        // An existing file is never overwritten, so if the helper has already created the
        // database, nothing is copied.
        if (db_path.exists()) {
            return;
        }

        File db_parent = db_path.getParentFile();
        if(!db_parent.exists()){
            //1.1 如果路径不存在
            try{
                db_parent.mkdirs();
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        InputStream is = null;
        FileOutputStream os = null;
        try{
            is = mCtx.getAssets().open(DATABASE_NAME);
            db_path.createNewFile();
            // The whole asset is read into one buffer whose size is taken from available().
            int available = is.available();
            byte[] bytes = new byte[available];
            is.read(bytes);

            os = new FileOutputStream(db_path);
            os.write(bytes);
            os.flush();
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            // Each stream is closed in its own try, so a failure closing the output does not stop
            // the input from being closed.
            if(os != null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
