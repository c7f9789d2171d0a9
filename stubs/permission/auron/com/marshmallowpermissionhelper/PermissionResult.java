// Stand-in for the marshmallow permission helper's result (the library is not served here).
package permission.auron.com.marshmallowpermissionhelper;

public abstract class PermissionResult {
    public abstract void permissionGranted();

    public abstract void permissionDenied();

    public abstract void permissionForeverDenied();
}
