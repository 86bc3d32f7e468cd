package cn.jiamm.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import air.com.jiamm.homedraw.MyDataCenter;

/**
 * Stand-in for the maker's SDK (cn.jiamm.lib.MJSdk: CAD system, 3D renderer, measuring-device
 * driver and sync client), written from the app's calls.
 * - Editors and viewers (survey, design, bird views, photo list) open nothing and call back -1001
 *   (editor closed without change), the survey editor -1000 after a measuring handed in by
 *   measureInSurveyEditor; the circuit plug-in calls back -100 with the house's circuit
 *   settings as result, which the app takes to the distribution-box settings screen.
 * - Execute: requests with "action" are POSTed as they are to apiUrl + action and the reply text is
 *   returned ("" when the server can't be reached); ns/cmd commands are handled here.
 * - Houses are those of the server (/sdk/house/* with the token from user/login). Each house's
 *   survey document {version, areaList, files, circuit, consumables, calculate} is kept in
 *   storagePath/houses/<id>.json with the last synced copy beside it (<id>.synced.json); it is
 *   fetched when missing and uploaded by manualSyncHouseFileData when changed here.
 * - Callbacks come on the main thread; server work runs on one worker thread, in call order.
 */
public class MJSdk {

    public interface CallBackToAppListener {
        void onEvent(String json);
    }

    public interface MessageListener {
        void onSdkEvent(String json);
    }

    // errorCode for "server not reachable"; its text is MyDataCenter's
    private static final int NET_ERROR = 1;

    private static final MJSdk instance = new MJSdk();

    public static MJSdk getInstance() {
        return instance;
    }

    // the SDK view open for a material calculation (the app shows its spec picker on it), else null
    public JMMViewBaseActivity pSdkBaseActivity;

    private Context context;
    private Handler mainHandler;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MJSdk-worker");
            t.setDaemon(true);
            return t;
        }
    });
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    // houses with a sync under way: count of syncs asked for whose end is not yet reported
    private final java.util.Map<String, Integer> syncing = new java.util.HashMap<>();

    private String apiUrl;
    private String storagePath;
    private String resPath;
    private volatile String token;
    private volatile JSONArray houseList = new JSONArray();
    private PendingCalculate pending;
    // measurings waiting for the next survey editor opened for their house
    private final Map<String, String> surveyEdits = new ConcurrentHashMap<>();

    // a calculation waiting for its material specification
    private static class PendingCalculate {
        String houseId;
        JSONObject material;
        CallBackToAppListener cb;
        boolean asked;
    }

    private static class SdkException extends Exception {
        final int code;

        SdkException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Op {
        JSONObject run() throws Exception;
    }

    /** Process start: forgets what the last process held, except the login kept in preferences. */
    public void InitEnv(Context ctx) {
        context = ctx.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        listeners.clear();
        apiUrl = null;
        storagePath = null;
        resPath = null;
        houseList = new JSONArray();
        pending = null;
        surveyEdits.clear();
        pSdkBaseActivity = null;
        synchronized (syncing) {
            syncing.clear();
        }
        token = prefs() != null ? prefs().getString("token", null) : null;
    }

    public void regMessageListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    // ---------------------------------------------------------------- Execute

    public String Execute(String json) {
        JSONObject req;
        try {
            req = new JSONObject(json);
        } catch (JSONException e) {
            return envelope(-1, "invalid request").toString();
        }
        if (req.has("action")) {
            try {
                return post(req.optString("action"), json);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        String cmd = req.optString("ns") + "/" + req.optString("cmd");
        switch (cmd) {
            case "user/config":
                if (req.has("apiUrl")) apiUrl = req.optString("apiUrl");
                if (req.has("storagePath")) storagePath = req.optString("storagePath");
                return envelope(0, "").toString();
            case "user/copyResDirectory":
                resPath = req.optString("resPath");
                return envelope(0, "").toString();
            case "user/login":
                return login(req.optString("phone"), req.optString("password")).toString();
            case "user/logout":
                setToken(null);
                houseList = new JSONArray();
                return envelope(0, "").toString();
            case "user/manual_clean_cache":
                deleteAll(houseDir());
                return envelope(0, "").toString();
            case "circuit/distribution_box_setting":
                // The settings edited for the house whose circuit editor asked for them.
                try {
                    JSONObject doc = survey(circuitHouseId);
                    doc.put("circuit", req.optJSONObject("setting"));
                    writeLocal(circuitHouseId, doc);
                } catch (Exception e) {
                    return envelope(1, String.valueOf(e.getMessage())).toString();
                }
                if (circuitCallback != null) deliver(circuitCallback, envelope(-1000, ""));
                return envelope(0, "").toString();
            default:
                return envelope(-1, "unsupported: " + cmd).toString();
        }
    }

    private JSONObject login(String phone, String password) {
        try {
            JSONObject body = new JSONObject();
            body.put("phone", phone);
            body.put("password", password);
            JSONObject result = (JSONObject) backend("/sdk/login", body);
            setToken(result.optString("token"));
            JSONObject reply = envelope(0, "");
            reply.put("result", new JSONObject().put("token", token));
            return reply;
        } catch (SdkException e) {
            return envelope(e.code, e.getMessage());
        } catch (Exception e) {
            return envelope(-1, String.valueOf(e.getMessage()));
        }
    }

    public static boolean exemptLogin(CallBackToAppListener cb) {
        boolean held = instance.token != null;
        if (cb != null) instance.deliver(cb, held ? envelope(0, "") : envelope(-1, "not logged in"));
        return held;
    }

    public static void logout(CallBackToAppListener cb) {
        instance.Execute("{\"ns\":\"user\",\"cmd\":\"logout\"}");
        if (cb != null) instance.deliver(cb, envelope(0, ""));
    }

    // ---------------------------------------------------------------- house list and info

    public static void manualSyncHouseListData(String tag, final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                Object list = instance.backend("/sdk/house/list", instance.tokenBody());
                instance.houseList = list instanceof JSONArray ? (JSONArray) list : new JSONArray();
                instance.postEvent(new JSONObject().put("event", "event_sync_house_list_complete"));
                return envelope(0, "");
            }
        });
    }

    public static void queryMyHouseList(final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                return ok(new JSONObject().put("houses", instance.houseList));
            }
        });
    }

    public static void startQueryHouseFiles(final String houseId, String keyType, final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONObject res = instance.fetchHouse(houseId, false);
                JSONObject doc = instance.readLocal(houseId);
                JSONObject result = new JSONObject();
                result.put("info", res.optJSONObject("info"));
                result.put("files", doc.has("files") ? doc.optJSONArray("files") : new JSONArray());
                return ok(result);
            }
        });
    }

    public static void createSurveyWithHouseId(Activity activity, String houseId, String keyType, boolean openView,
                                               final String json, final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONObject body = instance.tokenBody();
                body.put("info", parse(json));
                String id = String.valueOf(instance.backend("/sdk/house/create", body));
                JSONObject reply = envelope(0, "");
                reply.put("identifer", new JSONObject().put("_id", id));
                return reply;
            }
        });
    }

    public static void modifyHouseInfoWithHouseId(final String houseId, String keyType, final String json,
                                                  final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONObject body = instance.tokenBody();
                body.put("houseId", houseId);
                body.put("data", parse(json));
                return ok(instance.backend("/sdk/house/modify", body));
            }
        });
    }

    // ---------------------------------------------------------------- sync

    /**
     * A sync asked for while one of the same house is under way (until its end is reported on the
     * main thread) is answered -100 and runs after it; its end then comes only as the event.
     */
    public static void manualSyncHouseFileData(final String houseId, String keyType, CallBackToAppListener cb) {
        synchronized (instance.syncing) {
            Integer n = instance.syncing.get(houseId);
            instance.syncing.put(houseId, n == null ? 1 : n + 1);
            if (n != null) {
                instance.deliver(cb, envelope(-100, "正在同步房屋数据"));
                cb = null;
            }
        }
        final CallBackToAppListener callback = cb;
        instance.worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    if (instance.needSync(houseId)) {
                        JSONObject body = instance.tokenBody();
                        body.put("houseId", houseId);
                        body.put("survey", instance.readLocal(houseId));
                        instance.backend("/sdk/house/survey/save", body);
                    }
                    instance.fetchHouse(houseId, true);
                    reply = envelope(0, "");
                } catch (SdkException e) {
                    reply = envelope(e.code, e.getMessage());
                } catch (Exception e) {
                    reply = envelope(-1, String.valueOf(e.getMessage()));
                }
                instance.deliver(callback, reply);
                try {
                    JSONObject event = new JSONObject();
                    event.put("event", "event_sync_house_complete");
                    event.put("identifer", new JSONObject().put("_id", houseId));
                    event.put("exceptionError", envelope(reply.optInt("errorCode"), reply.optString("errorMessage")));
                    instance.postEvent(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                instance.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (instance.syncing) {
                            Integer n = instance.syncing.get(houseId);
                            if (n == null || n <= 1) instance.syncing.remove(houseId);
                            else instance.syncing.put(houseId, n - 1);
                        }
                    }
                });
            }
        });
    }

    public static void testHouseFileSyncState(final String houseId, String keyType, boolean b,
                                              final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                return ok(new JSONObject().put("needSync", instance.needSync(houseId)));
            }
        });
    }

    // ---------------------------------------------------------------- survey data

    public static void getAreaListWithHouseId(final String houseId, String keyType, final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONArray rooms = instance.survey(houseId).optJSONArray("areaList");
                String[] keys = {"area", "floorRound", "ceillingRound", "wallfaceArea", "windoorArea", "beamArea"};
                double[] sums = new double[keys.length];
                JSONArray list = new JSONArray();
                for (int i = 0; rooms != null && i < rooms.length(); i++) {
                    JSONObject room = rooms.optJSONObject(i);
                    if (room == null || "总计".equals(room.optString("name"))) continue;
                    list.put(room);
                    for (int k = 0; k < keys.length; k++) sums[k] += number(room.optString(keys[k]));
                }
                JSONObject total = new JSONObject();
                total.put("name", "总计");
                for (int k = 0; k < keys.length; k++) total.put(keys[k], String.format(Locale.US, "%.2f", sums[k]));
                total.put("sortNo", 10000);
                list.put(total);
                return ok(new JSONObject().put("areaList", list));
            }
        });
    }

    public static void surveyDesignVersionCompareWithHouseId(final String houseId, String keyType,
                                                             final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONObject doc = instance.survey(houseId);
                int version = doc.optInt("version");
                JSONObject design = designFile(doc);
                JSONObject result = new JSONObject();
                result.put("versionAgreed", design == null || design.optInt("surveyVersion") == version);
                result.put("surveyVertion", version);
                return ok(result);
            }
        });
    }

    public void queryCircuitConsumablesListWithHouseId(final String houseId, String keyType, String tag,
                                                       final CallBackToAppListener cb) {
        async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONObject data = survey(houseId).optJSONObject("consumables");
                return ok(new JSONObject().put("data", data != null ? data : new JSONObject()));
            }
        });
    }

    public static void cadDrawingsDownloadUrl(final String houseId, String keyType, final String designId,
                                              final String cadType, final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONObject body = instance.tokenBody();
                body.put("houseId", houseId);
                body.put("designId", designId);
                body.put("cadType", cadType);
                return ok(instance.backend("/sdk/cad/url", body));
            }
        });
    }

    // ---------------------------------------------------------------- editors and viewers

    /**
     * The survey editor opens the house's document (an unknown house is the server's error) and
     * closes: -1000 when a measuring was handed in for it by measureInSurveyEditor (saved as
     * saveSurvey does), else -1001.
     */
    public static void editSurveyViewWithHouseId(Activity activity, final String houseId, String keyType,
                                                 CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                instance.survey(houseId);
                String edit = instance.surveyEdits.remove(houseId);
                if (edit == null) return envelope(-1001, "");
                instance.saveSurvey(houseId, edit);
                return envelope(-1000, "");
            }
        });
    }

    /** Asked to merge, the design editor first takes the survey's current version into the house design. */
    public static void editDesignViewWithHouseId(Activity activity, final String houseId, String keyType, String tag,
                                                 boolean merge, boolean b, CallBackToAppListener cb) {
        if (!merge) {
            instance.closedWithoutChange(cb);
            return;
        }
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONObject doc = instance.survey(houseId);
                JSONObject design = designFile(doc);
                if (design != null) {
                    design.put("surveyVersion", doc.optInt("version"));
                    instance.writeLocal(houseId, doc);
                }
                return envelope(-1001, "");
            }
        });
    }

    public static void previewBirdViewWithHouseId(Activity activity, String houseId, String keyType,
                                                  CallBackToAppListener cb) {
        instance.closedWithoutChange(cb);
    }

    public static void previewDesignBirdViewWithHouseId(Activity activity, String houseId, String keyType,
                                                        String designId, CallBackToAppListener cb) {
        instance.closedWithoutChange(cb);
    }

    public static void editPhotoList(Activity activity, String houseId, String keyType, CallBackToAppListener cb) {
        instance.closedWithoutChange(cb);
    }

    /** A new house's distribution box: the loops and specifications the editor offers, no loop yet. */
    private static final String DEFAULT_CIRCUIT = "{\"eletricAvaliableRoutesList\":[\"照明\",\"普通插座\",\"空调插座\","
            + "\"厨房插座\",\"卫生间插座\",\"热水器\"],\"voltageSpecList\":[\"10A\",\"16A\",\"20A\",\"25A\",\"32A\"],"
            + "\"pipeSpecList\":[\"PVC16\",\"PVC20\",\"PVC25\"],\"wireSpecList\":[\"1.5mm²\",\"2.5mm²\",\"4mm²\",\"6mm²\"],"
            + "\"eletricCurrentRoutes\":[]}";
    private String circuitHouseId;
    private CallBackToAppListener circuitCallback;

    /** The circuit editor first needs the distribution-box settings: -100 with them as result. */
    public static void circuitPluginViewWithHouseId(Activity activity, final String houseId, String keyType,
                                                    String tag, boolean merge, boolean b,
                                                    final CallBackToAppListener cb) {
        instance.circuitHouseId = houseId;
        instance.circuitCallback = cb;
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONObject circuit = instance.survey(houseId).optJSONObject("circuit");
                JSONObject reply = envelope(-100, "");
                reply.put("result", circuit != null ? circuit : new JSONObject(DEFAULT_CIRCUIT));
                return reply;
            }
        });
    }

    private void closedWithoutChange(CallBackToAppListener cb) {
        if (cb != null) deliver(cb, envelope(-1001, ""));
    }

    // ---------------------------------------------------------------- material calculation

    public static void queryCalculateDataWithMaterialId(final String materialId, final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONArray all = MaterialCatalogue.get();
                JSONArray materials = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject m = all.getJSONObject(i);
                    if (materialId == null || materialId.isEmpty() || materialId.equals(m.optString("_id"))) {
                        materials.put(m);
                    }
                }
                return ok(new JSONObject().put("materials", materials));
            }
        });
    }

    public static void queryCalculateAmountWithHouseId(final String houseId, String keyType, String tag,
                                                       String materialId, final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONArray calculate = instance.survey(houseId).optJSONArray("calculate");
                return ok(new JSONObject().put("calculate", calculate != null ? calculate : new JSONArray()));
            }
        });
    }

    /**
     * A material with specifications opens the calculation view and asks for one (-1100 once the
     * view is up; calculateChooseSpecificationComplete finishes); otherwise the amounts are worked
     * out at once. Done ⇒ -1000 (the app reloads the list).
     */
    public static void calculateMaterialAmountWithHouseId(Activity activity, final String houseId, String keyType,
                                                          String tag, final String materialId, boolean b,
                                                          final CallBackToAppListener cb) {
        final JSONObject material = findMaterial(materialId);
        if (material == null) {
            instance.deliver(cb, envelope(1, "没有这种主材"));
            return;
        }
        JSONArray specs = material.optJSONArray("specifications");
        if (specs != null && specs.length() > 0) {
            PendingCalculate p = new PendingCalculate();
            p.houseId = houseId;
            p.material = material;
            p.cb = cb;
            instance.pending = p;
            if (instance.pSdkBaseActivity != null && !instance.pSdkBaseActivity.isFinishing()) {
                instance.onViewCreated(instance.pSdkBaseActivity);
            } else {
                activity.startActivity(new Intent(activity, JMMViewBaseActivity.class));
            }
            return;
        }
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                instance.calculate(houseId, material, "");
                return envelope(-1000, "");
            }
        });
    }

    public static void calculateChooseSpecificationComplete(final String specification, String key,
                                                            final CallBackToAppListener cb) {
        final PendingCalculate p = instance.pending;
        if (p == null || !p.material.optString("_id").equals(key)) {
            instance.deliver(cb, envelope(1, "没有等待选择规格的计算"));
            return;
        }
        instance.pending = null;
        JMMViewBaseActivity view = instance.pSdkBaseActivity;
        instance.pSdkBaseActivity = null;
        if (view != null) view.finish();
        instance.async(p.cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                try {
                    instance.calculate(p.houseId, p.material, specification);
                } catch (SdkException e) {
                    instance.deliver(cb, envelope(e.code, e.getMessage()));
                    throw e;
                }
                instance.deliver(cb, envelope(0, ""));
                return envelope(-1000, "");
            }
        });
    }

    public static void delMaterialCalculateWithHouseId(final String houseId, String keyType, String tag,
                                                       final String materialId, final CallBackToAppListener cb) {
        instance.async(cb, new Op() {
            @Override
            public JSONObject run() throws Exception {
                JSONObject doc = instance.survey(houseId);
                JSONArray calculate = doc.optJSONArray("calculate");
                JSONArray kept = new JSONArray();
                for (int i = 0; calculate != null && i < calculate.length(); i++) {
                    JSONObject c = calculate.optJSONObject(i);
                    if (c != null && !c.optString("_id").equals(materialId)) kept.put(c);
                }
                doc.put("calculate", kept);
                instance.writeLocal(houseId, doc);
                return envelope(0, "");
            }
        });
    }

    void onViewCreated(JMMViewBaseActivity activity) {
        pSdkBaseActivity = activity;
        PendingCalculate p = pending;
        if (p != null && !p.asked) {
            p.asked = true;
            try {
                JSONObject reply = envelope(-1100, "");
                reply.put("result", new JSONObject().put("specifications", p.material.optJSONArray("specifications")));
                deliver(p.cb, reply);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // closing the view (back) before a specification was chosen ends the calculation unchanged
    void onViewDestroyed(JMMViewBaseActivity activity) {
        if (pSdkBaseActivity != activity) return;
        pSdkBaseActivity = null;
        PendingCalculate p = pending;
        if (p != null) {
            pending = null;
            deliver(p.cb, envelope(-1001, ""));
        }
    }

    private static JSONObject findMaterial(String materialId) {
        JSONArray all = MaterialCatalogue.get();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.optJSONObject(i);
            if (m.optString("_id").equals(materialId)) return m;
        }
        return null;
    }

    // Amount per room = ceil(room measurement × rate); stored in the survey's calculate list.
    private void calculate(String houseId, JSONObject material, String specification) throws Exception {
        double rate;
        JSONArray specs = material.optJSONArray("specifications");
        if (specs != null && specs.length() > 0) {
            int index = -1;
            for (int i = 0; i < specs.length(); i++) {
                if (specs.optString(i).equals(specification)) index = i;
            }
            if (index < 0) throw new SdkException(1, "请选择主材规格");
            rate = material.getJSONArray("rates").getDouble(index);
        } else {
            rate = material.optDouble("rate", 0);
            specification = "";
        }
        JSONObject doc = survey(houseId);
        JSONArray rooms = doc.optJSONArray("areaList");
        JSONArray amounts = new JSONArray();
        for (int i = 0; rooms != null && i < rooms.length(); i++) {
            JSONObject room = rooms.optJSONObject(i);
            if (room == null || "总计".equals(room.optString("name"))) continue;
            double area = number(room.optString(material.optString("areaField", "area")));
            JSONObject row = new JSONObject();
            row.put("name", room.optString("name"));
            row.put("area", Math.round(area * 100) / 100.0);
            row.put("amount", (long) Math.ceil(area * rate - 1e-9));
            row.put("unit", material.optString("unit"));
            row.put("specification", specification);
            amounts.put(row);
        }
        JSONObject entry = new JSONObject();
        entry.put("_id", material.optString("_id"));
        entry.put("name", material.optString("name"));
        entry.put("icon", material.optString("icon"));
        entry.put("specification", specification);
        entry.put("specifications", specs);
        entry.put("materialAmountList", amounts);
        JSONArray calculate = doc.optJSONArray("calculate");
        JSONArray updated = new JSONArray();
        boolean replaced = false;
        for (int i = 0; calculate != null && i < calculate.length(); i++) {
            JSONObject c = calculate.optJSONObject(i);
            if (c != null && c.optString("_id").equals(entry.optString("_id"))) {
                updated.put(entry);
                replaced = true;
            } else if (c != null) {
                updated.put(c);
            }
        }
        if (!replaced) updated.put(entry);
        doc.put("calculate", updated);
        writeLocal(houseId, doc);
    }

    // ---------------------------------------------------------------- Java entry for tests / start

    /** What the user measures the next time the survey editor is opened for the house: that survey document. */
    public void measureInSurveyEditor(String houseId, String json) {
        surveyEdits.put(houseId, json);
    }

    /**
     * Stores a survey document for a house here, as a survey edit would (version + 1 when the
     * document has none); manualSyncHouseFileData then uploads it.
     */
    public void saveSurvey(String houseId, String json) {
        try {
            JSONObject doc = new JSONObject(json);
            if (!doc.has("version")) {
                JSONObject old = readLocal(houseId);
                doc.put("version", old != null ? old.optInt("version") + 1 : 1);
            }
            writeLocal(houseId, doc);
        } catch (JSONException | IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---------------------------------------------------------------- local survey documents

    private File houseDir() {
        String base = storagePath;
        if (base == null) {
            base = context != null ? new File(context.getCacheDir(), "hfmj").getPath()
                    : System.getProperty("java.io.tmpdir");
        }
        return new File(base, "houses");
    }

    private File localFile(String houseId) {
        return new File(houseDir(), houseId + ".json");
    }

    private File syncedFile(String houseId) {
        return new File(houseDir(), houseId + ".synced.json");
    }

    private JSONObject readLocal(String houseId) throws IOException {
        String text = readFile(localFile(houseId));
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void writeLocal(String houseId, JSONObject doc) throws IOException {
        writeFile(localFile(houseId), doc.toString());
    }

    // the server's document: local and synced copies both become it
    private void writeSynced(String houseId, JSONObject doc) throws IOException {
        writeFile(localFile(houseId), doc.toString());
        writeFile(syncedFile(houseId), doc.toString());
    }

    private boolean needSync(String houseId) throws IOException {
        String local = readFile(localFile(houseId));
        return local != null && !local.equals(readFile(syncedFile(houseId)));
    }

    // /sdk/house/get; takes the server's survey unless the local one has unsynced changes (force:
    // they were just uploaded)
    private JSONObject fetchHouse(String houseId, boolean force) throws Exception {
        JSONObject body = tokenBody();
        body.put("houseId", houseId);
        Object result = backend("/sdk/house/get", body);
        JSONObject res = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
        if (force || !needSync(houseId)) {
            JSONObject survey = res.optJSONObject("survey");
            writeSynced(houseId, survey != null ? survey : new JSONObject());
        }
        return res;
    }

    private JSONObject survey(String houseId) throws Exception {
        JSONObject doc = readLocal(houseId);
        if (doc == null) {
            fetchHouse(houseId, false);
            doc = readLocal(houseId);
        }
        return doc;
    }

    private static JSONObject designFile(JSONObject doc) {
        JSONArray files = doc.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject f = files.optJSONObject(i);
            if (f != null && "HOUSE_DESIGN".equals(f.optString("tag"))) return f;
        }
        return null;
    }

    // ---------------------------------------------------------------- server

    private String apiUrl() {
        return apiUrl != null ? apiUrl : System.getProperty("beldara.api.url", "http://127.0.0.1:8090");
    }

    private String post(String path, String text) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(apiUrl() + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The logged-in session goes with every request, as some app requests (/user/update) carry no token.
            if (token != null && !token.isEmpty()) conn.setRequestProperty("Authorization", "Bearer " + token);
            OutputStream out = conn.getOutputStream();
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) return "";
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    /** POSTs {"body": body} to an /sdk path; returns "result" or throws the server's error. */
    private Object backend(String path, JSONObject body) throws SdkException {
        String text;
        try {
            text = post(path, new JSONObject().put("body", body).toString());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            throw new SdkException(NET_ERROR, MyDataCenter.getInstance().GetNetworkErrMsg(String.valueOf(NET_ERROR)));
        }
        JSONObject reply;
        try {
            reply = new JSONObject(text);
        } catch (JSONException e) {
            throw new SdkException(-1, MyDataCenter.getInstance().GetNetworkErrMsg("-1"));
        }
        int code = reply.optInt("errorCode");
        if (code != 0) throw new SdkException(code, reply.optString("errorMessage"));
        return reply.opt("result");
    }

    private JSONObject tokenBody() throws JSONException {
        return new JSONObject().put("token", token);
    }

    private void setToken(String value) {
        token = value;
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putString("token", value).apply();
    }

    private SharedPreferences prefs() {
        return context != null ? context.getSharedPreferences("mjsdk", Context.MODE_PRIVATE) : null;
    }

    // ---------------------------------------------------------------- delivery

    private void async(final CallBackToAppListener cb, final Op op) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = op.run();
                } catch (SdkException e) {
                    reply = envelope(e.code, e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = envelope(-1, String.valueOf(e.getMessage()));
                }
                deliver(cb, reply);
            }
        });
    }

    private void deliver(final CallBackToAppListener cb, final JSONObject reply) {
        if (cb == null) return;
        handler().post(new Runnable() {
            @Override
            public void run() {
                cb.onEvent(reply.toString());
            }
        });
    }

    private void postEvent(final JSONObject event) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : listeners) l.onSdkEvent(event.toString());
            }
        });
    }

    private Handler handler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private static JSONObject envelope(int code, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("errorCode", code);
            o.put("errorMessage", message != null ? message : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    private static JSONObject ok(Object result) throws JSONException {
        JSONObject o = envelope(0, "");
        o.put("result", result);
        return o;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- files

    private static String readFile(File f) throws IOException {
        if (!f.isFile()) return null;
        InputStream in = new FileInputStream(f);
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void writeFile(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteAll(c);
        }
        f.delete();
    }
}
