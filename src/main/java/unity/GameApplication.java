/*
 * Application subclass whose onCreate only runs the default platform startup.
 */
package unity;

public class GameApplication extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
