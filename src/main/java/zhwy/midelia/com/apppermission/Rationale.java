package zhwy.midelia.com.apppermission;

/**
 * A request paused to explain itself to the user: resume asks the system, cancel gives up.
 */
public interface Rationale {

    void cancel();

    void resume();
}
