package com.app.kaleidoclock;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.os.EnvironmentCompat;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUtils {

    /**
     * Multiply two 4x4 matrices and store the result in the result array.
     *
     * @param result The result matrix.
     * @param matrixA The first matrix.
     * @param matrixB The second matrix.
     */
    public static void multiplyMatrices(float[] result, float[] matrixA, float[] matrixB) {
        float[] temp = new float[16];

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += matrixA[i * 4 + k] * matrixB[k * 4 + j];
                }
                temp[i * 4 + j] = sum;
            }
        }

        for (int i = 0; i < 16; i++) {
            result[i] = temp[i];
        }
    }

    /**
     * Tries three sources in order and uses a later one only when the earlier ones found nothing:
     * app external dirs, mount output, then a /storage listing on API 16–18.
     */
    public static String[] getExternalStorageDirs(Context context) {
        List<String> paths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Entries can be null for volumes that are not available, hence the null check.
            File[] files = context.getExternalFilesDirs(null);
            for (File file : files) {
                if (file != null) {
                    String applicationSpecificAbsolutePath = file.getPath();
                    // Get physical path excluding application specific path
                    String rootPath = applicationSpecificAbsolutePath.split("/Android")[0];

                    boolean addPath;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // From Lollipop on, only removable volumes are kept; before that, any
                        // mounted volume is kept.
                        addPath = Environment.isExternalStorageRemovable(file);
                    } else {
                        addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                    }

                    if (addPath) {
                        paths.add(rootPath);
                    }
                }
            }
        }

        // Fall back to the output of the mount command
        if (paths.isEmpty()) {
            String result = "";

            try {
                Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                process.waitFor();
                /*
                Read the result of mount
                 */
                InputStream in = process.getInputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1)
                    result += new String(buffer, 0, count);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!result.trim().isEmpty()) {
                String[] lines = result.split("\n");
                for (String line : lines) {
                    // Takes the third space-separated field of each line; a line with fewer fields
                    // is skipped.
                    String[] fields = line.split(" ");
                    if (fields.length > 2)
                        paths.add(fields[2]);
                }
            }
        }

        if (paths.isEmpty()) {
            // Drops entries containing "emulated" or "sdcard0", then sorts, so the caller's "last"
            // path is the greatest by name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                File storage = new File("/storage");
                if (storage != null) {
                    File[] files = storage.listFiles();
                    if (files != null) {
                        for (int fileCount = 0; fileCount < files.length; fileCount++) {
                            paths.add(files[fileCount].getAbsolutePath());
                        }
                    }
                }
                for (int pathCount = 0; pathCount < paths.size(); pathCount++) {
                    if (paths.get(pathCount).contains("emulated") || paths.get(pathCount).contains("sdcard0")) {
                        // Stepping back keeps the index on the element that shifted into the
                        // removed slot.
                        paths.remove(pathCount--);
                    }
                }
                Collections.sort(paths);
            }
        }

        // These checks do not change the result
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int pathCount = 0; pathCount < paths.size(); pathCount++) {
                String regex = ".*[0-9a-f]{4}[-][0-9a-f]{4}";
                if (!paths.get(pathCount).toLowerCase().matches(regex)) {
                }
            }
        } else {
            for (int pathCount = 0; pathCount < paths.size(); pathCount++) {
                if (!paths.get(pathCount).toLowerCase().contains("ext")
                        && !paths.get(pathCount).toLowerCase().contains("sdcard")) {
                }
            }
        }

        String[] storageDirs = new String[paths.size()];
        for (int storageDirsCount = 0; storageDirsCount < paths.size(); storageDirsCount++) {
            storageDirs[storageDirsCount] = paths.get(storageDirsCount);
        }
        return storageDirs;
    }

    /**
     * Get the last of the found storage paths, or null if there is none.
     */
    public static String getPrimaryStorageDir(Context context) {
        String[] paths = getExternalStorageDirs(context);
        if (paths.length > 0) {
            return paths[paths.length - 1];
        }
        return null;
    }

    /**
     * Resizes the given bitmap to the desired width and height.
     *
     * @param context The application context.
     * @param bitmap  The bitmap to be resized.
     * @param width   The desired width.
     * @param height  The desired height.
     * @return The resized bitmap.
     */
    public static Bitmap resizeBitmap(Context context, Bitmap bitmap, int width, int height) {
        // Initialize Renderscript and create the input and output Allocation objects
        RenderScript renderScript = RenderScript.create(context);
        // Read before the recycle below, after which the input bitmap can no longer be queried.
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        bitmap.recycle();
        Bitmap resizedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, resizedBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        // Create the script and set the input and output allocations
        AverageDownsampleScript downsampleScript = new AverageDownsampleScript(renderScript);
        downsampleScript.setInputAllocation(inputAllocation);
        downsampleScript.setInputWidth(bitmapWidth);
        downsampleScript.setInputHeight(bitmapHeight);
        downsampleScript.setScaleX(width);
        downsampleScript.setScaleY(height);
        // Run the script
        downsampleScript.runDownsample(outputAllocation);
        // Copy the result from the output Allocation to the resizedBitmap
        outputAllocation.copyTo(resizedBitmap);
        // Cleanup
        inputAllocation.destroy();
        outputAllocation.destroy();
        renderScript.destroy();
        return resizedBitmap;
    }

}
