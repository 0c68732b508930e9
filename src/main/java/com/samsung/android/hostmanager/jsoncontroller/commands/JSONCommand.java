package com.samsung.android.hostmanager.jsoncontroller.commands;

/**
 * One step of a message exchange with the watch, run in order by CommandQueue.
 */
public abstract class JSONCommand {
    /**
     * Runs the step on the queue's thread; returns true once it has been handed on.
     */
    public abstract boolean execute();
}
