package com.obrara.imageframework.util.thread;

/**
 * 실행하는 동안 스레드 이름을 바꾸는 작업
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }

    /** 이름을 붙여 run을 실행하고 원래 이름으로 되돌린다 */
    public void runNamed() {
        Thread thread = Thread.currentThread();
        String old = thread.getName();
        thread.setName(name);
        try {
            run();
        } finally {
            thread.setName(old);
        }
    }
}
