package com.github.calroto.axis.timer.model;

/**
 * Has no fields or methods; an instance carries only its type.
 */
public class ScreenOffEvent {
}
