package com.welbelix.h5.nativesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jalvavel.ttjrdh.Harness;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void initReachesPage() throws Exception {
        WebCommonActivity activity = Harness.launch(true);
        assertEquals("https://game.example/index.html", shadowOf(Harness.webView(activity)).getLastLoadedUrl());
        Harness.bridge(activity).showInit("{}");
        assertEquals("onInitResult(\"0\",\"初始化成功\",\"acme\")", Harness.waitForJs(activity, "onInitResult"));
    }

    @Test
    public void loginAfterInit() throws Exception {
        WebCommonActivity activity = Harness.launchInitialised();
        Harness.bridge(activity).showLoginView();
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        System.out.println(shadowOf(activity).peekNextStartedActivity());
    }
}
