/*
 * Base class for Robolectric tests that drive the app's activities against a local QigongServer.
 * Before each test it makes sure the server is running, points the app's BaseNetApi URLs at it,
 * and makes AsyncTasks run on the calling thread. Helpers start activities, click views, read the
 * latest toast or started intent, and log in. Each helper that can queue work ends with idle, so
 * results are in place before the test checks them.
 */
package com.telderex.sport.qigong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telderex.sport.qigong.bean.UserInfoBean;
import com.telderex.sport.qigong.net.BaseNetApi;
import com.telderex.sport.qigong.task.LoginAsyncTask;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.server.QigongServer;

/**
 * Runs the app under Robolectric against the backend stand-in, started once for the whole run.
 * AsyncTasks run in place; idle() then delivers their results on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Static so that every test after the first reuses the same server instead of starting
	 * another.
	 */
	protected static QigongServer server;

	@Before
	public void pointAppAtBackend() throws Exception {
		// Only the first test starts the server and rewrites the URLs. Later tests keep both.
		if (server == null) {
			// Port 0 asks for any free port, and the URLs below are built from the port actually
			// used.
			server = QigongServer.start(0);
			String host = "http://127.0.0.1:" + server.port() + "/";
			BaseNetApi.DOMAIN_URL = host;
			BaseNetApi.BASE_URL = host + "mobileClient/";
			BaseNetApi.BASE_PICTURE_URL = host + "pic/";
			BaseNetApi.BASE_DOWNLOAD_URL = host + "h5/download/";
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible. The idle after it
		// lets tasks started during those steps deliver their results.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// Builds a plain intent aimed at the activity class, with no extras.
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static void click(Activity activity, int id) {
		// performClick runs the listener at once, and idle then delivers any task the listener
		// started.
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next activity the given one started. */
	protected static Intent next(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call gives the one
		// after it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs in through the app's own LoginAsyncTask, which stores the token. */
	protected static void login(String userName, String password) {
		UserInfoBean bean = new UserInfoBean();
		bean.login_type = UserInfoBean.LOGIN_TYPE_USERNAME;
		bean.user_name = userName;
		bean.password = password;
		// Runs the same task the app uses to log in, and idle lets its result be handled before
		// the test continues.
		new LoginAsyncTask(RuntimeEnvironment.getApplication(), null, bean).execute();
		idle();
	}

	protected static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
