/*
 * Runs JSON commands one at a time, in the order they are queued. queueCommand records each
 * command in a list and hands a runnable to a single background thread. The runnable takes the one
 * fair semaphore permit and executes the command. Even if execute throws, it then calls
 * dequeCommand, which drops the list head and gives the permit back.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands;

import com.samsung.android.hostmanager.log.Log;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class CommandQueue {
    private static final String TAG = CommandQueue.class.getSimpleName();
    LinkedList<JSONCommand> mCommandQueue = new LinkedList<>();
    Executor mCommandExecutor = Executors.newSingleThreadExecutor();
    /**
     * One permit, held from the start of a command's execute until dequeCommand releases it after
     * that command finishes.
     */
    Semaphore mCommandLock = new Semaphore(1, true);

    public void queueCommand(JSONCommand command) {
        Log.d(TAG, "enqueue command - " + command);
        synchronized (mCommandQueue) {
            mCommandQueue.add(command);
            ExecuteCommandRunnable commandRunnable = new ExecuteCommandRunnable(command,
                    new IExecutionCallBack() {
                        @Override
                        public void onFinished() {
                            dequeCommand();
                        }
                    });
            mCommandExecutor.execute(commandRunnable);
        }
    }

    protected void dequeCommand() {
        if (mCommandQueue != null) {
            synchronized (mCommandQueue) {
                android.util.Log.d(TAG, "dequeCommand: " + mCommandQueue);
                if (!mCommandQueue.isEmpty())
                    mCommandQueue.pop();
                else
                    Log.d(TAG, "mCommandQueue is null or empty!!!");
                // Released even when the list is empty, so the permit taken in run is returned for
                // every finished command.
                mCommandLock.release();
            }
        }
    }

    interface IExecutionCallBack {
        void onFinished();
    }

    class ExecuteCommandRunnable implements Runnable {
        JSONCommand mCommand;
        IExecutionCallBack mCallback;

        public ExecuteCommandRunnable(JSONCommand command, IExecutionCallBack callback) {
            mCommand = command;
            mCallback = callback;
        }

        @Override
        public void run() {
            Log.d(TAG, "run command - " + mCommand);
            mCommandLock.acquireUninterruptibly();
            try {
                mCommand.execute();
            } finally {
                // In finally, so a command that throws still frees the permit and leaves the list;
                // execute's boolean result is ignored.
                mCallback.onFinished();
            }
        }
    }
}
