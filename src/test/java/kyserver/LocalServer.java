package kyserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: points the KY framework at the local KY server stand-in (meta-data VALMELOR_SERVER
 * of this test's application). Call it in each test (e.g. in @Before): Robolectric makes a new
 * application, with the manifest's meta-data, for every test.
 */
public class LocalServer {

    public static void point() {
        String url = KyServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("VALMELOR_SERVER", url);
    }
}
