/*
 * Stand-in for com.maa.android.agent.instrumentation.Instrumented: the marker the proxy SDK's
 * build plugin puts on classes whose network calls it has rewritten to go through the
 * com.albetor.sdk.instrumentation wrappers. It carries no members and changes no behaviour.
 */
package com.maa.android.agent.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Instrumented {
}
