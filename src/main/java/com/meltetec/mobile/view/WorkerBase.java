/*
 * Callable base that holds the owning task and the argument a worker starts with; the argument is
 * set before submission.
 */
package com.meltetec.mobile.view;

import java.util.concurrent.Callable;

abstract class WorkerBase implements Callable {
    Object argument;
    final BackgroundTask owner;

    WorkerBase(BackgroundTask owner) {
        super();
        this.owner = owner;
    }
}
