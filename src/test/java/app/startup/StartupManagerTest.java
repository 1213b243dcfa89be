/*
 * Checks that StartupManager creates only the components marked in the metadata bundle, builds
 * dependencies before the components that need them, and rejects a dependency cycle. Every Base
 * subclass records its simple name in created when it is built and returns that name as its
 * component. A depends on B, while X and Y depend on each other.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.startup.StartupException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupManagerTest {

    /**
     * Static and shared by both tests; the ordering test clears it first.
     */
    static final List<String> created = new ArrayList<>();

    public static class Base implements androidx.startup.Initializer {
        /**
         * Raw type to match the raw Initializer interface. Subclasses replace it in an instance
         * initializer, so it is already set when dependencies is called.
         */
        List deps = Collections.emptyList();

        public Object create(Context context) {
            created.add(getClass().getSimpleName());
            return getClass().getSimpleName();
        }

        public List dependencies() {
            return deps;
        }
    }

    public static class A extends Base {
        { deps = Arrays.asList(B.class); }
    }

    public static class B extends Base {
    }

    public static class C extends Base {
    }

    public static class X extends Base {
        { deps = Arrays.asList(Y.class); }
    }

    public static class Y extends Base {
        { deps = Arrays.asList(X.class); }
    }

    private static StartupManager discover(Class... classes) {
        Bundle bundle = new Bundle();
        for (Class cls : classes) {
            bundle.putString(cls.getName(), "androidx.startup");
        }
        // C is always present but with a different value, so it is never created; the ordering
        // test's expected list leaves it out.
        bundle.putString(C.class.getName(), "other");
        StartupManager manager = new StartupManager(RuntimeEnvironment.getApplication());
        manager.discoverComponents(bundle);
        return manager;
    }

    @Test
    public void createsMarkedClassesDependenciesFirstAndOnce() {
        created.clear();
        StartupManager manager = discover(A.class, B.class);
        // B is both a dependency of A and marked itself, yet it appears once and before A.
        assertEquals(Arrays.asList("B", "A"), created);
        // The stored component is the value create returned, keyed by class.
        assertEquals("A", manager.createdComponents.get(A.class));
    }

    @Test
    public void refusesACycle() {
        StartupException e = assertThrows(StartupException.class, () -> discover(X.class));
        // The cycle message sits two causes deep inside the StartupException.
        assertTrue(e.getCause().getCause().getMessage().endsWith("Cycle detected."));
    }
}
