// Stand-in for the marshmallow permission helper's activity (the library is not served here),
// handing on to Android's runtime permission request: all granted reports granted; a denial the
// system may ask again reports denied; any other denial reports forever denied.
package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ActivityManagePermission extends AppCompatActivity {
    private static final int REQUEST_CODE = 7;
    private PermissionResult permissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult result) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.permissionGranted();
            return;
        }
        permissionResult = result;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || permissionResult == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        if (granted) {
            permissionResult.permissionGranted();
        } else if (askAgain) {
            permissionResult.permissionDenied();
        } else {
            permissionResult.permissionForeverDenied();
        }
    }
}
