/*
 * Starts the system video recorder with an output file and a length cap, and later tells the
 * activity whether a returned result is a finished recording from that request.
 */
package cn.weldabex.epi.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the phone's video recorder for a clip. The result comes back to the activity's
 * onActivityResult, which hands it to {@link #chooseRet}.
 */
public class CVideoHelper {
    /**
     * chooseRet matches on this code, so any other request in the same activity that used 52 would
     * be taken for a recording.
     */
    public static final int REQUEST_CODE = 52;

    /** Starts the recorder for a clip of at most the given seconds, written to path. */
    public static void startToRecord(Activity activity, int seconds, String path) {
        Intent inte = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        inte.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        inte.putExtra(MediaStore.EXTRA_DURATION_LIMIT, seconds);
        activity.startActivityForResult(inte, REQUEST_CODE);
    }

    /** True only for this helper's own request that came back OK. */
    public static boolean chooseRet(Activity activity, int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK;
    }
}
