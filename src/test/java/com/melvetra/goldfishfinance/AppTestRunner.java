package com.melvetra.goldfishfinance;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric with the server stand-in started first, before the application reads its settings, and each test a new
 * install. In one sandbox the statics outlive the test: xUtils keeps the first test's application (x.app(), whose
 * prefs hold its login), UserPrefs caches those prefs, EventBus keeps the screens of earlier tests subscribed, and
 * xUtils' click guard keeps the time of the last test's last tap, which a new test's clock has not reached. They are
 * cleared before the application of the next test is created.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Backend.start();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        clear(loader, "org.xutils.x$Ext", "app", null);
        clear(loader, "com.melvetra.goldfishfinance.database.UserPrefs", "prefs", null);
        clear(loader, "org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        clear(loader, "org.xutils.view.EventListenerManager$DynamicHandler", "lastClickTime", 0L);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    private static void clear(ClassLoader loader, String type, String name, Object value)
            throws ReflectiveOperationException {
        Field field = loader.loadClass(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
