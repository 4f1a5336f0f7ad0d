/*
 * Lets callers create a controller's view, toggle its busy state, and release it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface ViewController {

    void setBusy(boolean busy);

    void release();

    View createView(ViewGroup container);

}
