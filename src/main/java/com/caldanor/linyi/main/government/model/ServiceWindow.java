package com.caldanor.linyi.main.government.model;

/**
 * A government service window, shown by the hall detail screen like a hall.
 */
public class ServiceWindow extends ServiceHall {
}
