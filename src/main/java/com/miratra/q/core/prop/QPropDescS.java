package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
	Describes a low-level string option: put on the option class or on its superclass type.
*/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface QPropDescS
{
	/**	The key in {@code nortania.properties} and as system property.	*/
	String key();

	String def();

	String desc();

	/**	Values offered when editing, separated by commas.	*/
	String suggestions() default "";

	/**	Whether a change takes effect only after a restart.	*/
	boolean needsRestart() default true;

	/**	Older keys that are still read.	*/
	String[] alternates() default {};

	boolean experimental() default false;

	boolean deprecated() default false;
}
