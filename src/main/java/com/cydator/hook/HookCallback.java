/*
 * Base callback for Pine method hooks. Subclasses override beforeHook and afterHook, which do
 * nothing by default, and HookRemover detaches this callback from a hook record.
 */
package com.cydator.hook;

import top.canyie.pine.Pine;

abstract public class HookCallback {
    public void beforeHook(Pine.CallFrame frame) throws IllegalAccessException, NoSuchFieldException {
    }

    public void afterHook(Pine.CallFrame frame) {
    }

    public class HookRemover {
        public final Pine.HookRecord hookRecord;

        public HookRemover(Pine.HookRecord hookRecord) {
            this.hookRecord = hookRecord;
        }

        public void unhook() {
            // 从 hook 记录的回调集合中移除当前回调
            synchronized (hookRecord) {
                hookRecord.callbacks.remove(HookCallback.this);
            }
        }
    }
}
