package com.igexin.base.core.task.api;

/** Callback that a task carries for its owner. */
public interface TaskCallback {
}
