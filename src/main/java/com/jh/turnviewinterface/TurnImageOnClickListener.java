/*
 * Callback for a click on a carousel item, receiving its data object.
 */
package com.jh.turnviewinterface;

public interface TurnImageOnClickListener {
	public void clickTurnView(CarouselFigureDto dto);
}
