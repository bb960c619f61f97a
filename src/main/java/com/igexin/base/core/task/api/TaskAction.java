package com.igexin.base.core.task.api;

/** Action that a task is bound to, with its initial state. */
public interface TaskAction {
}
