/*
 * Empty abstract base type that schedulable items such as ImageGroup extend.
 */
package com.obrara.scheduler.model;

public abstract class ScheduleItem {
}
