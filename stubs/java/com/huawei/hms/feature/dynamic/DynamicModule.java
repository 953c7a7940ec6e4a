package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's module loader, which is not rebuilt. The host registers the version of
 * each module bundled in the app and installed in the host; load gives a context for an installed
 * module and throws for one that is not installed.
 */
public final class DynamicModule {
    public static final int PREFER_REMOTE = 1;

    private static final Map<String, Integer> LOCAL_VERSIONS = new HashMap<>();
    private static final Map<String, Integer> REMOTE_VERSIONS = new HashMap<>();
    private static final Set<String> BROKEN = new HashSet<>();

    private final Context moduleContext;

    private DynamicModule(Context moduleContext) {
        this.moduleContext = moduleContext;
    }

    /**
     * Registers the versions of a module (0 or less: absent); a module that is not loadable is
     * installed but fails to load.
     */
    public static synchronized void registerModule(String module, int localVersion, int remoteVersion,
            boolean loadable) {
        LOCAL_VERSIONS.put(module, localVersion);
        REMOTE_VERSIONS.put(module, remoteVersion);
        if (loadable) {
            BROKEN.remove(module);
        } else {
            BROKEN.add(module);
        }
    }

    /**
     * Lets the module load on third-party phones; every phone is allowed here.
     */
    public static void enable3rdPhone(String module, boolean enable) {
    }

    /**
     * Lets the module load on older system versions; every version is allowed here.
     */
    public static void enableLowEMUI(String module, boolean enable) {
    }

    public static synchronized int getLocalVersion(Context context, String module) {
        Integer version = LOCAL_VERSIONS.get(module);
        return version == null ? 0 : version;
    }

    public static synchronized int getRemoteVersion(Context context, String module) {
        Integer version = REMOTE_VERSIONS.get(module);
        return version == null ? 0 : version;
    }

    public static synchronized DynamicModule load(Context context, int strategy, String module)
            throws LoadingException {
        if (getRemoteVersion(context, module) <= 0) {
            throw new LoadingException("module " + module + " is not installed in the host");
        }
        if (BROKEN.contains(module)) {
            throw new LoadingException("module " + module + " failed to load");
        }
        return new DynamicModule(new ContextWrapper(context));
    }

    public Context getModuleContext() {
        return moduleContext;
    }

    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }
}
