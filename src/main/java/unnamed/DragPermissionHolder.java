/*
 * Wraps the drag-and-drop permissions that an activity grants for a drag event, so callers can
 * hold them as an opaque object. request returns null below API level N, and also when the
 * platform grants no permissions.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

public final class DragPermissionHolder {

    private Object permissions;

    private DragPermissionHolder(Object permissions) {
        this.permissions = permissions;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static DragPermissionHolder request(Activity activity, DragEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DragAndDropPermissions permissions = activity.requestDragAndDropPermissions(event);
            if (permissions != null) {
                return new DragPermissionHolder(permissions);
            }
        }

        return null;
    }
}
