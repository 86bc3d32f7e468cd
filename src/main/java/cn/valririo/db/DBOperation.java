package cn.valririo.db;

/**
 * Holder of the app's local database. The app keeps its data in prefs and the SDK, so no table is
 * used yet; MyApplication only makes sure the holder exists.
 */
public class DBOperation {
    private static DBOperation instance;

    private DBOperation() {
    }

    public static DBOperation getInstance() {
        if (instance == null) {
            instance = new DBOperation();
        }
        return instance;
    }
}
