package zhwy.midelia.com.apppermission;

/**
 * Told when a permission was refused before, so that the app can explain why it needs it.
 */
public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
