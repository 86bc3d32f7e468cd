package cn.jiamm.lib;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Part of the MJSdk stand-in: the main-material catalogue the SDK's calculator offers. Each
 * material: _id, name, icon, unit, the room measurement it is laid on (areaField, a JiaAreaBean
 * key) and its amount per m² of it: one rate per specification (rates[i] for specifications[i]),
 * or "rate" when it has no specifications. Tile rates are pieces per m² with 5% loss.
 */
class MaterialCatalogue {

    private static final String DATA = "["
            + "{\"_id\":\"mat_floor_tile\",\"name\":\"地砖\",\"icon\":\"\",\"unit\":\"块\",\"areaField\":\"area\","
            + "\"specifications\":[\"600*600mm\",\"800*800mm\",\"300*300mm\"],\"rates\":[2.92,1.64,11.67]},"
            + "{\"_id\":\"mat_wall_tile\",\"name\":\"墙砖\",\"icon\":\"\",\"unit\":\"块\",\"areaField\":\"wallfaceArea\","
            + "\"specifications\":[\"300*600mm\",\"400*800mm\"],\"rates\":[5.83,3.28]},"
            + "{\"_id\":\"mat_wood_floor\",\"name\":\"木地板\",\"icon\":\"\",\"unit\":\"㎡\",\"areaField\":\"area\","
            + "\"specifications\":[],\"rate\":1.05},"
            + "{\"_id\":\"mat_latex_paint\",\"name\":\"乳胶漆\",\"icon\":\"\",\"unit\":\"桶\",\"areaField\":\"wallfaceArea\","
            + "\"specifications\":[\"5L\",\"18L\"],\"rates\":[0.06,0.017]},"
            + "{\"_id\":\"mat_gypsum_board\",\"name\":\"石膏板\",\"icon\":\"\",\"unit\":\"张\",\"areaField\":\"area\","
            + "\"specifications\":[],\"rate\":0.37}"
            + "]";

    static JSONArray get() {
        try {
            return new JSONArray(DATA);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
