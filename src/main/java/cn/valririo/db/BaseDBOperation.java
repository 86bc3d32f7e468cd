package cn.valririo.db;

/**
 * Database set-up hook run at app start. No table is used in the app, so there is nothing to
 * create.
 */
public class BaseDBOperation {

    public static void initDB() {
    }
}
