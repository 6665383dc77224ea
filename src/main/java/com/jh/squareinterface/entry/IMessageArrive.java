package com.jh.squareinterface.entry;

/** Told when a new chat message arrives, to show the square's red point. */
public interface IMessageArrive {
	void hasMessage();
}
