// Stand-in for EasyPermissions (pub.devrel.easypermissions): runtime permission checks and requests
// over the support library's ContextCompat/ActivityCompat, and the sorting of the results into
// PermissionCallbacks and @AfterPermissionGranted methods.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class EasyPermissions {

    /**
     * Told which permissions of a request were granted and which denied.
     */
    public interface PermissionCallbacks {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Asks the system for the permissions; the result reaches the activity's
     * onRequestPermissionsResult, to be passed to onRequestPermissionsResult below. When they are
     * all granted already, that result is delivered at once. When the user has turned one down
     * before, the rationale is shown first: OK asks, Cancel delivers a denial.
     */
    public static void requestPermissions(final Activity host, String rationale, final int requestCode, final String... perms) {
        if (hasPermissions(host, perms)) {
            deliverResult(host, requestCode, perms, PackageManager.PERMISSION_GRANTED);
            return;
        }

        if (!somePermissionDenied(host, perms)) {
            ActivityCompat.requestPermissions(host, perms, requestCode);
            return;
        }

        new AlertDialog.Builder(host)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(host, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliverResult(host, requestCode, perms, PackageManager.PERMISSION_DENIED);
                    }
                })
                .show();
    }

    /**
     * True when the user has turned down one of the permissions before (so the system would want a
     * rationale shown).
     */
    public static boolean somePermissionDenied(Activity host, String... perms) {
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(host, perm))
                return true;
        }
        return false;
    }

    /**
     * Sorts the result: receivers that are PermissionCallbacks hear onPermissionsGranted and/or
     * onPermissionsDenied; when every permission was granted, each receiver's methods marked
     * {@code @AfterPermissionGranted(requestCode)} run.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                granted.add(permissions[i]);
            else
                denied.add(permissions[i]);
        }

        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty())
                    callbacks.onPermissionsGranted(requestCode, granted);
                if (!denied.isEmpty())
                    callbacks.onPermissionsDenied(requestCode, denied);
            }
        }

        if (!granted.isEmpty() && denied.isEmpty()) {
            for (Object receiver : receivers)
                runAnnotatedMethods(receiver, requestCode);
        }
    }

    /**
     * Hands the activity a result it did not get from the system, by the same door.
     */
    private static void deliverResult(Activity host, int requestCode, String[] perms, int result) {
        int[] results = new int[perms.length];
        Arrays.fill(results, result);
        host.onRequestPermissionsResult(requestCode, perms, results);
    }

    /**
     * Calls the no-argument methods of the receiver's class and its superclasses marked with the
     * request code; an overridden method runs once.
     */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        Set<String> called = new HashSet<>();
        for (Class<?> type = receiver.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode)
                    continue;
                if (method.getParameterTypes().length != 0)
                    throw new IllegalStateException("@AfterPermissionGranted method " + method + " must take no arguments");
                if (!called.add(method.getName()))
                    continue;
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
