// Stand-in for the maker's ad library (vocsy.ads): there is no ad server, so execute() only
// reports to the callback that the given ad unit ids are in use.
package vocsy.ads;

import android.content.Context;

public class GetSmartAdmob {

    public interface SmartListener {
        void onFinish(boolean status);
    }

    private final String[] ids;
    private final SmartListener listener;

    public GetSmartAdmob(Context context, String[] ids, SmartListener listener) {
        this.ids = ids;
        this.listener = listener;
    }

    public void execute() {
        listener.onFinish(ids.length > 0);
    }
}
