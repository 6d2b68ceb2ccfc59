/*
 * Checks the calendar read and write permissions and asks for them when either is missing. The
 * request goes through a Request fragment with no UI that is added to the activity, so the result
 * arrives in that fragment, which removes itself and calls onGranted or onDenied on the
 * OnRequestPermission it holds.
 */
package com.android.base.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 运行时权限
 */
public class HPermission {
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static final int REQUEST_CALENDAR = 3001;

    public static void checkCalender(Activity activity, OnRequestPermission call) {
        if (isGranted(activity, CALENDAR)) {
            // When both are already granted, or the device is below Android M, the callback fires
            // at once and no fragment is added.
            call.onGranted();
            return;
        }
        Request request = new Request();
        request.call = call;
        activity.getFragmentManager().beginTransaction().add(request, "HPermission").commitAllowingStateLoss();
        // Runs the add right away, since the fragment must be attached before requestPermissions.
        activity.getFragmentManager().executePendingTransactions();
        request.requestPermissions(CALENDAR, REQUEST_CALENDAR);
    }

    /**
     * 打开应用详情设置页
     */
    public static void startSettings(Activity activity, int requestCode, OnRequestPermission call) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        // The outcome arrives in the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    private static boolean isGranted(Activity activity, String[] permissions) {
        // Before M, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 无界面的 fragment，只为接收申请结果
     */
    public static class Request extends Fragment {
        OnRequestPermission call;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself first, so each request adds and drops its own fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (call == null) {
                return;
            }
            // An empty result means the request was interrupted, so the grant check is skipped.
            if (grantResults.length > 0 && isGranted(getActivity(), permissions)) {
                call.onGranted();
                return;
            }
            // once becomes true if any permission can still show a rationale, that is, it was
            // denied without "don't ask again"; the second flag reports an interrupted request.
            boolean once = false;
            for (String p : permissions) {
                once |= shouldShowRequestPermissionRationale(p);
            }
            call.onDenied(once, grantResults.length == 0);
        }
    }
}
