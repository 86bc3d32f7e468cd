package air.com.jiamm.homedraw.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the maker SDK's intelligent-layout screen (a 3D/CAD view): it shows nothing of its
 * own and closes at once, as the screen closed without a change.
 */
public class JiaIntelligentLayoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
