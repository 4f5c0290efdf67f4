/*
 * Declares DataBindingTriggerClass, an empty public class with no members.
 */
package com.dorrorex.framework;

public class DataBindingTriggerClass {
}
