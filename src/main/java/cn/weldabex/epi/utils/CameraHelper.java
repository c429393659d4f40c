package cn.weldabex.epi.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class CameraHelper {
    
    /**
     * Request code passed to startActivityForResult; cameraRet handles only results that carry
     * this value.
     */
    public static final int REQUEST_CODE = 42;
    
    /**
     * Target file recorded when the intent is launched; cameraRet reads it to build the result.
     */
    private static String PATH;
    
    /**
     * Handshake flag: cameraRet sets it when a result arrives, and goCamera polls it and then
     * clears it. It is volatile so the polling thread sees the write made on the UI thread.
     */
    public static volatile boolean IS_RETURN = false;
    
    private static String RET_STRING;
    
    public String BtReadCard() {
        return null;
    }
    
    /** Starts the camera on the UI thread and blocks until {@link #cameraRet} reports the result. */
    public static String goCamera(final Activity activity,final String path) {
        // Reset on each call, so a cancelled capture returns an empty string.
        RET_STRING= "";
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent inte = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                inte.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                PATH = path;
                activity.startActivityForResult(inte, REQUEST_CODE);
            }
        });
        
        // Must run off the UI thread: on it, this loop would block the thread that delivers the
        // activity result, and the flag would never be set.
        while (!IS_RETURN) {
        	try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Cleared before returning so the next call waits for its own result instead of returning
        // at once.
        IS_RETURN = false;
        
        return RET_STRING;
    }
    
    public static boolean cameraRet(Activity activity,int requestCode,int resultCode,Intent data) {
        boolean bRes = true;
        
        switch (requestCode) {
                case REQUEST_CODE:
                    // A cancelled or failed capture releases the waiter with RET_STRING still
                    // empty.
                    if(resultCode!= Activity.RESULT_OK) {
                        IS_RETURN= true;
                        
                        break;
                    }
                    
                    	RET_STRING="file://"+PATH;
                    	
                    	IS_RETURN= true;
                    
                    break;
                default:
                    // Other request codes are not this helper's, and false reports that.
                    bRes = false;
                    
                    break;
        }
        
        return bRes;
    }
    
	/**
	 * Returns null for a null Uri and the Uri's own path for the file scheme. Otherwise it reads
	 * the image DATA column of the first row, and tries the video DATA column only when the image
	 * query returns no cursor. It stays empty when no row is found.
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
