// Stand-in for the task runner library (no registry serves it): a piece of background work.
package com.xyz.network.task;

public abstract class Worker {
    public abstract void work();
}
