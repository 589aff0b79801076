package com.miratra.q.core.prop;

/**
	{@link BooleanProperty} under the name some options extend.
*/
public abstract class BooleanPropertyDescriptor extends BooleanProperty
{
}
