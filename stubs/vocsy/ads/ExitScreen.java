// Stand-in for the maker's ad library (vocsy.ads): the exit screen, with no ad; it closes the app.
package vocsy.ads;

import android.app.Activity;
import android.os.Bundle;

public class ExitScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
