/*
 * Holds a single shared header-name string constant for code in the interceptor package.
 */
package com.dorrorex.framework.net.interceptor;

public final class EncryptInterceptorKt {
    public static final String SKIP_IMPLICIT_AUTHORIZATION_HEADER = "X-Lfzx-Skip-Implicit-Authorization";
}
