/*
 * Field annotation kept at run time, whose value holds a view id read by reflection.
 */
package net.ralritix.car.manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 负责初始化 View 的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectView {
	int value();
}
