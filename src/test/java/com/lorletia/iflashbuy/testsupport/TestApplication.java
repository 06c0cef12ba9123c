package com.lorletia.iflashbuy.testsupport;

import com.lorletia.iflashbuy.constants.SGApplication;

/** The app's own Application, with its settings pointed at the stub backend before it starts. */
public class TestApplication extends SGApplication {
    private static TestApplication last;

    @Override
    public void onCreate() {
        // a new test's application: the backend starts from its data files again
        StubBackend.start(last != this);
        last = this;
        super.onCreate();
    }
}
