/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.obrara.scheduler.model2;

public abstract class ScheduleItem {
}
