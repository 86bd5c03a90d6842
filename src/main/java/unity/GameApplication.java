package unity;

public class GameApplication extends base.BaseApplication {

    /**
     * Adds nothing to the base setup; it only forwards.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
