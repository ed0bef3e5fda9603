/*
 * Names a UPnP action's input arguments, in the order of the method's Java parameters after the
 * leading ActionData.
 */
package com.seltetec.srv.service.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface ActionIn {

    String[] value();

}
