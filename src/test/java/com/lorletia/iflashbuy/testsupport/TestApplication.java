package com.lorletia.iflashbuy.testsupport;

import com.bumptech.glide.Glide;
import com.lorletia.iflashbuy.constants.SGApplication;
import java.lang.reflect.Method;

/** The app's own Application, with its settings pointed at the stub backend before it starts. */
public class TestApplication extends SGApplication {
    private static TestApplication last;

    @Override
    public void onCreate() {
        if (last != this) {
            // a new test: Glide starts afresh too, so no picture load of an earlier test (whose
            // main-looper answer was dropped at that test's end) is shared with this one's
            try {
                Method tearDown = Glide.class.getDeclaredMethod("tearDown");
                tearDown.setAccessible(true);
                tearDown.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // a new test's application: the backend starts from its data files again
        StubBackend.start(last != this);
        last = this;
        super.onCreate();
    }
}
