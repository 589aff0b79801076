package com.miratra.q.core.prop;

/**
	{@link IntProperty} under the name some options extend.
*/
public abstract class c extends IntProperty
{
}
