/*
 * Opens a front or back camera through the old android.hardware.Camera API and picks a focus mode
 * for it. It returns null when no camera or no mode fits.
 */
package com.zalvolio.college.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.List;

import logging.AppLog;

public class CameraUtil {

    /**
     * Opens the back or front camera depending on cameraState; returns null if none is found.
     *
     */
    public static Camera openCamera(boolean cameraState,
                                    Context context) {
        Camera camera = null;
        try {
            // findCameraId runs twice, once as a check and once for Camera.open. Both scans give
            // the same id while the camera list is unchanged.
            if (findCameraId(cameraState,context) < 0) {
                return null;
            }
            camera = Camera.open(findCameraId(cameraState, context));
            return camera;
        } catch (Exception e) {
            AppLog.error("camera", e.toString());
            return camera;
        }
    }

    /**
     * @param cameraState true：打开后置摄像头，false：打开前置摄像头；
     * @return 相机对应的ID，找不到时返回-1
     */
    private static int findCameraId(boolean cameraState,
                                    Context context) {
        if (!hasCamera(context)) {
            return -1;
        }
        int numberOfCameras = Camera.getNumberOfCameras();
        int id = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Each match overwrites id, so the last matching camera wins. With back cameras at 0 and
        // 2, a request for the back camera gives 2.
        for (int cameraNum = 0; cameraNum < numberOfCameras; cameraNum++) {
            Camera.getCameraInfo(cameraNum, cameraInfo);
            if (cameraState && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = cameraNum;
            }
            if (!cameraState && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = cameraNum;
            }
        }
        return id;
    }

    private static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    /**
     * Continuous-picture focus is preferred, then auto. With neither supported, the result is
     * null.
     */
    public static String findFocusMode(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        String focusMode = null;
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        }
        return focusMode;
    }
}
