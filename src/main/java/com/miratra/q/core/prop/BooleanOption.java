package com.miratra.q.core.prop;

/**
	{@link BooleanProperty} under the name some options extend.
*/
public abstract class BooleanOption extends BooleanProperty
{
}
