/*
 * Checks that the game activity cannot start when the config file name resolves to an asset that
 * does not parse: setup must throw a RuntimeException carrying the config parse message. Only that
 * one string is swapped, and the swapped context is set on AppInfoUtil before the activity is
 * built.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import com.nf.common.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppInfoUtil;
import unity.UnityGameActivity;

@RunWith(RobolectricTestRunner.class)
public class StartupFailureTest {
    /**
     * The app reads its resources through the first context it is given; this one names an asset
     * that is not in the config format as the config file.
     */
    @Test
    public void configThatDoesNotParseStopsStartup() {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                // Any other id falls through to the real resources, so only the config lookup
                // changes.
                return id == R.string.config_file_name ? "ErrorCode.properties" : super.getString(id);
            }
        };
        AppInfoUtil.setContext(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning itself keeps callers of getApplicationContext on the swapped resources
                // instead of the plain application's.
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        });
        try {
            Robolectric.buildActivity(UnityGameActivity.class).setup();
            fail("started without a config");
        } catch (RuntimeException e) {
            assertEquals("ConfigJson parse error is null", e.getMessage());
        }
    }
}
