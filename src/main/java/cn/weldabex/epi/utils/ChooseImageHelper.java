package cn.weldabex.epi.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.weldabex.lib.log.Logger;

public class ChooseImageHelper {
    /**
     * Identifies the picker's result in chooseRet; it differs from the camera helper's 42, so one
     * activity can dispatch results to both.
     */
    public static final int REQUEST_CODE = 32;
    /**
     * Set by chooseRet, then polled and cleared by goChooseImage; volatile so the UI thread's
     * write is seen by the waiting thread.
     */
    public static volatile boolean IS_RETURN = false;
    private static String RET_STRING;
    public String BtReadCard() {
        return null;
    }
    /** Opens the image picker on the UI thread and blocks until {@link #chooseRet} reports the result. */
    public static String goChooseImage(final Activity activity) {
        // Reset on each call so a cancelled or failed pick returns an empty string.
        RET_STRING= "";
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent localIntent = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Limits the picker to image MIME types.
                localIntent.setType("image/*");
                activity.startActivityForResult(localIntent, REQUEST_CODE);
            }
        });
        // Must be called off the UI thread; otherwise the result that sets the flag can never be
        // delivered.
        while (!IS_RETURN) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Cleared so the next call waits for a fresh result.
        IS_RETURN = false;
        return RET_STRING;
    }
    /**
     * Every REQUEST_CODE branch sets IS_RETURN, so the waiting caller is always released. The result
     * stays "" if data is null or no path resolves.
     */
    public static boolean chooseRet(Activity activity,int requestCode,int resultCode,Intent data) {
        boolean bRes = true;
        switch (requestCode) {
        case REQUEST_CODE:
            if(resultCode!= Activity.RESULT_OK) {
                IS_RETURN= true;
                break;
            }
            if (data != null) {
                Uri uri = data.getData();
                // A null Uri makes getPathFromUri return null, which the empty check below treats
                // as a failed pick.
                String uriFilePath = getPathFromUri(activity,uri);
                if (TextUtils.isEmpty(uriFilePath)) {
                    Logger.i("lin", "pick image failed");
                } else {
                    Logger.i("lin", uriFilePath);
                    RET_STRING="file://"+uriFilePath;
                }
            }
            IS_RETURN= true;
            break;
        default:
            // Results for other request codes return false and leave the flag untouched.
            bRes = false;
            break;
        }
        return bRes;
    }
    
    /**
     * Returns null for a null Uri and the path for the file scheme. Otherwise it takes the image
     * DATA column, falling back to the video column only when no cursor comes back.
     */
    public static String getPathFromUri(Activity activity,Uri uri) {
        String path = null;
        if (null != uri) {
            path = "";
            if (uri.getScheme().equals("file")) {
                path = uri.getPath();
            } else {
                String[] proj = {MediaStore.Images.Media.DATA };
                Cursor cursor = activity.getApplicationContext().getContentResolver()
                    .query(uri, proj, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                        path = cursor.getString(column_index);
                    }
                    cursor.close();
                } else {
                    cursor = activity.getApplicationContext().getContentResolver()
                        .query(uri, new String[]{MediaStore.Video.Media.DATA },
                            null, null, null);
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor
                                .getColumnIndex(MediaStore.Video.Media.DATA);
                            path = cursor.getString(column_index);
                        }
                        cursor.close();
                    }
                }
            }
        }
        return path;
    }
}
