/*
 * Discovers initializer classes listed in a metadata Bundle and creates each one's component once,
 * depth-first through its declared dependencies. A single instance, made with double-checked
 * locking on a static lock and a volatile field, keeps the created components keyed by class along
 * with the discovered initializer classes. One initializing set spans a whole discovery pass and
 * holds the current dependency chain.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import com.lansania.bot.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class StartupManager {
    public static final Object lock = new Object();
    /**
     * Maps an initializer class to the object its create returned; an entry is added only after
     * create succeeds.
     */
    public final HashMap createdComponents;
    /**
     * Accumulates across discoverComponents calls; on a later pass, classes already created come
     * back from the cache.
     */
    public final HashSet initializers;
    public final Context appContext;
    public static volatile StartupManager instance;

    public StartupManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.initializers = new HashSet();
        this.createdComponents = new HashMap();
    }

    public static StartupManager getInstance(Context context) {
        if (StartupManager.instance == null) {
            synchronized (StartupManager.lock) {
                if (StartupManager.instance == null) {
                    StartupManager.instance = new StartupManager(context);
                }
            }
        }
        return StartupManager.instance;
    }

    /**
     * initializing holds the classes on the current dependency chain. Meeting one again means a cycle.
     * A finished component is cached and returned without calling its initializer again.
     */
    public final Object initializeComponent(Class cls, HashSet initializing) {
        boolean tracing = androidx.tracing.Trace.isEnabled();
        try {
            List dependencies;
            Initializer initializer;
            if (tracing) {
                Trace.beginSection(cls.getSimpleName());
            }
            if (initializing.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            } else {
                HashMap components = this.createdComponents;
                Object component;
                if (components.containsKey(cls)) {
                    component = components.get(cls);
                } else {
                    // The class is removed again only after create succeeds; a failure leaves it
                    // in the set, but the exception ends the pass anyway.
                    initializing.add(cls);
                    try {
                        initializer = (Initializer) cls.getDeclaredConstructor().newInstance();
                        // Dependencies are created in list order before this initializer's create,
                        // and ones already cached are skipped.
                        dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            Iterator iterator = dependencies.iterator();
                            while (iterator.hasNext()) {
                                Class dep = (Class) iterator.next();
                                if (!components.containsKey(dep)) {
                                    initializeComponent(dep, initializing);
                                }
                            }
                        }
                        component = initializer.create(this.appContext);
                        initializing.remove(cls);
                        components.put(cls, component);
                    } catch (Throwable e) {
                        throw new StartupException(e);
                    }
                }
                return component;
            }
        } finally {
            // The section is closed whether or not tracing was enabled.
            Trace.endSection();
        }
    }

    public final void discoverComponents(Bundle bundle) {
        String startup = appContext.getString(R.string.androidx_startup);
        // A null bundle discovers and initializes nothing.
        if (bundle != null) {
            try {
                HashSet initializing = new HashSet();
                Iterator it = bundle.keySet().iterator();
                while (it.hasNext()) {
                    String componentKey = (String) it.next();
                    // Keys are class names and values are compared with the androidx_startup
                    // string resource; entries with other values, and classes not implementing
                    // Initializer, are skipped.
                    if (startup.equals(bundle.getString(componentKey, (String) null))) {
                        Class<?> cls = Class.forName(componentKey);
                        if (Initializer.class.isAssignableFrom(cls)) {
                            this.initializers.add(cls);
                        }
                    }
                }
                // HashSet iteration order is unspecified, but declared dependencies are still
                // created before their dependents.
                Iterator<Class> iter = this.initializers.iterator();
                while (iter.hasNext()) {
                    Class cls = iter.next();
                    initializeComponent(cls, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }
}
