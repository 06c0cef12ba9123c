package com.lorletia.iflashbuy.testsupport;

import com.lorletia.iflashbuy.constants.SGApplication;

/** The app's own Application, with its settings pointed at the stub backend before it starts. */
public class TestApplication extends SGApplication {
    @Override
    public void onCreate() {
        StubBackend.start();
        super.onCreate();
    }
}
