/*
 * Has one method, so a lambda can be passed as the deferred pay step.
 */
package com.galneza.module;

/**
 * A pay step that runWithConfirm runs at once or after the confirmation dialog.
 */
public interface PayAction {
    void execute();
}
