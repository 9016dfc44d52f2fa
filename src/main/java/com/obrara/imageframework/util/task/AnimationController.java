package com.obrara.imageframework.util.task;

/**
 * 화면 갱신용 작업. tag로 만든 작업은 기본 우선순위(0).
 */
public abstract class AnimationController extends PriorityRunnable {
    protected final Object tag;

    public AnimationController(int priority) {
        super(priority);
        tag = null;
    }

    public AnimationController(Object tag) {
        super(0);
        this.tag = tag;
    }
}
