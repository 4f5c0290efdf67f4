/*
 * Lets one Function1 class stand in for each callback the SMS login form registers. Every instance
 * pairs a controller with a kind. invoke forwards its argument to the matching static handler on
 * NativeSmsLoginFormController and returns that handler's result.
 */
package com.dorrorex.framework.feature.auth;

import android.view.View;

import kotlin.jvm.functions.Function1;

import kotlin.Result;

/**
 * Routes six controller callbacks through one class. Kinds 0 and 5 (the default) receive a
 * kotlin.Result, while kinds 1 to 4 receive the clicked View.
 */
public final class NativeSmsLoginFormDispatcher implements Function1<Object, Object> {
    public final int kind;
    public final NativeSmsLoginFormController controller;

    public NativeSmsLoginFormDispatcher(NativeSmsLoginFormController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind picks both the handler and how obj is cast, so pairing a kind with the wrong
        // argument type fails with ClassCastException. 0 is send-code result, 1 close, 2 send-code
        // click, 3 login click and 4 one-login click. Any kind outside 0–4, not only 5, reaches
        // handleLoginResult.
        switch (this.kind) {
            case 0:
                return NativeSmsLoginFormController.handleSendCodeResult(this.controller, (Result) obj);
            case 1:
                return NativeSmsLoginFormController.handleCloseClick(this.controller, (View) obj);
            case 2:
                return NativeSmsLoginFormController.handleSendCodeClick(this.controller, (View) obj);
            case 3:
                return NativeSmsLoginFormController.handleLoginClick(this.controller, (View) obj);
            case 4:
                return NativeSmsLoginFormController.handleOneLoginClick(this.controller, (View) obj);
            default:
                return NativeSmsLoginFormController.handleLoginResult(this.controller, (Result) obj);
        }
    }
}
