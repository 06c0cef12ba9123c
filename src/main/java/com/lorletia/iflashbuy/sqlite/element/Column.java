/*
 * Runtime-retained field marker that DBHelper reads reflectively; only fields carrying it become
 * table columns.
 */
package com.lorletia.iflashbuy.sqlite.element;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 保存到数据库的字段，name为列名（为空时用字段名）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name() default "";
}
