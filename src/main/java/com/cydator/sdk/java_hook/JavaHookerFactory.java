package com.cydator.sdk.java_hook;

import com.cydator.hook.HookCallback;

import top.canyie.pine.Pine;

import java.lang.reflect.Method;

/**
 * Gives the Java method hooker. A hook runs its callback before the original method; the callback
 * may change the arguments the original then receives through {@link Chain#setArgs}.
 */
public class JavaHookerFactory {
    private static final JavaHooker HOOKER = new JavaHooker();

    public static JavaHooker getJavaHooker() {
        return HOOKER;
    }

    public interface Callback {
        void call(Object instance, Object[] args, Chain chain);
    }

    public interface Chain {
        void setArgs(int index, Object value);
    }

    public static class JavaHooker {
        public HookCallback.HookRemover hook(Method method, Callback callback) {
            HookCallback hookCallback = new HookCallback() {
                @Override
                public void beforeHook(Pine.CallFrame frame) {
                    // The chain writes straight into the frame's argument array, so the original
                    // method receives the new value. The index must be below the argument count,
                    // or the write throws.
                    callback.call(frame.thisObject, frame.args, (index, value) -> frame.args[index] = value);
                }
            };
            // The returned remover wraps the handle Pine.hook gives; keep it to remove the hook
            // later.
            return hookCallback.new HookRemover(Pine.hook(method, hookCallback));
        }
    }
}
