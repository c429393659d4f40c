/*
 * Checks the library's screen, logic and file helpers from outside, the way an app built on the
 * library uses them. Screen records what reaches its UI callbacks, Logic queues its database work
 * on a list that the test runs by hand, and Recorder keeps each request and answers cancels at
 * once. Together they let each test see when results arrive and on which thread.
 */
package cn.weldabex.lib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.weldabex.lib.R;
import cn.weldabex.lib.common.BaseActionResultCode;
import cn.weldabex.lib.logic.AbstractLogic;
import cn.weldabex.lib.net.CancelListener;
import cn.weldabex.lib.net.Processor;
import cn.weldabex.lib.net.Request;
import cn.weldabex.lib.net.Response;
import cn.weldabex.lib.utils.Base64Util;
import cn.weldabex.lib.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Screens, a logic and a Processor of the test's own, as a program using the library hands them in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Gives each test a fresh folder for the file round trips.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    public static class Screen extends BaseActivity {
        Response response;
        Request cancelled;
        boolean onUiThread;

        @Override
        protected void onProcessUiResult(Request request, Response response) {
            this.response = response;
            // Records whether the callback ran on the main thread, because the library is expected
            // to switch threads for it.
            onUiThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        protected void onCancelUiResult(Request request, boolean result) {
            cancelled = request;
        }
    }

    static class Logic extends AbstractLogic {
        Object dbData;
        Request cancelled;

        Logic(List<Runnable> executor) {
            // The executor only queues, so database work runs when the test runs the queued
            // runnable.
            super(executor::add);
        }

        @Override
        protected void dbOperationAndSendMessage(int actionId, Object data) {
            dbData = data;
        }

        @Override
        public void onCancelResult(Request request, boolean successed) {
            cancelled = request;
        }

        void load(Object data) {
            // Queues the database hook with action 3; nothing runs until the queued runnable does.
            processDbOperation(3, data);
        }

        Request requestForThenCancel(Processor processor, BaseActivity screen) {
            Request request = processAction(processor, 4, null, screen);
            // Recorder cancels at once, so the cancel result comes back through onCancelResult
            // before this method returns.
            cancelRequest(processor, request);
            return request;
        }
    }

    /** Keeps each request; cancels at once. */
    static class Recorder implements Processor {
        Request last;

        @Override
        public void process(Request request) {
            last = request;
        }

        @Override
        public void cancel(Request request, CancelListener cancelListener) {
            // Answers with success synchronously, on the calling thread.
            cancelListener.onCancelResult(request, true);
        }
    }

    private static Screen open() {
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void screenRequestsReachProcessorAndResultsReachUiThread() throws Exception {
        Screen screen = open();
        Recorder processor = new Recorder();
        Request first = screen.processAction(processor, 7, "data");
        assertSame(first, processor.last);
        assertEquals(7, first.getActionId());
        assertEquals("data", first.getData());
        assertSame(screen, first.getResponseListener());
        Request second = screen.processAction(processor, 8, null);
        // Each request gets its own id.
        assertNotEquals(first.getRequestId(), second.getRequestId());

        Response response = new Response();
        response.setResultCode(BaseActionResultCode.ACTION_SUCESS);
        // Delivers the result from a thread other than the main one.
        Thread worker = new Thread(() -> first.getResponseListener().onProcessResult(first, response));
        worker.start();
        worker.join();
        // The result has not arrived yet because the screen posts it to the main looper instead of
        // calling back on the worker thread.
        assertNull(screen.response);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(response, screen.response);
        assertTrue(screen.onUiThread);

        screen.cancelRequest(processor, second);
        // Cancel results also arrive through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, screen.cancelled);
    }

    @Test
    public void logicRunsDbHookOnExecutorAndHearsItsCancels() {
        List<Runnable> executor = new ArrayList<>();
        Logic logic = new Logic(executor);
        logic.load("row");
        // Not run yet, since the work is still sitting in the executor list.
        assertNull(logic.dbData);
        executor.get(0).run();
        assertEquals("row", logic.dbData);

        Recorder processor = new Recorder();
        Request request = logic.requestForThenCancel(processor, open());
        assertSame(request, processor.last);
        assertSame(request, logic.cancelled);
        // A null executor is rejected when the logic is constructed.
        assertThrows(IllegalArgumentException.class, () -> new AbstractLogic(null) { });
    }

    @Test
    public void finishSlidesOutAndQuitFinishesTheOthers() {
        Screen first = open();
        Screen second = open();
        Screen third = open();
        // finushOther finishes every other open screen but leaves the caller running.
        third.finushOther();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(third.isFinishing());
        // Finishing plays the slide-right enter and exit animations.
        assertEquals(R.anim.push_right_in, shadowOf(first).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_right_out, shadowOf(first).getPendingTransitionExitAnimationResourceId());

        Screen fourth = open();
        // quit finishes the remaining screens, including the caller.
        fourth.quit();
        assertTrue(third.isFinishing());
        assertTrue(fourth.isFinishing());
    }

    @Test
    public void filesRoundTripAndFailWhereTheyShould() throws Exception {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps, so the bytes cycle through every value, with 127 followed by -128.
            data[i] = (byte) i;
        }
        // The missing parent folders a/b are created on write.
        File file = FileUtil.byteToFile(data, temp.getRoot() + "/a/b/data.bin");
        assertArrayEquals(data, FileUtil.fileToByte(file.getPath()));
        assertNull(FileUtil.fileToByte(temp.getRoot() + "/missing.bin"));
        // A path below a regular file can't be created, and a path naming an existing directory
        // can't be written, so both give null.
        assertNull(FileUtil.byteToFile(data, file.getPath() + "/sub/under-a-file.bin"));
        assertNull(FileUtil.byteToFile(data, temp.getRoot().getPath()));

        // getFileName keeps only the last path segment and lowercases it; an empty path gives the
        // fixed name shown.
        assertEquals("b.jpg", FileUtil.getFileName("dir/Sub/B.JPG"));
        assertEquals("c.png", FileUtil.getFileName("C.png"));
        assertEquals("unKnown", FileUtil.getFileName(""));

        assertNull(Base64Util.decodeFile("not base64!", temp.getRoot() + "/x.bin"));
        // Both malformed text and null give null without writing anything.
        assertNull(Base64Util.decodeFile(null, temp.getRoot() + "/x.bin"));
    }
}
