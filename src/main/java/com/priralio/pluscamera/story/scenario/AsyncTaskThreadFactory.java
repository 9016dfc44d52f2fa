/*
 * Names each new worker thread "AsyncTask #n", counting from 1, and the atomic counter keeps
 * numbers distinct when threads are made concurrently.
 */
package com.priralio.pluscamera.story.scenario;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory {
  private final AtomicInteger mCount = new AtomicInteger(1);

  @Override
  public Thread newThread(Runnable r) {
    return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
  }
}
