/*
 * Concrete BaseViewModel subclass that adds no members and inherits everything unchanged.
 */
package com.dorrorex.framework.base;

public class CommonViewModel extends BaseViewModel {
}
