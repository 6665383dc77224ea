/*
 * Event carrying a name and a list of carousel items; building it logs the message under the tag
 * "send" through the base constructor. The two fields are set only through the setters after
 * construction.
 */
package com.jh.turnviewinterface.event;

import android.util.Log;

import com.jh.turnviewinterface.CarouselFigureDto;

import java.util.ArrayList;

public class CarouselFigureRepEvent extends Event{
	private String name;
	private ArrayList<CarouselFigureDto> carouselFigureDto;
	public CarouselFigureRepEvent(String msg, int mTag) {
		super(msg, mTag);
	}
	@Override
	void todoSomething() {
		// msg is already assigned by the Event constructor before it calls this, so the log shows
		// the real message.
		Log.e("send", msg);	
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<CarouselFigureDto> getCarouselFigureDto() {
		return carouselFigureDto;
	}
	public void setCarouselFigureDto(ArrayList<CarouselFigureDto> carouselFigureDto) {
		this.carouselFigureDto = carouselFigureDto;
	}
}
