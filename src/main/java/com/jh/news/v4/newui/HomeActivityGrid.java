package com.jh.news.v4.newui;

/**
 * The grid home of layoutType "1": the level-one columns as tiles under the carousel, opening
 * pushed news it is started with, as HomeActivityGridVertical does.
 */
public class HomeActivityGrid extends HomeActivityGridVertical {
}
