package top.canyie.pine;

import com.cydator.hook.HookCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in for the Pine ART method-hook engine (top.canyie.pine), which is not served here.
 * A JVM cannot redirect a method's code, so this keeps the hook records (HookRecord.callbacks,
 * the callbacks of one method) and lets a caller run a hooked method through its callbacks with
 * {@link #call}, as the engine does when the hooked method is entered.
 */
public final class Pine {
    private static final Map<Method, HookRecord> records = new HashMap<>();

    private Pine() {
    }

    /** The hooks of one method. */
    public static final class HookRecord {
        public final Method target;
        public final Set<HookCallback> callbacks = new LinkedHashSet<>();

        HookRecord(Method target) {
            this.target = target;
        }
    }

    /** One call of a hooked method, as its callbacks see it. */
    public static final class CallFrame {
        public final Method method;
        public final Object thisObject;
        public final Object[] args;
        private Object result;
        private boolean returnEarly;

        CallFrame(Method method, Object thisObject, Object[] args) {
            this.method = method;
            this.thisObject = thisObject;
            this.args = args;
        }

        public Object getResult() {
            return result;
        }

        /** Set in beforeHook, the original method is skipped and this value returned. */
        public void setResult(Object result) {
            this.result = result;
            this.returnEarly = true;
        }
    }

    /** Adds a callback to the method's record and returns that record. */
    public static HookRecord hook(Method method, HookCallback callback) {
        synchronized (records) {
            HookRecord record = records.get(method);
            if (record == null) {
                record = new HookRecord(method);
                records.put(method, record);
            }
            synchronized (record) {
                record.callbacks.add(callback);
            }
            return record;
        }
    }

    /**
     * Calls the method the way the engine runs a hooked one: every beforeHook, then the original
     * with the (possibly changed) arguments unless a callback set a result, then every afterHook.
     */
    public static Object call(Method method, Object thisObject, Object... args) throws Throwable {
        HookRecord record;
        synchronized (records) {
            record = records.get(method);
        }
        List<HookCallback> callbacks = new ArrayList<>();
        if (record != null) {
            synchronized (record) {
                callbacks.addAll(record.callbacks);
            }
        }
        CallFrame frame = new CallFrame(method, thisObject, args == null ? new Object[0] : args);
        for (HookCallback callback : callbacks) {
            callback.beforeHook(frame);
        }
        if (!frame.returnEarly) {
            method.setAccessible(true);
            try {
                frame.result = method.invoke(thisObject, frame.args);
            } catch (InvocationTargetException e) {
                // The original's exception is rethrown at once, so no afterHook runs. Pine instead
                // keeps it in the frame, still runs the after callbacks, then throws it.
                throw e.getCause();
            }
        }
        for (HookCallback callback : callbacks) {
            callback.afterHook(frame);
        }
        return frame.result;
    }
}
