package com.dallerio.sqlwrapper.helpers;

public abstract class AbstractDataParser<I,T> {
	public abstract T parse(I input);
}
