package air.com.jiamm.homedraw.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the maker SDK's city picker: it shows nothing of its own and closes at once with
 * RESULT_CANCELED (no city chosen).
 */
public class JiaSelectCityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
