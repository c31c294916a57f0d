/*
 * Runs SubProcessRenderView and its render side together in one Robolectric process, and checks
 * frames, sizes, requests, input, focus and teardown across the boundary. setUp binds the host to
 * a service instance built here. launch drives init, the render activity built from the intent the
 * host starts, startRender, and a surface. The tests then step the main looper so the work of the
 * socket threads and timers is delivered. Target is the controller class the activity
 * instantiates, and the view that controller creates. It records frames, touches, requests and
 * teardown in fields the assertions read. The static Target.last and Target.requests are reset in
 * setUp.
 */
package com.bytedance.ttgame.subprocessrenderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bytedance.ttgame.subprocessrenderview.internal.ChildMessageSender;
import com.bytedance.ttgame.subprocessrenderview.internal.IViewRenderService;
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderActivity;
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderService;
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderSocketHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/**
 * The host view and the render side in one process: the render activity and service are built by
 * Robolectric from the intents the host sends, and the socket runs over InJvmLocalSockets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InJvmLocalSockets.ShadowServer.class, InJvmLocalSockets.ShadowSocket.class})
public class RenderViewTest {
    private Application app;
    private ViewRenderService service;
    private SubProcessRenderView view;
    private ActivityController<RenderActivity> activity;
    // Every changeSurface call hands out this one Surface, so a size change keeps the same
    // surface, and the restore test can check that the same object is passed on.
    private final Surface surface = new Surface(new SurfaceTexture(0));

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives a fixed pid that renderSideMessagesReachTheHost expects back as the remote pid.
        // The fake sockets report this process's pid as the peer credentials.
        ShadowProcess.setPid(4321);
        service = Robolectric.buildService(ViewRenderService.class).create().get();
        // Binding to the service returns this instance's binder, so the host and the test both
        // talk to the same service object.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ViewRenderService.class), service.onBind(new Intent()));
        // Cleared so that a controller or requests left by an earlier test are not counted.
        Target.last = null;
        Target.requests.clear();
    }

    /** init, the render activity started from its intent, startRender, and a 400x200 surface. */
    private void launch() throws Exception {
        view = new SubProcessRenderView(app);
        // With 30, the tests expect a frame about every 33 ms. The scale 2f is what later halves
        // the 400x200 surface to 200x100.
        view.init(30, 1, 2f, 50L, null, new Components());
        // Robolectric starts no activity by itself, so the render activity is built from the
        // intent that init started.
        activity = Robolectric.buildActivity(RenderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Bundle data = new Bundle();
        data.putString("page", "detail");
        view.startRender(Target.class, data);
        // startRender starts the activity again, and that intent reaches the running instance as a
        // new intent, not as a new activity.
        activity.newIntent(shadowOf(app).getNextStartedActivity());
        changeSurface(400, 200);
        // Later checks assume the connection is up, so this waits until the host knows the render
        // side's pid.
        waitUntil(() -> view.getRemotePid() != 0);
    }

    private void changeSurface(int width, int height) {
        // A holder whose surface is the shared field. Width 0 stands for a destroyed surface, and
        // any other width is sent as a size change to each callback registered on the view's
        // SurfaceView.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf(view.getSurfaceView()).getFakeSurfaceHolder().getCallbacks()) {
            if (width == 0) {
                callback.surfaceDestroyed(holder);
            } else {
                callback.surfaceChanged(holder, 0, width, height);
            }
        }
    }

    private LocalSocket connect(int serverId) throws IOException {
        LocalSocket socket = new LocalSocket();
        // Builds the socket name from the package name plus the server id. Under
        // InJvmLocalSockets, this string is the key a server registered under.
        socket.connect(new LocalSocketAddress(app.getPackageName() + ".ViewRenderSocket" + serverId));
        return socket;
    }

    /** Runs the main looper until the socket threads have delivered what the check waits for. */
    private static void waitUntil(BooleanSupplier check) throws InterruptedException {
        // Socket threads post their results to the main looper, so each pass runs that looper
        // before checking. The wait gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) {
                return;
            }
            // Fails the test instead of looping forever when the check never becomes true.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void initStartsTheRenderSideWhichDrawsTheControllersViewEachFrame() throws Exception {
        launch();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, ViewRenderService.class), start.getComponent());
        Target target = Target.last;
        assertEquals("detail", target.created.getString("page"));
        assertEquals(2f, target.scale, 0f);
        // the 400x200 surface with scale 2 lays the view out at 200x100
        assertEquals(200, target.getWidth());
        assertEquals(100, target.getHeight());

        int drawn = target.frames;
        // At about one frame per 33 ms, 100 ms should add at least 2 frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(target.frames >= drawn + 2);

        // a second render keeps one frame chain: a frame every 33 ms
        view.startRender(Target.class, null);
        activity.newIntent(shadowOf(app).getNextStartedActivity());
        target = Target.last;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
        // 330 ms at 33 ms a frame is about 10 frames. The range 5 to 11 leaves room for timing,
        // but would fail if the second render had started a second chain, which would give about
        // 20.
        assertTrue(target.frames + " frames", target.frames >= 5 && target.frames <= 11);

        // a new size of the same surface reaches the render side
        changeSurface(600, 300);
        // A 600 px surface width at scale 2 lays the view out 300 wide.
        assertEquals(300, target.getWidth());
        // no surface, no frames
        changeSurface(0, 0);
        drawn = target.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the surface is destroyed, the frame count must not move over 100 ms.
        assertEquals(drawn, target.frames);
    }

    @Test
    public void requestsReachTheControllerAndDestroyEndsTheRenderSide() throws Exception {
        view = new SubProcessRenderView(app);
        // sent before the render side has connected: kept until it does
        view.sendRequest(new JSONObject().put("n", 1));
        view.init(30, 0, 1f, 0L, null, new Components());
        // The intent for the activity that init started is taken here, before startRender queues
        // its own intent. The activity is created only after both exist.
        activity = Robolectric.buildActivity(RenderActivity.class, shadowOf(app).getNextStartedActivity());
        view.startRender(Target.class, null);
        Intent render = shadowOf(app).getNextStartedActivity();
        activity.create();
        activity.newIntent(render);
        // The request sent before init arrives once the render side connects.
        waitUntil(() -> Target.requests.size() == 1);

        view.sendRequest(new JSONObject().put("n", 2));
        waitUntil(() -> Target.requests.size() == 2);
        assertEquals(2, Target.requests.get(1).getInt("n"));

        // destroy carries a last request, which must reach the controller before teardown.
        view.destroy(new JSONObject().put("n", 3));
        waitUntil(() -> Target.last.tornDown);
        assertEquals(3, Target.requests.get(2).getInt("n"));
        assertTrue(activity.get().isFinishing());
        // a second destroy finds nothing left to end and does not throw
        view.destroy(null);
        // The second destroy sends nothing, so the request count stays at 3.
        assertEquals(3, Target.requests.size());
    }

    @Test
    public void destroyBeforeTheRenderSideConnectsReleasesTheBindingAndTheSocket() throws Exception {
        view = new SubProcessRenderView(app);
        view.init(30, 0, 1f, 0L, null, new Components());
        // Rebuilds the host's socket name from the server_id extra of the render activity's
        // intent.
        String name = app.getPackageName() + ".ViewRenderSocket"
                + shadowOf(app).getNextStartedActivity().getIntExtra("server_id", -1);
        view.destroy(null);
        // destroy must have unbound the service.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // the socket's name is free again
        waitUntil(() -> {
            try {
                new LocalServerSocket(name).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void aServiceProcessThatDiesAsItConnectsDoesNotCrashTheHost() throws Exception {
        // the service's process is gone by the time the host watches its binder
        IBinder dead = (IBinder) java.lang.reflect.Proxy.newProxyInstance(IBinder.class.getClassLoader(),
                new Class<?>[] {IBinder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("linkToDeath")) {
                        throw new DeadObjectException();
                    }
                    return null;
                });
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ViewRenderService.class), dead);
        view = new SubProcessRenderView(app);
        view.init(30, 0, 1f, 0L, null, new Components());
        // Lets the bind callback run. The test passes if neither this nor the destroy that follows
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        view.destroy(null);
    }

    @Test
    public void aPeerThatGoesAwayWithoutTheStopLineEndsItsConnection() throws Exception {
        // the host's server then takes the next render side
        List<String> got = new ArrayList<>();
        // A host server on id 900 that collects each line it reads.
        ViewRenderSocketHelper.ViewRenderSocketServer server =
                new ViewRenderSocketHelper.ViewRenderSocketServer(app, 900, msg -> {
                    got.add(msg);
                    return Unit.INSTANCE;
                });
        server.startServer();
        // This peer closes without sending anything. The server must go back to accept, or the
        // next connect would never be served.
        connect(900).close();
        LocalSocket next = connect(900);
        // The line ends with a newline, and the message is expected to arrive as "hi", without the
        // newline.
        next.getOutputStream().write("hi\n".getBytes());
        waitUntil(() -> got.contains("hi"));
        next.close();
        server.stopServer();

        // the render side's client reports itself disconnected
        LocalServerSocket host = new LocalServerSocket(app.getPackageName() + ".ViewRenderSocket901");
        ViewRenderSocketHelper.ViewRenderSocketClient client =
                new ViewRenderSocketHelper.ViewRenderSocketClient(app, 901, msg -> Unit.INSTANCE);
        client.connect();
        assertTrue(client.isConnected());
        // Takes the client's connection and closes it, which ends the client's input stream.
        host.accept().close();
        waitUntil(() -> !client.isConnected());
        host.close();
    }

    @Test
    public void frontForTheStayTimeThenBackWithOneCallbackARequest() throws Exception {
        launch();
        int[] fronted = new int[1];
        // Asks for an 80 ms stay in front, with a callback that counts each time it runs.
        view.requestToFront(80L, () -> fronted[0]++);
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals("front", front.getStringExtra("event"));
        // Delivers the front event, then pauses and resumes as if the activity had come forward.
        activity.newIntent(front).pause().resume();
        waitUntil(() -> fronted[0] == 1);
        activity.pause().resume();
        // 50 ms is still inside the 80 ms stay, so the activity has not moved back. After 40 ms
        // more, 90 ms in total, it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(activity.get().movedBack);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertTrue(activity.get().movedBack);
        assertEquals(1, fronted[0]);
    }

    @Test
    public void aRestartedRenderActivityTakesTheViewBackOntoTheSurface() throws Exception {
        launch();
        Target target = Target.last;
        // the system ends the render activity: it tells the host, which asks for a restore
        activity.pause().stop().destroy();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent restore = shadowOf(app).getNextStartedActivity();
        assertEquals("restore", restore.getStringExtra("event"));
        // The restore carries the last surface size, 400 wide, and the same surface object.
        assertEquals(400, restore.getIntExtra("width", 0));
        assertSame(surface, restore.getParcelableExtra("surface"));
        // Across processes the render side gets its own copy of the surface, and releasing it on
        // destroy leaves the host's alone; in one process it was the host's object, so a copy here.
        restore.putExtra("surface", new Surface(new SurfaceTexture(1)));

        // Building the new activity from the restore intent creates the second instance.
        ActivityController<RenderActivity> again = Robolectric.buildActivity(RenderActivity.class, restore).setup();
        assertNotSame(activity.get(), again.get());
        assertSame(again.get(), ViewRenderActivity.Companion.getActivity());
        // The restored activity reuses the existing view, not a new one, and that view draws
        // again.
        assertSame(target, Target.last);
        int drawn = target.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(target.frames > drawn);
        // the controller now sends over the new instance's connection
        List<JSONObject> received = new ArrayList<>();
        view.registerRequestListener(received::add);
        // Uses the controller's sender, which the restore replaced through setRenderConfig. The
        // sender copied into the view at creation still holds the first connection.
        target.controller.sender.sendToMain(new JSONObject());
        waitUntil(() -> received.size() == 1);
    }

    @Test
    public void touchesAndTypingFromTheHostReachTheRenderedView() throws Exception {
        launch();
        Target target = Target.last;
        long now = SystemClock.uptimeMillis();
        // A touch at 300,100 on the host reaches the view at scale 2 as 150,50.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300f, 100f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150f, target.touchX, 0f);
        assertEquals(50f, target.touchY, 0f);

        assertTrue(InputMethodHelper.INSTANCE.attach(target));
        // The override registers the target's input connection with InputMethodHelper.
        target.onCreateInputConnection(new EditorInfo());
        EditText host = view.getEditText();
        // Text committed through the host EditText's input connection lands in the rendered view.
        host.onCreateInputConnection(new EditorInfo()).commitText("hi", 1);
        assertEquals("hi", target.getText().toString());
    }

    @Test
    public void callsFromAnotherProcessAreMarshalledToTheService() throws Exception {
        launch();
        Target target = Target.last;
        assertTrue(InputMethodHelper.INSTANCE.attach(target));
        target.onCreateInputConnection(new EditorInfo());
        IBinder local = service.onBind(new Intent());
        // a binder that is not the Stub itself, as the host sees the service of another process
        IViewRenderService remote = IViewRenderService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        });
        assertNotSame(local, remote);
        assertTrue(remote.commitText("hey", 1));
        assertEquals("hey", remote.getTextBeforeCursor(10, 0).toString());
        assertEquals(0, remote.getCursorCapsMode(0));
        long now = SystemClock.uptimeMillis();
        remote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 40f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A touch at x 100 arrives at 50, at scale 2.
        assertEquals(50f, target.touchX, 0f);
        remote.surfaceChanged(new Surface(new SurfaceTexture(2)), 800, 400);
        // Width 800 at scale 2 lays the view out 400 wide.
        assertEquals(400, target.getWidth());
    }

    @Test
    public void renderSideMessagesReachTheHost() throws Exception {
        launch();
        // The remote pid is the 4321 set in setUp.
        assertEquals(4321, view.getRemotePid());
        assertTrue(view.isRemoteAlive());

        List<JSONObject> received = new ArrayList<>();
        view.registerRequestListener(received::add);
        Target.last.sender.sendToMain(new JSONObject().put("page", "ready"));
        waitUntil(() -> received.size() == 1);
        assertEquals("ready", received.get(0).getString("page"));

        activity.get().showMainInputMethod();
        waitUntil(() -> shadowOf(app.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
        activity.get().hideMainInputMethod();
        waitUntil(() -> !shadowOf(app.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());

        // more than a second (the counter's clock) of frames gives an fps report
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            return view.getCurrentFPS() > 0;
        });
    }

    @Test
    public void aNotificationProviderPutsTheServiceInTheForeground() throws Exception {
        view = new SubProcessRenderView(app);
        // With no config, the library's own activity and service are used. The notification
        // provider goes with the bind intent.
        view.init(30, 0, 1f, 0L, Notifier.class, null);
        // with no config, the library's own components
        assertEquals(ViewRenderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent bind = shadowOf(app).getNextStartedService();
        // The host's bind intent goes to a service built here, so the test can read that service's
        // foreground state.
        ViewRenderService fresh = Robolectric.buildService(ViewRenderService.class).create().get();
        fresh.onBind(bind);
        assertEquals(999, shadowOf(fresh).getLastForegroundNotificationId());
        // The title comes from Notifier's content title.
        assertEquals("render", shadowOf(fresh).getLastForegroundNotification().extras.getString("android.title"));
        fresh.onDestroy();
        assertTrue(shadowOf(fresh).isForegroundStopped());
    }

    /** The app's render activities are subclasses like this one; it records the move to the back. */
    public static class RenderActivity extends ViewRenderActivity {
        boolean movedBack;

        @Override
        public boolean moveTaskToBack(boolean nonRoot) {
            // Records the move instead of performing it, so the test can read it.
            movedBack = true;
            return true;
        }
    }

    public static class Components implements ViewRenderConfig {
        @Override
        public Class<? extends ViewRenderActivity> getActivityClass() {
            return RenderActivity.class;
        }

        @Override
        public Class<? extends ViewRenderService> getServiceClass() {
            return ViewRenderService.class;
        }
    }

    public static class Notifier implements NotificationProvider {
        @Override
        public android.app.Notification createNotification(Context context) {
            // The title "render" is what the foreground test reads back from the notification's
            // extras.
            return new android.app.Notification.Builder(context, "render").setContentTitle("render").build();
        }
    }

    /** The controller the render activity creates by its class; its view counts frames and touches. */
    public static class Target extends EditText implements RenderController<Target> {
        /**
         * The view the most recent createView returned.
         */
        static Target last;
        static final List<JSONObject> requests = new ArrayList<>();
        Bundle created;
        float scale;
        int frames;
        float touchX;
        float touchY;
        boolean tornDown;
        ChildMessageSender sender;
        /**
         * The instance that createView was called on, kept so a test can reach that instance's
         * current sender.
         */
        Target controller;

        /**
         * The activity creates the controller from its class, so a no-argument constructor is
         * needed.
         */
        public Target() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Target createView(Context context, FrameLayout rootView, Bundle bundle, float scale) {
            // Returns a new Target rather than this one, so the drawn view and the controller are
            // separate objects.
            last = new Target();
            last.created = bundle;
            last.scale = scale;
            last.sender = sender;
            last.controller = this;
            return last;
        }

        @Override
        public void setRenderConfig(ChildMessageSender config) {
            sender = config;
        }

        @Override
        public void onRequest(Context context, Target rootView, JSONObject intent) {
            requests.add(intent);
        }

        @Override
        public void onViewDestroyed(Context context, Target rootView) {
            // Flags the view that was passed in, which is the one createView returned, so the test
            // can wait on Target.last.
            rootView.tornDown = true;
        }

        @Override
        public void draw(Canvas canvas) {
            frames++;
            super.draw(canvas);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Records the coordinates as this view receives them, after the host's scaling.
            touchX = event.getX();
            touchY = event.getY();
            return true;
        }

        @Override
        public android.view.inputmethod.InputConnection onCreateInputConnection(android.view.inputmethod.EditorInfo outAttrs) {
            android.view.inputmethod.InputConnection connection = super.onCreateInputConnection(outAttrs);
            // Hands the connection to InputMethodHelper, so text committed on the host reaches
            // this EditText.
            InputMethodHelper.INSTANCE.setConnection(connection);
            return connection;
        }
    }
}
