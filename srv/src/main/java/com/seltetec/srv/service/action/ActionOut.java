/*
 * Marks a method as a UPnP action and lists its output argument names in response order.
 */
package com.seltetec.srv.service.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface ActionOut {

    String[] value();

}
