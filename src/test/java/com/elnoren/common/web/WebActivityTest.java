/*
 * Opens WebActivity in two ways. One is the static start method from a host activity; the other is
 * the "/common/web" route with title and url extras. In both cases the title view must show the
 * title and the WebView must have loaded the url.
 */
package com.elnoren.common.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.R;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity open(Intent intent) {
        // Checks that the recorded intent targets WebActivity before building the activity from
        // it, so a wrong target fails here rather than as a missing view.
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheUrlWithItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(host, "http://127.0.0.1/guard/rule", "守护规则");
        WebActivity byStart = open(shadowOf(host).getNextStartedActivity());
        assertEquals("守护规则", ((TextView) byStart.findViewById(R.id.main_tv)).getText().toString());
        assertEquals("http://127.0.0.1/guard/rule", shadowOf((WebView) byStart.findViewById(R.id.web_view)).getLastLoadedUrl());

        // With no caller activity the route starts the activity from the application, so the
        // intent is recorded on the shadow application.
        ARouter.getInstance().build("/common/web").withString("title", "福利任务").withString("url", "http://127.0.0.1/welfare").navigation();
        Intent[] started = new Intent[1];
        // Polls the application's started-activity list, keeping the intent through a one-slot
        // array because the lambda cannot assign a local.
        Backend.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        WebActivity byRoute = open(started[0]);
        assertEquals("福利任务", ((TextView) byRoute.findViewById(R.id.main_tv)).getText().toString());
        assertEquals("http://127.0.0.1/welfare", shadowOf((WebView) byRoute.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
